/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.dorbero.dentist.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dorbero.dentist.android.permission.JPUSH_MESSAGE";
    }
}
