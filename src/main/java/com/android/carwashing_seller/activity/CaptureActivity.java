package com.android.carwashing_seller.activity;

import android.app.Activity;

/**
 * 扫描二维码
 */
public class CaptureActivity extends Activity {
}
