package com.android.carwashing_seller;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
