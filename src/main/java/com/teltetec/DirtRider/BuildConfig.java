package com.teltetec.DirtRider;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
