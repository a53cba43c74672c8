package com.elvinix.es.prensadeportiva;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.elvinix.es.prensadeportiva";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 95;
    public static final String VERSION_NAME = "15.0";
}
