/*
 * Static helpers over the application's package info and preferences. Meta-data and the app label
 * are read through RootApp.instance's context. On NameNotFoundException, "" is returned. The
 * questionnaire pair shares the "questionnaireTime" key in the default PrefsHelper file.
 * markQuestionnaireShown stores the current time, and isQuestionnaireDue reports true once more
 * than a day has passed since then.
 */
package com.pribevel.rootapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pribevel.rootapp.app.RootApp;

/**
 * 应用相关资料信息。
 */

public class AppInfo {

    public static String getMetaData(String key) {
        try {
            Context context = RootApp.instance.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppName() {
        PackageManager packageManager = RootApp.instance.getContext().getPackageManager();
        String appName = "";
        try {
            appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(RootApp.instance.getContext().getPackageName(), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static boolean isQuestionnaireDue(Context context) {
        PrefsHelper prefsHelper = new PrefsHelper(context);
        long lastTime = prefsHelper.getLong("questionnaireTime", 0);
        long now = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. With no stored time, lastTime is
        // 0, so the result is true.
        return now - lastTime > 24 * 60 * 60 * 1000;
    }

    public static void markQuestionnaireShown(Context context) {
        PrefsHelper prefsHelper = new PrefsHelper(context);
        prefsHelper.putLong("questionnaireTime", System.currentTimeMillis());
    }

}
