/*
 * Task that scrolls a picker view one item height past its offset position, then stores and
 * announces the next index as selected.
 */
package app.client.common.view.picker;

import com.nortezo.dmanmgs.hiosjdamng.viwjekag.DMANMAKJKAJ;

public class ScrollToNextItemRunnable implements Runnable {
    public final DMANMAKJKAJ scrollView;
    public final int offset;
    public final int index;

    public ScrollToNextItemRunnable(DMANMAKJKAJ scrollView, int offset, int index) {
        this.scrollView = scrollView;
        this.offset = offset;
        this.index = index;
    }

    // Snaps forward by one item height and selects the item after the given index.
    @Override
    public void run() {
        // With initialY 300, offset 20 and itemHeight 50, the target y is 330.
        scrollView.smoothScrollTo(0, scrollView.initialY - offset + scrollView.itemHeight);
        // Index 2 with indexOffset 1 stores 4.
        scrollView.selectedIndex = index + scrollView.indexOffset + 1;
        DMANMAKJKAJ.notifySelectionChanged(scrollView);
    }
}
