/*
 * Forwards to androidx's findChildViewById unchanged, so the search covers only root's descendants
 * and callers must handle a null result.
 */
package g1;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * AndroidX ViewBindings under the short name the screens call: c finds a child view by id, or
 * gives null.
 */
public final class a_2 {

    public static View c(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }
}
