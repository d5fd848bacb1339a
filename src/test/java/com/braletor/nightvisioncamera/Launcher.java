/*
 * Brings up the app the way a device launch would. It resolves the manifest's launcher activity
 * and builds it through Robolectric. It then creates every SurfaceView surface and runs the main
 * looper, so surface callbacks and posted work happen before the caller looks. CameraActivityTest
 * reuses start and createSurfaces, while run prints the resulting view tree with ids, texts and
 * sizes, plus the camera's preview state.
 */
package com.braletor.nightvisioncamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Starts the app as a device would, with Robolectric as the host (the README's start command).
 * Not named like a test, so the test run leaves it out; the tests reuse its start.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** Starts the manifest's launcher activity, creates its preview surface and runs the main looper. */
	static ActivityController<? extends Activity> start() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the launcher component from the manifest instead of naming a class.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		// Robolectric does not create surfaces by itself, so without this step no SurfaceHolder
		// callback would ever fire.
		createSurfaces(controller.get().getWindow().getDecorView());
		// Runs tasks already posted to the main looper, such as answers to ad loads.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Does what a device does once a SurfaceView is laid out: creates its surface and sizes it. */
	static void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			// The callback list is copied so that callbacks added or removed during surfaceCreated
			// cannot disturb the loop.
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				callback.surfaceCreated(holder);
			}
			// Reports the view's laid-out size as the surface size.
			holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void run() throws Exception {
		// Sends log output to standard out so the run shows it.
		ShadowLog.stream = System.out;
		Activity activity = start().get();
		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
		print(activity.findViewById(android.R.id.content), "  ");
		Camera camera = ((CameraActivity) activity).camera;
		ShadowCamera shadow = shadowOf(camera);
		Camera.Size size = camera.getParameters().getPreviewSize();
		System.out.println("Camera preview running: " + shadow.isPreviewing() + ", " + size.width + "x"
				+ size.height + ", turned " + shadow.getDisplayOrientation() + " degrees");
	}

	private static void print(View view, String indent) {
		// Views without an id print none; others print their resource entry name, for example
		// #button1.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x"
				+ view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
