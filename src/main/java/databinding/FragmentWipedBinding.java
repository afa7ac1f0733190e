/*
 * Holds the wiped screen's root and its btnReinit button as final fields, set once by the
 * constructor, which checks neither for null.
 */
package databinding;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

/** View binding of fragment_wiped.xml: the root, then the views by id in alphabetical order. */
public final class FragmentWipedBinding {
    public final LinearLayout root;
    public final MaterialButton btnReinit;

    public FragmentWipedBinding(LinearLayout root, MaterialButton btnReinit) {
        this.root = root;
        this.btnReinit = btnReinit;
    }
}
