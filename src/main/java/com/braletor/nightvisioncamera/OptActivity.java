/*
 * Colour-choice screen whose green, red and blue buttons all go to one onClick, which records the
 * pick in SharedPrefoption and confirms it with a toast. Each pick is committed at once, so it
 * persists across launches.
 */
package com.braletor.nightvisioncamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class OptActivity extends Activity implements View.OnClickListener {


	Button mt_green;
	Button mt_red;
	Button mt_blue;
	SharedPrefoption mt_shreadpref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mpa_opt_activity);
		
		
		mt_green = (Button) findViewById(R.id.green);
		mt_red = (Button) findViewById(R.id.red);
		mt_blue = (Button) findViewById(R.id.blue);
		mt_green.setOnClickListener(this);
		mt_red.setOnClickListener(this);
		mt_blue.setOnClickListener(this);
		mt_shreadpref=new SharedPrefoption(OptActivity.this);
		
		
	}

	@Override
	public void onClick(View v) {

		// A click clears every colour flag and then sets its own, so only the newest pick is true.
		mt_shreadpref.setButtonGreen(false);
		mt_shreadpref.setButtonRed(false);
		mt_shreadpref.setButtonBlue(false);
		// Only the three buttons are registered with this listener, so the default branch is not
		// reached from this screen; there every flag would stay false.
		switch (v.getId()) {
		case R.id.green:
			mt_shreadpref.setButtonGreen(true);
			Toast.makeText(getApplicationContext(), "Green color preview set",Toast.LENGTH_SHORT).show();
			break;
		case R.id.red:
			mt_shreadpref.setButtonRed(true);
			Toast.makeText(getApplicationContext(), "Red color preview set",Toast.LENGTH_SHORT).show();
			break;
		case R.id.blue:
			mt_shreadpref.setButtonBlue(true);
			Toast.makeText(getApplicationContext(), "Blue color preview set",Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}
	}
}
