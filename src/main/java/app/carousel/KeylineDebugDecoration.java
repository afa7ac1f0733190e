/*
 * Draws a debug line for each entry in keylines onto a RecyclerView whose layout manager is a
 * CarouselLayoutManager. The line's ends come from that manager's anchor p: a vertical line at x 0
 * spanning top to bottom insets when E0() returns true, otherwise a horizontal line at y 0
 * spanning the left inset to getKeylineOffset().
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import recycler.CarouselHelper;
import recycler.HomeFragment;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.pelvoto.passwordvault.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KeylineDebugDecoration extends HomeFragment {
    public final List keylines;
    public final Paint paint;

    /**
     * The 5-pixel stroke only applies until onDraw, which replaces it with the keyline width
     * dimension resource.
     */
    public KeylineDebugDecoration() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setStrokeWidth(5.0f);
        this.paint.setColor(-65281);
        // The list is unmodifiable and starts empty.
        this.keylines = Collections.unmodifiableList(new ArrayList());
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        this.paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (KeylineItem next : (List<KeylineItem>) this.keylines) {
            next.getClass();
            ThreadLocal threadLocal = colors.ColorHolder.local;
            // The blend factor is 0.0, so each channel is the first color's value times 1 plus the
            // second's times 0, giving exactly the first color.
            this.paint.setColor(Color.argb((int) ((((float) Color.alpha(-65281)) * (1.0f - 0.0f)) + (((float) Color.alpha(-16776961)) * 0.0f)), (int) ((((float) Color.red(-65281)) * (1.0f - 0.0f)) + (((float) Color.red(-16776961)) * 0.0f)), (int) ((((float) Color.green(-65281)) * (1.0f - 0.0f)) + (((float) Color.green(-16776961)) * 0.0f)), (int) ((((float) Color.blue(-65281)) * (1.0f - 0.0f)) + (((float) Color.blue(-16776961)) * 0.0f))));
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).E0()) {
                next.getClass();
                KeylineAnchor keylineAnchor = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                int topInset = 0;
                // The top end is 0 for alignment 0 and the manager's top inset otherwise.
                switch (keylineAnchor.alignment) {
                    case 0:
                        break;
                    default:
                        topInset = keylineAnchor.manager.topInset();
                        break;
                }
                float top = (float) topInset;
                next.getClass();
                KeylineAnchor keylineAnchor2 = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                int alignment = keylineAnchor2.alignment;
                CarouselHelper carouselHelper = keylineAnchor2.manager;
                int bottom;
                // For a height of 600 and bottom inset 40, alignment 0 ends at 600 and any other
                // alignment at 560.
                switch (alignment) {
                    case 0:
                        bottom = carouselHelper.height;
                        break;
                    default:
                        bottom = carouselHelper.height - carouselHelper.bottomInset();
                        break;
                }
                canvas.drawLine(0.0f, top, 0.0f, (float) bottom, this.paint);
            } else {
                KeylineAnchor keylineAnchor3 = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p;
                int leftInset = 0;
                // The left end is the manager's left inset for alignment 0 and 0 otherwise; the
                // right end is the anchor's keyline offset.
                switch (keylineAnchor3.alignment) {
                    case 0:
                        leftInset = keylineAnchor3.manager.leftInset();
                        break;
                    default:
                        break;
                }
                float left = (float) leftInset;
                next.getClass();
                float right = (float) ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getKeylineOffset();
                next.getClass();
                canvas.drawLine(left, 0.0f, right, 0.0f, this.paint);
            }
        }
    }
}
