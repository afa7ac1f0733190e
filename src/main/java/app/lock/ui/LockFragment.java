/*
 * Lock screen that blocks the unlock and recovery buttons while a stored cooldown is running.
 * updateCooldown reads cooldownUntil from the vault session's FailState, disables both buttons and
 * starts a LockCooldownTimer for the remaining time, or re-enables them when none is left. The
 * timer re-enables them itself when it finishes. cooldownTimer is cancelled before a new one
 * starts and when the view is destroyed, because the timer writes through binding.
 */
package app.lock.ui;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvoto.passwordvault.VaultApp;

import app.lockout.FailState;
import app.ui.functions.BaseFragment;
import databinding.FragmentLockBinding;

import java.util.WeakHashMap;

public final class LockFragment extends BaseFragment {
    public static final int DEFAULT_INDEX;

    public FragmentLockBinding binding;

    /**
     * Holds the latest countdown, or null before any has started; a finished timer is left in
     * place.
     */
    public CountDownTimer cooldownTimer;

    @Override
    public final void onDestroyView() {
        // Cancelled before binding is cleared so no later onTick or onFinish reaches a null
        // binding.
        CountDownTimer countDownTimer = this.cooldownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        b3.a_2.A(inflater, "inflater");
        // As in HomeFragment, i tracks the id of the view being looked up so the throw below can
        // name a missing one.
        View viewInflate = inflater.inflate(com.pelvoto.passwordvault.R.layout.fragment_lock, container, false);
        int i = com.pelvoto.passwordvault.R.id.btnRecover;
        MaterialButton materialButton = (MaterialButton) g1.a_2.c(viewInflate, com.pelvoto.passwordvault.R.id.btnRecover);
        if (materialButton != null) {
            i = com.pelvoto.passwordvault.R.id.btnUnlock;
            MaterialButton materialButton2 = (MaterialButton) g1.a_2.c(viewInflate, com.pelvoto.passwordvault.R.id.btnUnlock);
            if (materialButton2 != null) {
                i = com.pelvoto.passwordvault.R.id.etPassword;
                TextInputEditText textInputEditText = (TextInputEditText) g1.a_2.c(viewInflate, com.pelvoto.passwordvault.R.id.etPassword);
                if (textInputEditText != null) {
                    LinearLayout linearLayout = (LinearLayout) viewInflate;
                    i = com.pelvoto.passwordvault.R.id.tvError;
                    TextView textView = (TextView) g1.a_2.c(viewInflate, com.pelvoto.passwordvault.R.id.tvError);
                    if (textView != null) {
                        this.binding = new FragmentLockBinding(linearLayout, materialButton, materialButton2, textInputEditText, linearLayout, textView);
                        b3.a_2.z((LinearLayout) viewInflate, "getRoot(...)");
                        return (LinearLayout) viewInflate;
                    }
                }
            }
        }
        String resourceName = viewInflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view) {
        b3.a_2.A(view, "view");
        FragmentLockBinding binding = this.binding;
        b3.a_2.w(binding);
        View root = binding.root;
        b3.a_2.z(root, "getRoot(...)");
        // Insets are handled on the root here, starting from its own top padding.
        InsetsPaddingListener insetsListener = new InsetsPaddingListener(root.getPaddingTop());
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        ViewCompat.requestApplyInsets(root);

        // Applied before the click listeners are attached, so the buttons already reflect the
        // stored cooldown when the screen appears.
        updateCooldown();

        FragmentLockBinding binding2 = this.binding;
        b3.a_2.w(binding2);
        // UnlockClickListener serves both buttons; the second argument, 0 or 1, tells them apart.
        binding2.btnUnlock.setOnClickListener(new UnlockClickListener(this, 0));

        FragmentLockBinding binding3 = this.binding;
        b3.a_2.w(binding3);
        binding3.btnRecover.setOnClickListener(new UnlockClickListener(this, 1));
    }

    public final void updateCooldown() {
        VaultApp vaultApp = VaultApp.instance;
        FailState failState = vaultApp.getVault().getSession().load();
        long now = System.currentTimeMillis();
        // cooldownUntil is an absolute time in milliseconds, compared with the wall clock, and a
        // time already past clamps to 0. Example: cooldownUntil 90,000 ms ahead gives a 90-second
        // timer.
        long remaining = failState.cooldownUntil - now;
        if (remaining < 0L) {
            remaining = 0L;
        }

        CountDownTimer countDownTimer = this.cooldownTimer;
        // Any earlier timer is stopped first, whichever branch follows, so two timers never update
        // the same views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (remaining <= 0L) {
            FragmentLockBinding binding = this.binding;
            b3.a_2.w(binding);
            binding.btnUnlock.setEnabled(true);

            FragmentLockBinding binding2 = this.binding;
            b3.a_2.w(binding2);
            binding2.btnRecover.setEnabled(true);

            FragmentLockBinding binding3 = this.binding;
            b3.a_2.w(binding3);
            TextView textView = binding3.tvError;
            b3.a_2.z(textView, "tvError");
            textView.setVisibility(8);
        } else {
            // tvError is left for the timer's first onTick to fill and show.
            FragmentLockBinding binding4 = this.binding;
            b3.a_2.w(binding4);
            binding4.btnUnlock.setEnabled(false);

            FragmentLockBinding binding5 = this.binding;
            b3.a_2.w(binding5);
            binding5.btnRecover.setEnabled(false);

            LockCooldownTimer timer = new LockCooldownTimer(remaining, this);
            // start() returns the same timer, which is kept so it can be cancelled later.
            this.cooldownTimer = timer.start();
        }
    }

    static {
        DEFAULT_INDEX = 0;
    }
}
