/*
 * Records whether the app is on its first launch in the private insta_share preferences file.
 * isFirstTimeLaunch reports true until setIsFirstTimeLaunch stores false. The editor is created
 * once in the constructor and reused, and each set commits synchronously.
 */
package com.braletor.nightvisioncamera;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sp_editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context context;
    private static final String PREF_NAME = "insta_share";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public SharedPrefs(Context context) {
        this.context = context;

        sharedPreferences = context.getSharedPreferences(PREF_NAME,
                PRIVATE_MODE);
        sp_editor = sharedPreferences.edit();
    }

    public void setIsFirstTimeLaunch(boolean isFirstTime) {
        sp_editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        sp_editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
