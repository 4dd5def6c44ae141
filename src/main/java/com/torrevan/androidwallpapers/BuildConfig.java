package com.torrevan.androidwallpapers;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
