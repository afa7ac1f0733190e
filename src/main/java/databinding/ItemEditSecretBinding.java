/*
 * Inflates one editable secret row and gathers its root and seven child views into final fields.
 * inflate finds each child by id in declaration order and throws a NullPointerException naming the
 * first absent id. A renamed id therefore fails at inflation rather than later. The public
 * constructor takes ready views and checks nothing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.pelvoto.passwordvault.R;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

/** View binding of item_edit_secret.xml: the root, then the views by id in alphabetical order. */
public final class ItemEditSecretBinding {
    /**
     * inflate casts the inflated view to LinearLayout, so the row layout's root must be one.
     */
    public final LinearLayout root;
    public final MaterialButton btnGenPwd;
    public final MaterialButton btnRemoveSecret;
    public final MaterialButton btnToggleSecret;
    public final ChipGroup chipPurpose;
    public final TextInputEditText etPurpose;
    public final TextInputEditText etSecret;
    public final TextView tvSecretIndex;

    public ItemEditSecretBinding(LinearLayout root, MaterialButton btnGenPwd, MaterialButton btnRemoveSecret, MaterialButton btnToggleSecret, ChipGroup chipPurpose, TextInputEditText etPurpose, TextInputEditText etSecret, TextView tvSecretIndex) {
        this.root = root;
        this.btnGenPwd = btnGenPwd;
        this.btnRemoveSecret = btnRemoveSecret;
        this.btnToggleSecret = btnToggleSecret;
        this.chipPurpose = chipPurpose;
        this.etPurpose = etPurpose;
        this.etSecret = etSecret;
        this.tvSecretIndex = tvSecretIndex;
    }

    public static ItemEditSecretBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Each call makes a new row; with attachToParent false, parent only supplies layout
        // params.
        View view = inflater.inflate(R.layout.item_edit_secret, parent, attachToParent);
        // The generic lookup is cast to each local's type, so a view of the wrong class under a
        // right id throws ClassCastException before the null check.
        MaterialButton btnGenPwd = ViewBindings.findChildViewById(view, R.id.btnGenPwd);
        if (btnGenPwd == null) {
            // Lookups stop at the first gap: a row missing both chipPurpose and etSecret reports
            // chipPurpose.
            throw missing(view, R.id.btnGenPwd);
        }
        MaterialButton btnRemoveSecret = ViewBindings.findChildViewById(view, R.id.btnRemoveSecret);
        if (btnRemoveSecret == null) {
            throw missing(view, R.id.btnRemoveSecret);
        }
        MaterialButton btnToggleSecret = ViewBindings.findChildViewById(view, R.id.btnToggleSecret);
        if (btnToggleSecret == null) {
            throw missing(view, R.id.btnToggleSecret);
        }
        ChipGroup chipPurpose = ViewBindings.findChildViewById(view, R.id.chipPurpose);
        if (chipPurpose == null) {
            throw missing(view, R.id.chipPurpose);
        }
        TextInputEditText etPurpose = ViewBindings.findChildViewById(view, R.id.etPurpose);
        if (etPurpose == null) {
            throw missing(view, R.id.etPurpose);
        }
        TextInputEditText etSecret = ViewBindings.findChildViewById(view, R.id.etSecret);
        if (etSecret == null) {
            throw missing(view, R.id.etSecret);
        }
        TextView tvSecretIndex = ViewBindings.findChildViewById(view, R.id.tvSecretIndex);
        if (tvSecretIndex == null) {
            throw missing(view, R.id.tvSecretIndex);
        }
        // Reached only with all seven children found, so no field is null here.
        return new ItemEditSecretBinding((LinearLayout) view, btnGenPwd, btnRemoveSecret, btnToggleSecret, chipPurpose, etPurpose, etSecret, tvSecretIndex);
    }

    /**
     * The message carries the id's resource name, not its number; getResourceName throws if the id
     * is not in these resources.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
