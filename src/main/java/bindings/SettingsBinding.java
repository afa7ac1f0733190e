/*
 * Holds the settings screen's root and nine child views as final fields, set once in the
 * constructor. There is no inflate here, so whoever builds it supplies the views, and nothing
 * checks them for null.
 */
package bindings;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/** View binding of fragment_settings.xml: the root, then the views by id in alphabetical order. */
public final class SettingsBinding {
    public final LinearLayout root;
    public final MaterialButton btnAbout;
    public final MaterialButton btnChangeLock;
    public final MaterialButton btnChangeRecovery;
    public final MaterialButton btnExport;
    public final MaterialButton btnImport;
    public final MaterialButton btnToggleLock;
    public final MaterialToolbar toolbar;
    public final TextView tvAbout;
    public final TextView tvLockStatus;

    /**
     * Arguments are positional and six of them are MaterialButton, so two swapped buttons still
     * compile but bind the wrong view to each field.
     */
    public SettingsBinding(LinearLayout root, MaterialButton btnAbout, MaterialButton btnChangeLock, MaterialButton btnChangeRecovery, MaterialButton btnExport, MaterialButton btnImport, MaterialButton btnToggleLock, MaterialToolbar toolbar, TextView tvAbout, TextView tvLockStatus) {
        this.root = root;
        this.btnAbout = btnAbout;
        this.btnChangeLock = btnChangeLock;
        this.btnChangeRecovery = btnChangeRecovery;
        this.btnExport = btnExport;
        this.btnImport = btnImport;
        this.btnToggleLock = btnToggleLock;
        this.toolbar = toolbar;
        this.tvAbout = tvAbout;
        this.tvLockStatus = tvLockStatus;
    }
}
