package ro.dorneza.nelucampean.uno;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

/**
 * Creates the ormlite_config.txt file in the raw resource directory.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {
	
	/**
	 * Run this as a plain Java program to regenerate the config that DbHelper loads from
	 * R.raw.ormlite_config.
	 */
	public static void main(String[] args) throws Exception {
		writeConfigFile("ormlite_config.txt");
	}
}
