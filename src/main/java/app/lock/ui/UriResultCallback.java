/*
 * Receives file-picker results for the settings screen, by kind. Kind 0 takes the export key bytes
 * and password stored on the fragment, clears both, and runs a WriteVerifyTask on the fragment's
 * executor when the URI, key and password are all present. Any other kind handles an import pick:
 * it asks for the backup passphrase in a dialog whose import button goes to a DialogClickListener
 * holding the input field, the fragment and the URI.
 */
package app.lock.ui;

import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import com.pelvoto.passwordvault.R;
import app.common.NullChecks;

public final class UriResultCallback implements ActivityResultCallback {

    public final int kind;

    public final SettingsFragment owner;

    public UriResultCallback(SettingsFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int kind = this.kind;
        SettingsFragment owner = this.owner;
        switch (kind) {
            case 0:
                {
                    Uri uri = (Uri) obj;
                    NullChecks.checkNotNullParameter(owner, "this$0");
                    byte[] mk = owner.keyBytes;
                    String pwd = owner.pendingPassword;
                    // Both fields are cleared before the checks, so a cancelled picker also
                    // discards them and each pending export is used at most once.
                    owner.keyBytes = null;
                    owner.pendingPassword = null;
                    // URI, key and password present: write. URI present but no key: toast. No URI,
                    // or a key without a password: nothing happens.
                    if (uri != null && mk != null && pwd != null) {
                        WriteVerifyTask writeVerifyTask = new WriteVerifyTask(owner, uri, pwd, mk);
                        // The write runs on the fragment's executor rather than inside this
                        // callback.
                        owner.executor.execute(writeVerifyTask);
                    } else if (uri != null && mk == null) {
                        Toast.makeText(owner.requireContext(), "导出数据已失效，请重试", 0).show();
                    }
                    return;
                }
            default:
                {
                    Uri uri2 = (Uri) obj;
                    NullChecks.checkNotNullParameter(owner, "this$0");
                    // A null URI means nothing was picked, so no dialog is shown.
                    if (uri2 != null) {
                        EditText editText = new EditText(owner.requireContext());
                        editText.setHint("备份口令");
                        // The same masked input type that RecoverFragment uses for hidden input.
                        editText.setInputType(129);
                        AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(owner.requireContext());
                        confirmDialogBuilder.setTitle(R.string.btn_import);
                        confirmDialogBuilder.setView(editText);
                        // The passphrase is read from editText only when the import button is
                        // pressed; cancel just closes the dialog.
                        confirmDialogBuilder.setPositiveButton(R.string.btn_import, new DialogClickListener(editText, owner, uri2));
                        confirmDialogBuilder.setNegativeButton(android.R.string.cancel, null);
                        confirmDialogBuilder.show();
                    }
                    return;
                }
        }
    }
}
