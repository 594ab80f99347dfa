package com.drasalia.android.londris;

/** Build settings. DEBUG_MODE turns on extra logging of caught exceptions. */
public final class BuildConfig {
    public static final boolean DEBUG_MODE = false;

    private BuildConfig() {
    }
}
