/*
 * getItemOffsets reserves 1 px below every item, and onDraw paints that gap for each visible child
 * between the parent's left and right padding. Call build() before use: it sets the grey colour,
 * and without it the Paint keeps its default black.
 */
package com.lormevio.accounting.ui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A 1 px light-grey line below each item of a list. */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public RecyclerView.ItemDecoration build() {
        paint.setColor(0xFFEEEEEE);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans from the child's bottom to bottom + 1, exactly the 1 px strip reserved in
            // getItemOffsets.
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + 1, paint);
        }
    }
}
