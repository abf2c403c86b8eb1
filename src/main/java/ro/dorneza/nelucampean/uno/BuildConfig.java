package ro.dorneza.nelucampean.uno;

import java.util.Date;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ro.dorneza.nelucampean.uno";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.1";
  public static final int VERSION_CODE = 10;
  public static final Date buildTime = new Date(1694367773394L);
}
