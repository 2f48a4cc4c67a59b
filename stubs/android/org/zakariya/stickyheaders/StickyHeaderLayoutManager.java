/*
 * Stand-in for the unserved library StickyHeaders (org.zakariya.stickyheaders): a vertical list
 * layout for a SectioningAdapter. Headers scroll with their rows (no sticky drawing). Only the
 * members the app calls; the rest (childCount, itemCount, scrollToPosition) is LinearLayoutManager's.
 */
package org.zakariya.stickyheaders;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    /**
     * Built on LinearLayoutManager here, while the library's StickyHeaderLayoutManager extends
     * RecyclerView.LayoutManager and keeps the current section's header pinned at the top.
     */
    public StickyHeaderLayoutManager() {
        super((Context) null, RecyclerView.VERTICAL, false);
    }

    /** First item row on screen (fully on screen when fullyVisible), or null. */
    public SectioningAdapter.ItemViewHolder getFirstVisibleItemViewHolder(boolean fullyVisible) {
        return firstVisible(SectioningAdapter.ItemViewHolder.class, fullyVisible);
    }

    /** First header row on screen (fully on screen when fullyVisible), or null. */
    public SectioningAdapter.HeaderViewHolder getFirstVisibleHeaderViewHolder(boolean fullyVisible) {
        return firstVisible(SectioningAdapter.HeaderViewHolder.class, fullyVisible);
    }

    private <T> T firstVisible(Class<T> kind, boolean fullyVisible) {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        T best = null;
        int bestTop = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            ViewParent parent = child.getParent();
            if (!(parent instanceof RecyclerView)) {
                continue;
            }
            RecyclerView.ViewHolder holder = ((RecyclerView) parent).getChildViewHolder(child);
            if (!kind.isInstance(holder)) {
                continue;
            }
            int childTop = getDecoratedTop(child);
            int childBottom = getDecoratedBottom(child);
            boolean visible = fullyVisible
                    ? childTop >= top && childBottom <= bottom
                    : childBottom > top && childTop < bottom;
            if (visible && childTop < bestTop) {
                bestTop = childTop;
                best = kind.cast(holder);
            }
        }
        return best;
    }
}
