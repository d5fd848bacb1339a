/*
 * Stores a one-way like flag as the string "0" or "1" in the private NightVision preferences file.
 * getLikeStatus parses the stored string and returns 0 until setLikeStatus has committed "1", and
 * nothing here sets it back.
 */
package com.braletor.nightvisioncamera;

import android.content.Context;
import android.content.SharedPreferences;

public class LikeStatusDataBase {

	private String isPressed = "isLikePressed";
	private SharedPreferences mt_sharedPreferences;
	private SharedPreferences.Editor mt_Editor;
	private final String DATABASENAME = "NightVision";
	private Context mt_context = null;

	public LikeStatusDataBase(Context context) {

		this.mt_context = context;
		mt_sharedPreferences = mt_context.getSharedPreferences(DATABASENAME,
				Context.MODE_PRIVATE);
	}

	public int getLikeStatus() {

		String status = mt_sharedPreferences.getString(isPressed, "0");

		return Integer.parseInt(status);
	}

	public void setLikeStatus() {

		mt_Editor = mt_sharedPreferences.edit();
		mt_Editor.putString(isPressed, "1");
		mt_Editor.commit();
	}

	public String getDbName() {

		return DATABASENAME;
	}

	public Context getContext() {

		return mt_context;
	}
}
