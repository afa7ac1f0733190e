/*
 * Handles dialog button presses by kind: 0 opens the settings fragment's import file picker, 1
 * leaves that fragment, and any other value deletes the DetailFragment's selected entry from the
 * vault and then leaves the screen. The owner is cast per kind, so each kind must be given the
 * matching fragment.
 */
package app.lock.ui;

import android.content.DialogInterface;

import app.ui.functions.BaseFragment;
import com.pelvoto.passwordvault.VaultApp;
import com.pelvoto.passwordvault.data.PasswordEntry;
import app.common.NullChecks;
import app.lockout.SaveSuccess;

import java.util.ArrayList;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    /**
     * 0 starts the import picker, 1 pops the back stack, and any other value deletes the selected
     * entry.
     */
    public final int kind;

    public final BaseFragment owner;

    public DialogChoiceListener(int kind, BaseFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        BaseFragment owner = this.owner;
        switch (kind) {
            case 0:
                {
                    SettingsFragment fragment = (SettingsFragment) owner;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    fragment.importLauncher.launch(new String[] { "*/*", "application/octet-stream", "application/json", "text/plain" });
                    return;
                }
            case 1:
                {
                    BaseFragment fragment = (SettingsFragment) owner;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    fragment.getParentFragmentManager().popBackStack();
                    return;
                }
            default:
                {
                    DetailFragment fragment = (DetailFragment) owner;
                    int code = DetailFragment.defaultCode;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    VaultApp app = VaultApp.instance;
                    Iterable iterable = app.getVault().loadEntries();
                    ArrayList arrayList = new ArrayList();
                    // Keeps every entry whose id differs from selectedId; all matching entries are
                    // dropped, and with no match the unchanged list is still saved.
                    for (Object obj : iterable) {
                        if (!NullChecks.areEqual(((PasswordEntry) obj).getId(), (String) fragment.selectedId.getValue())) {
                            arrayList.add(obj);
                        }
                    }
                    VaultApp app2 = VaultApp.instance;
                    boolean saved = app2.getVault().saveEntries(arrayList) instanceof SaveSuccess;
                    // The back stack is popped whatever saveEntries returned.
                    fragment.getParentFragmentManager().popBackStack();
                    return;
                }
        }
    }
}
