package com.syroto.mendrulandia;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.syroto.mendrulandia";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 28;
    public static final String VERSION_NAME = "4.7.33 Big Jump";
}
