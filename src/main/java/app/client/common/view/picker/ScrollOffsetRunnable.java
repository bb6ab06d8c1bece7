/*
 * Task that scrolls a picker view back by a fixed offset, then stores and announces its selected
 * index.
 */
package app.client.common.view.picker;

import com.nortezo.dmanmgs.hiosjdamng.viwjekag.DMANMAKJKAJ;

public class ScrollOffsetRunnable implements Runnable {
    public final DMANMAKJKAJ scrollView;
    public final int offset;
    public final int index;

    public ScrollOffsetRunnable(DMANMAKJKAJ scrollView, int offset, int index) {
        this.scrollView = scrollView;
        this.offset = offset;
        this.index = index;
    }

    // Snaps back by the offset and selects the item at the given index.
    @Override
    public void run() {
        // With initialY 300 and offset 20, the view scrolls to y 280.
        scrollView.smoothScrollTo(0, scrollView.initialY - offset);
        scrollView.selectedIndex = index + scrollView.indexOffset;
        // Runs after selectedIndex is set, so the notification sees the new value.
        DMANMAKJKAJ.notifySelectionChanged(scrollView);
    }
}
