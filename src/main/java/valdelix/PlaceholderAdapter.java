/*
 * Empty RecyclerView adapter that reports zero items, so RecyclerView never asks it to create or
 * bind a view holder.
 */
package valdelix;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderAdapter extends RecyclerView.Adapter<PlaceholderAdapter.PlaceholderHolder> {
    @Override
    public PlaceholderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(PlaceholderHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class PlaceholderHolder extends RecyclerView.ViewHolder {

        protected PlaceholderHolder() {
            super(null);
        }
    }
}
