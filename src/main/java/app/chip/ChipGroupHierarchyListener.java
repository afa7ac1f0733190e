/*
 * Keeps a ChipGroup's CheckableGroup in step with the chips added to or removed from the group,
 * then passes every hierarchy event on to an optional delegate listener. On add, a chip is
 * registered by id and given an internal k_2 listener; on remove, both steps are undone.
 */
package app.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.datepicker.k_2;

import app.view.ViewCompat;
import app.view.ViewIdGenerator;
import app.widget.CheckableGroup;

import java.util.WeakHashMap;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    public final ChipGroup chipGroup;
    /**
     * Set by the owner to receive each add and remove event after this listener's own handling,
     * for children of any type.
     */
    public ViewGroup.OnHierarchyChangeListener delegate;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View view, View view2) {
        ChipGroup chipGroup = this.chipGroup;
        if (view == chipGroup && (view2 instanceof Chip)) {
            // A chip without an id (-1) gets a generated one, since the checkables map is keyed by
            // id.
            if (view2.getId() == -1) {
                WeakHashMap weakHashMap = ViewCompat.viewMap;
                view2.setId(ViewIdGenerator.generateViewId());
            }
            CheckableGroup checkableGroup = chipGroup.h;
            Chip chip = (Chip) view2;
            checkableGroup.checkables.put(chip.getId(), chip);
            // A chip that arrives already checked is recorded as checked before its listener is
            // installed.
            if (chip.isChecked()) {
                checkableGroup.check(chip);
            }
            chip.setInternalOnCheckedChangeListener(new k_2(1, checkableGroup));
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(view, view2);
        }
    }

    @Override
    public final void onChildViewRemoved(View view, View view2) {
        ChipGroup chipGroup = this.chipGroup;
        if (view == chipGroup && (view2 instanceof Chip)) {
            CheckableGroup checkableGroup = chipGroup.h;
            Chip chip = (Chip) view2;
            // The listener is detached first, so later check changes on the removed chip no longer
            // reach the group.
            chip.setInternalOnCheckedChangeListener(null);
            checkableGroup.checkables.remove(Integer.valueOf(chip.getId()));
            checkableGroup.checkedIds.remove(chip.getId());
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(view, view2);
        }
    }
}
