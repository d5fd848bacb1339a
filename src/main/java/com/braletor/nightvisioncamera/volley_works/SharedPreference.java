/*
 * Reads the stored ad unit id from a private preferences file. Any new instance reads that same
 * file, so one can be made wherever it is needed.
 */
package com.braletor.nightvisioncamera.volley_works;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the AdMob ad unit id in the "volley_works" preferences file.
 */
public class SharedPreference {

	private static final String PREF_NAME = "volley_works";
	private static final String ADDMOB = "addmob";
	private SharedPreferences mt_sharedPreferences;

	public SharedPreference(Context context) {
		mt_sharedPreferences = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	public String getAddmob() {
		// Returns an empty string when no id was ever stored.
		return mt_sharedPreferences.getString(ADDMOB, "");
	}
}
