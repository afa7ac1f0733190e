package g1;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * The name the shrunk build gave AndroidX ViewBindings, kept so the screens' lookups stand as
 * written: c finds a child view by id, or gives null.
 */
public final class a_2 {

    public static View c(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }
}
