/*
 * Holds one secret row of the detail screen: its root, the copy and toggle buttons, and the
 * purpose and secret texts. All are assigned once by the constructor with no null checks.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** View binding of item_detail_secret.xml: the root, then the views by id in alphabetical order. */
public final class ItemDetailSecretBinding {
    public final LinearLayout root;
    public final MaterialButton btnCopySecret;
    public final MaterialButton btnToggleSecret;
    public final TextView tvPurpose;
    public final TextView tvSecret;

    /**
     * The two MaterialButtons and the two TextViews are passed by position, so their order must
     * match the fields.
     */
    public ItemDetailSecretBinding(LinearLayout root, MaterialButton btnCopySecret, MaterialButton btnToggleSecret, TextView tvPurpose, TextView tvSecret) {
        this.root = root;
        this.btnCopySecret = btnCopySecret;
        this.btnToggleSecret = btnToggleSecret;
        this.tvPurpose = tvPurpose;
        this.tvSecret = tvSecret;
    }
}
