package com.nortezo.dmanmgs.hiosjdamng.viwjekag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.client.common.view.picker.ScrollOffsetRunnable;
import app.client.common.view.picker.ScrollToNextItemRunnable;

/**
 * A wheel of text rows: the row in the middle is the selected one. After a scroll comes to rest it
 * snaps to the nearest row and reports it to the listener.
 */
public class DMANMAKJKAJ extends ScrollView {
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFFBBBBBB;

    /** The scroll position when the last scroll check began; the snaps start from it. */
    public int initialY;
    /** The selected row, counted from the first blank row. */
    public int selectedIndex;
    /** The blank rows above and below the items, so that every item can reach the middle row. */
    public int indexOffset = 1;
    public int itemHeight;

    private final LinearLayout rows;
    private final List<String> items = new ArrayList<>();
    private OnWheelViewListener listener;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            if (initialY != getScrollY()) {
                initialY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            int offset = initialY % itemHeight;
            int index = initialY / itemHeight;
            if (offset == 0) {
                selectedIndex = index + indexOffset;
                notifySelectionChanged(DMANMAKJKAJ.this);
            } else if (offset > itemHeight / 2) {
                post(new ScrollToNextItemRunnable(DMANMAKJKAJ.this, offset, index));
            } else {
                post(new ScrollOffsetRunnable(DMANMAKJKAJ.this, offset, index));
            }
        }
    };

    public DMANMAKJKAJ(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < indexOffset; i++) items.add("");
        items.addAll(list);
        for (int i = 0; i < indexOffset; i++) items.add("");
        rows.removeAllViews();
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setText(item);
            row.setTextSize(18);
            row.setGravity(Gravity.CENTER);
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = itemHeight * (indexOffset * 2 + 1);
        setLayoutParams(params);
        selectedIndex = indexOffset;
        notifySelectionChanged(this);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /** Selects the item at [position] and scrolls it into the middle row. */
    public void setSelection(int position) {
        selectedIndex = position + indexOffset;
        post(() -> smoothScrollTo(0, position * itemHeight));
        notifySelectionChanged(this);
    }

    /** Marks the selected row and tells the listener its item. */
    public static void notifySelectionChanged(DMANMAKJKAJ wheel) {
        for (int i = 0; i < wheel.rows.getChildCount(); i++) {
            ((TextView) wheel.rows.getChildAt(i)).setTextColor(i == wheel.selectedIndex ? SELECTED_COLOR : OTHER_COLOR);
        }
        if (wheel.listener != null) {
            wheel.listener.onSelected(wheel.selectedIndex - wheel.indexOffset, wheel.items.get(wheel.selectedIndex));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
