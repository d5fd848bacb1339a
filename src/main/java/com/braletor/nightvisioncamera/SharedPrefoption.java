/*
 * Reads and writes three colour flags and a policy-read flag as booleans in the private
 * NightVisionn preferences file, with each getter defaulting to false. The colour flags are stored
 * under the keys bottonuseflash (green), income (red) and outcome (blue). The preferences and
 * editor are static, so each new instance points them at the same file again, and every setter
 * commits synchronously before returning.
 */
package com.braletor.nightvisioncamera;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefoption {

	private static SharedPreferences mtt_sharedPreferences;
	private static SharedPreferences.Editor mt_Editor;
	private final String DATABASENAME = "NightVisionn";
	private final String green = "bottonuseflash";
	private final String red = "income";
	private final String blue = "outcome";
	private final String POLICY_READ = "policyRead";
	private Context mt_context = null;

	public SharedPrefoption(Context constext) {

		this.mt_context = constext;
		mtt_sharedPreferences = mt_context.getSharedPreferences(DATABASENAME,
				Context.MODE_PRIVATE);
	}
	
	boolean policyRead;
	
	public boolean isPolicyRead() {
		return mtt_sharedPreferences.getBoolean(POLICY_READ, false);
	}

	public void setPolicyRead(boolean policyRead) {
		mt_Editor = mtt_sharedPreferences.edit();
		mt_Editor.putBoolean(POLICY_READ, policyRead);
		mt_Editor.commit();
	}

	public boolean getButtonBlue() {
		return mtt_sharedPreferences.getBoolean(blue, false);

	}


	/**
	 * Callers that want only one colour set must clear the other two themselves; this class does
	 * not keep them exclusive.
	 */
	public void setButtonBlue(boolean blue_button){
		   mt_Editor = mtt_sharedPreferences.edit();
		   mt_Editor.putBoolean(blue, blue_button);
		   mt_Editor.commit();


	}

	public boolean getButtonGreen() {

		return mtt_sharedPreferences.getBoolean(green, false);

	}

	public void setButtonGreen(boolean green_button){
		   mt_Editor = mtt_sharedPreferences.edit();
		   mt_Editor.putBoolean(green, green_button);
		   mt_Editor.commit();

	}
		
	public boolean getButtonRed() {
		return mtt_sharedPreferences.getBoolean(red, false);
		
	}

	public void setButtonRed(boolean button_red){
		   mt_Editor = mtt_sharedPreferences.edit();
		   mt_Editor.putBoolean(red, button_red);
		   mt_Editor.commit();
	       }
	
	
}
