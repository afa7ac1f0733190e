/*
 * Holds the home screen's root and seven child views as final fields, set once by the constructor
 * with no null checks.
 */
package databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** View binding of fragment_home.xml: the root, then the views by id in alphabetical order. */
public final class FragmentHomeBinding {
    public final LinearLayout root;
    public final ImageButton btnSettings;
    public final EditText etSearch;
    public final ImageButton fabAdd;
    public final LinearLayout headerBar;
    public final RecyclerView recycler;
    public final TextView toolbar;
    /**
     * Typed LinearLayout, so callers get a view group here, not a text view.
     */
    public final LinearLayout tvEmpty;

    /**
     * Two ImageButtons and two LinearLayouts sit among the positional arguments, so their order
     * must match the fields.
     */
    public FragmentHomeBinding(LinearLayout root, ImageButton btnSettings, EditText etSearch, ImageButton fabAdd, LinearLayout headerBar, RecyclerView recycler, TextView toolbar, LinearLayout tvEmpty) {
        this.root = root;
        this.btnSettings = btnSettings;
        this.etSearch = etSearch;
        this.fabAdd = fabAdd;
        this.headerBar = headerBar;
        this.recycler = recycler;
        this.toolbar = toolbar;
        this.tvEmpty = tvEmpty;
    }
}
