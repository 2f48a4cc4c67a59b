/*
 * Backs a RecyclerView list whose rows come from subclass hooks and adds one footer row after the
 * last item that shows or hides a progress spinner. onCreateViewHolder and onBindViewHolder send
 * the footer to LoaderViewHolder and every other position to the abstract getYourItemViewHolder
 * and bindYourViewHolder. getItemViewType casts each item to M_QueueList2 and picks the normal or
 * transfer type from its queue type id, so the list must hold that model. Callers pass data with
 * setItems and toggle the spinner with showLoading; neither method notifies the RecyclerView, so a
 * notify call has to follow for the change to be drawn.
 */
package queq.hospital.counter.adapter.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import queq.hospital.counter.R;
import queq.hospital.counter.packagemodel.M_QueueList2;

public abstract class FooterLoaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Item view types handed to the subclass; the loader type is private, so getYourItemViewHolder
     * is only ever called with 1 or 2.
     */
    protected static final int VIEW_TYPE_ITEM_NORMAL = 1;
    protected static final int VIEW_TYPE_ITEM_TRANSFER = 2;
    private static final int VIEW_TYPE_LOADER = 3;

    protected LayoutInflater mInflater;
    protected List<T> mItems;
    /**
     * Read only when the footer is bound, so changing it affects the spinner on the next bind.
     */
    protected boolean showLoader;

    public FooterLoaderAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_LOADER) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = mInflater.inflate(R.layout.loader_item_layout,parent,false);
            return new LoaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM_NORMAL) {
            // Both item types go to the same hook with the viewType passed through, so the
            // subclass chooses the layout.
            return getYourItemViewHolder(parent, viewType);
        } else if (viewType == VIEW_TYPE_ITEM_TRANSFER) {
            return getYourItemViewHolder(parent, viewType);
        }else {
            // Reached for any type other than 1, 2 or 3.
            throw new IllegalArgumentException("Invalid ViewType: " + viewType);
        }

    }


    public abstract RecyclerView.ViewHolder getYourItemViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoaderViewHolder) {

            LoaderViewHolder mLoaderViewHolder = (LoaderViewHolder) holder;
            if (showLoader) {
                mLoaderViewHolder.mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mLoaderViewHolder.mProgressBar.setVisibility(View.GONE);
            }

        } else {
            bindYourViewHolder(holder, position);
        }
    }

    public abstract void bindYourViewHolder(RecyclerView.ViewHolder holder, int position);


    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so no footer appears either; a list of 5 items gives
        // 6 rows, with the footer at position 5.
        return mItems != null && mItems.size() != 0 ? mItems.size() + 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // The footer gets id -1; with 5 items, position 5 returns -1 and position 2 returns
        // getYourItemId(2).
        if (position != 0 && position == getItemCount() - 1)
            return -1;
        else
            return getYourItemId(position);
    }

    public abstract long getYourItemId(int position);

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index mItems.size(), one past the last item; mItems is non-null here
        // because getItemCount reports 0 rows when it is null.
        if (position == mItems.size()) {
            return VIEW_TYPE_LOADER;
        }else {
            // Check the item type based on its position
            M_QueueList2 queue = (M_QueueList2) mItems.get(position);
            // Queue type id 1 maps to the normal row; any other id maps to the transfer row.
            if (queue.getQueue_type_id() == 1 )  {
                return VIEW_TYPE_ITEM_NORMAL;
            } else {
                return VIEW_TYPE_ITEM_TRANSFER;
            }
        }
    }

    /**
     * Only stores the flag; the footer picks it up when it is next bound.
     */
    public void showLoading(boolean status) {
        showLoader = status;
    }
    public void setItems(List<T> items) {
        // Keeps the caller's list reference, so later changes to that list show through the
        // adapter.
        mItems = items;
    }

}
