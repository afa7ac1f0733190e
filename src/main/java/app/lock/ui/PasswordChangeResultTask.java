/*
 * Delivers the outcome of a lock-password or recovery-phrase change to the fragment on the main
 * thread. When the fragment is still added, it re-enables submit. On success it shows a fixed
 * toast and pops the parent back stack to leave the form; on failure it shows an error resource
 * and keeps the form open. Kind 0 goes with the lock-password change and uses err_unlock; any
 * other kind goes with recovery and uses err_recovery.
 */
package app.lock.ui;

import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.pelvoto.passwordvault.R;

import databinding.LockFragmentBinding;
import app.common.NullChecks;

public final class PasswordChangeResultTask implements Runnable {
    public final int kind;
    public final LockSetupFragment fragment;
    public final boolean success;

    public PasswordChangeResultTask(LockSetupFragment lockSetupFragment, boolean z, int i) {
        this.kind = i;
        this.fragment = lockSetupFragment;
        this.success = z;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int i = LockSetupFragment.FLAGS;
                NullChecks.checkNotNullParameter(this.fragment, "this$0");
                // Skipping when not added avoids calling requireContext and
                // getParentFragmentManager, which both throw for a fragment that is not attached.
                if (this.fragment.isAdded()) {
                    LockFragmentBinding lockFragmentBinding = this.fragment.binding;
                    NullChecks.checkNotNull(lockFragmentBinding);
                    ((MaterialButton) lockFragmentBinding.btnSubmit).setEnabled(true);
                    if (this.success) {
                        Toast.makeText(this.fragment.requireContext(), "开锁密码已修改", 0).show();
                        this.fragment.getParentFragmentManager().popBackStack();
                        break;
                    } else {
                        this.fragment.showError(R.string.err_unlock);
                        break;
                    }
                }
                break;
            default:
                int i2 = LockSetupFragment.FLAGS;
                NullChecks.checkNotNullParameter(this.fragment, "this$0");
                if (this.fragment.isAdded()) {
                    LockFragmentBinding lockFragmentBinding2 = this.fragment.binding;
                    NullChecks.checkNotNull(lockFragmentBinding2);
                    ((MaterialButton) lockFragmentBinding2.btnSubmit).setEnabled(true);
                    if (this.success) {
                        Toast.makeText(this.fragment.requireContext(), "找回口令已修改", 0).show();
                        this.fragment.getParentFragmentManager().popBackStack();
                        break;
                    } else {
                        // The form stays open with the entered values, since nothing here clears
                        // the fields.
                        this.fragment.showError(R.string.err_recovery);
                        break;
                    }
                }
                break;
        }
    }
}
