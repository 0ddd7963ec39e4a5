/*
 * Holds the app's custom permission name as a string constant.
 */
package com.android.carwashing_seller;

public final class Manifest {
    public static final class permission {
        public static final String carwashing_seller="getui.permission.GetuiService.com.android.carwashing_seller";
    }
}
