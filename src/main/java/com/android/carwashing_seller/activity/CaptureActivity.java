/*
 * Scans QR codes from the camera preview, one frame at a time. Once the surface exists, initCamera
 * starts the preview and arms a one-shot preview callback. Each frame goes to a background decode
 * thread. The outcome comes back to the main thread, where a failed decode re-arms the callback
 * and a found code is submitted to the server. A successful submit closes the screen; a failed one
 * re-arms scanning after RESTART_DELAY through the restart_preview message.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.data.param.ScanQrCodeParam;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.net.task.ScanQrCodeTask;
import com.android.carwashing_seller.util.ResultHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机的预览帧交给解码线程，解出的内容通过 ScanQrCodeTask 提交，显示服务器的答复。
 * 由 LetMeGoActivity 和 VCodeActivity（extra action=scanQrcode）打开。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		Handler.Callback {

	/**
	 * Milliseconds to wait after a failed submit before scanning again.
	 */
	private static final int RESTART_DELAY = 2000;

	private Camera mCamera;
	/**
	 * Lets onResume open the camera at once when the surface already exists; surfaceDestroyed
	 * clears it.
	 */
	private boolean mHasSurface;
	/** 主线程：解码结果 */
	private Handler mHandler;
	/**
	 * Started in onCreate and quit in onDestroy.
	 */
	private HandlerThread mDecodeThread;
	/** 解码线程：解码预览帧 */
	private Handler mDecodeHandler;
	/**
	 * The latest submit task, stopped in onDestroy.
	 */
	private ScanQrCodeTask mScanTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_code_layout);
		mHandler = new Handler(this);
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		// Both handlers use this activity as callback, so decode messages run on the decode thread
		// and all others on the main thread.
		mDecodeHandler = new Handler(mDecodeThread.getLooper(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// With the surface still alive, surfaceCreated will not fire again, so the camera must be
		// opened here.
		if (mHasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping a pending restart keeps it from re-arming after the camera is released; a
		// queued decode_failed is covered by the null check in handleMessage.
		mHandler.removeMessages(R.id.restart_preview);
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Set to null so handleMessage does not re-arm a released camera.
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDecodeThread.quit();
		if (mScanTask != null) {
			mScanTask.stop();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera only once per surface.
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// The camera delivers one frame and then stops calling back, so only one frame is
			// decoded at a time and every later frame needs re-arming.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Any failure to open or start the camera closes the screen.
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Width and height travel as arg1 and arg2, and the frame bytes as obj.
		mDecodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.decode:
			// Runs on the decode thread.
			String code = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			if (code != null) {
				mHandler.obtainMessage(R.id.decode_succeeded, code).sendToTarget();
			} else {
				// No code in this frame, so the callback is re-armed for the next one.
				mHandler.sendEmptyMessage(R.id.decode_failed);
			}
			return true;
		case R.id.decode_succeeded:
			// Scanning stays paused from here on, because nothing re-arms the callback until a
			// failed submit sends restart_preview.
			submit((String) msg.obj);
			return true;
		case R.id.decode_failed:
		case R.id.restart_preview:
			if (mCamera != null) {
				mCamera.setOneShotPreviewCallback(this);
			}
			return true;
		}
		return false;
	}

	/**
	 * 预览帧（NV21）的亮度部分里找二维码，找不到时为 null。
	 */
	private static String decode(byte[] data, int width, int height) {
		// The crop is the whole frame, and only the first width*height bytes (the luminance plane)
		// are read; false means the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// Any ReaderException, such as no code found or a bad checksum, gives null, so the
			// caller tries the next frame.
			return null;
		}
	}

	/**
	 * 提交二维码；成功时显示服务器的答复并返回，失败时提示后过一会儿继续扫描。
	 */
	private void submit(String code) {
		SharedPreferences preferences = getSharedPreferences(Constant.PREF_FILE_NAME, MODE_PRIVATE);
		ScanQrCodeParam param = new ScanQrCodeParam();
		String action = getIntent().getStringExtra("action");
		// An action extra from the opening screen overrides the default
		// Constant.SCANQRCODE_ACTION.
		param.setAction(action == null ? Constant.SCANQRCODE_ACTION : action);
		// Missing preferences are sent as "".
		param.setMerchantid(preferences.getString("merchant_id", ""));
		param.setMerchant_userid(preferences.getString("user_id", ""));
		param.setCode(code);
		// A new task for each submit; only the latest is kept for onDestroy to stop.
		mScanTask = new ScanQrCodeTask(this);
		mScanTask.setCallBackListener(new ResultHandler.SimpleHandler<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				Toast.makeText(CaptureActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onError(int code, String msg) {
				// After 2000 ms, restart_preview re-arms the camera callback to try again.
				mHandler.sendEmptyMessageDelayed(R.id.restart_preview, RESTART_DELAY);
			}

			@Override
			public void onNetError() {
				mHandler.sendEmptyMessageDelayed(R.id.restart_preview, RESTART_DELAY);
			}
		}).showLoading().showToast().execute(param);
	}
}
