package com.miratix.balloonblaster;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
