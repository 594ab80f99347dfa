/*
 * Wraps the private "session" SharedPreferences file in typed getters and setters. Each setter
 * writes through apply, which updates the in-memory values at once and saves to disk in the
 * background. Nullable Long values go through getLong and putLong: a missing key reads as null,
 * and storing null removes the key. UserPreferences opens the same file and reuses these
 * package-level helpers and constants.
 */
package com.drasalia.android.londris.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's tokens and the current location, session and payment. */
public class SessionPreferences {

    static final String FILE_NAME = "session";
    /**
     * This class has no getter for this key; UserPreferences reads it.
     */
    static final String KEY_DEFAULT_LOCATION_ID = "default_location_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_LOCATION_ID = "location_id";
    private static final String KEY_LOCATION_NAME = "location_name";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_PAYMENT_ID = "payment_id";
    private static final String KEY_REVIEWS_ENABLED = "reviews_enabled";
    private static final String KEY_SHOW_APP_REVIEW_ONCE = "show_app_review_once";
    private static final String KEY_APP_REVIEW_LAUNCH_COUNTER = "app_review_launch_counter";

    private final SharedPreferences preferences;

    public SessionPreferences(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getAccessToken() {
        // A missing access token reads as null, while the other strings here default to empty.
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        // putString with null removes the key, so getAccessToken then reads null again.
        preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public String getRefreshToken() {
        return preferences.getString(KEY_REFRESH_TOKEN, "");
    }

    public void setRefreshToken(String refreshToken) {
        preferences.edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    public Long getLocationID() {
        return getLong(KEY_LOCATION_ID);
    }

    public void setLocationID(Long locationID) {
        putLong(KEY_LOCATION_ID, locationID);
    }

    /** Read back as UserPreferences.getDefaultLocationId(). */
    public void setDefaultLocationID(Long locationID) {
        putLong(KEY_DEFAULT_LOCATION_ID, locationID);
    }

    public String getLocationName() {
        return preferences.getString(KEY_LOCATION_NAME, "");
    }

    public void setLocationName(String locationName) {
        preferences.edit().putString(KEY_LOCATION_NAME, locationName).apply();
    }

    public String getSessionID() {
        return preferences.getString(KEY_SESSION_ID, "");
    }

    public void setSessionID(String sessionID) {
        preferences.edit().putString(KEY_SESSION_ID, sessionID).apply();
    }

    public long getPaymentId() {
        // A missing payment id reads as 0.
        return preferences.getLong(KEY_PAYMENT_ID, 0L);
    }

    public void setPaymentId(long paymentId) {
        preferences.edit().putLong(KEY_PAYMENT_ID, paymentId).apply();
    }

    public boolean getReviewsEnabled() {
        return preferences.getBoolean(KEY_REVIEWS_ENABLED, false);
    }

    public void setReviewsEnabled(boolean reviewsEnabled) {
        preferences.edit().putBoolean(KEY_REVIEWS_ENABLED, reviewsEnabled).apply();
    }

    public boolean getShowAppReviewOnce() {
        return preferences.getBoolean(KEY_SHOW_APP_REVIEW_ONCE, false);
    }

    public void setShowAppReviewOnce(boolean showAppReviewOnce) {
        preferences.edit().putBoolean(KEY_SHOW_APP_REVIEW_ONCE, showAppReviewOnce).apply();
    }

    public int getAppReviewLaunchCounter() {
        // Reads 5 until a value is first stored.
        return preferences.getInt(KEY_APP_REVIEW_LAUNCH_COUNTER, 5);
    }

    public void setAppReviewLaunchCounter(int appReviewLaunchCounter) {
        preferences.edit().putInt(KEY_APP_REVIEW_LAUNCH_COUNTER, appReviewLaunchCounter).apply();
    }

    /** Signs the user out: tokens, location and session are all forgotten. */
    public void clear() {
        // Clears the whole shared file, so UserPreferences' wallet balance and default location
        // are removed as well.
        preferences.edit().clear().apply();
    }

    Long getLong(String key) {
        // contains is checked first because getLong needs a primitive default; without the check,
        // a missing key would read as 0 instead of null.
        return preferences.contains(key) ? preferences.getLong(key, 0L) : null;
    }

    void putLong(String key, Long value) {
        // Removing the key on null makes a later getLong return null instead of the previously
        // stored id.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }
}
