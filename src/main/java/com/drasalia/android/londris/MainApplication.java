/*
 * Process-wide holder. onCreate stores this object in the static instance and builds the session,
 * user and translation helpers, which activities and adapters reach through getInstance. The two
 * wallet flags live only in memory; other screens set them, and the toolbar, the cart rows and the
 * payment flow read them.
 */
package com.drasalia.android.londris;

import android.app.Application;

import com.drasalia.android.londris.util.SessionPreferences;
import com.drasalia.android.londris.util.Translations;
import com.drasalia.android.londris.util.UserPreferences;

public class MainApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static MainApplication instance;

    private SessionPreferences sessionPreferences;
    private UserPreferences userPreferences;
    private Translations translations;
    private boolean walletEnabled;
    /**
     * StartMachinesActivity clears this flag when it opens after a payment, and PayzeeActivity
     * reads it together with walletEnabled.
     */
    private boolean walletTopUp;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sessionPreferences = new SessionPreferences(this);
        userPreferences = new UserPreferences(this);
        translations = new Translations(this);
    }

    public SessionPreferences getSessionPreferences() {
        return sessionPreferences;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public Translations getTranslations() {
        return translations;
    }

    /** Set from the location configuration: the location takes wash coins from the wallet. */
    public boolean getWalletEnabled() {
        return walletEnabled;
    }

    public void setWalletEnabled(boolean walletEnabled) {
        this.walletEnabled = walletEnabled;
    }

    /** True while the user tops up the wallet to pay a checkout. */
    public boolean isWalletTopUp() {
        return walletTopUp;
    }

    public void setWalletTopUp(boolean walletTopUp) {
        this.walletTopUp = walletTopUp;
    }
}
