/*
 * Button handler for the edit screen: kinds 0 and 1 both pop the back stack and close the screen,
 * and any other kind asks the fragment to add one more secret row with a null argument.
 */
package app.lock.ui;

import android.view.View;

import app.common.NullChecks;

public final class NavClickListener implements View.OnClickListener {

    /**
     * 0 and 1 close the edit screen; any other value adds a row.
     */
    public final int kind;

    public final EditFragment owner;

    public NavClickListener(EditFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        EditFragment owner = this.owner;
        switch (kind) {
            case 0:
                {
                    EditFragment fragment = owner;
                    int iconColor = EditFragment.DEFAULT_ICON_COLOR;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    fragment.getParentFragmentManager().popBackStack();
                    return;
                }
            case 1:
                {
                    EditFragment fragment = owner;
                    int iconColor = EditFragment.DEFAULT_ICON_COLOR;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    fragment.getParentFragmentManager().popBackStack();
                    return;
                }
            default:
                {
                    EditFragment fragment = owner;
                    int iconColor = EditFragment.DEFAULT_ICON_COLOR;
                    NullChecks.checkNotNullParameter(fragment, "this$0");
                    fragment.addSecretRow(null);
                    return;
                }
        }
    }
}
