/*
 * Application subclass that creates the app-wide VaultService and publishes itself through a
 * static field, so activities can reach the vault without a Context. In onCreate it registers a
 * receiver for screen-off broadcasts. The vault is only usable after onCreate has run.
 */
package com.pelvoto.passwordvault;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;

import app.common.NullChecks;
import app.lockout.VaultService;

public final class VaultApp extends Application {
    public static VaultApp instance;
    public VaultService vault;

    /**
     * Returns the vault set in onCreate; before that, it passes the property name to NullChecks,
     * and the following throw null keeps the method from ever returning a null vault.
     */
    public final VaultService getVault() {
        VaultService vaultService = this.vault;
        if (vaultService != null) {
            return vaultService;
        }
        NullChecks.throwUninitializedPropertyAccessException("vault");
        throw null;
    }

    public final ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver(this);

    public VaultApp() {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        this.vault = new VaultService(this);
        IntentFilter filters = new IntentFilter("android.intent.action.SCREEN_OFF");
        // On API 33 and up, the overload with a flags argument is used; older releases take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.screenOffReceiver, filters, 4);
        } else {
            this.registerReceiver(this.screenOffReceiver, filters);
        }

    }
}
