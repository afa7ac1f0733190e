/*
 * Applies the result of enabling or updating the lock on the main thread. If the fragment is no
 * longer added, it does nothing. Otherwise it re-enables the submit button; on success it shows a
 * short fixed toast and calls navigateHome on the activity, and on failure it shows the generic
 * error resource. Kind 0 and any other kind differ only in the toast text.
 */
package app.lock.ui;

import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.pelvoto.passwordvault.R;
import com.pelvoto.passwordvault.ui.MainActivity;

import databinding.LockFragmentBinding;
import app.common.NullChecks;

public final class LockToggleResultTask implements Runnable {
    public final int kind;
    public final LockSetupFragment fragment;
    public final boolean success;
    public final MainActivity mainActivity;

    public LockToggleResultTask(LockSetupFragment lockSetupFragment, boolean z, MainActivity mainActivity, int i) {
        this.kind = i;
        this.fragment = lockSetupFragment;
        this.success = z;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int i = LockSetupFragment.FLAGS;
                NullChecks.checkNotNullParameter(this.fragment, "this$0");
                NullChecks.checkNotNullParameter(this.mainActivity, "$main");
                // This guard stops a result that arrives after the fragment was removed from
                // touching its context or views; requireContext would throw at that point.
                if (this.fragment.isAdded()) {
                    // The button is re-enabled on both outcomes, so the user can retry after a
                    // failure.
                    LockFragmentBinding lockFragmentBinding = this.fragment.binding;
                    NullChecks.checkNotNull(lockFragmentBinding);
                    ((MaterialButton) lockFragmentBinding.btnSubmit).setEnabled(true);
                    if (this.success) {
                        // 0 is Toast.LENGTH_SHORT. The toast is shown before navigation, and
                        // because it belongs to the app rather than the screen, it stays visible
                        // after the screen changes.
                        Toast.makeText(this.fragment.requireContext(), "应用锁已启用", 0).show();
                        this.mainActivity.navigateHome();
                        break;
                    } else {
                        this.fragment.showError(R.string.err_generic);
                        break;
                    }
                }
                break;
            default:
                int i2 = LockSetupFragment.FLAGS;
                NullChecks.checkNotNullParameter(this.fragment, "this$0");
                NullChecks.checkNotNullParameter(this.mainActivity, "$main");
                if (this.fragment.isAdded()) {
                    LockFragmentBinding lockFragmentBinding2 = this.fragment.binding;
                    NullChecks.checkNotNull(lockFragmentBinding2);
                    ((MaterialButton) lockFragmentBinding2.btnSubmit).setEnabled(true);
                    if (this.success) {
                        Toast.makeText(this.fragment.requireContext(), "开锁密码已更新", 0).show();
                        this.mainActivity.navigateHome();
                        break;
                    } else {
                        this.fragment.showError(R.string.err_generic);
                        break;
                    }
                }
                break;
        }
    }
}
