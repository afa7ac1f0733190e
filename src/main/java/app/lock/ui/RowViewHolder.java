package app.lock.ui;

import android.widget.LinearLayout;

import lorsario.UnlockFragmentBinding;
import widget.ListViewHolder;

/** 密码列表行的 ViewHolder，以绑定的根布局作为条目视图。 */
public final class RowViewHolder extends ListViewHolder {
    public final UnlockFragmentBinding params;

    public RowViewHolder(UnlockFragmentBinding params) {
        // layoutOf is static because nothing on the instance can be used before the super call.
        super(layoutOf(params));
        this.params = params;
    }

    private static LinearLayout layoutOf(UnlockFragmentBinding params) {
        // Every kind uses the root, which must be a LinearLayout or the cast throws.
        switch (params.kind) {
            case 1: {
                return (LinearLayout) params.root;
            }
            default: {
                return (LinearLayout) params.root;
            }
        }
    }
}
