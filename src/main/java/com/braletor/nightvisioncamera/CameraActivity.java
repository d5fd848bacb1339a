/*
 * Full-screen camera screen that shows a live preview, takes photos and saves them as JPEGs with a
 * colour tint drawn over them, with controls for window brightness, torch, gallery picking and
 * interstitial ads. The inner Preview surface runs the camera lifecycle: onResume attaches a new
 * Preview, surfaceCreated opens the shared camera field, surfaceChanged sizes and starts the
 * preview, and onPause, onBackPressed or surfaceDestroyed release it. snap starts a capture whose
 * JPEG goes to jpegCallback. jpegCallback combines the photo with the overlay picked in the
 * setting dialog through mt_overlay_colour, writes the file and restarts the preview.
 */
package com.braletor.nightvisioncamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.braletor.nightvisioncamera.volley_works.ConnectionCheck;
import com.braletor.nightvisioncamera.volley_works.SharedPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("InlinedApi")
public class CameraActivity extends Activity  {
	
	private int ORIENTATION_UNKNOWN;
	/**
	 * Set in surfaceCreated; surfaceDestroyed, onPause and onBackPressed release it and set it
	 * back to null.
	 */
	Camera camera;
	private Preview preview;
	RelativeLayout preview_layout;
	/**
	 * Main-thread handler used only to schedule and cancel mShowFullPageAdTask.
	 */
	private Handler handler = new Handler();	
	private boolean isFlashOn = false;
	Context mt_context;
	private int mt_camera_id;
	Button mOpenGalleryButton;
	/**
	 * Request code passed with the image chooser that the gallery button starts.
	 */
	static final int REQ_CODE_GALLERY_PICKER = 20;	
	Button bn_snap;
	/**
	 * Hold the display size from onCreate at first, then the output size of the last captured
	 * image after each jpegCallback.
	 */
	private static int mt_width = 0;
	private static int mt_height = 0;
	Drawable mt_drawable;
	SeekBar bright_bar;
	SharedPrefoption mt_shreadpref;
	AudioManager mt_audio_manager;
	LinearLayout background_color_layout;
	private Display display = null;
	private boolean red = false;
	private boolean green = false;
	private boolean blue = false;
	SharedPreference myPrefs ;
	LinearLayout bannerAd;
	AdRequest adRequest;
	/**
	 * Overlay choice: 0 is green, 1 is red, 2 is blue. The setting dialog writes it and
	 * jpegCallback reads it to pick the drawable that tints the saved image. It starts at 0, so
	 * captures are green until another colour is chosen.
	 */
	int mt_overlay_colour = 0;
	private static final String TAG = "NightVision";
	private String prefName = "report" ;
	/**
	 * Two separate interstitials. interstitialAd is shown as soon as it loads when a connection
	 * exists, while mInterstitialAd is kept loaded and shown by the delayed task.
	 */
	InterstitialAd mInterstitialAd;
	InterstitialAd interstitialAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mpa_camera_activity);
		// Must exist before connectionCheck and adMobFullPageAd run at the end of onCreate, since
		// both read the ad unit id from it.
		myPrefs = new SharedPreference(this);
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mt_width = display.getWidth();
		mt_height = display.getHeight();
		mt_shreadpref = new SharedPrefoption(CameraActivity.this);
		bright_bar = (SeekBar) findViewById(R.id.seekbarbright);	
		bn_snap = (Button) findViewById(R.id.button1);
		mOpenGalleryButton = (Button) this.findViewById(R.id.openGalleryButton);
		if(Build.VERSION.SDK_INT >= 21){
			
		}
			View.OnClickListener openGalleryButtonListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent galleryPickerIntent = new Intent();
					galleryPickerIntent.setType("image/*");
					galleryPickerIntent
							.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(
							galleryPickerIntent, "Select an Image"),
							REQ_CODE_GALLERY_PICKER);
				}
			};

			mOpenGalleryButton.setOnClickListener(openGalleryButtonListener);


		
		
		bn_snap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enabled here before snap; snap disables it again only when a camera is open, so
				// with no camera the button stays usable.
				bn_snap.setEnabled(true);
				snap(v);
			}
		});
		

		bright_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Brightness as a fraction of full (0..1), never below 20%
			float BackLightValue = 0.2F;

			public void onStopTrackingTouch(SeekBar bright) {
				// Converts the 0..1 fraction to the 0..255 system scale when the finger lifts,
				// e.g. 0.6 becomes (int)(0.6*255) = 153.
				int SysBackLightValue = (int) (BackLightValue * 0xFF);
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
			}

			public void onStartTrackingTouch(SeekBar bright) {
			}

			public void onProgressChanged(SeekBar bright, int progressValue,
					boolean fromUser) {

				// Progress 60 gives 0.6, which goes to this window's screenBrightness at once. At
				// 20 or below the value is reset to 0.2 and the window is left as it was, so the
				// floor reaches only the later system write.
				BackLightValue = (float) progressValue / 100;
				try {
					if (progressValue <= 20) {
						BackLightValue = 0.2F;
					} else if (progressValue >= 20) {
						WindowManager.LayoutParams mt_layoutParams = getWindow().getAttributes();
						mt_layoutParams.screenBrightness = BackLightValue;
						getWindow().setAttributes(mt_layoutParams);
					}
				}catch(RuntimeException e){
					e.printStackTrace();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	connectionCheck();
	adMobFullPageAd();
		
	}

	/**
	 * Builds interstitialAd every time, but loads it and attaches the show-on-load listener only
	 * when ConnectionCheck reports a connection. Offline it is never loaded and never shown.
	 */
	public void connectionCheck(){
		ConnectionCheck connectionCheck = new ConnectionCheck(
				getApplicationContext());
		interstitialAd = new InterstitialAd(
				getApplicationContext());

			if(connectionCheck.isConnectionAvailable()){
				interstitialAd.setAdUnitId(myPrefs.getAddmob());
				System.out.println("Admob getting " + myPrefs.getAddmob());
				adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
				addAdmobAdListner();
			}


	}
	/**
	 * Shows interstitialAd as soon as loading completes; the other callbacks only pass through to
	 * AdListener.
	 */
	private void addAdmobAdListner() {
		interstitialAd
				.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						if (interstitialAd.isLoaded()) {

							interstitialAd.show();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {

					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
					}

					@Override
					public void onAdLeftApplication() {
						super.onAdLeftApplication();
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}
				});
	}
	/**
	 * Sets up mInterstitialAd to reload itself after each close, so a fresh ad is ready for the
	 * next timed show.
	 */
	private void adMobFullPageAd() {

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(myPrefs.getAddmob());
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

	}


	private void requestNewInterstitial() {
		adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	/**
	 * Posted from onResume with a 10 s delay and removed in onPause, so it fires only if the
	 * screen stays in front that long. It hops to the UI thread and shows the ad only when one has
	 * finished loading.
	 */
	Runnable mShowFullPageAdTask = new Runnable() {
		public void run() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					}
				}
			});

		}

	};
	@Override
	protected void onResume(){
        handler.postDelayed(mShowFullPageAdTask, 10000);
		try{
			super.onResume();
			bn_snap.setEnabled(true);
			// Each resume builds a fresh Preview and adds it to the layout, and its surface
			// callbacks then open and start the camera.
			preview = new Preview(this);
			preview_layout = (RelativeLayout) findViewById(R.id.preview);
			preview_layout.addView(preview);
		}catch(RuntimeException e){
			e.printStackTrace();
		}
	}


	/**
	 * Disables the button so a second takePicture cannot start while one is running; jpegCallback
	 * enables it again once the preview restarts. camera is non-null only between surfaceCreated
	 * and release.
	 */
	public void snap(View view){
		if (camera != null) {
			bn_snap.setEnabled(false);
			// Raw data goes to a no-op callback and only jpegCallback does work. takePicture stops
			// the preview, which is why jpegCallback restarts it.
			camera.takePicture(null, rawCallback, jpegCallback);
		}
	}
	

	/**
	 * Dialog for choosing the overlay colour. It tints the on-screen R.id.bulb layout and sets
	 * mt_overlay_colour for later captures.
	 */
	public void setting(View view) throws RuntimeException{
		try{
			final Dialog mt_dialog = new Dialog(CameraActivity.this);
			mt_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mt_dialog.setContentView(R.layout.mpa_color_item);
			mt_dialog.setCanceledOnTouchOutside(false);
			Window window = mt_dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);

			// Looked up on the activity, not the dialog: the tint is shown on the on-screen
			// layout, while the dialog holds only the three buttons.
			background_color_layout = (LinearLayout) findViewById(R.id.bulb);

			Button gr = (Button) mt_dialog.findViewById(R.id.green);

			Button rd = (Button) mt_dialog.findViewById(R.id.red);

			Button bl = (Button) mt_dialog.findViewById(R.id.blue);

			gr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					background_color_layout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.grenn_bg));
					mt_overlay_colour =0;
					mt_dialog.cancel();
				}
			});

			rd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					background_color_layout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.red));
					mt_overlay_colour =1;
					mt_dialog.cancel();
				}
			});

			bl.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
					background_color_layout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.blue));
					mt_overlay_colour =2;
					mt_dialog.cancel();
				}
			});
			
			mt_dialog.show();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Fills the raw-data slot of takePicture and does nothing with the bytes.
	 */
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera cam) {
		}
	};

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera cam) {
			// Decodes the JPEG bytes and takes a mutable copy so the bitmap can be transformed.
			Bitmap mt_camera_Bitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
			mt_camera_Bitmap = mt_camera_Bitmap.copy(mt_camera_Bitmap.getConfig(), true);
			mt_width = mt_camera_Bitmap.getWidth();
			mt_height = mt_camera_Bitmap.getHeight();
			
			// Turns landscape photos 90° to portrait. Width and height are swapped first so they
			// describe the rotated result, e.g. 4000x3000 becomes 3000x4000.
			if(mt_width > mt_height){
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				mt_camera_Bitmap = mt_camera_Bitmap.copy(mt_camera_Bitmap.getConfig(), true);
				mt_width = mt_camera_Bitmap.getHeight();
				mt_height = mt_camera_Bitmap.getWidth();
				mt_camera_Bitmap = Bitmap.createBitmap(mt_camera_Bitmap, 0, 0, mt_camera_Bitmap.getWidth(), mt_camera_Bitmap.getHeight(), matrix, true);
			}
			try {
				// Blank ARGB canvas of the final size. The photo is drawn on it first and the
				// overlay drawable on top, stretched to the full frame.
				Bitmap newImage = Bitmap.createBitmap(mt_width, mt_height,Bitmap.Config.ARGB_8888);
				ByteArrayOutputStream mt_outer = new ByteArrayOutputStream();
				newImage.compress(Bitmap.CompressFormat.JPEG, 80, mt_outer);
				Canvas canvas = new Canvas(newImage);
				
			
				mt_camera_Bitmap=Bitmap.createScaledBitmap(mt_camera_Bitmap, mt_width, mt_height, false);

				
				canvas.drawBitmap(mt_camera_Bitmap,0, 0, null);
				
				// Picks the overlay for 0, 1 or 2. The dialog only ever sets these values and the
				// field starts at 0, so mt_drawable is assigned before setBounds.
				if(mt_overlay_colour == 0){
					mt_drawable = getResources().getDrawable(R.drawable.grenn_bg);
				}else if(mt_overlay_colour == 1) {
					mt_drawable = getResources().getDrawable(R.drawable.red);
				}else if(mt_overlay_colour == 2){
					mt_drawable = getResources().getDrawable(R.drawable.blue);
				}
				
				mt_drawable.setBounds(0, 0, mt_width, mt_height);
				mt_drawable.draw(canvas);
				// Photos go to the NightVisionCamera folder at the external storage root, each
				// file named after the current time in milliseconds plus .jpg.
				File mt_storagePath = new File(Environment.getExternalStorageDirectory()+"/NightVisionCamera/");
				
			if (!mt_storagePath.exists()){
					if(!mt_storagePath.mkdirs()){
						Log.e("TravellerLog :: ", "Problem creating Image folder");
					}
			}
			File myImage = new File(mt_storagePath, Long.toString(System.currentTimeMillis()) + ".jpg");

			FileOutputStream mt_file_out = new FileOutputStream(myImage);
			try {
				// compress reports a failed write by returning false, not by throwing.
				if (!newImage.compress(Bitmap.CompressFormat.JPEG,80, mt_file_out)) {
					throw new IOException("Image not written");
				}
				mt_file_out.flush();
			} finally {
				mt_file_out.close();
			}
			Toast.makeText(getApplicationContext(), "Image saved in NightVisionCamera", Toast.LENGTH_SHORT).show();
			// Restarts the preview that takePicture stopped, re-enables the shutter and then frees
			// both bitmaps, which nothing draws after the write.
			camera.startPreview();
			bn_snap.setEnabled(true);
			mt_drawable = null;
			newImage.recycle();
			mt_camera_Bitmap.recycle();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}catch(IOException e){
			// Restarts the preview when the file cannot be opened or written, so the screen keeps
			// showing the camera.
			camera.startPreview();
			bn_snap.setEnabled(true);
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			// An OutOfMemoryError from the large bitmaps is handled like a write failure, so the
			// preview and button recover.
			camera.startPreview();
			bn_snap.setEnabled(true);
			e.printStackTrace();
		}
		}
	};

	/**
	 * Rounds a device orientation in degrees to the nearest quarter turn, e.g. 314 gives 359/90*90
	 * = 270, and combines it with the camera's mounting angle. For front cameras it is subtracted
	 * and for back cameras it is added, each taken modulo 360.
	 */
	public void onOrientationChanged(int mt_orientation) {
		if(mt_orientation != ORIENTATION_UNKNOWN){
			Camera.CameraInfo mt_info=new Camera.CameraInfo();
			Camera.getCameraInfo(mt_camera_id, mt_info);
			// round to the nearest multiple of 90 degrees
			int mt_rounded = (mt_orientation+45)/90*90;
			int mt_rotation;
			if(mt_info.facing==Camera.CameraInfo.CAMERA_FACING_FRONT){
				mt_rotation = (mt_info.orientation - mt_rounded + 360) % 360;
			}else{
				mt_rotation = (mt_info.orientation + mt_rounded) % 360;
			}
		}
	}
	
	/**
	 * Acts only where the device reports a flash: shows R.id.button3 and toggles between torch and
	 * off, with isFlashOn tracking the last mode set. Any exception raised while doing this ends
	 * in the "No flash found" toast.
	 */
	public void flash(View view){
		try { 
			PackageManager mtt_packagemanager = getPackageManager(); 
			if(mtt_packagemanager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
				findViewById(R.id.button3).setVisibility(View.VISIBLE);		
				Camera.Parameters params = camera.getParameters();
				if (isFlashOn) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
					isFlashOn = false;
				} else {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(params);
					isFlashOn = true;
				} 
			}
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "No flash found", Toast.LENGTH_LONG).show();
		} 
	}


	/**
	 * Surface that hosts the camera preview; its SurfaceHolder callbacks open, configure and
	 * release the activity's camera field.
	 */
	class Preview extends SurfaceView implements SurfaceHolder.Callback {

		SurfaceHolder mt_surface_holder;
		int mtt_width;
		int mtt_height;

		Preview(Context context) {
			super(context);
			mt_surface_holder = getHolder();
			mt_surface_holder.addCallback(this);
			// Push-buffer type is what older platforms need for a camera preview surface; newer
			// platforms ignore it.
			mt_surface_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		public void surfaceCreated(SurfaceHolder holder) {

			try{
				// Camera.open() opens the first back-facing camera. The preview callback then logs
				// each frame's size and invalidates this view.
				camera = Camera.open();
				camera.setPreviewDisplay(holder);
				camera.setPreviewCallback(new Camera.PreviewCallback() {
									@Override
									public void onPreviewFrame(byte[] data, Camera cam) {
										Log.d(TAG, "onPreviewFrame - wrote bytes: " + data.length);
										Preview.this.invalidate();
									}
								});
			}catch(RuntimeException e){
				Toast.makeText(getApplicationContext(),"Device camera is not working properly, please try after sometime.",Toast.LENGTH_LONG).show();
			}
			catch(IOException e){
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
				e.printStackTrace();
			}catch(Exception e){
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
				Toast.makeText(getApplicationContext(),"Device camera is not working properly, please try after sometime.",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}


		public void surfaceDestroyed(SurfaceHolder holder) {
			try{
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}


		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			try{
				Camera.Parameters mtt_parameters = camera.getParameters();
				// Uses the second entry of the supported preview sizes and records it in mtt_width
				// and mtt_height. The display is rotated 90° for portrait before the parameters
				// are applied and the preview starts.
				Camera.Size size = mtt_parameters.getSupportedPreviewSizes().get(1);
				mtt_width = size.width;
				mtt_height = size.height;
				mtt_parameters.setPreviewSize(size.width,size.height);
				camera.setDisplayOrientation(90);
				camera.setParameters(mtt_parameters);
				camera.startPreview();
			}catch (RuntimeException e) {
				Toast.makeText(getApplicationContext(),"Device camera is not working properly, please try after sometime.",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	

	@Override
	public void onBackPressed() throws RuntimeException {
		// Releases the camera before finishing so it is free for other apps. camera is null when it
		// failed to open.
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onPause() {
		// Cancels the pending timed ad first so it cannot show after the activity leaves the
		// foreground.
		handler.removeCallbacks(mShowFullPageAdTask);
		try{
			super.onPause();
			// Releases the camera so other apps can open it while paused, and disables the shutter
			// until onResume enables it again.
			if (camera != null) {
				camera.setPreviewCallback(null);
				bn_snap.setEnabled(false);
				camera.release();
				camera = null;
			}
			// Removing the Preview destroys its surface; onResume adds a new one, so views don't
			// pile up.
			preview_layout.removeView(preview);
			preview = null;
		}catch(RuntimeException e){
			e.printStackTrace();
		}
	}
}
