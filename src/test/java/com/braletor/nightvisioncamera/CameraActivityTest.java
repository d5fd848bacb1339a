/*
 * Drives the launcher activity through Robolectric and checks its camera behaviour: preview setup,
 * photo capture with rotation and tint, saving to the NightVisionCamera folder, the colour dialog,
 * torch, brightness, the gallery chooser, interstitial ads, and handing the camera over on pause,
 * resume and back. The JpegCamera shadow replaces the platform camera in every test and feeds real
 * JPEG bytes through takePicture, so saved files can be decoded. Its static fields are shared by
 * all tests: snap sets jpeg and afterRaw before clicking, and inUse is reset after the one test
 * that sets it. Ads are checked only through the log lines InterstitialAd writes for each load and
 * show.
 */
package com.braletor.nightvisioncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

	/**
	 * Robolectric's camera hands takePicture empty arrays; this one hands a real JPEG, runs afterRaw
	 * between the two callbacks, and fails to open while another app holds it (inUse).
	 */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Bytes passed to both picture callbacks; snap fills this field before each click.
		 */
		static byte[] jpeg;
		/**
		 * Must be set before any photo is taken, since takePicture runs it directly.
		 */
		static Runnable afterRaw;
		static boolean inUse;

		@Implementation
		protected static Camera open() {
			if (inUse) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open();
		}

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpegCallback) {
			// Preview stops during capture, so tests can check that the activity restarts it
			// afterwards.
			stopPreview();
			// All callbacks run synchronously, so the photo is already handled by the time
			// performClick returns.
			raw.onPictureTaken(jpeg, null);
			afterRaw.run();
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	private CameraActivity start() throws Exception {
		// The cast holds only while the manifest's launcher activity is CameraActivity.
		return (CameraActivity) Launcher.start().get();
	}

	@Test
	public void startOpensCameraAndPreviewsSecondSizeTurned() throws Exception {
		Camera started = start().camera;
		ShadowCamera camera = shadowOf(started);
		Camera.Size size = started.getParameters().getPreviewSize();
		// Expects a running preview at 640x480, turned 90 degrees.
		assertTrue(camera.isPreviewing());
		assertEquals(640, size.width);
		assertEquals(480, size.height);
		assertEquals(90, camera.getDisplayOrientation());
	}

	/** Takes a photo of a 60x40 picture, white on its left half, and returns the saved one. */
	private Bitmap snap(CameraActivity activity) throws Exception {
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLACK);
		for (int x = 0; x < 30; x++) {
			for (int y = 0; y < 40; y++) {
				picture.setPixel(x, y, Color.WHITE);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		JpegCamera.jpeg = out.toByteArray();
		File folder = new File(Environment.getExternalStorageDirectory(), "NightVisionCamera");
		// Clearing earlier photos lets the check below expect exactly one saved file; a folder
		// that does not exist is treated as empty.
		for (File old : folder.exists() ? folder.listFiles() : new File[0]) {
			old.delete();
		}
		View button = activity.findViewById(R.id.button1);
		// Runs mid-capture: the shutter button must already be disabled while the photo is being
		// taken.
		JpegCamera.afterRaw = () -> assertFalse(button.isEnabled());
		button.performClick();
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// Saved names must be digits followed by .jpg.
		assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
		byte[] bytes = Files.readAllBytes(saved[0].toPath());
		// FF D8 is the JPEG start-of-image marker, so the saved file must be a JPEG.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Test
	public void photoIsTurnedTintedAndSavedAndAFailedSaveIsNotClaimed() throws Exception {
		CameraActivity activity = start();
		Bitmap photo = snap(activity);
		// The 60x40 picture comes back 40x60, so it was turned a quarter turn.
		assertEquals(40, photo.getWidth());
		assertEquals(60, photo.getHeight());
		// Pixel (20,10) lies in the top half and (20,50) in the bottom half. The bright top shows
		// that the white left half lands on top, and both halves carry a green tint, with black
		// lifted to mid green.
		int top = photo.getPixel(20, 10);
		int bottom = photo.getPixel(20, 50);
		assertTrue(Color.green(top) > 240 && Color.red(top) > 100 && Color.red(top) < 160);
		assertTrue(Color.green(bottom) > 100 && Color.red(bottom) < 30 && Color.blue(bottom) < 30);
		// After a save, a toast names the folder, the button is enabled again and the preview has
		// restarted.
		assertEquals("Image saved in NightVisionCamera", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.button1).isEnabled());
		assertTrue(shadowOf(activity.camera).isPreviewing());

		File folder = new File(Environment.getExternalStorageDirectory(), "NightVisionCamera");
		// Replacing the folder with a plain file of the same name makes the next save fail.
		folder.listFiles()[0].delete();
		assertTrue(folder.delete() && folder.createNewFile());
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.button1).performClick();
		// A failed save must show no new toast, yet still re-enable the button and restart the
		// preview.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertTrue(activity.findViewById(R.id.button1).isEnabled());
	}

	@Test
	public void colourDialogTintsScreenAndLaterPhotos() throws Exception {
		CameraActivity activity = start();
		// The colour button is reached as the fourth child of the row that holds button3.
		ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.button3).getParent();
		int[] ids = {R.id.green, R.id.red, R.id.blue};
		int[] colours = {Color.GREEN, Color.RED, Color.BLUE};
		// Indices match ids and colours: 0 green, 1 red, 2 blue. The order ends on red, so the
		// later photo shows a tint other than the green seen in the photo test.
		for (int colour : new int[] {2, 0, 1}) {
			buttons.getChildAt(3).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(ids[colour]).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(colour, activity.mt_overlay_colour);
			BitmapDrawable bulb = (BitmapDrawable) activity.findViewById(R.id.bulb).getBackground();
			// Masking with 0xFFFFFF compares only RGB and ignores alpha, so the bulb's first pixel
			// must be the chosen colour.
			assertEquals(colours[colour] & 0xFFFFFF, bulb.getBitmap().getPixel(0, 0) & 0xFFFFFF);
		}
		int bottom = snap(activity).getPixel(20, 50);
		// With red chosen last, black in the photo now turns red instead of green.
		assertTrue(Color.red(bottom) > 100 && Color.green(bottom) < 30 && Color.blue(bottom) < 30);
	}

	@Test
	public void torchTogglesOnlyWithFlashAndNeedsCamera() throws Exception {
		ActivityController<?> controller = Launcher.start();
		CameraActivity activity = (CameraActivity) controller.get();
		PackageManager packageManager = activity.getPackageManager();
		// Without the flash feature, a click must leave the flash mode as it was.
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		String before = activity.camera.getParameters().getFlashMode();
		activity.findViewById(R.id.button3).performClick();
		assertEquals(before, activity.camera.getParameters().getFlashMode());

		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		activity.findViewById(R.id.button3).performClick();
		// With flash present, clicks alternate between torch and off.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.camera.getParameters().getFlashMode());
		activity.findViewById(R.id.button3).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.camera.getParameters().getFlashMode());

		// Pausing releases the camera, so a click afterwards only shows a toast.
		controller.pause();
		activity.findViewById(R.id.button3).performClick();
		assertEquals("No flash found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brightnessSetsWindowAndSystemAboveTwenty() throws Exception {
		CameraActivity activity = start();
		SeekBar bar = activity.findViewById(R.id.seekbarbright);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// Progress 60 gives window brightness 0.6 and system brightness 153 (60 × 255 / 100).
		bar.setProgress(60);
		// The listener's onStopTrackingTouch is called by hand, as lifting a finger would.
		listener.onStopTrackingTouch(bar);
		assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
		assertEquals(153, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		// At 20 the system value still follows (20 × 255 / 100 = 51), but the window stays at 0.6.
		bar.setProgress(20);
		listener.onStopTrackingTouch(bar);
		assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
		assertEquals(51, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void galleryStartsImageChooser() throws Exception {
		CameraActivity activity = start();
		activity.findViewById(R.id.openGalleryButton).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Expects request code 20 and a chooser titled "Select an Image" that wraps a GET_CONTENT
		// pick of any image type.
		assertEquals(20, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		assertEquals("Select an Image", started.intent.getStringExtra(Intent.EXTRA_TITLE));
		Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
	}

	/**
	 * Counts log lines under the InterstitialAd tag that equal, for example, "load ca-app-unit",
	 * so only loads or shows of the stored unit id are counted.
	 */
	private static long adLogs(String what) {
		return ShadowLog.getLogsForTag("InterstitialAd").stream()
				.filter(log -> log.msg.equals(what + " ca-app-unit")).count();
	}

	/** Stores the ad unit id that SharedPreference.getAddmob() hands to both interstitials. */
	private static Context storeAdUnitId() {
		Context context = RuntimeEnvironment.getApplication();
		// Writes the same file and key that SharedPreference reads. Commit writes synchronously,
		// so the value is present before the activity starts.
		context.getSharedPreferences("volley_works", Context.MODE_PRIVATE).edit()
				.putString("addmob", "ca-app-unit").commit();
		return context;
	}

	@Test
	public void adsLoadAndShowWithNetwork() throws Exception {
		storeAdUnitId();
		start();
		// Startup loads both interstitials and shows one at once; ten seconds later the second is
		// shown and a third load follows.
		assertEquals(2, adLogs("load"));
		assertEquals(1, adLogs("show"));
		// idleFor advances the main looper clock, running tasks posted with delays of up to ten
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, adLogs("show"));
		assertEquals(3, adLogs("load"));
	}

	@Test
	public void withoutNetworkOnlySecondAdLoadsAndPauseCancelsShow() throws Exception {
		Context context = storeAdUnitId();
		// No active network makes ConnectionCheck report offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ActivityController<?> controller = Launcher.start();
		// Offline, only one of the two ads loads and none is shown. Pausing before the delay runs
		// must keep the later show from happening.
		assertEquals(1, adLogs("load"));
		assertEquals(0, adLogs("show"));
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, adLogs("show"));
	}

	@Test
	public void pauseResumeAndBackHandOverTheCamera() throws Exception {
		ActivityController<?> controller = Launcher.start();
		CameraActivity activity = (CameraActivity) controller.get();
		ViewGroup previewLayout = activity.findViewById(R.id.preview);
		Camera first = activity.camera;
		// Pause releases the camera, clears the field and removes the preview view.
		controller.pause();
		assertTrue(shadowOf(first).isReleased());
		assertNull(activity.camera);
		assertEquals(0, previewLayout.getChildCount());

		controller.resume();
		assertEquals(1, previewLayout.getChildCount());
		// The new preview view has no surface of its own under Robolectric, so one is created
		// here, as a device would, before the preview is checked.
		Launcher.createSurfaces(previewLayout);
		Camera second = activity.camera;
		assertTrue(shadowOf(second).isPreviewing());

		// Back releases the camera and finishes the activity.
		activity.onBackPressed();
		assertTrue(shadowOf(second).isReleased());
		assertNull(activity.camera);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutCameraSnapAndBackDoNotCrash() throws Exception {
		// Makes open throw for this test only; the finally block resets the shared static so later
		// tests get a camera.
		JpegCamera.inUse = true;
		try {
			CameraActivity activity = start();
			assertEquals("Device camera is not working properly, please try after sometime.",
					ShadowToast.getTextOfLatestToast());
			// With no camera, snapping and going back must not throw.
			activity.findViewById(R.id.button1).performClick();
			activity.onBackPressed();
			assertTrue(activity.isFinishing());
		} finally {
			JpegCamera.inUse = false;
		}
	}
}
