/*
 * Holds the lock screen's root, its two buttons, the password field, the error text and an inner
 * layout as final fields, set once by the constructor without null checks.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/** View binding of fragment_lock.xml: the root, then the views by id in alphabetical order. */
public final class FragmentLockBinding {
    public final LinearLayout root;
    public final MaterialButton btnRecover;
    public final MaterialButton btnUnlock;
    public final TextInputEditText etPassword;
    /**
     * A child LinearLayout distinct from root, so the two fields refer to different views.
     */
    public final LinearLayout lockRoot;
    public final TextView tvError;

    public FragmentLockBinding(LinearLayout root, MaterialButton btnRecover, MaterialButton btnUnlock, TextInputEditText etPassword, LinearLayout lockRoot, TextView tvError) {
        this.root = root;
        this.btnRecover = btnRecover;
        this.btnUnlock = btnUnlock;
        this.etPassword = etPassword;
        this.lockRoot = lockRoot;
        this.tvError = tvError;
    }
}
