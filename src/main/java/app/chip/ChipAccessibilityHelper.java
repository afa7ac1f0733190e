/*
 * Exposes a chip to accessibility services as up to two virtual views: id 0 for the chip body and
 * id 1 for its close icon. getVisibleVirtualViews decides which ids exist, and
 * onPopulateNodeForVirtualView fills each node, so id 1 gets a spoken description, bounds from
 * Chip.a, a click action and the chip's enabled state.
 */
package app.chip;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;
import com.pelvoto.passwordvault.R;

import app.accessibility.AccessibilityActionCompat;
import app.accessibility.AccessibilityNodeInfoCompat;
import app.customview.TouchExplorationHelper;

import java.util.ArrayList;

public final class ChipAccessibilityHelper extends TouchExplorationHelper {

    public final Chip chip;

    /**
     * The first chip is kept for reading state, while the second is handed to the base helper as
     * its host view.
     */
    public ChipAccessibilityHelper(Chip chip, Chip chip2) {
        super(chip2);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        boolean z8 = false;
        // Id 0 is always listed; id 1 is added only when chip.c() holds, the drawable exists with
        // its close icon visible, and chip.h is non-null.
        arrayList.add(0);
        Rect rect = Chip.x;
        Chip chip = this.chip;
        if (chip.c()) {
            ChipDrawable drawable = chip.e;
            if (drawable != null && drawable.closeIconVisible) {
                z8 = true;
            }
            if (z8 && chip.h != null) {
                arrayList.add(1);
            }
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        AccessibilityNodeInfo accessibilityNodeInfo = node.info;
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            CharSequence chipCloseIconContentDescription = chip.getCloseIconContentDescription();
            if (chipCloseIconContentDescription != null) {
                accessibilityNodeInfo.setContentDescription(chipCloseIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                Context context = chip.getContext();
                int resId = R.string.mtrl_chip_close_icon_content_description;
                Object[] formatArgs = new Object[1];
                // Null or empty text becomes "" so the formatted string never contains "null";
                // trim then drops any whitespace left at either end of the result.
                formatArgs[0] = !TextUtils.isEmpty(text) ? text : "";
                accessibilityNodeInfo.setContentDescription(context.getString(resId, formatArgs).trim());
            }
            accessibilityNodeInfo.setBoundsInParent(Chip.a(chip));
            node.addAction(AccessibilityActionCompat.ACTION_CLICK);
            accessibilityNodeInfo.setEnabled(chip.isEnabled());
            return;
        }
        // Any other id, including 0, gets an empty description and the bounds held in Chip.x.
        accessibilityNodeInfo.setContentDescription("");
        accessibilityNodeInfo.setBoundsInParent(Chip.x);
    }
}
