/*
 * Stand-in for the unserved library StickyHeaders (org.zakariya.stickyheaders): a RecyclerView
 * adapter that lays out sections, each an optional header row followed by its item rows, as one
 * flat list of adapter positions. Headers scroll as ordinary rows (no sticky drawing, so ghost
 * headers are never created); footers are not laid out. Only the members the app overrides or calls.
 */
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    /** Base of every row holder; remembers which section it was last bound to. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SectioningAdapter adapter;
        int section = RecyclerView.NO_POSITION;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        /** Number of items in the section this header was last bound to. */
        public int getNumberOfItemsInSection() {
            if (adapter == null || section < 0 || section >= adapter.getNumberOfSections()) {
                return 0;
            }
            return adapter.getNumberOfItemsInSection(section);
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SectioningAdapter() {
    }

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType);

    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        return new GhostHeaderViewHolder(new View(parent.getContext()));
    }

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType);

    /** Adapter position of the first row (header, or first item) of a section. */
    private int getFirstPositionOfSection(int sectionIndex) {
        int position = 0;
        for (int s = 0; s < sectionIndex; s++) {
            position += rowsInSection(s);
        }
        return position;
    }

    private int rowsInSection(int sectionIndex) {
        return (doesSectionHaveHeader(sectionIndex) ? 1 : 0) + getNumberOfItemsInSection(sectionIndex);
    }

    /** Index within its section of the item at the given adapter position. */
    public int getPositionOfItemInSection(int sectionIndex, int adapterPosition) {
        int first = getFirstPositionOfSection(sectionIndex);
        if (doesSectionHaveHeader(sectionIndex)) {
            first++;
        }
        return adapterPosition - first;
    }

    /** Section and row-in-section of an adapter position: {section, row}, row -1 for the header. */
    private int[] locate(int position) {
        int sections = getNumberOfSections();
        int start = 0;
        for (int s = 0; s < sections; s++) {
            int rows = rowsInSection(s);
            if (position < start + rows) {
                int offset = position - start;
                if (doesSectionHaveHeader(s)) {
                    offset--;
                }
                return new int[]{s, offset};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("No row at adapter position " + position);
    }

    /** Every section may have changed: all rows are laid out again. */
    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Rows are counted afresh on every call here, while the library counts from a section index
     * that it builds once and rebuilds in notifyAllSectionsDataSetChanged.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getNumberOfSections();
        for (int s = 0; s < sections; s++) {
            count += rowsInSection(s);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * User types are always 0 here, both when holders are created and when they are bound, while
     * the library passes what getSectionItemUserType or getSectionHeaderUserType return.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = viewType == TYPE_HEADER
                ? onCreateHeaderViewHolder(parent, 0)
                : onCreateItemViewHolder(parent, 0);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] at = locate(position);
        holder.adapter = this;
        holder.section = at[0];
        if (at[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, at[0], 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1], 0);
        }
    }
}
