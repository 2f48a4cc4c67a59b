/*
 * Keeps the footer row's progress bar in a public field, so the adapter can reach it without a
 * lookup on each bind.
 */
package queq.hospital.counter.adapter.footer;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import queq.hospital.counter.R;

/**
 * The loader row FooterLoaderAdapter adds after its items (layout loader_item_layout).
 */
public class LoaderViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar mProgressBar;

    public LoaderViewHolder(View itemView) {
        super(itemView);
        mProgressBar = itemView.findViewById(R.id.progressBar);
    }
}
