/*
 * Watches a view's layout bounds and, when they change, posts a LayoutTask for the carousel layout
 * manager so it runs after the current layout pass rather than inside it.
 */
package app.carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final CarouselLayoutManager manager;

    public CarouselLayoutListener(CarouselLayoutManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both values of kind take the same steps: an unchanged layout does nothing, a change in
        // any edge posts the task.
        switch (this.kind) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = this.manager;
                // Fails fast with NullPointerException if no manager was supplied.
                carouselLayoutManager.getClass();
                // Comparing all four edges means a pure move, such as left 0→10 and right 100→110,
                // also counts as a change.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new tasks.LayoutTask(9, carouselLayoutManager));
                    break;
                }
                break;
            default:
                CarouselLayoutManager carouselLayoutManager2 = this.manager;
                carouselLayoutManager2.getClass();
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new tasks.LayoutTask(9, carouselLayoutManager2));
                    break;
                }
                break;
        }
    }
}
