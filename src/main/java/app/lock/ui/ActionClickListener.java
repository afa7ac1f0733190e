/*
 * Runs one of six UI actions, chosen by the integer kind given at construction: copying a detail
 * secret, validating and saving the edit form into the vault, filling a purpose field from a chip,
 * generating a password, toggling password visibility, or handing an entry to an adapter's host.
 * owner and target are untyped and each branch casts them to what it needs, so every creator must
 * pair a kind with matching objects or the click fails with a ClassCastException. The save branch
 * reads the EditFragment's binding and secretRows and builds a PasswordEntry. It then merges that
 * entry by id into a copy of the loaded entries, saves the list and reports the outcome through a
 * fragment result and toasts.
 */
package app.lock.ui;

import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import databinding.EditFragmentBinding;
import databinding.ItemEditSecretBinding;
import com.google.android.material.chip.Chip;
import com.pelvoto.passwordvault.R;
import com.pelvoto.passwordvault.VaultApp;
import com.pelvoto.passwordvault.data.PasswordEntry;
import com.pelvoto.passwordvault.data.PurposeSecret;
import app.common.NullChecks;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import app.lockout.FailureReason;
import app.lockout.NoKeyResult;
import app.lockout.SaveSuccess;
import text.StringExtensions;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Picks the branch: 0 copy, 1 save, 2 chip, 3 generate, 4 toggle visibility, and any other
     * value forwards to the adapter host.
     */
    public final int kind;

    /**
     * Per kind this is a DetailFragment, EditFragment, ItemEditSecretBinding, Ref.BooleanRef or
     * PasswordEntryAdapter.
     */
    public final Object owner;

    /**
     * Per kind this is a PurposeSecret, a PasswordEntry (null for kind 1 when creating a new
     * entry), a Chip, an ItemEditSecretBinding or a PasswordEntry.
     */
    public final Object target;

    public ActionClickListener(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        // The input type that case 3 gives a generated password and that case 4 compares against
        // to decide whether the field is currently shown.
        int visibleInputType = 145;
        // Fallback cursor position for case 4 when the field reports no selection.
        int defaultSelection = 0;
        Object target = this.target;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                {
                    DetailFragment fragment = (DetailFragment) owner;
                    PurposeSecret item = (PurposeSecret) target;
                    int code = DetailFragment.defaultCode;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    NullChecks.checkNotNullParameter(item, "$item");
                    // Delegates to the fragment's helper with the label "password" and the toast
                    // string; this branch does nothing else.
                    fragment.copyToClipboard("password", item.getSecret(), R.string.copied_secret, 60000L);
                    return;
                }
            case 1:
                {
                    EditFragment fragment = (EditFragment) owner;
                    PasswordEntry entry = (PasswordEntry) target;
                    int iconColor = EditFragment.DEFAULT_ICON_COLOR;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    System.currentTimeMillis();
                    EditFragmentBinding binding = fragment.binding;
                    NullChecks.checkNotNull(binding);
                    Editable editableText = binding.etAppName.getText();
                    String remarkText = null;
                    String string = editableText != null ? editableText.toString() : null;
                    // Trimming means a title of only spaces counts as empty in the required check
                    // below, and null text becomes "".
                    String decryptedTitleStr = string == null ? "" : StringExtensions.trim(string).toString();
                    EditFragmentBinding binding2 = fragment.binding;
                    NullChecks.checkNotNull(binding2);
                    Editable editableText2 = binding2.etAccount.getText();
                    String string2 = editableText2 != null ? editableText2.toString() : null;
                    String decryptedUsernameStr = string2 == null ? "" : StringExtensions.trim(string2).toString();
                    // Collects one PurposeSecret per complete row, in on-screen order.
                    ArrayList arrayList = new ArrayList();
                    // 任一行只填了用途或只填了密码时为 null
                    List secrets = arrayList;
                    Iterator it = fragment.secretRows.iterator();
                    while (it.hasNext()) {
                        SecretRow row = (SecretRow) it.next();
                        EditText editTextLabel = row.binding.etPurpose;
                        Editable editableText3 = editTextLabel.getText();
                        String string3 = editableText3 != null ? editableText3.toString() : null;
                        String label = string3 == null ? "" : StringExtensions.trim(string3).toString();
                        EditText secretLabel = row.binding.etSecret;
                        Editable editableText4 = secretLabel.getText();
                        String string4 = editableText4 != null ? editableText4.toString() : null;
                        // Unlike the purpose, the secret is not trimmed, so surrounding spaces are
                        // kept and a secret of only spaces counts as filled.
                        String secret = string4 == null ? "" : string4;
                        // A row with both fields empty is skipped, so a blank extra row never
                        // blocks saving.
                        if (label.length() == 0 && secret.length() == 0) {
                            continue;
                        }
                        // The first half-filled row stops the scan; secrets becomes null and the
                        // form falls through to the err_required toast.
                        if (label.length() == 0 || secret.length() == 0) {
                            secrets = null;
                            break;
                        }
                        // The row's own id is kept in the PurposeSecret rather than a new one
                        // being generated.
                        String rowId = row.id;
                        arrayList.add(new PurposeSecret(rowId, label, secret));
                    }
                    // Saving needs a title, an account, no half-filled row and at least one
                    // complete row; for example, a purpose "web" with an empty secret gives the
                    // required-field toast.
                    if (decryptedTitleStr.length() != 0 && decryptedUsernameStr.length() != 0
                            && secrets != null && !secrets.isEmpty()) {
                        long timestamp = System.currentTimeMillis();
                        String id;
                        // An edited entry keeps its id, so the merge below replaces it; a new
                        // entry, or one with a null id, gets a random UUID and is appended.
                        if (entry == null || (id = entry.getId()) == null) {
                            id = UUID.randomUUID().toString();
                            NullChecks.checkNotNullExpressionValue(id, "toString(...)");
                        }
                        EditFragmentBinding binding3 = fragment.binding;
                        NullChecks.checkNotNull(binding3);
                        Editable editableText5 = binding3.etPhone.getText();
                        String string5 = editableText5 != null ? editableText5.toString() : null;
                        String phone = string5 == null ? "" : StringExtensions.trim(string5).toString();
                        EditFragmentBinding binding4 = fragment.binding;
                        NullChecks.checkNotNull(binding4);
                        Editable editableText6 = binding4.etUrl.getText();
                        if (editableText6 != null) {
                            String string6 = editableText6.toString();
                            if (string6 != null) {
                                remarkText = StringExtensions.trim(string6).toString();
                            }
                        }
                        // The trimmed etUrl text goes into this constructor slot, with "" when the
                        // field has no text.
                        String decryptedRemark = remarkText == null ? "" : remarkText;
                        int groupColor = fragment.selectedColor;
                        // An edit keeps its original creation time, while a new entry gets the
                        // same value for both timestamps.
                        long createdAtTime = entry != null ? entry.getCreatedAt() : timestamp;
                        PasswordEntry pe = new PasswordEntry(id, decryptedTitleStr, decryptedUsernameStr, secrets, "", "", phone, decryptedRemark, groupColor, createdAtTime, timestamp);
                        // The normalized copy is both what is stored and what the id search
                        // compares against.
                        PasswordEntry normalized = pe.normalized();
                        VaultApp app = VaultApp.instance;
                        // Copying into a new ArrayList gives a mutable list to edit before it is
                        // saved back as a whole.
                        ArrayList list = new ArrayList(app.getVault().loadEntries());
                        Iterator it2 = list.iterator();
                        int existingIndex = 0;
                        // Linear search for the first entry with the same id, ending at -1 when
                        // none matches; with ids [a, b, c] and id b, existingIndex is 1.
                        while (true) {
                            if (it2.hasNext()) {
                                if (NullChecks.areEqual(((PasswordEntry) it2.next()).getId(), normalized.getId())) {
                                    break;
                                } else {
                                    existingIndex++;
                                }
                            } else {
                                existingIndex = -1;
                                break;
                            }
                        }
                        // Replacing in place keeps the entry's position, and new entries go to the
                        // end.
                        if (existingIndex >= 0) {
                            list.set(existingIndex, normalized);
                        } else {
                            list.add(normalized);
                        }
                        VaultApp app2 = VaultApp.instance;
                        // The result is told apart by instanceof: success, missing key or failure
                        // with a reason; any other result type shows nothing.
                        NullChecks saveResult = app2.getVault().saveEntries(list);
                        if (saveResult instanceof SaveSuccess) {
                            System.currentTimeMillis();
                            Pair[] pairs = new Pair[1];
                            pairs[0] = new Pair("ok", Boolean.TRUE);
                            Bundle resultBundle = NullChecks.bundleOf(pairs);
                            // The "entry_saved" result is set before popping, so the previous
                            // screen can react to the save.
                            fragment.getParentFragmentManager().setFragmentResult("entry_saved", resultBundle);
                            Toast.makeText(fragment.requireContext(), R.string.save_ok, 0).show();
                            fragment.getParentFragmentManager().popBackStack();
                            return;
                        }
                        if (saveResult instanceof NoKeyResult) {
                            // On a missing key the screen stays open with the user's input intact.
                            Toast.makeText(fragment.requireContext(), R.string.err_session, 1).show();
                            return;
                        }
                        if (saveResult instanceof FailureReason) {
                            // The failure's reason text is formatted into err_save_failed.
                            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.err_save_failed, ((FailureReason) saveResult).reason), 1).show();
                        }
                        return;
                    }
                    Toast.makeText(fragment.requireContext(), R.string.err_required, 0).show();
                    return;
                }
            case 2:
                {
                    ItemEditSecretBinding rowBinding = (ItemEditSecretBinding) owner;
                    TextView chip = (Chip) target;
                    int iconColor = EditFragment.DEFAULT_ICON_COLOR;
                    NullChecks.checkNotNullParameter(rowBinding, "$rowBinding");
                    NullChecks.checkNotNullParameter(chip, "$chip");
                    // Copies the chip's label into the row's purpose field.
                    rowBinding.etPurpose.setText(chip.getText());
                    return;
                }
            case 3:
                {
                    EditFragment fragment = (EditFragment) owner;
                    ItemEditSecretBinding rowBinding2 = (ItemEditSecretBinding) target;
                    int iconColor = EditFragment.DEFAULT_ICON_COLOR;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    NullChecks.checkNotNullParameter(rowBinding2, "$rowBinding");
                    // 24 uppercase, 24 lowercase, 8 digits and 8 symbols make 64 characters;
                    // letters I, O, l, o and digits 0, 1 are left out.
                    String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789!@#$%^&*";
                    Random random = new SecureRandom();
                    StringBuilder sb = new StringBuilder(16);
                    // Each of the 16 characters is drawn independently and uniformly, giving 64^16
                    // = 2^96 possible passwords.
                    for (int charIndex = 0; charIndex < 16; charIndex++) {
                        sb.append(chars.charAt(random.nextInt(chars.length())));
                    }
                    String generated = sb.toString();
                    NullChecks.checkNotNullExpressionValue(generated, "toString(...)");
                    EditText editText = rowBinding2.etSecret;
                    editText.setText(generated);
                    // Uses the same type that case 4 treats as shown, so the next toggle click
                    // hides the password.
                    editText.setInputType(145);
                    // Places the cursor after the last generated character.
                    editText.setSelection(generated.length());
                    Toast.makeText(fragment.requireContext(), "已生成 16 位强密码", 0).show();
                    return;
                }
            case 4:
                {
                    Ref.BooleanRef secretVisible = (Ref.BooleanRef) owner;
                    ItemEditSecretBinding rowBinding3 = (ItemEditSecretBinding) target;
                    int iconColor = EditFragment.DEFAULT_ICON_COLOR;
                    NullChecks.checkNotNullParameter(secretVisible, "$secretVisible");
                    NullChecks.checkNotNullParameter(rowBinding3, "$rowBinding");
                    // The field's own state decides, as the generator shows its password unasked.
                    secretVisible.element = rowBinding3.etSecret.getInputType() != visibleInputType;
                    EditText editText2 = rowBinding3.etSecret;
                    // The cursor position is read before the input type changes and restored
                    // afterwards; -1 (no selection) falls back to 0.
                    int selectionStart = editText2.getSelectionStart();
                    // element now holds the state after the click: a field at 145 gets false and
                    // switches to 129, and any other type gets true and switches to 145.
                    editText2.setInputType(!secretVisible.element ? 129 : visibleInputType);
                    if (selectionStart >= 0) {
                        defaultSelection = selectionStart;
                    }
                    editText2.setSelection(defaultSelection);
                    return;
                }
            default:
                {
                    PasswordEntryAdapter adapter = (PasswordEntryAdapter) owner;
                    PasswordEntry entry = (PasswordEntry) target;
                    NullChecks.checkNotNullParameter(adapter, "this$0");
                    NullChecks.checkNotNullParameter(entry, "$e");
                    // Passes the clicked entry to the adapter's host function.
                    adapter.host.invoke(entry);
                    return;
                }
        }
    }
}
