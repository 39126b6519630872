/*
 * Puts a fixed gap between neighbouring items of a RecyclerView by setting each item's left
 * offset.
 */
package com.galdador.erawallpaper.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space pixels before every item of a horizontal list but the first.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, so with space 10 the gaps fall only between items. A view
        // being removed has position -1 and gets no offset either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
