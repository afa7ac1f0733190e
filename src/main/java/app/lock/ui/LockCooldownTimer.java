/*
 * Counts down the lock cooldown for LockFragment, ticking once a second. Each tick writes the
 * remaining time into tvError. On finish, the unlock and recover buttons are re-enabled and the
 * message is hidden. It reads fragment.binding on every callback, so LockFragment cancels it
 * before clearing that binding.
 */
package app.lock.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.pelvoto.passwordvault.R;

import databinding.FragmentLockBinding;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class LockCooldownTimer extends CountDownTimer {

    public final LockFragment fragment;

    public LockCooldownTimer(long millisInFuture, LockFragment lockFragment) {
        super(millisInFuture, 1000L);
        this.fragment = lockFragment;
    }

    @Override
    public final void onFinish() {
        LockFragment lockFragment = this.fragment;
        FragmentLockBinding binding = lockFragment.binding;
        b3.a_2.w(binding);
        // Same end state as the no-cooldown branch of LockFragment.updateCooldown.
        binding.btnUnlock.setEnabled(true);
        FragmentLockBinding binding2 = lockFragment.binding;
        b3.a_2.w(binding2);
        binding2.btnRecover.setEnabled(true);
        FragmentLockBinding binding3 = lockFragment.binding;
        b3.a_2.w(binding3);
        TextView textView = binding3.tvError;
        b3.a_2.z(textView, "tvError");
        textView.setVisibility(8);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        Object[] objArr = new Object[1];
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // Minutes are not capped at 60, and seconds are the truncated remainder: 125,500 ms gives
        // 2 and 5, shown as "02:05".
        long minutes = timeUnit.toMinutes(millisUntilFinished);
        long seconds = timeUnit.toSeconds(millisUntilFinished) % 60;
        Object[] objArr2 = {Long.valueOf(minutes), Long.valueOf(seconds)};
        LockFragment lockFragment = this.fragment;
        FragmentLockBinding binding = lockFragment.binding;
        b3.a_2.w(binding);
        TextView textView = binding.tvError;
        String formatted = String.format("%02d:%02d", Arrays.copyOf(objArr2, 2));
        b3.a_2.z(formatted, "format(...)");
        objArr[0] = formatted;
        // The mm:ss text fills the single format argument of the cooldown_msg string.
        textView.setText(lockFragment.getString(R.string.cooldown_msg, objArr));
        FragmentLockBinding binding2 = lockFragment.binding;
        b3.a_2.w(binding2);
        TextView textView2 = binding2.tvError;
        b3.a_2.z(textView2, "tvError");
        textView2.setVisibility(0);
    }
}
