/*
 * Forwards a chip's check changes first to its owning group and then to the chip's own listener,
 * so the group's state is already updated when other code hears of the change.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.datepicker.k_2;

import app.widget.CheckableGroup;
import app.widget.CheckedStateListener;

public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final Chip chip;

    public ChipCheckListener(Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Chip chip = this.chip;
        CheckedStateListener listener = chip.j;
        if (listener != null) {
            k_2 callback = (k_2) listener;
            CheckableGroup group = (CheckableGroup) callback.b;
            // Checking or unchecking goes through the group held in callback.b; uncheck also takes
            // selectionRequired, and the group notifies its listeners only when the call reports a
            // change.
            boolean changed = isChecked ? group.check(chip) : group.uncheck(chip, group.selectionRequired);
            if (changed) {
                ((CheckableGroup) callback.b).notifyCheckedChanged();
            }
        }
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.i;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
        }
    }
}
