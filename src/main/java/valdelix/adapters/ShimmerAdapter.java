/*
 * Fills a RecyclerView with a fixed number of placeholder rows while real data loads. Each row is
 * inflated from shimmer_layout, and the view holder resizes and clears its views once at creation.
 * Binding does nothing, so recycled rows keep that setup.
 */
package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.valdelix.R;

import valdelix.AppUtils;

public class ShimmerAdapter extends RecyclerView.Adapter<ShimmerAdapter.ShimmerViewHolder>{

    Context context;

    public ShimmerAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // Fixed count of 30 placeholder rows, regardless of any data.
        return 30;
    }

    /**
     * Left empty because placeholders carry no data; all setup happens once in the view holder
     * constructor.
     */
    @Override
    public void onBindViewHolder(@NonNull ShimmerViewHolder holder, int position) {
    }

    @Override
    public ShimmerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.shimmer_layout, parent, false );

        ShimmerViewHolder ivh = new ShimmerViewHolder(view);

        return ivh;
    }

    /**
     * Non-static inner class so its field initializer and constructor can read the adapter's
     * context.
     */
    public class ShimmerViewHolder extends RecyclerView.ViewHolder {
        CircularImageView imageView ;
        TextView name ,action;
        LinearLayout t ;
        ImageView more;
        /**
         * Instance initializers run right after super(itemView) and before the rest of the
         * constructor, so this value is ready for the margin and size settings below.
         */
        int distance_between = AppUtils.getScaledDensity(context,3);

        public ShimmerViewHolder(View itemView) {
            super(itemView);
            imageView  = itemView.findViewById(R.id.img_user_profile);
            name = itemView.findViewById(R.id.txt_user_name);
            action = itemView.findViewById(R.id.txt_user_action);
            ConstraintLayout c = itemView.findViewById(R.id.llt_user_profile_container);
            t = itemView.findViewById(R.id.llt_profile_text_container);
            more = itemView.findViewById(R.id.imv_usr_more);

            more.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams m3 = (ViewGroup.MarginLayoutParams) t.getLayoutParams();
            m3.setMargins(distance_between+40,0,20,0);
            t.setLayoutParams(m3);

            ViewGroup.LayoutParams layoutParams1 = action.getLayoutParams();
            // Makes the action placeholder bar half of the width reported by
            // AppUtils.getDialogWidth.
            layoutParams1.width = AppUtils.getDialogWidth(context) / 2;
            action.setLayoutParams(layoutParams1);

            ViewGroup.MarginLayoutParams m1 = (ViewGroup.MarginLayoutParams) name.getLayoutParams();
            m1.setMargins(0,0,0,10);
            name.setLayoutParams(m1);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The avatar is sized square, using the same scaled value for both height and width.
            layoutParams.height = distance_between ;
            layoutParams.width = distance_between;
            imageView.setLayoutParams(layoutParams);

            action.setText("");
            name.setText("");

        }

    }


}
