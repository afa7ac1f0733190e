/*
 * Computes a keyline offset from the carousel manager's width, subtracting the right inset only
 * for alignment 0.
 */
package app.carousel;

import recycler.CarouselHelper;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class KeylineAnchor extends KeylineBase {
    public final int alignment;
    public final CarouselLayoutManager manager;

    public KeylineAnchor(int position, CarouselLayoutManager manager, int alignment) {
        super(position);
        this.alignment = alignment;
        this.manager = manager;
    }

    /**
     * For width 1080 and right inset 48, alignment 0 gives 1032; any other alignment gives the
     * full 1080.
     */
    public final int getKeylineOffset() {
        int alignment = this.alignment;
        CarouselHelper carouselHelper = this.manager;
        switch (alignment) {
            case 0:
                return carouselHelper.width - carouselHelper.rightInset();
            default:
                return carouselHelper.width;
        }
    }
}
