/*
 * Single activity that hosts every screen in one container and chooses the first screen from the
 * vault's state. At startup it checks, in order, for a wiped vault, privacy consent, first run, a
 * locked vault, and failed auto-unlock. onStop records a timestamp that onStart reads. With the
 * lock enabled, an absence longer than a minute erases the in-memory key and entry cache and
 * forces the lock screen. With the lock off, onStart re-runs auto-unlock instead. All navigation
 * goes through replaceFragment.
 */
package com.pelvoto.passwordvault.ui;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvoto.passwordvault.R;
import com.pelvoto.passwordvault.VaultApp;

import app.lockout.CryptoUtils;
import app.lockout.VaultService;

import vaultdata.EntryStore;

import app.lock.ui.HomeFragment;
import app.lock.ui.LockFragment;
import app.lock.ui.LockSetupFragment;
import app.lock.ui.PrivacyFragment;
import app.lock.ui.RecoverFragment;
import app.lock.ui.WipedFragment;

import java.security.SecureRandom;

public final class MainActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;
    public long lastStoppedTime = 0;

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // 启用 Edge-to-Edge
        Window window = this.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
       // FLAG_SECURE keeps the vault's contents out of screenshots and off non-secure displays.
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        LayoutInflater layoutInflater = getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.activity_main, null, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout root = (FrameLayout) rootView;
        this.setContentView(root);

        // On recreation the fragment manager restores the previous screen itself; routing again
        // would stack a second fragment on top of it.
        if (savedState != null) return;

        VaultApp app = VaultApp.instance;
        VaultService vault = app.getVault();

        if (vault.isWiped()) {
            this.replaceFragment(new WipedFragment(), false);
            return;
        }
        if (!vault.getPrefs().getBoolean("privacy_ok", false)) {
            this.replaceFragment(new PrivacyFragment(), false);
            return;
        }
        if (!vault.isInitialized()) {
            vault.createDeviceVault();
            this.replaceFragment(new HomeFragment(), false);
            return;
        }
        // With the lock enabled, startup only shows LockFragment while VaultService.vaultKey is null; it never
        // tries auto-unlock.
        if (vault.isLockEnabled() && VaultService.vaultKey == null) {
            this.replaceFragment(new LockFragment(), false);
            return;
        }

        // Try auto-unlock
        if (VaultService.vaultKey == null && !vault.autoUnlock() && !vault.isLockEnabled()) {
            // Existing vault data that could not be unlocked is wiped before reinit
            EntryStore store = vault.getEntryStore();
            // Reached only when no key is in memory, auto-unlock failed and the lock is off. Data
            // counts as present if either the main file or the temp file is non-empty.
            boolean hasData = (store.dataFile.exists() && store.dataFile.length() > 0)
                    || (store.tempFile.exists() && store.tempFile.length() > 0);
            if (hasData) {
                Log.e("MainActivity", "Auto-unlock failed — reinit local vault");
                // The unreadable data is erased before a fresh vault is created, so the new vault
                // does not sit beside old files.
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
        VaultService vault = app.getVault();
        // Before setup, or after a wipe, there is nothing to lock, so any pending stop time is
        // discarded.
        if (!vault.isInitialized() || vault.isWiped()) {
            this.lastStoppedTime = 0;
            return;
        }
        // If device lock not enabled, ensure auto-unlock and skip timeout logic
        if (!vault.isLockEnabled()) {
            // With the lock off, a key cleared while the app was away is restored silently. The
            // stop time always ends at 0, so the timeout below never applies.
            if (VaultService.vaultKey == null) vault.autoUnlock();
            this.lastStoppedTime = System.currentTimeMillis();
            this.lastStoppedTime = 0;
            return;
        }
        // Timeout logic: if app was stopped longer than timeout, wipe keys
        boolean wasTimedOut = lastStoppedTime > 0 &&
                (System.currentTimeMillis() - lastStoppedTime) > 60_000;
        // The flag is computed before the reset, so each stop is measured only once. Example:
        // stopped at 1,000,000 ms and restarted at 1,090,000 ms gives 90,000 > 60,000, so it
        // counts as timed out. A stop time of 0 never times out.
        lastStoppedTime = 0;

        if (wasTimedOut && VaultService.vaultKey != null && vault.isLockEnabled()) {
            SecureRandom random = CryptoUtils.random;
            // The key bytes are wiped before the reference is dropped, and the cached entries are
            // cleared with it, so nothing decrypted stays reachable.
            CryptoUtils.wipe(VaultService.vaultKey);
            VaultService.vaultKey = null;
            VaultService.entriesCache = null;
        }

        // A key still in memory means the vault is unlocked, so the current screen stays.
        if (VaultService.vaultKey != null) {
            System.currentTimeMillis();
            return;
        }
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // These screens already handle unlocking, setup, consent or the wiped state, so covering
        // them with the lock screen would interrupt that flow.
        if (currentFragment instanceof LockFragment
                || currentFragment instanceof RecoverFragment
                || currentFragment instanceof LockSetupFragment
                || currentFragment instanceof PrivacyFragment
                || currentFragment instanceof WipedFragment) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.getClass();
        // Popping the whole back stack with a null name removes every earlier screen, so back
        // cannot return past the lock screen to entries.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.replaceFragment(new LockFragment(), false);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The time read here is what onStart compares against the one-minute timeout.
        this.lastStoppedTime = System.currentTimeMillis();
    }

    public final void navigateHome() {
        FragmentManager fm = getSupportFragmentManager();
        fm.getClass();
        // The back stack is cleared first, so home becomes the only screen and back leaves the
        // activity.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.replaceFragment(new HomeFragment(), false);
    }

    public final void replaceFragment(Fragment fragment, boolean flag) {
        FragmentManager fm = getSupportFragmentManager();
        fm.getClass();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment);
        // True puts the screen on the back stack, so back returns to the one it replaced; the
        // startup routes and navigateHome pass false.
        if (flag) {
            ft.addToBackStack(null);
        }
        // commit schedules the transaction rather than running it at once, so the new fragment is
        // not attached when this method returns.
        ft.commit();
    }
}
