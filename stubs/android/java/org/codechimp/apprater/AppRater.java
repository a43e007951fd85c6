// Stand-in for the AppRater library (not served here): counts launches and days in preferences
// and asks the user to rate the app once both thresholds are reached.
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class AppRater {

    private static final String TAG = "AppRater";
    private static final String PREFS = "apprater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_first_launch";
    private static final String KEY_REMIND_START = "date_remind_start";
    private static final String KEY_DONT_SHOW = "dont_show_again";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static boolean lightTheme;
    private static int numDaysForRemindLater = 1;

    public static void setLightTheme() {
        lightTheme = true;
    }

    public static void setNumDaysForRemindLater(int days) {
        numDaysForRemindLater = days;
    }

    /**
     * Counts this launch; shows the rate dialog once there have been launchesUntilPrompt launches
     * and daysUntilPrompt days since the first, unless "later" was chosen less than the remind
     * days ago or the user rated or said no.
     */
    public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) return;

        long now = System.currentTimeMillis();
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) firstLaunch = now;
        long remindStart = prefs.getLong(KEY_REMIND_START, 0);
        prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

        if (launchCount >= launchesUntilPrompt
                && now >= firstLaunch + daysUntilPrompt * DAY_MS
                && (remindStart == 0 || now >= remindStart + numDaysForRemindLater * DAY_MS)) {
            showRateDialog(context, prefs);
        }
    }

    @SuppressWarnings("deprecation")
    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        int theme = lightTheme ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : AlertDialog.THEME_DEVICE_DEFAULT_DARK;
        // The title, message and button labels are fixed English strings here. The library takes
        // them from its localized string resources.
        new AlertDialog.Builder(context, theme)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "No app store to open", e);
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(KEY_REMIND_START, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                    }
                })
                .show();
    }
}
