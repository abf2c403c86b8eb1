/*
 * Wraps the app's default SharedPreferences in typed getters and setters whose keys come from
 * string resources. It also holds static values shared across the process: the base dimension,
 * card sizes written into Joc, screen values and an ad counter. The constructor computes the base
 * dimension and card sizes only while DIMEN is still 0, so only the first instance does this
 * unless calculateDimen or calculateCardSize are called directly. It builds the app's dialogs
 * (error, premium offer, rating, about) and throttles the rating prompt with a stored start time
 * and a call counter. Some writes use commit, which is synchronous, and others use apply, which
 * writes in the background.
 */
package ro.dorneza.nelucampean.uno;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class Settings {
	public final static String SKU_PREMIUM = "uno_premium";
	private final static int RATING_DAYS = 3;
	/**
	 * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int.
	 */
	private final static int MILLIS_UNTIL_PROMPT = RATING_DAYS * 24 * 60 * 60 * 1000;
	private final static int RATING_STEPS = 15;
	private Context context;
	private Resources res;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * 0 means not computed yet; the constructor uses it as a once-only guard.
	 */
	public static int DIMEN = 0;
	/**
	 * Card width is the card height times this ratio.
	 */
	public static final float CARD_RATIO = 0.71875f;
	public static final int AD_TRIGGER = 50;
	/**
	 * canShowAds only reads and resets this counter.
	 */
	public static int AD_STEP = 0;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int AVATAR_PADDING;
	public static int ORIENTATION;
	
	public Settings(Context context) {
		this.context = context;
		res = context.getResources();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		// Static values outlive any one Settings, so later instances skip the calculation.
		if (DIMEN == 0) {
			calculateDimen();
			calculateCardSize();
		}
	}

	public boolean canShowAds() {
		if (isPremium()) {
			return false;
		}
		// E.g. AD_STEP 50 returns true and resets the counter to 0, while 49 returns false and
		// leaves it. Premium users return false above without touching the counter.
		if (AD_STEP >= AD_TRIGGER){
			AD_STEP = 0;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Citeste dimensiunea de baza din resurse.
	 */
	public void calculateDimen() {
		DIMEN = context.getResources().getDimensionPixelOffset(R.dimen.setDimen);
	}

	public void calculateCardSize() {
		// E.g. DIMEN 10 px with card size 4 gives height 40 and width (int)(40 * 0.71875) = 28,
		// truncated from 28.75.
		Joc.CARD_HEIGHT = (int) (DIMEN * getCardsSize());
		Joc.CARD_WIDTH = (int) (Joc.CARD_HEIGHT * CARD_RATIO);
	}

	public void setRateStep(int step) {
		editor.putInt(context.getString(R.string.key_rate_step), step);
		editor.commit();
	}

	public int getRateStep() {
		return preferences.getInt(context.getString(R.string.key_rate_step), 0);
	}

	public void setRateBlocked(boolean block) {
		editor.putBoolean(context.getString(R.string.key_rate_blocked), block);
		editor.apply();
	}

	public boolean isRateBlocked() {
		return preferences.getBoolean(context.getString(R.string.key_rate_blocked), false);
	}

	public long getLastPromptTime() {
		return preferences.getLong(context.getResources().getString(R.string.key_last_prompt_time), 0);
	}

	public void setLastPromptTime(Long time) {
		editor.putLong(context.getResources().getString(R.string.key_last_prompt_time), time);
		editor.commit();
	}

	public Drawable getBackgroundDrawable() {
		Resources resources = context.getResources();
		return resources.getDrawable(resources.getIdentifier(getBackground(), "drawable", context.getPackageName()));
	}

	private String getBackground() {
		return preferences.getString(res.getString(R.string.keyBackground), "back_blue");
	}

	public String getUserName() {
		// A missing key falls back to "User".
		String asStr = preferences.getString(res.getString(R.string.keyUserName), null);
		if (asStr == null) {
			asStr = "User";
		}
		return asStr;
	}

	public void setUserName(String user) {
		editor.putString(res.getString(R.string.keyUserName), user);
		editor.apply();
	}
	
	public int getCurrentGameTypeID(){
		return preferences.getInt(res.getString(R.string.keyCurrentGameTypeID), Rule.GAME_UNO);
	}
	
	public void setCurrentGameTypeID(int id){
		editor.putInt(res.getString(R.string.keyCurrentGameTypeID), id);
		editor.apply();
	}
	
	public void setCurrentPlayers(ArrayList<Jucator> players){
		// Only player ids are stored, as a JSON array string such as [3,5].
		JSONArray list = new JSONArray();
		for(Jucator player:players){
			list.put(player.getId());
		}
		editor.putString(res.getString(R.string.keyCurrentPlayers), list.toString());
		editor.apply();
	}
	
	public ArrayList<Integer> getCurrentPlayerIDs(){
		JSONArray list = new JSONArray();
		try {
			// If the stored string is not valid JSON, the error is logged and the empty array
			// stays, so an empty list is returned. Entries that are not integers are logged and
			// skipped one by one.
			list = new JSONArray(preferences.getString(res.getString(R.string.keyCurrentPlayers), "[1,4,6,7]"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<Integer> players = new ArrayList<Integer>();
		
		for(int i = 0; i < list.length(); i++){
			try {
				players.add(list.getInt(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return players;
	}
	
	public void setLastTournamentID(int id){
		editor.putInt(res.getString(R.string.keyLastTournamentID), id);
		editor.apply();
	}
	
	public int getLastTournamentID(){
		return preferences.getInt(res.getString(R.string.keyLastTournamentID), 0);
	}

	public long getAnimationSpeed() {
		// Speeds are stored as strings and parsed here. A non-numeric value throws
		// NumberFormatException.
		return Long.valueOf(preferences.getString(res.getString(R.string.keyAnimationSpeed), "400"));
	}

	public long getGameSpeed() {
		return Long.valueOf(preferences.getString(res.getString(R.string.keyGameSpeed), "700"));
	}
	
	public float getCardsSize(){
		// Parsed as a float multiplier of DIMEN in calculateCardSize.
		return Float.valueOf(preferences.getString(res.getString(R.string.keyCardSize), "4"));
	}
	
	public boolean isUseSounds(){
		return preferences.getBoolean(res.getString(R.string.keyUseSounds), true);
	}

	public boolean isPremium() {
		return preferences.getBoolean(res.getString(R.string.keyPremium), false);
	}
	
	public void setPremium(boolean premium) {
		editor.putBoolean(res.getString(R.string.keyPremium), premium);
		editor.apply();
	}

	public static void showSorry(Context context, int idTitle, String errorMessage) {
		AlertDialog.Builder eroareShowEx = new AlertDialog.Builder(context);
		eroareShowEx.setTitle(idTitle);
		eroareShowEx.setMessage(errorMessage);
		eroareShowEx.setPositiveButton(R.string.am_inteles, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		eroareShowEx.show();
	}

	public static void showNeedsPremium(final Context context, int idTitle, String message) {
		AlertDialog.Builder notPremiumEx = new AlertDialog.Builder(context);
		notPremiumEx.setTitle(idTitle);
		notPremiumEx.setMessage(message);
		notPremiumEx.setPositiveButton(R.string.da, new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent premium = new Intent(context, RegisterActivity.class);
				context.startActivity(premium);
			}
		});
		notPremiumEx.setNegativeButton(R.string.nu_multumesc, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		notPremiumEx.show();
	}

	public static void restartApp(Context context) {
		// repornim aplicatia
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
	// returns the MD5 hash of a string as hex
	public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public int getLimitaTurneuIndex() {
		return preferences.getInt(res.getString(R.string.keyLimitaTurneu), 1);
	}

	public void setLimitaTurneuIndex(int value) {
		editor.putInt(res.getString(R.string.keyLimitaTurneu), value);
		editor.apply();
	}
	
	/**
	 * Removes every key, including premium status and the rating state.
	 */
	public void resetSettings(){
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Formats the build time as month and year in GMT and uppercases the first letter. Any
	 * exception, including an empty result at charAt(0), returns "".
	 */
	public String getBuildDate(){
		try {
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MMMM yyyy");
			sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
			String result = sdf.format(BuildConfig.buildTime);
			return Character.toUpperCase(result.charAt(0)) + result.substring(1);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Later restarts the step count, Never blocks further prompts, and Now opens the store listing
	 * and also blocks them.
	 */
	public void showDialogRate() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_rate);
		dialog.setTitle(R.string.rate_title);
		Button buttonLater, buttonNow, buttonNever;
		buttonLater = (Button) dialog.findViewById(R.id.buttonRateLater);
		buttonNow = (Button) dialog.findViewById(R.id.buttonRateNow);
		buttonNever = (Button) dialog.findViewById(R.id.buttonRateNever);

		buttonLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRateStep(0);
				dialog.dismiss();
			}
		});

		buttonNever.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setRateBlocked(true);
				dialog.dismiss();
			}
		});
		buttonNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName())));
				setRateBlocked(true);
				dialog.dismiss();
			}
		});
		// The full-width layout is applied after show, so it overrides the dialog's default window
		// size.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Called repeatedly. The first call stores now as the start time. Calls in the next 3 days do
	 * nothing. After that each call raises the step by one, and the call that finds 15 shows the
	 * dialog. E.g. start T, calls after T + 3 days count 1 to 15, and the sixteenth such call
	 * prompts.
	 */
	public void rateApp() {
		if (isRateBlocked()) {
			return;
		}
		long now = System.currentTimeMillis();
		long initial = getLastPromptTime();
		if (initial == 0) {
			initial = now;
			setLastPromptTime(now);
		}
		if (now < initial + MILLIS_UNTIL_PROMPT) {
			return;
		}
		int step = getRateStep();
		// After 15 or more counted calls, the dialog is shown, and the count and the 3-day wait
		// start again from now.
		if (step >= RATING_STEPS) {
			setLastPromptTime(now);
			showDialogRate();
			setRateStep(0);
			return;
		}
		step++;
		setRateStep(step);
	}
	
	public void showAboutDialog() {
		// creez un dialog custom
		final Dialog dialogDespre = new Dialog(context);
		dialogDespre.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogDespre.setContentView(R.layout.dialog_about);
		dialogDespre.setTitle(context.getString(R.string.about));
		TextView tvTitluAbout = (TextView) dialogDespre.findViewById(R.id.textViewTitluAbout);
		if (isPremium()) {
			tvTitluAbout.setText(R.string.game_title_premium);
		}
		TextView tvDespreJoc = (TextView) dialogDespre.findViewById(R.id.textViewDespreJoc);
		Button buttonInapoi = (Button) dialogDespre.findViewById(R.id.buttonInapoiDespre);
		// The @versiune and @data placeholders are filled before the text is parsed as HTML, and
		// LinkMovementMethod makes its links clickable.
		tvDespreJoc.setText(Html.fromHtml(context.getString(R.string.despre_versiune).replace("@versiune", BuildConfig.VERSION_NAME).replace("@data", getBuildDate())));
		tvDespreJoc.setMovementMethod(LinkMovementMethod.getInstance());

		buttonInapoi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDespre.dismiss();
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialogDespre.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogDespre.show();
		dialogDespre.getWindow().setAttributes(lp);
	}

	public static int getImageId(Context context, String imageName) {
		return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
	}
	/**
	 * Pairs the two string arrays by index, so values must be at least as long as keys. A repeated
	 * key keeps its last value.
	 */
	public HashMap<String, String> getAssocSetting(int keyArrayId, int valArrayId) {
		HashMap<String, String> result = new HashMap<String, String>();
		String[] keys = res.getStringArray(keyArrayId);
		String[] values = res.getStringArray(valArrayId);
		for (int i = 0; i < keys.length; i++) {
			result.put(keys[i], values[i]);
		}
		return result;
	}
	
	/**
	 * Returns true as soon as any rule is a change rule; an empty list returns false.
	 */
	public static boolean hasChangeRule(ArrayList<Rule> ruleList){
		for(Rule rule:ruleList){
			if(rule.getType() == Rule.TYPE_CHANGE){
				return true;
			}
		}
		return false;
	}

	public static String getLicenseSetupKey() {
		return "YOUR_LICENSE_PUBLIC_KEY";
	}
}
