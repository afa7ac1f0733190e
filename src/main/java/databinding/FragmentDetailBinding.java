/*
 * Holds the detail screen's root and thirteen child views as final fields, assigned once in the
 * constructor. There is no inflate here, and nothing checks the views for null.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** View binding of fragment_detail.xml: the root, then the views by id in alphabetical order. */
public final class FragmentDetailBinding {
    public final LinearLayout root;
    public final ImageButton btnBack;
    public final MaterialButton btnCopyAccount;
    public final MaterialButton btnCopyUrl;
    public final MaterialButton btnDelete;
    public final MaterialButton btnEdit;
    public final LinearLayout containerSecrets;
    /**
     * rowUrl and tvUrl are separate views, a LinearLayout and a TextView, so the row and its text
     * can be handled apart.
     */
    public final LinearLayout rowUrl;
    public final TextView tvAccount;
    public final TextView tvAppName;
    public final TextView tvAvatar;
    public final TextView tvPhone;
    public final TextView tvPurposeSummary;
    public final TextView tvUrl;

    /**
     * Arguments are positional, with four MaterialButtons and six TextViews in runs, so a swapped
     * pair compiles yet binds each field to the wrong view.
     */
    public FragmentDetailBinding(LinearLayout root, ImageButton btnBack, MaterialButton btnCopyAccount, MaterialButton btnCopyUrl, MaterialButton btnDelete, MaterialButton btnEdit, LinearLayout containerSecrets, LinearLayout rowUrl, TextView tvAccount, TextView tvAppName, TextView tvAvatar, TextView tvPhone, TextView tvPurposeSummary, TextView tvUrl) {
        this.root = root;
        this.btnBack = btnBack;
        this.btnCopyAccount = btnCopyAccount;
        this.btnCopyUrl = btnCopyUrl;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.containerSecrets = containerSecrets;
        this.rowUrl = rowUrl;
        this.tvAccount = tvAccount;
        this.tvAppName = tvAppName;
        this.tvAvatar = tvAvatar;
        this.tvPhone = tvPhone;
        this.tvPurposeSummary = tvPurposeSummary;
        this.tvUrl = tvUrl;
    }
}
