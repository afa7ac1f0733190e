/*
 * Runnable that asks the vault service to create a vault from a lock password and a recovery
 * phrase. It then posts a LockToggleResultTask carrying the outcome to the fragment's mainHandler.
 * Any exception from createVault leaves the outcome false, so the result task is posted in every
 * case and sees only true or false.
 */
package app.lock.ui;

import com.pelvoto.passwordvault.ui.MainActivity;

import app.lockout.VaultService;

public final class UnlockTask implements Runnable {
    public final VaultService vault;

    public final String lockPassword;

    public final String phrase;

    public final LockSetupFragment fragment;

    public final MainActivity mainActivity;

    public UnlockTask(VaultService vaultService, String lockPassword, String phrase, LockSetupFragment resetLockFragment, MainActivity mainActivity) {
        this.vault = vaultService;
        this.lockPassword = lockPassword;
        this.phrase = phrase;
        this.fragment = resetLockFragment;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        VaultService vaultService = this.vault;
        b3.a_2.A(vaultService, "$vault");
        String password = this.lockPassword;
        b3.a_2.A(password, "$lockPwd");
        String recoveryPhrase = this.phrase;
        b3.a_2.A(recoveryPhrase, "$phrase");
        LockSetupFragment resetLockFragment = this.fragment;
        b3.a_2.A(resetLockFragment, "this$0");
        MainActivity main = this.mainActivity;
        b3.a_2.A(main, "$main");
        boolean created = false;
        try {
            created = vaultService.createVault(password, recoveryPhrase);
        } catch (Exception ignored) {
        }
        // Posting through mainHandler runs LockToggleResultTask, with the fragment and
        // MainActivity, on that handler's thread rather than on the one running this task.
        resetLockFragment.mainHandler.post(new LockToggleResultTask(resetLockFragment, created, main, 0));
    }
}
