package com.dorbero.dentist.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
