package valdelix.adapters;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

/**
 * The loading row (layout item_loading) that a paged list shows at its end while the next page
 * is being added.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progressbar_item_loading);
    }
}
