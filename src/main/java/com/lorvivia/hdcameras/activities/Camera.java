/*
 * Camera activity tying together preview, shutter, zoom, storage and sharing. onCreate wires views
 * and listeners, starts the preview once, and copies the saved SD card choice and persisted tree
 * grant into ImageManager's static state; onResume rescans storage and reopens the camera if
 * needed, while onPause drops queued messages and releases the device. The integer fields
 * focusState, captureState and zoomState are shared by the shutter, focus and zoom paths and by
 * the callback objects built with this activity, and each path checks them before acting. Storage
 * scans run asynchronously and end in showStorageState, which sets the hint, the controls and a
 * blocking dialog.
 */
package com.lorvivia.hdcameras.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvivia.hdcameras.Assertions;
import com.lorvivia.hdcameras.CameraException;
import com.lorvivia.hdcameras.ImageManager;
import com.lorvivia.hdcameras.OrientationSensor;
import com.lorvivia.hdcameras.R;
import com.lorvivia.hdcameras.holder.CameraHolder;
import com.lorvivia.hdcameras.holder.StorageManager;
import com.lorvivia.hdcameras.location.LocationFinder;
import com.lorvivia.hdcameras.ui.ControlPanel;
import com.lorvivia.hdcameras.ui.ItemList;
import com.lorvivia.hdcameras.ui.Thumbnail;
import com.lorvivia.hdcameras.ui.ThumbnailHolder;
import com.lorvivia.hdcameras.ui.ZoomBar;
import com.lorvivia.hdcameras.ui.ZoomItem;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * The camera screen: preview, shutter, zoom, thumbnail, sharing and storage.
 */
public class Camera extends Activity {

	/**
	 * Preference file holding the "externalStorage" and "processingMode" flags; resetCamera clears
	 * all of it.
	 */
	static final String PREFS = "Camera.prefs";
	/**
	 * Bytes assumed per picture; calculatePicturesRemaining divides free space by it, so 4,500,000
	 * usable bytes give 3 pictures.
	 */
	static final long AVERAGE_PICTURE_SIZE = 1500000;
	/**
	 * Two minutes in milliseconds: how long after the last interaction message 4 is queued by
	 * keepScreenOnAwhile.
	 */
	static final int SCREEN_DELAY = 2 * 60 * 1000;

	/**
	 * Static, so it outlives one activity instance; while true, ensureCameraDevice closes the
	 * current device and clears the flag before opening a new one.
	 */
	static boolean mediaServerDied = false;

	/**
	 * Millisecond timestamps; autoFocus stores focusStartTime each time focusing begins.
	 */
	long focusStartTime, autoFocusCallbackTime, autoFocusTime;
	long captureStartTime, shutterCallbackTime, shutterLag;
	long rawPictureCallbackTime, postViewPictureCallbackTime, jpegPictureCallbackTime;
	long jpegCallbackFinishTime, shutterToPictureDisplayedTime, pictureDisplayedToJpegCallbackTime;

	/** 0 idle, 1 focusing, 2 focusing then shoot, 3 focused, 4 failed. */
	int focusState = 0;
	/** 2 while a shot is under way, 0 after. */
	int captureState = 0;
	/** 1 while a smooth zoom runs. */
	int zoomState = 0;
	/**
	 * zoomValue is the level written into the parameters; targetZoomValue is where a smooth zoom
	 * started by setZoom should end.
	 */
	int zoomValue = 0, targetZoomValue = 0;
	/**
	 * Last sensor reading, -1 until the sensor first reports.
	 */
	int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	int orientationCompensation = 0;
	/**
	 * Starts as the back camera; switchCamera flips it between back and front.
	 */
	int cameraId;
	/**
	 * -1 when no picture folder is usable, else the estimate from free space.
	 */
	int picturesRemaining;

	/**
	 * pausing is true from onPause until onResume and makes the preview, zoom and shutter paths
	 * return early; previewStartFailed keeps onResume from retrying a failed start.
	 */
	boolean pausing = false, previewing = false, previewStartFailed = false;
	boolean isCaptureIntent, waitingForPreviewFrame;
	boolean updateAfterCapture, thumbnailUpdated, hideAnimationDone, zoomItemShown;

	PictureSaver pictureSaver;
	ToneGenerator focusToneGenerator;
	AudioManager audioManager;
	ContentResolver contentResolver;
	android.hardware.Camera cameraDevice;
	android.hardware.Camera.Parameters parameters;
	/**
	 * Each callback object is made once with this activity and reused for every focus, shot and
	 * preview frame.
	 */
	final ShutterListener shutterCallback = new ShutterListener(this);
	final RawPictureCallback rawPictureCallback = new RawPictureCallback(this);
	final PostViewCallback postViewCallback = new PostViewCallback(this);
	final PreviewFrameCallback previewCallback = new PreviewFrameCallback(this);
	final AutoFocusListener autoFocusCallback = new AutoFocusListener(this);
	/**
	 * Message 2 is queued one second after a focus result, 4 after SCREEN_DELAY; onPause removes 3
	 * and 4 so neither fires while paused.
	 */
	final CameraMessageHandler handler = new CameraMessageHandler(this);

	ZoomBar controls;
	ControlPanel controlPanel;
	ItemList preferenceGroup;
	ThumbnailHolder thumbnailHolder;
	Thumbnail thumbnail;
	View shutterButton, switchButton, focusIndicator;
	SurfaceView preview;
	SurfaceHolder surfaceHolder;
	ImageView frameView, frameThumbnail;
	GestureDetector gestureDetector;
	OrientationSensor orientationSensor;
	MediaMountReceiver mediaMountReceiver;
	/**
	 * zoomTimer is non-null only while a volume key drives zooming; adTimer runs from onCreate
	 * until onDestroy cancels it.
	 */
	Timer zoomTimer, adTimer;
	Location location;

	/**
	 * storageDialog is made once, on the first storage failure, and reused afterwards.
	 */
	Dialog storageDialog, selectSdDialog, appChooserDialog;
	AlertDialog installDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// True when another app asked for a single picture; then onCaptureDone returns the result
		// and the start-up prompts below are skipped.
		isCaptureIntent = MediaStore.ACTION_IMAGE_CAPTURE.equals(getIntent().getAction());
		contentResolver = getContentResolver();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		pictureSaver = new PictureSaver(this);
		cameraId = CameraHolder.getInstance().getBackCameraId();

		setContentView(R.layout.camera);
		preview = findViewById(R.id.camera_preview);
		preview.getHolder().addCallback(new SurfaceListener(this));
		gestureDetector = new GestureDetector(this, new GestureListener(this));
		preview.setOnTouchListener(new PreviewTouchListener(this));
		frameView = findViewById(R.id.frame_view);
		frameThumbnail = findViewById(R.id.frame_thumbnail);
		focusIndicator = findViewById(R.id.focus_indicator);
		shutterButton = findViewById(R.id.shutter_button);
		shutterButton.setOnTouchListener(new ShutterTouchListener(this));
		shutterButton.setOnClickListener(new ShutterClickListener(this));
		switchButton = findViewById(R.id.switch_camera);
		switchButton.setOnClickListener(new SwitchCameraClickListener(this));
		// The switch button stays hidden unless the device has more than one camera.
		if (CameraHolder.getInstance().getNumberOfCameras() > 1)
			switchButton.setVisibility(View.VISIBLE);
		controls = findViewById(R.id.zoom_bar);
		// The zoom bar is handed the shutter view before its listeners are set.
		controls.shutter = shutterButton;
		controls.setListeners(new ControlsListener(this), new ZoomBarChangeListener(this));
		controlPanel = findViewById(R.id.control_panel);
		thumbnailHolder = findViewById(R.id.thumbnail);
		thumbnailHolder.setOnClickListener(new ThumbnailClickListener(this));
		thumbnail = new Thumbnail(contentResolver, thumbnailHolder);
		orientationSensor = new OrientationSensor(this, new OrientationUpdater(this));
		mediaMountReceiver = new MediaMountReceiver(this);

		// The first start runs once the views exist.
		restartPreview();
		// The idle handler runs once the main message queue has nothing left to do.
		Looper.myQueue().addIdleHandler(new IdleCameraHandler(this));

		ImageManager.sdCardListener = new SdCardSelectListener(this);
		ImageManager.externalStorageEnabled = getPrefs().getBoolean("externalStorage", true);
		// Only the first persisted grant is used as the card's tree; with none, sdCardTree is null
		// and ImageManager writes plain files.
		List<UriPermission> grants = contentResolver.getPersistedUriPermissions();
		ImageManager.sdCardTree = grants.isEmpty() ? null : grants.get(0).getUri();
		updateThumbnail();

		adTimer = new Timer();
		// Runs at once and then every second until adTimer is cancelled in onDestroy.
		adTimer.schedule(new AdHideTimerTask(this, adTimer), 0, 1000);

		if (!isCaptureIntent) {
			Please5StarsActivity.showIfNeeded(this);
			if (DonateActivity.canShow)
				startActivity(new Intent(this, DonateActivity.class));
			else if (InstallMPUltraActivity.canShow)
				startActivity(new Intent(this, InstallMPUltraActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		pausing = false;
		keepScreenOnAwhile();
		try {
			// Volume 100 on the system stream; if construction throws, the generator stays null
			// and no focus tone can play.
			focusToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
		} catch (RuntimeException e) {
			focusToneGenerator = null;
		}
		orientationSensor.enable();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_CHECKING);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// Media broadcasts carry file: uris, and a filter without this scheme would not match
		// them.
		filter.addDataScheme("file");
		registerReceiver(mediaMountReceiver, filter);
		// Rescans on every resume because a card may have been inserted or removed while paused.
		StorageManager.getInstance().scanAsync(null, new CameraEventListener(this));
		new LocationFinder(this).requestLocation(new LocationKeeper(this));
		// Reopens only when closed and the last start did not fail, so a broken camera is not
		// retried on each resume.
		if (cameraDevice == null && !previewing && !previewStartFailed)
			restartPreview();
	}

	@Override
	protected void onPause() {
		// Set first so that preview starts and shutter clicks arriving during teardown return
		// early.
		pausing = true;
		stopZoomScroll();
		handler.removeMessages(3);
		handler.removeMessages(4);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		orientationSensor.disable();
		unregisterReceiver(mediaMountReceiver);
		if (focusToneGenerator != null) {
			focusToneGenerator.release();
			focusToneGenerator = null;
		}
		// keepAlive is asked for only when a device is open, and before closeCamera releases it.
		if (cameraDevice != null)
			CameraHolder.getInstance().keepAlive();
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request 3 carrying a uri is kept as the card's tree with a persistable
		// read-write grant, so onCreate finds it after a restart; the rescan lets ImageManager
		// switch to writing through the tree.
		if (requestCode == 3 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			contentResolver.takePersistableUriPermission(data.getData(),
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			ImageManager.sdCardTree = data.getData();
			checkStorage(null);
		}
	}

	SharedPreferences getPrefs() {
		return getSharedPreferences(PREFS, MODE_PRIVATE);
	}

	// Camera device and preview

	void ensureCameraDevice() throws CameraException {
		// After the flag is raised the old device is dropped, so the check below opens a fresh
		// one.
		if (mediaServerDied) {
			mediaServerDied = false;
			closeCamera();
		}
		if (cameraDevice == null) {
			cameraDevice = CameraHolder.getInstance().tryOpenCamera(cameraId);
			// tryOpenCamera gives null on failure, which is turned into a CameraException for the
			// caller.
			if (cameraDevice == null)
				throw new CameraException(new RuntimeException("camera " + cameraId + " cannot be opened"));
			parameters = cameraDevice.getParameters();
			cameraDevice.setErrorCallback(new CameraErrorListener());
			cameraDevice.setZoomChangeListener(new ZoomChangeListener(this));
			// Preview sizing and the control panel depend on the new parameters, so they are
			// rebuilt only after a fresh open.
			sizePreview();
			initializeControls();
		}
	}

	void startPreview() throws CameraException {
		// Does nothing while paused or finishing, so no device is opened after onPause released
		// it.
		if (pausing || isFinishing())
			return;
		ensureCameraDevice();
		// A running preview is stopped before the display and parameters change.
		if (previewing)
			stopPreview();
		setPreviewDisplay(surfaceHolder);
		// Display orientation is worked out from the camera and the current screen rotation on
		// every start, so rotation changes take effect.
		cameraDevice.setDisplayOrientation(CameraHolder.getInstance()
				.getDisplayOrientation(cameraId, Assertions.getDisplayRotation(this)));
		setCameraParameters(0);
		try {
			cameraDevice.startPreview();
		} catch (RuntimeException e) {
			// On failure the device is closed, so the next ensureCameraDevice opens a new one
			// instead of reusing a broken one.
			closeCamera();
			throw new CameraException(e);
		}
		previewing = true;
		// A new preview has no zoom, shot or focus under way, so all three states go back to idle.
		zoomState = 0;
		captureState = 0;
		focusState = 0;
	}

	void stopPreview() {
		if (cameraDevice != null && previewing)
			cameraDevice.stopPreview();
		previewing = false;
	}

	void restartPreview() {
		new DeferredStartRunnable(this).run();
		if (previewStartFailed)
			showCameraError();
	}

	void closeCamera() {
		if (cameraDevice != null) {
			// Release goes through CameraHolder; clearing previewing keeps stopPreview from
			// calling the released device.
			CameraHolder.getInstance().release();
			cameraDevice = null;
			previewing = false;
		}
	}

	void setPreviewDisplay(SurfaceHolder holder) {
		// The holder is kept even when no device is open, so startPreview can attach it later; an
		// attach failure is only logged.
		surfaceHolder = holder;
		if (cameraDevice != null && holder != null) {
			try {
				cameraDevice.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.e("camera", "setPreviewDisplay failed", e);
			}
		}
	}

	/**
	 * Gives the preview surface the picture's aspect ratio.
	 */
	void sizePreview() {
		double ratio = CameraHolder.getInstance().getPictureAspectRatio();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels, height = metrics.heightPixels;
		// Landscape caps the width at height times ratio: 1920 by 1080 with ratio 4/3 gives
		// min(1920, 1440) = 1440 wide; portrait 1080 by 1920 gives 1440 high the same way.
		if (width > height)
			width = (int) Math.min(width, height * ratio);
		else
			height = (int) Math.min(height, width * ratio);
		preview.getLayoutParams().width = width;
		preview.getLayoutParams().height = height;
		preview.requestLayout();
	}

	/**
	 * Builds the control panel's items once the parameters are known.
	 */
	void initializeControls() {
		preferenceGroup = new ItemList();
		// The zoom bar is hidden when the camera has no zoom, and no zoom item is added then.
		controls.setVisibility(isZoomSupported() ? View.VISIBLE : View.GONE);
		if (isZoomSupported()) {
			controls.setMax(getMaxZoomValue());
			controls.setZoomValue(zoomValue);
			ZoomItem zoomItem = new ZoomItem(this, getMaxZoomValue(), zoomValue);
			zoomItem.setListeners(new ControlsListener(this), new ZoomBarChangeListener(this));
			// The zoom bar keeps the panel's zoom item as its follower.
			controls.follower = zoomItem;
			preferenceGroup.add(zoomItem);
		}
		CheckBox processing = new CheckBox(this);
		processing.setText(R.string.processing_mode);
		processing.setChecked(isProcessingMode());
		processing.setOnCheckedChangeListener(new ProcessingModeListener(this));
		preferenceGroup.add(processing);
		// The refresh is posted so it runs after the current message finishes.
		handler.post(new ScheduledRefreshRunnable(this));
	}

	/**
	 * 0 sets everything: picture size, focus mode and zoom; 2 sets the zoom only.
	 */
	void setCameraParameters(int which) {
		if (cameraDevice == null)
			return;
		if (which == 0) {
			// Picks the largest supported size by pixel area; on a tie the earlier size is kept.
			android.hardware.Camera.Size largest = null;
			for (android.hardware.Camera.Size size : parameters.getSupportedPictureSizes()) {
				if (largest == null || size.width * size.height > largest.width * largest.height)
					largest = size;
			}
			if (largest != null)
				parameters.setPictureSize(largest.width, largest.height);
			// Auto focus is set only when listed; otherwise the default mode stays, and if
			// canFocus rejects it the shutter shoots without focusing.
			if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
					.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO))
				parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
		}
		// Zoom is applied for every which value, so any value other than 0 sets the zoom only.
		if (isZoomSupported())
			parameters.setZoom(zoomValue);
		// The same parameters object lives in a field, so earlier settings are sent again each
		// time.
		cameraDevice.setParameters(parameters);
	}

	void showCameraError() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.camera_error)
				.setPositiveButton(R.string.reset, new CameraResetClickListener(this))
				.setCancelable(false)
				.show();
	}

	/**
	 * Puts the settings back to their defaults and opens the camera again.
	 */
	void resetCamera(View view) {
		// Clears every saved setting, including processing mode; the closeCamera before
		// restartPreview forces a full reopen at zoom 0.
		getPrefs().edit().clear().commit();
		ImageManager.externalStorageEnabled = true;
		zoomValue = 0;
		closeCamera();
		restartPreview();
		checkStorage(null);
	}

	void switchCamera() {
		// Refused while paused or mid-shot, since the device is still in use.
		if (pausing || captureState == 2)
			return;
		CameraHolder holder = CameraHolder.getInstance();
		// From the front camera it goes to the back one; from any other it goes to the front one.
		cameraId = holder.isFrontFacing(cameraId) ? holder.getBackCameraId() : holder.getFrontCameraId();
		closeCamera();
		zoomValue = 0;
		restartPreview();
	}

	// Picture

	boolean canFocus() {
		String mode = parameters.getFocusMode();
		// Only auto and macro modes allow autoFocus calls.
		return android.hardware.Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)
				|| android.hardware.Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
	}

	void autoFocus() {
		// No focusing without a preview, during a shot, or in a mode that cannot focus.
		if (!previewing || captureState == 2 || !canFocus())
			return;
		focusStartTime = System.currentTimeMillis();
		focusState = 1;
		updateFocusIndicator();
		cameraDevice.autoFocus(autoFocusCallback);
	}

	void setPressedState(View view, boolean pressed) {
		view.setPressed(pressed);
		if (view != shutterButton)
			return;
		if (pressed) {
			autoFocus();
		} else if (captureState != 2 && (focusState == 1 || focusState == 3 || focusState == 4)) {
			cameraDevice.cancelAutoFocus();
			focusState = 0;
			updateFocusIndicator();
		}
	}

	/**
	 * The shutter's click: shoots once focusing is over.
	 */
	void onShutterClick() {
		if (pausing || !previewing || captureState == 2)
			return;
		// Free space is measured before every shot; with fewer than one picture left, only the
		// hint is shown.
		calculatePicturesRemaining();
		if (picturesRemaining < 1) {
			updateStorageHint(picturesRemaining);
			return;
		}
		// Shoots at once when focus cannot run or has already ended, whether it succeeded (3) or
		// failed (4).
		if (!canFocus() || focusState == 3 || focusState == 4) {
			pictureSaver.startCapture();
		} else if (focusState == 1) {
			// Focusing is already under way; state 2 marks that a shot should follow it.
			focusState = 2;
		} else if (focusState == 0) {
			// Idle: focusing starts (state 1) and is then marked 2 so the shot follows.
			autoFocus();
			focusState = 2;
		}
	}

	void handleShutter() {
		// After the shutter fires, the focus state and indicator go back to idle.
		focusState = 0;
		updateFocusIndicator();
	}

	void updateFocusIndicator() {
		// A pending message 2 from an earlier result is dropped, so it cannot act on the new
		// state.
		handler.removeMessages(2);
		if (focusState == 0) {
			hideFocus();
			return;
		}
		focusIndicator.setBackgroundResource(focusState == 3 ? R.color.focused
				: focusState == 4 ? R.color.focus_failed : R.color.focusing);
		focusIndicator.setVisibility(View.VISIBLE);
		// Only final results, focused or failed, queue message 2 one second later.
		if (focusState == 3 || focusState == 4)
			handler.sendEmptyMessageDelayed(2, 1000);
	}

	void hideFocus() {
		focusIndicator.setVisibility(View.INVISIBLE);
	}

	boolean isSilentMode() {
		// Every ringer mode except normal, vibrate included, counts as silent.
		return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	String createName(long dateTaken) {
		// IMG_ followed by the date and time to the second, in the default time zone.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(dateTaken));
	}

	void calculatePicturesRemaining() {
		if (!ImageManager.storageAccessible || ImageManager.pictureDir == null)
			picturesRemaining = -1;
		else {
			// A folder not made yet (on a card written through its tree) is measured on its volume.
			java.io.File dir = new java.io.File(ImageManager.pictureDir);
			// A folder not made yet is measured through its nearest existing parent.
			while (!dir.exists() && dir.getParentFile() != null)
				dir = dir.getParentFile();
			// Usable bytes divided by the average picture size and cast to int.
			picturesRemaining = (int) (dir.getUsableSpace() / AVERAGE_PICTURE_SIZE);
		}
	}

	void updateStorageHint(int remaining) {
		// -1 means no storage and 0 not enough space; a positive count shows nothing.
		if (remaining < 1)
			Toast.makeText(this, remaining < 0 ? R.string.no_storage : R.string.not_enough_space,
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns the kept picture to the app that asked for it.
	 */
	void onCaptureDone() {
		byte[] data = pictureSaver.getJpegData();
		// With EXTRA_OUTPUT the full JPEG is written to that uri, and a write failure cancels the
		// result; without it, a small bitmap is returned in the "data" extra.
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			try {
				OutputStream out = contentResolver.openOutputStream(output);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				Log.e("camera", "cannot write " + output, e);
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			setResult(RESULT_OK);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 8 divides each side by 8, so 4000 by 3000 comes back as 500 by 375.
			options.inSampleSize = 8;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			setResult(RESULT_OK, new Intent("inline-data").putExtra("data", bitmap));
		}
		finish();
	}

	boolean isProcessingMode() {
		return getPrefs().getBoolean("processingMode", false);
	}

	/**
	 * Writes the negative of the saved picture, upright, over its file.
	 */
	void invertDB(byte[] jpeg, int rotation, Uri uri) {
		// Needs a file path from the MediaStore entry; with no path or an undecodable JPEG nothing
		// is written.
		String path = ImageManager.getPath(contentResolver, uri);
		if (path == null)
			return;
		Bitmap source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (source == null)
			return;
		Matrix matrix = new Matrix();
		// Rotating by the saved rotation writes the negative upright, which is why the orientation
		// is then stored as 0.
		matrix.postRotate(rotation);
		Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
				matrix, false);
		int width = upright.getWidth(), height = upright.getHeight();
		int[] pixels = new int[width * height];
		upright.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] ^= 0x00FFFFFF;
		Bitmap negative = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		try {
			// Goes through ImageManager so a card written through its tree is handled too.
			OutputStream out = ImageManager.openOutputStream(contentResolver, new java.io.File(path));
			try {
				negative.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("camera", "cannot write " + path, e);
			return;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		// The stored size is updated to the new file's length.
		values.put(MediaStore.Images.Media.SIZE, new java.io.File(path).length());
		contentResolver.update(uri, values, null, null);
	}

	/**
	 * Shows the preview frame: one copy moves into the thumbnail holder, the full view fades out.
	 */
	void prepareData(byte[] frame) {
		android.hardware.Camera.Size size = parameters.getPreviewSize();
		// The frame is read at the preview size from the parameters, which must match the frame's
		// size.
		Bitmap bitmap = Bitmap.createBitmap(nv21ToArgb(frame, size.width, size.height),
				size.width, size.height, Bitmap.Config.ARGB_8888);
		hideAnimationDone = false;
		frameView.setImageBitmap(bitmap);
		frameView.setVisibility(View.VISIBLE);
		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(600);
		// The listener handles frameView once the fade ends.
		fadeOut.setAnimationListener(new HideAndRecycleListener(this, frameView));
		frameView.startAnimation(fadeOut);

		// The thumbnail gets its own copy, so each view has a separate bitmap.
		frameThumbnail.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
		frameThumbnail.setVisibility(View.VISIBLE);
		AnimationSet move = new AnimationSet(true);
		// Shrinks to a tenth around the view's bottom-left corner while fading out over 600 ms.
		move.addAnimation(new ScaleAnimation(1f, 0.1f, 1f, 0.1f, 0f, frameThumbnail.getHeight()));
		move.addAnimation(new AlphaAnimation(1f, 0f));
		move.setDuration(600);
		// Keeps the end state of the animation after it finishes.
		move.setFillAfter(true);
		move.setAnimationListener(new ThumbnailAnimationEndListener(this, frameThumbnail));
		frameThumbnail.startAnimation(move);
	}

	/**
	 * Converts an NV21 preview frame (the default preview format) to ARGB pixels.
	 */
	static int[] nv21ToArgb(byte[] frame, int width, int height) {
		// NV21 holds width*height luma bytes, then V,U byte pairs at half resolution, one pair per
		// 2 by 2 block of pixels.
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int lum = frame[y * width + x] & 0xFF;
				// For width 4 at x 3, y 3: 16 + 1*4 + 2 = 22, so V is byte 22 and U byte 23.
				int chroma = width * height + (y / 2) * width + (x & ~1);
				int v = (frame[chroma] & 0xFF) - 128, u = (frame[chroma + 1] & 0xFF) - 128;
				// Each channel is clamped to 0..255; with u and v at 0 all three equal the luma,
				// giving gray.
				int r = Math.max(0, Math.min(255, lum + (int) (1.402f * v)));
				int g = Math.max(0, Math.min(255, lum - (int) (0.344f * u + 0.714f * v)));
				int b = Math.max(0, Math.min(255, lum + (int) (1.772f * u)));
				argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
		}
		return argb;
	}

	// Zoom

	boolean isZoomSupported() {
		return parameters != null && parameters.isZoomSupported();
	}

	int getMaxZoomValue() {
		return parameters.getMaxZoom();
	}

	void setZoom(int value) {
		if (pausing || !previewing || !isZoomSupported())
			return;
		// With smooth zoom only the target is stored, and a new smooth zoom starts only when none
		// is running and the value differs.
		if (parameters.isSmoothZoomSupported()) {
			targetZoomValue = value;
			if (zoomState == 0 && zoomValue != value) {
				cameraDevice.startSmoothZoom(value);
				zoomState = 1;
			}
		} else {
			// Without smooth zoom the value is applied at once through the parameters.
			zoomValue = value;
			setCameraParameters(2);
		}
		// The bar shows the requested value in both cases.
		controls.setZoomValue(value);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed even without zoom support, so they never change the volume
		// here.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// One timer per key hold; repeated key-down events while it runs are ignored, and it
			// steps every 100 ms.
			if (zoomTimer == null && isZoomSupported()) {
				zoomTimer = new Timer();
				zoomTimer.schedule(new ZoomScrollTask(this, keyCode), 0, 100);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			stopZoomScroll();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	void stopZoomScroll() {
		if (zoomTimer != null) {
			zoomTimer.cancel();
			zoomTimer = null;
		}
		zoomItemShown = false;
	}

	// Orientation

	/**
	 * The nearest right angle, e.g. 44 gives 0 and 45 gives 90.
	 */
	static int roundOrientation(int degrees) {
		// Unknown (-1) gives (44/90)*90 = 0; 315 gives 360 % 360 = 0.
		return ((degrees + 45) / 90 * 90) % 360;
	}

	void setOrientationIndicator(int degrees) {
		// Rotating against the device's turn keeps the buttons upright to the user.
		shutterButton.setRotation(-degrees);
		switchButton.setRotation(-degrees);
		thumbnailHolder.setRotation(-degrees);
	}

	// Screen

	void keepScreenOnAwhile() {
		// Any pending timeout is dropped first, so each interaction restarts the two minutes.
		handler.removeMessages(4);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler.sendEmptyMessageDelayed(4, SCREEN_DELAY);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		keepScreenOnAwhile();
	}

	void onControlTouchDown() {
		// While a control is held the screen stays on with no timeout; onControlTouchUp starts it
		// again.
		handler.removeMessages(4);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	void onControlTouchUp() {
		keepScreenOnAwhile();
	}

	// Storage

	void checkStorage(String path) {
		// The scan result goes to a listener given the platform level.
		StorageManager.getInstance().scanAsync(path, new StorageCheckListener(this, Build.VERSION.SDK_INT));
	}

	void updateStorageState(String path) {
		checkStorage(path);
	}

	void updateStorageState() {
		// Unlike the path overload, this one rescans nothing and only posts the state refresh to
		// the UI thread.
		runOnUiThread(new StorageStateUpdater(this));
	}

	void updateControls() {
		updateStorageState();
	}

	/**
	 * Refreshes the hint and the controls; says so when no picture can be saved.
	 */
	void showStorageState() {
		calculatePicturesRemaining();
		updateStorageHint(picturesRemaining);
		// Controls are disabled when no folder is usable or a shot is under way.
		controls.setControlsEnabled(ImageManager.storageAccessible && captureState != 2);
		if (ImageManager.storageAccessible) {
			if (storageDialog != null)
				storageDialog.dismiss();
			return;
		}
		// The dialog is built once with a back-key listener and is never shown twice over.
		if (storageDialog == null) {
			storageDialog = new AlertDialog.Builder(this).setMessage(R.string.no_storage).create();
			storageDialog.setOnKeyListener(new BackKeyListener(this));
		}
		if (!storageDialog.isShowing())
			storageDialog.show();
	}

	void setExternalStorageEnabled(boolean enabled) {
		// Saved before the rescan so ImageManager.onVolumesScanned reads the new flag when it
		// picks the folder.
		getPrefs().edit().putBoolean("externalStorage", enabled).commit();
		ImageManager.externalStorageEnabled = enabled;
		checkStorage(null);
	}

	void updateThumbnail() {
		if (captureState == 2) {
			// During a shot the refresh is put off and only marked as due.
			updateAfterCapture = true;
		} else {
			thumbnail.refresh(0);
			thumbnailUpdated = true;
		}
	}

	// Share and ads

	/**
	 * Lists the apps that can receive the last picture, and the suggested services not installed.
	 */
	void showAppChooser() {
		Uri uri = thumbnail.getUri();
		// Nothing to share before a picture exists.
		if (uri == null)
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		PackageManager pm = getPackageManager();
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("drawable", info.loadIcon(pm));
			item.put("text", info.loadLabel(pm).toString());
			item.put("resolveInfo", info);
			items.add(item);
		}
		// Suggested packages not yet installed are added after the share targets, told apart by an
		// installPackageId key instead of resolveInfo.
		for (String packageId : getResources().getStringArray(R.array.suggested_services)) {
			if (isInstalled(packageId))
				continue;
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("drawable", getResources().getDrawable(android.R.drawable.ic_menu_add, null));
			item.put("text", packageId);
			item.put("installPackageId", packageId);
			items.add(item);
		}
		ListView list = new ListView(this);
		list.setAdapter(new AppListAdapter(this, this, R.layout.app_list_item, items));
		list.setOnItemClickListener(new ResolveItemClickListener(this, items, intent));
		// A new dialog is built on every call.
		appChooserDialog = new Dialog(this);
		appChooserDialog.setTitle(R.string.share);
		appChooserDialog.setContentView(list);
		appChooserDialog.show();
	}

	boolean isInstalled(String packageId) {
		try {
			getPackageManager().getPackageInfo(packageId, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	boolean isAdFree() {
		// True only when one fixed package is installed.
		return isInstalled("com.lorvivia.donatehdcu");
	}
}
