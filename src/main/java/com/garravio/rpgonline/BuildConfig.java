package com.garravio.rpgonline;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garravio.rpgonline";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1483;
    public static final String VERSION_NAME = "3.6.3";
}
