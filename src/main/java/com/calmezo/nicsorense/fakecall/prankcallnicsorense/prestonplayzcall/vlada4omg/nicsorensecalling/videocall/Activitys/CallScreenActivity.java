/*
 * Shows a simulated incoming video call. It plays the default ringtone and shows the caller's name
 * and picture from the intent extras; when the call is answered it loops a bundled raw video with
 * a small front-layered camera preview. The preview is built from two asynchronous halves: the
 * camera opens in onStart, and the preview surface arrives through the SurfaceHolder callbacks.
 * Each half posts a message to the main-thread Handler, so handleMessage creates the capture
 * session once both are ready, and onStop tears the session and device down again. An interstitial
 * ad is loaded at creation and shown 300 ms after the call is closed or declined, if it has loaded
 * by then.
 */
package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SurfaceHolder.Callback reports when the preview surface exists, and Handler.Callback lets camera
 * and surface events be handled one at a time on the main thread through mHandler.
 */
public class CallScreenActivity extends AppCompatActivity implements
		SurfaceHolder.Callback, Handler.Callback {

	SurfaceView mSurfaceView;
	SurfaceHolder mSurfaceHolder;
	CameraManager mCameraManager;
	CameraDevice.StateCallback mCameraStateCB;
	/**
	 * Filled in onCreate from the CameraManager, and stays null if getCameraIdList throws; onStart
	 * then throws on indexing it, and that exception is caught and logged.
	 */
	String[] mCameraIDsList;
	/* message id of the main thread Handler */
	private final static int MSG_CAMERA_OPENED = 1;
	private final static int MSG_SURFACE_READY = 2;
	/**
	 * Built during construction on the main thread, with this activity as its callback, so both
	 * MSG_CAMERA_OPENED and MSG_SURFACE_READY end up in handleMessage.
	 */
	private final Handler mHandler = new Handler(this);
	CameraDevice mCameraDevice;
	CameraCaptureSession mCaptureSession;
	/**
	 * Set by surfaceChanged once the surface has a size, so configureCamera waits for it even when
	 * the camera opens first.
	 */
	boolean mSurfaceReady = false;
	/**
	 * True from the moment configureCamera asks for a session until onStop resets it, so a second
	 * ready message cannot create another session.
	 */
	boolean mIsCameraConfigured = false;
	/**
	 * Refreshed in surfaceCreated and surfaceChanged; it is the only output of the capture session
	 * and the only target of the preview request.
	 */
	private Surface mCameraSurface = null;

	/**
	 * Null until the load callback delivers an ad, and set back to null if loading fails;
	 * showInterstitial checks it before showing.
	 */
	InterstitialAd mInterstitialAd;

	private AudioManager mAudioManager;

	private CircularImageView circularImageView;
	ImageView btnAnswer, imgMute;

	ConstraintLayout frameCall, frameAnswer;
	VideoView videoView;
	String title, image, video, phone;
	private TextView tvTitleCaller, tvCalling;

	static final String TAG = "FAKE V\u0130DEO CALL CAMERA";
	Ringtone defaultRingtone;
	/**
	 * Whether ClickMute last set the music stream to zero.
	 */
	boolean mute = false;
	private MaxInterstitialAd interstitialAd;
	private AdView adView;

	@Override
	public void onBackPressed() {
		// The ringtone is stopped at once, not only later when onDestroy runs.
		defaultRingtone.stop();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_call_screen);

		// The completion callback is empty, and the ad load below is issued straight away without
		// waiting for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		// The ad unit id comes from a string resource, and the result arrives asynchronously, so
		// mInterstitialAd can still be null when the call ends.
		InterstitialAd.load(this, getResources().getString(R.string.interstitial), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				mInterstitialAd = interstitialAd; }

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				Log.i(TAG, loadAdError.getMessage());
				mInterstitialAd = null; }
		});

		// The launching intent must carry extras: TITLE is the caller name, IMAGE a file name
		// under assets/images, and VIDEO the name of a raw resource.
		title = getIntent().getExtras().getString("TITLE");
		image = getIntent().getExtras().getString("IMAGE");
		video = getIntent().getExtras().getString("VIDEO");

		tvTitleCaller = findViewById(R.id.tvTitleCaller);
		circularImageView = findViewById(R.id.circularImageView);
		btnAnswer = findViewById(R.id.btnAnswer);
		// The ids are crossed: frameCall is bound to consAnswer and frameAnswer to consCall, so
		// answering shows consAnswer and hides consCall.
		frameCall = findViewById(R.id.consAnswer);
		frameAnswer = findViewById(R.id.consCall);
		videoView = findViewById(R.id.videoView);
		imgMute = findViewById(R.id.imgMute);
		tvCalling = findViewById(R.id.tvCalling);

		mSurfaceView = findViewById(R.id.SurfaceViewPreview);

		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		// The user's default ringtone starts as soon as the screen opens. It is stopped on answer,
		// decline, back and destroy.
		Uri ringtoneUri = RingtoneManager
				.getActualDefaultRingtoneUri(getApplicationContext(),
						RingtoneManager.TYPE_RINGTONE);
		defaultRingtone = RingtoneManager
				.getRingtone(this, ringtoneUri);

		defaultRingtone.play();

		try {
			// If the asset is missing, the IOException is caught and printed, and the picture
			// stays as the layout set it.
			InputStream ims = getAssets().open("images/" + image);

			Bitmap bitmap = BitmapFactory.decodeStream(ims);

			circularImageView.setImageBitmap(bitmap);

			// closing the stream
			ims.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		tvTitleCaller.setText(title);

		mSurfaceHolder = mSurfaceView.getHolder();
		// Registering the callback starts the surface half of the setup; surfaceChanged later
		// marks the surface ready.
		mSurfaceHolder.addCallback(CallScreenActivity.this);

		mCameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);

		try {
			mCameraIDsList = mCameraManager.getCameraIdList();

			for (String str : mCameraIDsList) {
				Log.v(TAG, "CameraID: " + str);
			}

		} catch (CameraAccessException e) {
			e.printStackTrace();
		}

		// Only onOpened acts: it stores the device and posts MSG_CAMERA_OPENED, so configuration
		// happens from handleMessage. Disconnects and errors are ignored.
		mCameraStateCB = new CameraDevice.StateCallback() {

			@Override
			public void onDisconnected(@NonNull CameraDevice camera) {
			}

			@Override
			public void onError(@NonNull CameraDevice camera, int error) {
			}

			@Override
			public void onOpened(@NonNull CameraDevice camera) {
				mCameraDevice = camera;
				mHandler.sendEmptyMessage(MSG_CAMERA_OPENED);
			}

		};

		btnAnswer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				defaultRingtone.stop();
				frameCall.setVisibility(View.VISIBLE);
				frameAnswer.setVisibility(View.INVISIBLE);

				videoView.setVisibility(View.VISIBLE);

				int rawId = getResources().getIdentifier(video, "raw", getPackageName());
				String url = "android.resource://" + getPackageName() + "/" + rawId;
				videoView.setVideoURI(Uri.parse(url));
				videoView.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// When the video is prepared, the music stream volume is set to 100 with
						// no UI flags, and the video is set to loop until the screen is left.
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
						mp.setLooping(true);
					}
				});

				// The video is kept under the camera surface: the video sits in the media overlay
				// layer, while the preview below is raised with setZOrderOnTop, so the small
				// preview draws over the full video.
				videoView.setZOrderOnTop(false);
				videoView.setZOrderMediaOverlay(true);
				videoView.start();

				// The 240 by 320 pixel params carry no constraints, which shrinks the preview to a
				// small picture-in-picture box.
				ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(240, 320);
				mSurfaceView.setLayoutParams(lp);
				mSurfaceView.bringToFront();
				mSurfaceView.setZOrderMediaOverlay(true);
				mSurfaceView.setZOrderOnTop(true);

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Permission is only checked here, never requested.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// Without camera permission the preview is simply not started
				return;
			}
			// Opens the camera at index 1 of the ID list. With fewer than two cameras, or a null
			// list, the exception is caught and logged and no preview appears. A Handler created
			// here on the main thread receives onOpened.
			mCameraManager.openCamera(mCameraIDsList[1], mCameraStateCB, new Handler());
		} catch (Exception e) {
			Log.e(TAG, "Camera preview not started", e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The repeating request is stopped before the session is closed, and mIsCameraConfigured
		// is reset so the next onStart plus a ready surface can configure again.
		try {
			try {
				if (mCaptureSession != null) {
					mCaptureSession.stopRepeating();
					mCaptureSession.close();
					mCaptureSession = null;
				}
				mIsCameraConfigured = false;
			} catch (CameraAccessException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		} finally {
			// Runs in finally, so the device is released even when stopping the session threw.
			if (mCameraDevice != null) {
				mCameraDevice.close();
				mCameraDevice = null;
				mCaptureSession = null;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A screen that is gone, also one that is rebuilt on rotation, stops its own ringtone.
		defaultRingtone.stop();
		super.onDestroy();
	}

	/**
	 * Only shows a toast; no camera is switched.
	 */
	public void ChangeCamera(View v) {
		Toast.makeText(CallScreenActivity.this,
				getResources().getString(R.string.back_camera_toast),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean handleMessage(@NonNull Message msg) {
		// Both messages take the same check because either event can arrive last. Only the later
		// of the two finds the surface ready and the device open, and that one configures the
		// camera.
		switch (msg.what) {
			case MSG_CAMERA_OPENED:
			case MSG_SURFACE_READY:
				if (mSurfaceReady && (mCameraDevice != null)
						&& !mIsCameraConfigured) {

					configureCamera();
				}
				break;
		}

		return true;
	}

	private void configureCamera() {
		// The capacity is 2, but only the preview surface is added.
		List<Surface> outputSurfaces = new ArrayList<Surface>(2);
		outputSurfaces.add(mCameraSurface);
		try {

			// With a null handler, the session callbacks are delivered on the calling thread's
			// looper, which here is the main thread.
			mCameraDevice.createCaptureSession(outputSurfaces,
					new CaptureSessionListener(), null);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}

		// Set even when session creation threw, so a failed attempt is not retried until onStop
		// resets the flag.
		mIsCameraConfigured = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCameraSurface = holder.getSurface();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The surface is read again in case it changed, and readiness is marked here because this
		// callback carries the size after creation.
		mCameraSurface = holder.getSurface();
		mSurfaceReady = true;
		mHandler.sendEmptyMessage(MSG_SURFACE_READY);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// handleMessage will not configure until surfaceChanged fires again; the running session
		// is left for onStop to close.
		mSurfaceReady = false;
	}

	private class CaptureSessionListener extends
			CameraCaptureSession.StateCallback {

		@Override
		public void onConfigureFailed(@NonNull CameraCaptureSession session) {
			Log.d(TAG, "CaptureSessionConfigure failed");
		}

		@Override
		public void onConfigured(
				@NonNull CameraCaptureSession captureSession) {
			Log.d(TAG, "CaptureSessionConfigure onConfigured");
			// Stored so onStop can stop the repeating request and close the session.
			mCaptureSession = captureSession;

			CaptureRequest.Builder previewRequestBuilder;
			try {
				// A preview-template request aimed only at mCameraSurface repeats until onStop
				// calls stopRepeating. No capture callback or handler is passed.
				previewRequestBuilder = mCameraDevice
						.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

				previewRequestBuilder.addTarget(mCameraSurface);
				mCaptureSession.setRepeatingRequest(
						previewRequestBuilder.build(), null, null);

			} catch (CameraAccessException e) {
				Log.d(TAG, "setting up preview failed");
				e.printStackTrace();
			}

		}
	}

	/**
	 * The delayed ad is posted on a plain Handler that is not tied to this activity, so the
	 * runnable still fires after finish. MainActivity is started, and the ringtone stops when
	 * onDestroy runs.
	 */
	public void CloseCall(View view) {

		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showInterstitial();
			}
		}, 300);

		Intent in = new Intent(CallScreenActivity.this, MainActivity.class);
		startActivity(in);
		finish();

	}

	/**
	 * Toggles the music stream between 0 and a set value of 100, and swaps the icon to match.
	 */
	public void ClickMute(View view) {
		if (mute == true) {
			imgMute.setImageResource(R.drawable.ic_mute_off);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
			mute = false;
		} else {
			imgMute.setImageResource(R.drawable.ic_mute_on);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			mute = true;
		}
	}

	/**
	 * Same steps as CloseCall in a different order: finish comes first, then the delayed ad is
	 * posted and MainActivity is started.
	 */
	public void DeclineCall(View view) {
		// The ringtone is stopped before leaving, because finish() silences it only at onDestroy.
		defaultRingtone.stop();
		finish();
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showInterstitial();
			}
		}, 300);
		Intent in = new Intent(CallScreenActivity.this, MainActivity.class);
		startActivity(in);
	}

	/**
	 * Shows the ad only if one has loaded; otherwise a toast reports it.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null) { mInterstitialAd.show(CallScreenActivity.this); }
		else { Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show(); }
	}
}
