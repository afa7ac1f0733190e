/*
 * Reacts to the outcome of a font lookup in one of two modes chosen by kind. For kind 0 the target
 * is a Chip whose text is re-applied and laid out again. For any other kind the target is a
 * TextDrawableHelper whose text size is marked dirty and whose ChipDrawable delegate is recomputed
 * and redrawn.
 */
package app.chip;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import app.common.NullChecks;
import app.widget.TextDrawableDelegate;
import app.widget.TextDrawableHelper;

public final class ChipCallback extends NullChecks {

    public final int kind;
    public final Object target;

    public ChipCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        switch (this.kind) {
            case 0:
                break;
            default:
                TextDrawableHelper helper = (TextDrawableHelper) this.target;
                helper.textSizeDirty = true;
                // The delegate comes through a reference that may yield null, and then only the
                // dirty flag is set.
                TextDrawableDelegate delegate = (TextDrawableDelegate) helper.delegate.get();
                if (delegate != null) {
                    ChipDrawable drawable = (ChipDrawable) delegate;
                    drawable.onTextSizeChange();
                    drawable.invalidateSelf();
                }
                break;
        }
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean synchronous) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                Chip chip = (Chip) obj;
                ChipDrawable drawable = chip.e;
                // The text is taken from the drawable when shouldDrawText is set and from the chip
                // otherwise, and is set before requestLayout and invalidate so that size and
                // drawing are both refreshed.
                chip.setText(drawable.shouldDrawText ? drawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                break;
            default:
                // A synchronous result causes no update here; only fonts delivered later mark the
                // size dirty and refresh the drawable.
                if (!synchronous) {
                    TextDrawableHelper helper = (TextDrawableHelper) obj;
                    helper.textSizeDirty = true;
                    TextDrawableDelegate delegate = (TextDrawableDelegate) helper.delegate.get();
                    if (delegate != null) {
                        ChipDrawable chipDrawable = (ChipDrawable) delegate;
                        chipDrawable.onTextSizeChange();
                        chipDrawable.invalidateSelf();
                    }
                }
                break;
        }
    }
}
