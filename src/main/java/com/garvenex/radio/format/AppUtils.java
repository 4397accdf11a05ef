/*
 * Wraps one-off Android calls the screens need: the version name, the active network, the soft
 * keyboard, the store, a mail app, an update link and the cache folder's size. Every public method
 * catches any exception, logs it under TAG and returns a neutral value ("", false or nothing), so
 * callers never see a failure. The store and update helpers share openUrl, which throws; their own
 * try blocks turn a missing handler app into a logged error.
 */
package com.garvenex.radio.format;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garvenex.radio.data.model.AppVersion;

import lib.util.log.Logger;

import java.io.File;

/**
 * Small app-wide helpers the screens call: version, network state, keyboard, store, mail, cache.
 */
public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * The manifest's versionName, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; any lookup failure lands in the catch and
            // yields "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.error(TAG, "getVersionName", e);
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // With no active network the info is null, so the null check returns false before
            // isConnected is read.
            return info != null && info.isConnected();
        } catch (Exception e) {
            Logger.error(TAG, "isNetworkAvailable", e);
        }
        return false;
    }

    /**
     * Debug builds only: StrictMode logs disk and network work on the main thread and leaks.
     */
    public static void initDebug(Context context) {
        try {
            // Nothing here checks the build type, so the caller decides when this runs;
            // enableDefaults turns on the platform's default thread and VM policies for the whole
            // process.
            StrictMode.enableDefaults();
        } catch (Exception e) {
            Logger.error(TAG, "initDebug", e);
        }
    }

    public static void hideKeyboard(Activity activity) {
        try {
            View focus = activity.getCurrentFocus();
            // With nothing focused, the window's decor view still supplies a window token, so the
            // hide request still reaches the input method.
            if (focus == null) {
                focus = activity.getWindow().getDecorView();
            }
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.error(TAG, "hideKeyboard", e);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        try {
            // Focus comes first because the input method shows for the focused view; SHOW_IMPLICIT
            // marks the request as not explicitly made by the user.
            view.requestFocus();
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Logger.error(TAG, "showKeyboard", e);
        }
    }

    /**
     * Opens this app's page in the store app.
     */
    public static void openAppStore(Context context) {
        try {
            // The market scheme needs a store app to handle it; with none installed, openUrl
            // throws and the error is only logged here.
            openUrl(context, "market://details?id=" + context.getPackageName());
        } catch (Exception e) {
            Logger.error(TAG, "openAppStore", e);
        }
    }

    /**
     * Size of the app's cache folder (Picasso's image cache lives there), e.g. "1.2 MB".
     */
    public static String getCacheSize(Context context) {
        try {
            // folderSize walks the whole cache tree, and formatShortFileSize turns the byte total
            // into short localized text.
            return Formatter.formatShortFileSize(context, folderSize(context.getCacheDir()));
        } catch (Exception e) {
            Logger.error(TAG, "getCacheSize", e);
        }
        return "";
    }

    private static long folderSize(File file) {
        // listFiles gives null for a plain file (and for a folder it can't read), which ends the
        // recursion with that file's own length; a cache holding a.jpg of 1000 bytes and a folder
        // with b.jpg of 500 bytes sums to 1500.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    public static void sendEmail(Activity activity, String address) {
        try {
            // ACTION_SENDTO with a mailto URI limits the choice to mail apps; with none,
            // startActivity throws and the method only logs.
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
        } catch (Exception e) {
            Logger.error(TAG, "sendEmail", e);
        }
    }

    /**
     * Opens the new version's download page (AppVersion.url). False when there is none or
     * nothing can open it.
     */
    public static boolean updateResources(Context context, AppVersion version) {
        try {
            // A null version, null url or empty url skips the launch and returns false; true means
            // startActivity returned without throwing.
            if (version != null && version.url != null && version.url.length() != 0) {
                openUrl(context, version.url);
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "updateResources", e);
        }
        return false;
    }

    // NEW_TASK: callers may pass a non-activity context or one that is finishing.
    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
