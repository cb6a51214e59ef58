/*
 * Holds the loading indicator row of a RecyclerView list and finds its ProgressBar by id when the
 * holder is built.
 */
package valdelix.adapters;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

class ProgressViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public ProgressViewHolder(View v) {
        super(v);
        progressBar = v.findViewById(R.id.progressbar_item_loading);
    }
}
