/*
 * One listener class serves the lock-setup, privacy and wiped screens, and kind, fixed at
 * construction, picks the branch. Submitting reads the two password fields and checks them against
 * the fragment's mode. It then either opens the next LockSetupFragment step or hands a task to the
 * fragment's executor. The other branches change the vault through VaultService and then call
 * MainActivity.navigateHome. Any failed check shows an error on the fragment and returns before
 * the vault is touched.
 */
package app.lock.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.pelvoto.passwordvault.R;
import com.pelvoto.passwordvault.VaultApp;
import com.pelvoto.passwordvault.ui.MainActivity;

import app.common.NullChecks;
import app.lockout.CryptoUtils;
import app.lockout.VaultService;
import app.ui.functions.BaseFragment;
import databinding.LockFragmentBinding;
import kotlin.Pair;

/**
 * Dispatches by kind: 4 submits the lock-setup screen in its mode, 5 accepts the privacy text, 6
 * starts over after a wipe. The last two continue the start routing to home.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseFragment owner;

    public SubmitClickListener(int kind, BaseFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The vault and the activity are fetched on each click, so the listener holds only kind
        // and owner.
        VaultService vault = VaultApp.instance.getVault();
        // requireActivity throws if the fragment is detached, and the cast needs the host to be
        // MainActivity.
        MainActivity main = (MainActivity) owner.requireActivity();
        switch (kind) {
            case 4:
                // Kind 4 needs owner to be a LockSetupFragment.
                submit((LockSetupFragment) owner, vault, main);
                return;
            case 5:
                vault.getPrefs().edit().putBoolean("privacy_ok", true).apply();
                // An existing vault is kept; only a first run creates the device vault here.
                if (!vault.isInitialized()) {
                    vault.createDeviceVault();
                }
                main.navigateHome();
                return;
            // Any kind other than 4 and 5 takes this branch.
            default:
                // wipeAll also drops the wiped markers, so the next start routes normally.
                vault.wipeAll();
                vault.createDeviceVault();
                main.navigateHome();
                return;
        }
    }

    private static void submit(LockSetupFragment fragment, VaultService vault, MainActivity main) {
        LockFragmentBinding binding = fragment.binding;
        NullChecks.checkNotNull(binding);
        String first = text(binding.etPassword);
        String second = text(binding.etConfirm);
        // An error already shown is hidden first, so only the outcome of this attempt stays
        // visible.
        binding.tvError.setVisibility(View.GONE);
        // modeProvider is a Lazy; an unknown mode falls to default and does nothing.
        String mode = (String) fragment.modeProvider.getValue();
        Runnable task;
        switch (mode) {
            case "setup_lock":
            case "reset_lock":
                // Length is checked before the match, so a short password reports the length error
                // even when the two fields differ.
                if (!CryptoUtils.isLengthValid(first)) {
                    fragment.showError(R.string.err_lock_length);
                    return;
                }
                if (!first.equals(second)) {
                    fragment.showError(R.string.err_mismatch);
                    return;
                }
                if (mode.equals("setup_lock")) {
                    // The recovery phrase comes next; the lock password travels in the arguments.
                    LockSetupFragment next = new LockSetupFragment();
                    next.setArguments(NullChecks.bundleOf(new Pair("mode", "setup_recovery"), new Pair("lock_pwd", first)));
                    main.replaceFragment(next, true);
                    return;
                }
                // Only reset_lock reaches this line, and it writes the new lock password at once.
                task = new WriteVerifyTask(vault, first, fragment, main);
                break;
            case "setup_recovery":
                // Needs at least 10 Han characters as counted by countHanCharacters: 9 fails and
                // 10 passes.
                if (CryptoUtils.countHanCharacters(first) < 10) {
                    fragment.showError(R.string.err_recovery_han);
                    return;
                }
                if (!first.equals(second)) {
                    fragment.showError(R.string.err_mismatch);
                    return;
                }
                // UnlockTask gets both the lock password carried in from the setup_lock step and
                // the new phrase.
                task = new UnlockTask(vault, (String) fragment.lockPwdProvider.getValue(), first, fragment, main);
                break;
            case "change_lock":
                // The old password is in the first field and the new one in the second.
                if (!CryptoUtils.isLengthValid(second)) {
                    fragment.showError(R.string.err_lock_length);
                    return;
                }
                // The last argument is 0 for change_lock and 1 for change_recovery; the old secret
                // goes first and the new one second.
                task = new ChangeLockTask(vault, first, second, fragment, 0);
                break;
            case "change_recovery":
                if (CryptoUtils.countHanCharacters(second) < 10) {
                    fragment.showError(R.string.err_recovery_han);
                    return;
                }
                task = new ChangeLockTask(vault, first, second, fragment, 1);
                break;
            default:
                return;
        }
        // The result tasks enable the button again.
        binding.btnSubmit.setEnabled(false);
        fragment.executor.execute(task);
    }

    /**
     * A null Editable reads as empty text, so the checks above never get null.
     */
    private static String text(EditText field) {
        Editable text = field.getText();
        return text != null ? text.toString() : "";
    }
}
