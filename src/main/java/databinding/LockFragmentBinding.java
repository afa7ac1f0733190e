/*
 * Inflates the lock setup and recovery layout and gathers its views into one object, failing at
 * once if an expected id is absent. inflate is the only path here that looks views up: it inflates
 * without attaching, finds each child by id in field order, throws through missing on the first
 * one not found, and passes everything to the constructor, which only stores the references.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** View binding of fragment_lock_setup.xml (lock setup and recovery): the root, then the views by id in alphabetical order. */
public final class LockFragmentBinding {
    public final LinearLayout root;
    public final MaterialButton btnShowPhraseHint;
    public final MaterialButton btnSubmit;
    public final TextInputEditText etConfirm;
    public final TextInputEditText etPassword;
    public final TextInputLayout tilConfirm;
    public final TextInputLayout tilPassword;
    public final TextView tvError;
    public final TextView tvHint;
    public final TextView tvPhraseHint;
    public final TextView tvTitle;

    public LockFragmentBinding(LinearLayout root, MaterialButton btnShowPhraseHint, MaterialButton btnSubmit, TextInputEditText etConfirm, TextInputEditText etPassword, TextInputLayout tilConfirm, TextInputLayout tilPassword, TextView tvError, TextView tvHint, TextView tvPhraseHint, TextView tvTitle) {
        this.root = root;
        this.btnShowPhraseHint = btnShowPhraseHint;
        this.btnSubmit = btnSubmit;
        this.etConfirm = etConfirm;
        this.etPassword = etPassword;
        this.tilConfirm = tilConfirm;
        this.tilPassword = tilPassword;
        this.tvError = tvError;
        this.tvHint = tvHint;
        this.tvPhraseHint = tvPhraseHint;
        this.tvTitle = tvTitle;
    }

    public static LockFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the returned view is
        // the layout's own root, not parent; the caller must add root to a container itself.
        View view = inflater.inflate(R.layout.fragment_lock_setup, parent, false);
        // findChildViewById searches only below view. Every lookup follows the same
        // check-then-throw step, so the error names the first absent view in field order.
        MaterialButton btnShowPhraseHint = ViewBindings.findChildViewById(view, R.id.btnShowPhraseHint);
        if (btnShowPhraseHint == null) {
            throw missing(view, R.id.btnShowPhraseHint);
        }
        MaterialButton btnSubmit = ViewBindings.findChildViewById(view, R.id.btnSubmit);
        if (btnSubmit == null) {
            throw missing(view, R.id.btnSubmit);
        }
        TextInputEditText etConfirm = ViewBindings.findChildViewById(view, R.id.etConfirm);
        if (etConfirm == null) {
            throw missing(view, R.id.etConfirm);
        }
        TextInputEditText etPassword = ViewBindings.findChildViewById(view, R.id.etPassword);
        if (etPassword == null) {
            throw missing(view, R.id.etPassword);
        }
        TextInputLayout tilConfirm = ViewBindings.findChildViewById(view, R.id.tilConfirm);
        if (tilConfirm == null) {
            throw missing(view, R.id.tilConfirm);
        }
        TextInputLayout tilPassword = ViewBindings.findChildViewById(view, R.id.tilPassword);
        if (tilPassword == null) {
            throw missing(view, R.id.tilPassword);
        }
        TextView tvError = ViewBindings.findChildViewById(view, R.id.tvError);
        if (tvError == null) {
            throw missing(view, R.id.tvError);
        }
        TextView tvHint = ViewBindings.findChildViewById(view, R.id.tvHint);
        if (tvHint == null) {
            throw missing(view, R.id.tvHint);
        }
        TextView tvPhraseHint = ViewBindings.findChildViewById(view, R.id.tvPhraseHint);
        if (tvPhraseHint == null) {
            throw missing(view, R.id.tvPhraseHint);
        }
        TextView tvTitle = ViewBindings.findChildViewById(view, R.id.tvTitle);
        if (tvTitle == null) {
            throw missing(view, R.id.tvTitle);
        }
        // The root is cast rather than looked up, so a layout whose top view is not a LinearLayout
        // throws ClassCastException here, after every child lookup has passed.
        return new LockFragmentBinding((LinearLayout) view, btnShowPhraseHint, btnSubmit, etConfirm, etPassword, tilConfirm, tilPassword, tvError, tvHint, tvPhraseHint, tvTitle);
    }

    /**
     * Returns the exception instead of throwing it, so each call site can write throw and end its
     * path; getResourceName turns the int id into its package:type/name form for the message.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
