/*
 * Sets up process-wide state when the app starts: it publishes the instance and context in static
 * fields, starts the player service, and picks the interface language for the installed package.
 * Language choice uses a table keyed by package name whose rows are {display name, language code,
 * icon resource}. The chosen row is saved in the MAIN_APPLICATION preferences, and its code is
 * applied to the default locale and the resources. The static switch methods rely on onCreate
 * having filled appContext and currentLanguages; they then exit the process and schedule
 * SplashActivity to start again. closeAll stops playback and finishes the known activities.
 */
package com.garvenex.radio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.garvenex.radio.res.DrawableRes;
import com.garvenex.radio.res.StringRes;
import com.garvenex.radio.data.localize.LocalizeRepository;
import com.garvenex.radio.service.PlayerService;
import com.garvenex.radio.ui.activity.MainActivity;
import com.garvenex.radio.ui.activity.PlayerActivity;
import com.garvenex.radio.ui.activity.SplashActivity;
import com.garvenex.radio.format.AppUtils;

import ads.AdsLog;
import lib.util.log.Logger;

import java.util.HashMap;
import java.util.Locale;

/**
 * Application class for main application.
 *
 */

@SuppressWarnings("deprecation")
public class MainApplication extends Application {
	private static final String logTag = MainApplication.class.getSimpleName();

	// Application instance, set in onCreate.
	public static MainApplication instance = null;
		
	// Application context.
	public static Context appContext = null;
	
	// Application preferences.
	private static SharedPreferences prefs = null;
		
	// Language data.
	private static HashMap<String, Object[][]> languageTable = null;
		
	// Current language data.
	public static Object[][] currentLanguages = null;
	
	/** 
	 * Application creation implementation.
	 */
	@Override  
    public void onCreate() {
        super.onCreate();
        
        // Any exception from these steps is logged and the remaining steps are skipped, so a
        // failure while starting the service also leaves the language unset.
        try {
        	// Assign instance and context.
        	instance = this;
        	// appContext must be set before initLanguage runs, because the preference helpers it
        	// calls read the static appContext rather than this instance.
        	appContext = getApplicationContext();
        	
        	AdsLog.initialize(this);
        	
        	// Initialize player service.
            Intent intent = new Intent(this, PlayerService.class);
            // From Android 8.0 (API 26) a service started while the app may be in the background
            // has to be a foreground service; startForegroundService obliges PlayerService to call
            // startForeground soon after, or the system stops the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            
        	// Initialize language table.
        	initLanguage();
        	
			// Debug helpers are set up only when Logger's debug flag is on.
			if (Logger.debugMode) {
				AppUtils.initDebug(this);
			}
        }
        catch(Exception e) {
        	Logger.error(logTag, "", e);
        }
	}
	
	/**
	 * Stops the player service and, if requested,
	 * finishes the open activities.
	 */
    public void closeAll(boolean closeActivities) {
    	// Errors while stopping or finishing are logged and swallowed, so the caller gets no
    	// signal of a partial shutdown.
    	try {
    		// getInstance may return null when the service was never created or has already gone;
    		// then only the activity step runs.
    		PlayerService playerService = PlayerService.getInstance();
    		if(playerService != null) {
    			playerService.stop();
    			playerService.stopSelf();
    			if(closeActivities) {
    				playerService.stopSelf();
    			}
    		}
    		// Each activity is reached through its static instance field and is finished only if
    		// that field is set, in the order splash, player, then main.
    		if(closeActivities) {
    			Activity instance = SplashActivity.instance;
    			if(instance != null) {
    				instance.finish();
    			}
    			instance = PlayerActivity.instance;
    			if(instance != null) {
    				instance.finish();
    			}
    			instance = MainActivity.instance;
    			if(instance != null) {
    				instance.finish();
    			}
    		}
    	}
    	catch (Exception e) {
    		Logger.error(logTag, "", e);
    	}
    }
    
    /**
     * Initialize language.
     */
    private void initLanguage() {
	    // Any failure here is logged and the method returns; the table may then be only partly
	    // filled, and no language is saved or applied.
	    try {
	    	// Each entry: {display name, language code, icon resource}.
	    	languageTable = new HashMap<>();
	        
	        // Keys are matched against getPackageName(), so each country build finds its own row
	        // list, and row 0 is its default language. Display names are read with getString
	        // before updateResources runs, so they come from whatever locale the resources hold at
	        // that moment.
	        languageTable.put("com.garvenex.radio.au",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.be",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.br",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ca",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.cl",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.co",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.dk",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.dom",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.gb",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.de",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.gh",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.hk",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ie",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.in",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.jp",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.kr",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.my",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.nl",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.mx",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.nz",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ph",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.se",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.sg",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ch",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.us",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        // The .vn package is the only key with two rows, Vietnamese first and English second,
	        // so it is the only build where switchToAlternateLanguage finds a second row.
	        languageTable.put("com.garvenex.radio.vn",
	        	new Object[][]{	{getString(StringRes.language_vietnamese), "vi", DrawableRes.ic_language_vietnamese},
	        			{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ar",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.es",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.id",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ke",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.no",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.pe",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.pt",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.core.Ro",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.core.Ru",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.th",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.za",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.at",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.bg",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.cn",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.cz",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ec",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.fi",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.fr",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.gr",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.gt",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.hr",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.hu",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.il",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.it",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ng",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.pl",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.core.Rs",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.tr",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ua",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.uy",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	        languageTable.put("com.garvenex.radio.ve",
	        	new Object[][]{	{getString(StringRes.language_english), "en", DrawableRes.ic_language_english} });
	    
	        // currentCountry is overwritten only when the repository returns a country; otherwise
	        // it keeps its previous value.
	        if (LocalizeRepository.getInstance(this).getCountry() != null) {
	        	AppGlobals.currentCountry =
	        			LocalizeRepository.getInstance(this).getCountry();
	        }
	        
	        // Get current language data.
			currentLanguages = languageTable.get(getPackageName());
			
	    	// A package missing from the table gets null here; then nothing is saved or applied
	    	// and the device locale stays in effect.
	    	if(currentLanguages != null) {
		    	Object[] chooseLanguage = getChooseLanguage();
				// With no saved choice (first run, or a preference missing its name, code or
				// non-zero icon) the code falls back to row 0. Example: the first launch of the
				// .vn build saves and applies Vietnamese, code vi.
				if(chooseLanguage == null || chooseLanguage.length == 0) {
					setChooseLanguage(currentLanguages[0]);
					chooseLanguage = currentLanguages[0];
				}
				else {
					// A saved choice is written back as it is and is not checked against this
					// package's rows, so a code saved earlier is applied even if the table no
					// longer lists it.
					setChooseLanguage(chooseLanguage);
				}
				// Slot 1 of a row is the language code.
				updateResources(this, (String) chooseLanguage[1]);
	    	}
	    }
		catch(Exception e) {
			Logger.error(logTag, "initLanguage", e);
		}
	    
	}

	/**
     * Restart application.
     * @param context		Calling activity context.
     * @return				Command result
     */
    private static boolean restartApplication(Context context) {
    	// FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code and
    	// replaces it with this one.
    	try {
            PendingIntent mPendingIntent =
					PendingIntent.getActivity(context, 123456,
							new Intent(context, SplashActivity.class),
							PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // An RTC alarm set 100 ms ahead fires SplashActivity after System.exit has ended this
            // process, so the app starts again with fresh statics and resources, and initLanguage
            // runs again.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
			System.exit(0);
            return true;
        } catch (Exception e) {
			Logger.error(logTag, "restartApplication", e);
        	return false;
        }
    }
    
    /**
     * Set choose language.
     * @param language			Language data.
     * @return					Command result.
     */
    private static boolean setChooseLanguage(final Object[] language) {
    	try {
    		// Reads and writes share the MAIN_APPLICATION file and the three CHOOSE_LANGUAGE_*
    		// keys, so this method and getChooseLanguage must stay in step.
    		prefs = appContext.getSharedPreferences("MAIN_APPLICATION",
    				Context.MODE_PRIVATE);
    		// commit writes synchronously and returns whether it succeeded. The casts need slots 0
    		// and 1 to hold Strings and slot 2 an Integer; otherwise the ClassCastException is
    		// caught and false is returned.
    		return prefs.edit().putString("CHOOSE_LANGUAGE_NAME", (String) language[0])
    			.putString("CHOOSE_LANGUAGE_CODE", (String) language[1])
    			.putInt("CHOOSE_LANGUAGE_ICON", (int) language[2])
    			.commit();
    	}
    	catch(Exception e) {
			Logger.error(logTag, "setChooseLanguage", e);
    		return false;
    	}
    }
    
    /**
     * Applies the language code to the default locale and the app resources.
 	 * @param context		Calling activity context.
     * @param languageCode	Language code.
     * @return				Command result
     */
    private static boolean updateResources(Context context, String languageCode) {
        try {
	        // Locale.setDefault changes the default for the whole process, so it also affects
	        // locale-sensitive formatting elsewhere, not only resource lookup.
	        Locale locale = new Locale(languageCode);
	        Locale.setDefault(locale);

	        Resources res = context.getResources();
	        Configuration config = res.getConfiguration();
	        
	        // The deprecated locale field and updateConfiguration (hence the class-level
	        // SuppressWarnings) change the given context's Resources in place; views already built
	        // keep their text until they are recreated.
	        config.locale = locale;
	        res.updateConfiguration(config, res.getDisplayMetrics());
            return true;
        } catch (Exception e) {
			Logger.error(logTag, "updateResources", e);
            return false;
        }
    }    
    
    /**
     * Set default language and restart
     * application.  
     */
    public static void switchToDefaultLanguage() {
    	// Requires onCreate to have set currentLanguages; if the package had no table row it is
    	// null, and this line throws an exception that nothing here catches.
    	setChooseLanguage(currentLanguages[0]);
    	updateResources(appContext, (String) currentLanguages[0][1]);
    	restartApplication(appContext);
    }

    /**
     * Set the alternate (second) language and
     * restart application.
     */
    public static void switchToAlternateLanguage() {
    	// Needs a second row, which among the table keys only the .vn package has; for a one-row
    	// package, currentLanguages[1] throws ArrayIndexOutOfBoundsException.
    	setChooseLanguage(currentLanguages[1]);
    	updateResources(appContext, (String) currentLanguages[1][1]);
    	restartApplication(appContext);
    }    
    
    /**
     * Get choose language.
     * @return Choose language.
     */
    public static Object[] getChooseLanguage() {
    	try {
    		prefs = appContext.getSharedPreferences("MAIN_APPLICATION", 
    				Context.MODE_PRIVATE);
    		// A choice counts only if name and code are non-empty and icon is non-zero. Because 0
    		// is the getInt default, a missing icon key also yields null and makes initLanguage
    		// fall back to row 0.
    		String name = prefs.getString("CHOOSE_LANGUAGE_NAME", null);
	        String code = prefs.getString("CHOOSE_LANGUAGE_CODE", null);
    		int icon = prefs.getInt("CHOOSE_LANGUAGE_ICON", 0);
	        if(name == null || name.length() == 0 ||
				code == null || code.length() == 0 ||
				icon == 0) {
	        	return null;
	        }
	        else {
	        	// The row is rebuilt as {name, code, icon}, the same layout as the table rows,
	        	// with the icon autoboxed to Integer so that setChooseLanguage's cast works on it.
	        	return new Object[]{name, code, icon};
	        }
    	}
    	catch(Exception e) {
			Logger.error(logTag, "getChooseLanguage", e);
    		return null;
    	}
    }
    
}
