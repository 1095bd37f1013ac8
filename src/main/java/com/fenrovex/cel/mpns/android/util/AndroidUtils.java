package com.fenrovex.cel.mpns.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.fenrovex.cel.NameUtils;

/** program-wide helper functions */
public final class AndroidUtils extends NameUtils {

    /** Disabled constructor */
    private AndroidUtils() {
        // empty body
    }

    /**
     * Gets the name of a class given its instance.
     * @param object an object that is instance of this class
     * @return the name of the class, excluding the package.
     */
    public static String getClassName(final Object object) {
        final String className;
        // A null object yields the tag "null Tag!" instead of throwing, since callers use the
        // result as a log tag.
        if (null == object) {
            className = "null Tag!";
        } else {
            Class aClass = object.getClass();
            className = aClass.getName();
            // crop the package name from the class before logging. Much shorter !
            final String packageName = aClass.getPackage().getName();
            final int packageNameIndex = className.indexOf(packageName);
            if (packageNameIndex >= 0) {
                // The +1 skips the dot after the package. For example, "a.b.Outer$Inner" in
                // package "a.b" gives "Outer$Inner".
                final int classNameStartIndex = packageNameIndex + packageName.length() + 1;
                final String cleanedClassName = className.substring(classNameStartIndex, className.length());
                return cleanedClassName;
            }
        }
        return className;
    }


    /**
     * Pops a toast saying that the given menuItem is not supported. This is a
     * handy way to temporarily disable menu items in your context menus.
     * @param menuItem the click menuItem. This parameter's title will be used in the Toast
     * message.
     * @param context used as the context of the Toast and must not be null
     * @param tag used to log the failure: a grep on the log shall match the
     * tag's class name.
     */
    public static void showUnsupportedContextMenu(
            final MenuItem menuItem,
            final Context context,
            final Object tag) {
        // menuItem and context must not be null. A null tag logs under "null Tag!".
        final String message = "Context menu " + menuItem.getTitle() + " not supported";
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        Log.e(AndroidUtils.getClassName(tag), message);
    }

    public static boolean isTablet(final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float widthPixels = metrics.widthPixels;
        final float scale = metrics.density;
        // Width is divided by density. For example, 1200 px at 2.0 is 600, which counts as a
        // tablet, while 1199 px is not.
        final float widthDp =  widthPixels / scale;
        return widthDp >= 600;
    }

    public static String getVersionName(final Context context) {
        // last resort default value
        String versionName = "unknown";
        // retrieve app info
        final String packageName = context.getPackageName();
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            //impossible: the package exists, since we're running in it !
            // But, well, for the same reason, just Log it
            Log.w(AndroidUtils.class.getSimpleName(), 
                    "Failed to access the package info for " + packageName, e);
        }
        // "unknown" is returned only when the package lookup throws.
        return versionName;
    }
}
