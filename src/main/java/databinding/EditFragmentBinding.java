/*
 * Inflates the edit screen's layout and gathers its root and thirteen child views into final
 * fields. inflate looks up each child by id in a fixed order and throws at the first absent one,
 * naming that id's resource. A layout that loses or renames an id therefore fails at inflation
 * rather than at first use. The public constructor takes the views directly and checks nothing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import com.pelvoto.passwordvault.R;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/** View binding of fragment_edit.xml: the root, then the views by id in alphabetical order. */
public final class EditFragmentBinding {
    /**
     * inflate casts the inflated view to LinearLayout, so the layout's root must be one.
     */
    public final LinearLayout root;
    public final MaterialButton btnAddSecret;
    public final ImageButton btnBack;
    public final MaterialButton btnCancel;
    public final MaterialButton btnSave;
    public final LinearLayout containerSecrets;
    public final TextInputEditText etAccount;
    public final TextInputEditText etAppName;
    public final TextInputEditText etPhone;
    public final TextInputEditText etUrl;
    public final LinearLayout headerBar;
    public final LinearLayout rowColorDots;
    /**
     * Typed TextView, so the view with id toolbar must be a TextView or a subclass.
     */
    public final TextView toolbar;
    public final TextView tvIconPreview;

    public EditFragmentBinding(LinearLayout root, MaterialButton btnAddSecret, ImageButton btnBack, MaterialButton btnCancel, MaterialButton btnSave, LinearLayout containerSecrets, TextInputEditText etAccount, TextInputEditText etAppName, TextInputEditText etPhone, TextInputEditText etUrl, LinearLayout headerBar, LinearLayout rowColorDots, TextView toolbar, TextView tvIconPreview) {
        this.root = root;
        this.btnAddSecret = btnAddSecret;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnSave = btnSave;
        this.containerSecrets = containerSecrets;
        this.etAccount = etAccount;
        this.etAppName = etAppName;
        this.etPhone = etPhone;
        this.etUrl = etUrl;
        this.headerBar = headerBar;
        this.rowColorDots = rowColorDots;
        this.toolbar = toolbar;
        this.tvIconPreview = tvIconPreview;
    }

    public static EditFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, parent only supplies layout params for the root.
        View view = inflater.inflate(R.layout.fragment_edit, parent, attachToParent);
        // findChildViewById searches view's subtree, and its generic result is cast to the local's
        // type. A view of another class under the right id therefore throws ClassCastException
        // instead of the missing-view error.
        MaterialButton btnAddSecret = ViewBindings.findChildViewById(view, R.id.btnAddSecret);
        if (btnAddSecret == null) {
            // Only the first missing id is reported: a layout lacking both btnSave and etUrl names
            // btnSave, since it is looked up first.
            throw missing(view, R.id.btnAddSecret);
        }
        ImageButton btnBack = ViewBindings.findChildViewById(view, R.id.btnBack);
        if (btnBack == null) {
            throw missing(view, R.id.btnBack);
        }
        MaterialButton btnCancel = ViewBindings.findChildViewById(view, R.id.btnCancel);
        if (btnCancel == null) {
            throw missing(view, R.id.btnCancel);
        }
        MaterialButton btnSave = ViewBindings.findChildViewById(view, R.id.btnSave);
        if (btnSave == null) {
            throw missing(view, R.id.btnSave);
        }
        LinearLayout containerSecrets = ViewBindings.findChildViewById(view, R.id.containerSecrets);
        if (containerSecrets == null) {
            throw missing(view, R.id.containerSecrets);
        }
        TextInputEditText etAccount = ViewBindings.findChildViewById(view, R.id.etAccount);
        if (etAccount == null) {
            throw missing(view, R.id.etAccount);
        }
        TextInputEditText etAppName = ViewBindings.findChildViewById(view, R.id.etAppName);
        if (etAppName == null) {
            throw missing(view, R.id.etAppName);
        }
        TextInputEditText etPhone = ViewBindings.findChildViewById(view, R.id.etPhone);
        if (etPhone == null) {
            throw missing(view, R.id.etPhone);
        }
        TextInputEditText etUrl = ViewBindings.findChildViewById(view, R.id.etUrl);
        if (etUrl == null) {
            throw missing(view, R.id.etUrl);
        }
        LinearLayout headerBar = ViewBindings.findChildViewById(view, R.id.headerBar);
        if (headerBar == null) {
            throw missing(view, R.id.headerBar);
        }
        LinearLayout rowColorDots = ViewBindings.findChildViewById(view, R.id.rowColorDots);
        if (rowColorDots == null) {
            throw missing(view, R.id.rowColorDots);
        }
        TextView toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
        if (toolbar == null) {
            throw missing(view, R.id.toolbar);
        }
        TextView tvIconPreview = ViewBindings.findChildViewById(view, R.id.tvIconPreview);
        if (tvIconPreview == null) {
            throw missing(view, R.id.tvIconPreview);
        }
        // Reached only once all thirteen children were found, so no field is null here.
        return new EditFragmentBinding((LinearLayout) view, btnAddSecret, btnBack, btnCancel, btnSave, containerSecrets, etAccount, etAppName, etPhone, etUrl, headerBar, rowColorDots, toolbar, tvIconPreview);
    }

    /**
     * getResourceName gives the package:type/name form, so the message names the id rather than
     * its number; it throws if the id is unknown to these resources.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
