/*
 * Holds the views of one list row as fields so callers reach them without looking them up by id;
 * the constructor only stores the references it is given and does no lookup or null check.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of item_entry.xml: the root, then the views by id in alphabetical order. */
public final class ItemEntryBinding {
    public final LinearLayout root;
    public final TextView tvAccount;
    public final TextView tvAppName;
    public final TextView tvAvatar;
    public final TextView tvPurpose;
    public final TextView tvStrength;

    public ItemEntryBinding(LinearLayout root, TextView tvAccount, TextView tvAppName, TextView tvAvatar, TextView tvPurpose, TextView tvStrength) {
        this.root = root;
        this.tvAccount = tvAccount;
        this.tvAppName = tvAppName;
        this.tvAvatar = tvAvatar;
        this.tvPurpose = tvPurpose;
        this.tvStrength = tvStrength;
    }
}
