/*
 * Runs one vault credential change off the main thread and hands the outcome back to the
 * fragment's main-thread handler. The kind set at construction picks the operation: 0 calls
 * changeLockPassword with first and second, and any other value calls recoverVault with them. In
 * both branches a thrown exception counts as failure. A PasswordChangeResultTask carrying the
 * boolean and kind 0 or 1 is then posted, so views are updated on the UI thread.
 */
package app.lock.ui;

import app.common.NullChecks;
import app.lockout.VaultService;

public final class ChangeLockTask implements Runnable {
    public final int kind;
    public final VaultService vaultService;
    public final String first;
    public final String second;
    public final LockSetupFragment fragment;

    public ChangeLockTask(VaultService vaultService, String str, String str2, LockSetupFragment lockSetupFragment, int i) {
        this.kind = i;
        this.vaultService = vaultService;
        this.first = str;
        this.second = str2;
        this.fragment = lockSetupFragment;
    }

    @Override
    public final void run() {
        boolean zUnlock;
        boolean zRecoverVault;
        switch (this.kind) {
            case 0:
                int i = LockSetupFragment.FLAGS;
                NullChecks.checkNotNullParameter(this.vaultService, "$vault");
                NullChecks.checkNotNullParameter(this.first, "$a");
                NullChecks.checkNotNullParameter(this.second, "$b");
                NullChecks.checkNotNullParameter(this.fragment, "this$0");
                try {
                    zUnlock = this.vaultService.changeLockPassword(this.first, this.second);
                } catch (Exception e2) {
                    // Any exception from the vault is folded into false, so a result task is still
                    // posted even when the change throws.
                    zUnlock = false;
                }
                this.fragment.mainHandler.post(new PasswordChangeResultTask(this.fragment, zUnlock, 0));
                return;
            default:
                int i2 = LockSetupFragment.FLAGS;
                NullChecks.checkNotNullParameter(this.vaultService, "$vault");
                NullChecks.checkNotNullParameter(this.first, "$a");
                NullChecks.checkNotNullParameter(this.second, "$b");
                NullChecks.checkNotNullParameter(this.fragment, "this$0");
                try {
                    zRecoverVault = this.vaultService.recoverVault(this.first, this.second);
                } catch (Exception e3) {
                    zRecoverVault = false;
                }
                // Kind 1 makes the result task use the recovery-phrase toast and error instead of
                // the lock-password ones.
                this.fragment.mainHandler.post(new PasswordChangeResultTask(this.fragment, zRecoverVault, 1));
                return;
        }
    }
}
