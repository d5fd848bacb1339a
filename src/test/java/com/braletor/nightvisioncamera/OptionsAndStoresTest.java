/*
 * Checks OptActivity's colour buttons and three small stores. Values are read back through newly
 * made store instances, so passing means they were persisted rather than only held in memory.
 */
package com.braletor.nightvisioncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsAndStoresTest {

	@Test
	public void optionButtonsKeepOnlyTheNewestColour() {
		Activity activity = Robolectric.buildActivity(OptActivity.class).setup().get();
		SharedPrefoption flags = new SharedPrefoption(activity);

		// Each click must set its own flag, clear the other two and toast the choice.
		activity.findViewById(R.id.red).performClick();
		assertEquals("Red color preview set", ShadowToast.getTextOfLatestToast());
		assertTrue(flags.getButtonRed());
		assertFalse(flags.getButtonGreen());
		assertFalse(flags.getButtonBlue());

		activity.findViewById(R.id.green).performClick();
		assertEquals("Green color preview set", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.blue).performClick();
		assertEquals("Blue color preview set", ShadowToast.getTextOfLatestToast());
		// A new instance reads only stored values, so blue must be the only flag left set.
		flags = new SharedPrefoption(activity);
		assertTrue(flags.getButtonBlue());
		assertFalse(flags.getButtonGreen() || flags.getButtonRed());
	}

	@Test
	public void storesKeepDefaultsUntilSetAndAcrossInstances() {
		Context context = RuntimeEnvironment.getApplication();
		// Defaults with nothing stored: policy unread, first launch true, like status 0.
		assertFalse(new SharedPrefoption(context).isPolicyRead());
		assertTrue(new SharedPrefs(context).isFirstTimeLaunch());
		assertEquals(0, new LikeStatusDataBase(context).getLikeStatus());

		new SharedPrefoption(context).setPolicyRead(true);
		new SharedPrefs(context).setIsFirstTimeLaunch(false);
		// setLikeStatus takes no value; afterwards the status reads 1.
		new LikeStatusDataBase(context).setLikeStatus();

		assertTrue(new SharedPrefoption(context).isPolicyRead());
		assertFalse(new SharedPrefs(context).isFirstTimeLaunch());
		assertEquals(1, new LikeStatusDataBase(context).getLikeStatus());
	}
}
