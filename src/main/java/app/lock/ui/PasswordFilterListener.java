/*
 * On a colour dot tap, stores the dot's position as the owner's selected colour and redraws the
 * dots so the new one shows as selected. It then re-runs the icon preview with the app-name
 * field's text, or an empty string when that text is null, so the owner's binding must still
 * exist.
 */
package app.lock.ui;

import android.text.Editable;
import android.view.View;

import app.common.NullChecks;
import databinding.EditFragmentBinding;

/** 颜色圆点的点击：选中该颜色，并用搜索框当前文本重新筛选。 */
public final class PasswordFilterListener implements View.OnClickListener {
    public final int position;
    public final EditFragment owner;

    public PasswordFilterListener(EditFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedColor = position;
        owner.refreshColorDots();
        EditFragmentBinding binding = owner.binding;
        NullChecks.checkNotNull(binding);
        Editable text = binding.etAppName.getText();
        String query = text != null ? text.toString() : null;
        owner.applyIconPreview(query == null ? "" : query);
    }
}
