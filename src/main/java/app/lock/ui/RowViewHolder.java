/*
 * Wraps a row binding. The root is cast to LinearLayout in a static helper because the view has to
 * reach the super constructor before any field can be set.
 */
package app.lock.ui;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemEntryBinding;

/** 密码列表行的 ViewHolder，以绑定的根布局作为条目视图。 */
public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final ItemEntryBinding params;

    public RowViewHolder(ItemEntryBinding params) {
        super(layoutOf(params));
        this.params = params;
    }

    private static LinearLayout layoutOf(ItemEntryBinding params) {
        return (LinearLayout) params.root;
    }
}
