/*
 * Holds the privacy screen's scrolling root and its btnAgree button, set once by the constructor,
 * which checks neither for null.
 */
package databinding;

import android.widget.ScrollView;

import com.google.android.material.button.MaterialButton;

/** View binding of fragment_privacy.xml: the root, then the views by id in alphabetical order. */
public final class FragmentPrivacyBinding {
    public final ScrollView root;
    public final MaterialButton btnAgree;

    public FragmentPrivacyBinding(ScrollView root, MaterialButton btnAgree) {
        this.root = root;
        this.btnAgree = btnAgree;
    }
}
