package com.pelvoto.passwordvault.ui;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import b3.a_2;

import com.pelvoto.passwordvault.R;
import com.pelvoto.passwordvault.VaultApp;

import core.ServiceLocator;

import app.lockout.CryptoUtils;
import app.lockout.VaultService;

import f.c_2;
import f.j_2;
import f.k_2;
import f.l_2;

import fragments.HomeFragment;
import app.lock.ui.LockFragment;
import app.lock.ui.LockSetupFragment;
import app.lock.ui.PrivacyFragment;
import app.lock.ui.RecoverFragment;
import app.lock.ui.WipedFragment;

import h0.l1_2;
import h0.m1_2;

import java.io.File;
import java.security.SecureRandom;

import app.ui.functions.o0_2;
import app.ui.functions.p0_2;

public final class MainActivity extends l_2 {
    public static final int INITIAL_STATE = 0;
    public long lastStoppedTime = 0;

    public MainActivity() {
        this.e.b.b("androidx:appcompat", new j_2(this));
        l(new k_2(this));
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // 启用 Edge-to-Edge
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= 30) {
            m1_2.a(window, false);
        } else {
            l1_2.a(window, false);
        }
       // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        LayoutInflater layoutInflater = getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.activity_main, null, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout root = (FrameLayout) rootView;
        this.setContentView(root);

        // On recreation the fragment manager restores the previous fragment, so the startup
        // routing below would replace it.
        if (savedState != null) return;

        // Routing order matters: wiped beats missing privacy consent, which beats first-time
        // creation, which beats the lock screen.
        VaultApp app = VaultApp.instance;
        VaultService vault = ServiceLocator.getApp().getVault();

        if (vault.isWiped()) {
            this.replaceFragment(new WipedFragment(), false);
            return;
        }
        if (!vault.prefs.getBoolean("privacy_ok", false)) {
            this.replaceFragment(new PrivacyFragment(), false);
            return;
        }
        if (!vault.isInitialized()) {
            vault.createDeviceVault();
            this.replaceFragment(new HomeFragment(), false);
            return;
        }
        // With the lock enabled, startup only shows LockFragment while a_2.h is null; it never
        // tries auto-unlock.
        if (vault.isLockEnabled() && a_2.h == null) {
            this.replaceFragment(new LockFragment(), false);
            return;
        }

        // Try auto-unlock
        if (a_2.h == null && !vault.autoUnlock() && !vault.isLockEnabled()) {
            // Existing vault data that could not be unlocked is wiped before reinit
            c_2 store = vault.entryStore;
            // A file counts as data only if it exists and is non-empty, so empty leftovers skip
            // the wipe.
            boolean hasData = (((File) store.b).exists() && ((File) store.b).length() > 0)
                    || (((File) store.c).exists() && ((File) store.c).length() > 0);
            if (hasData) {
                Log.e("MainActivity", "Auto-unlock failed — reinit local vault");
                vault.wipeAll();
                vault.createDeviceVault();
            } else {
                vault.createDeviceVault();
            }
        }
        this.replaceFragment(new HomeFragment(), false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        VaultApp app = VaultApp.instance;
        VaultService vault = ServiceLocator.getApp().getVault();
        // A zero stop time means the next start never counts as a timeout.
        if (!vault.isInitialized() || vault.isWiped()) {
            this.lastStoppedTime = 0;
            return;
        }
        // If device lock not enabled, ensure auto-unlock and skip timeout logic
        if (!vault.isLockEnabled()) {
            if (a_2.h == null) vault.autoUnlock();
            this.lastStoppedTime = System.currentTimeMillis();
            this.lastStoppedTime = 0;
            return;
        }
        // Timeout logic: if app was stopped longer than timeout, wipe keys
        boolean wasTimedOut = lastStoppedTime > 0 &&
                (System.currentTimeMillis() - lastStoppedTime) > 60_000;
        // Cleared so that each stop is measured only once.
        lastStoppedTime = 0;

        if (wasTimedOut && a_2.h != null && vault.isLockEnabled()) {
            SecureRandom random = CryptoUtils.random;
            // The value is wiped before the reference is dropped.
            CryptoUtils.wipe(a_2.h);
            a_2.h = null;
            a_2.i = null;
        }

        if (a_2.h != null) {
            System.currentTimeMillis();
            return;
        }
        u0.y_2 currentFragment = r.B().B(R.id.container);
        // These screens already handle locked or unready states; replacing them would stack a
        // second lock screen.
        if (currentFragment instanceof LockFragment
                || currentFragment instanceof RecoverFragment
                || currentFragment instanceof LockSetupFragment
                || currentFragment instanceof PrivacyFragment
                || currentFragment instanceof WipedFragment) {
            return;
        }
        p0_2 fm = r.B();
        fm.getClass();
        fm.w(new o0_2(fm, -1, 1), false);
        this.replaceFragment(new LockFragment(), false);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Read and cleared by the next onStart to decide the timeout.
        this.lastStoppedTime = System.currentTimeMillis();
    }

    public final void navigateHome() {
        p0_2 fm = r.B();
        fm.getClass();
        fm.w(new o0_2(fm, -1, 1), false);
        this.replaceFragment(new HomeFragment(), false);
    }

    public final void replaceFragment(u0.y_2 fragment, boolean flag) {
        p0_2 fm = r.B();
        fm.getClass();
        u0.a_2 ft = new u0.a_2(fm);
        ft.e(R.id.container, fragment, null, 2);
        // Every call here passes false. True requires a transaction that allows the back stack,
        // otherwise it throws IllegalStateException.
        if (flag) {
            if (!ft.h) {
                throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
            }
            ft.g = true;
            ft.i = null;
        }
        ft.d(false);
    }
}
