package com.android.carwashing_seller.data.param;

/**
 * 扫描二维码参数类
 */
public class ScanQrCodeParam extends BaseParam {
}
