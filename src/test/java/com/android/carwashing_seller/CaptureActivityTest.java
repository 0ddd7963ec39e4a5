/*
 * Tests the QR scanner screen under Robolectric. Each test opens CaptureActivity with the intent a
 * starting screen sends and fires the preview surface's callbacks so the activity opens its
 * camera. It then feeds NV21 frames through the shadow camera's preview callback. A blank frame
 * must leave the screen open with no toast. A frame that encodes a known code must bring the
 * server's answer as a toast. The intent's "action" extra differs by caller: it is absent from
 * LetMeGo and "scanQrcode" from VCode.
 */
package com.android.carwashing_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.carwashing_seller.activity.CaptureActivity;
import com.android.carwashing_seller.activity.LetMeGoActivity;
import com.android.carwashing_seller.activity.LoginActivity;
import com.android.carwashing_seller.activity.VCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@After
	public void quiet() {
		Jobs.quiet();
	}

	/** Opens the scanner its caller starts, as Android gives it a surface, and returns its camera. */
	private static Camera open(CaptureActivity capture) throws Exception {
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		// The fake surface holder never creates a surface by itself, so every registered callback
		// is called by hand; the test then relies on the activity having opened its camera in
		// surfaceCreated.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// mCamera is private, so it is read by reflection; renaming the field breaks this helper
		// with NoSuchFieldException.
		java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		return (Camera) field.get(capture);
	}

	/** A preview frame (NV21) of the camera's size, showing the code as a QR code, or nothing. */
	private static byte[] frame(Camera camera, String code) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full-size Y plane and then interleaved VU at quarter resolution, so 640x480
		// takes 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 makes mid-grey luma and neutral chroma, so a frame with no code is a uniform grey
		// with nothing to decode.
		Arrays.fill(frame, (byte) 128);
		if (code != null) {
			// The QR matrix is scaled to the whole preview size, so each (x, y) maps one to one
			// onto the Y plane.
			BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					// Only luma is written, black modules as 0 and white as 255; the chroma half
					// keeps its neutral 128.
					frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
				}
			}
		}
		return frame;
	}

	@Test
	public void fromLetMeGoABookingCodeIsDecodedSentAndAnswered() throws Exception {
		LetMeGoActivity home = Jobs.login("13800000001", LetMeGoActivity.class);
		home.findViewById(R.id.scan_code).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertNull(intent.getStringExtra("action"));
		CaptureActivity capture = Jobs.open(CaptureActivity.class, intent);
		Camera camera = open(capture);

		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		// Lets 300 ms pass and runs the main looper, so any result of the blank frame would have
		// shown by the asserts below.
		SystemClock.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(capture.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame(camera, "1107"));
		Jobs.waitUntil(capture::isFinishing);
		assertEquals("预约有效：京L4T519 2016-03-01 14:42:00", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fromVCodeACouponIsUsedAndAUsedOneIsRefusedWhileScanningGoesOn() throws Exception {
		LoginActivity login = Jobs.submitLogin("13800000004", "123456");
		Jobs.waitUntil(login::isFinishing);
		VCodeActivity vcode = Jobs.open(VCodeActivity.class, new Intent(login, VCodeActivity.class));
		vcode.findViewById(R.id.title_right_btn).performClick();
		Intent intent = shadowOf(vcode).getNextStartedActivity();
		assertEquals("scanQrcode", intent.getStringExtra("action"));

		CaptureActivity capture = Jobs.open(CaptureActivity.class, intent);
		Camera camera = open(capture);
		shadowOf(camera).invokePreviewCallback(frame(camera, "88001004"));
		Jobs.waitUntil(capture::isFinishing);
		assertEquals("使用成功：普通洗车券 30元", ShadowToast.getTextOfLatestToast());
		// The server's own coupon record must now carry a usetime, not just the toast.
		assertTrue(Jobs.server().find("verify_coupons", "coupon_id", "88001004").has("usetime"));

		// A second scanner opened with the same intent scans the now used coupon; it is refused
		// with a "该券已于" toast and stays open so scanning can go on.
		Activity again = Jobs.open(CaptureActivity.class, intent);
		camera = open((CaptureActivity) again);
		shadowOf(camera).invokePreviewCallback(frame(camera, "88001004"));
		Jobs.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("该券已于"));
		assertFalse(again.isFinishing());
	}
}
