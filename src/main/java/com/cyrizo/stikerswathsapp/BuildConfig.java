package com.cyrizo.stikerswathsapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
