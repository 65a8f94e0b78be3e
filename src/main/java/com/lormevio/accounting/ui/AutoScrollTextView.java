/*
 * startScroll() shows the next entry at once and then reposts itself on the view's handler every
 * INTERVAL_MS; stopScroll() removes the pending post. With an empty list the text stays as it is,
 * but the timer keeps running.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A one-line text that steps through its list, one entry every three seconds, while scrolling. */
public class AutoScrollTextView extends TextView implements Runnable {
    private static final long INTERVAL_MS = 3000;

    private List<String> textList = new ArrayList<>();
    private int index;
    private boolean scrolling;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextList(List<String> textList) {
        // The list is kept, not copied; index restarts at 0, but the text changes only at the next
        // tick.
        this.textList = textList;
        index = 0;
    }

    public void startScroll() {
        scrolling = true;
        // Removing the pending post first keeps a second startScroll() from starting a second,
        // parallel cycle.
        removeCallbacks(this);
        run();
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(this);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    @Override
    public void run() {
        if (!textList.isEmpty()) {
            // index keeps counting and the modulo wraps it: with three entries, counts 0, 1, 2, 3
            // show entries 0, 1, 2, 0.
            setText(textList.get(index++ % textList.size()));
        }
        postDelayed(this, INTERVAL_MS);
    }
}
