/*
 * Binds ReminderRow records to profile rows. Each row shows a capitalised name, a name-and-action
 * line with the action greyed, a remote image loaded with Picasso, and a border coloured by two
 * flags. The constructor computes imageSize once from the context. Each UserViewHolder uses that
 * size to make the image square and to push the text container right so the text clears the image.
 * onBindViewHolder then fills each row from the record at its position, using private helpers for
 * text styling and colour lookup.
 */
package valdelix.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ReminderRow;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder>{
 ArrayList<ReminderRow> users;
 Context context;
 /**
  * Side length in pixels of the square profile image, also added into the text container's left
  * margin.
  */
 int imageSize;

    public UserAdapter(Context context, ArrayList<ReminderRow> users) {
        this.context = context;
        this.users = users;
        imageSize = AppUtils.getScaledDensity(context, 3);
     }

    @Override
    public int getItemCount() {
        return users.size(); }

    public class UserViewHolder extends RecyclerView.ViewHolder{
        CircularImageView profileImage;
        TextView nameView, actionView;
        LinearLayout textContainer;

        public UserViewHolder(View v) {
            super(v);
            profileImage = v.findViewById(R.id.img_user_profile);
            ConstraintLayout layoutImage = v.findViewById(R.id.llt_user_profile_container);
            nameView = v.findViewById(R.id.txt_user_name);
            actionView = v.findViewById(R.id.txt_user_action);
            textContainer = v.findViewById(R.id.llt_profile_text_container);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) textContainer.getLayoutParams();
            // Sets the left margin to image size plus 40 px and the right to 20 px; for example, a
            // 150 px image gives a 190 px left margin, so the text starts past the image.
            marginLayoutParams.setMargins((imageSize + 40),0,20,0 );
            textContainer.setLayoutParams(marginLayoutParams);
            // A transparent colour with SRC_IN makes both text backgrounds draw as fully
            // transparent.
            nameView.getBackground().setColorFilter(getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
            actionView.getBackground().setColorFilter(getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
            ViewGroup.LayoutParams params = profileImage.getLayoutParams();
            params.height = params.width = imageSize;
            profileImage.setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(UserAdapter.UserViewHolder holder, int position) {
        ReminderRow user = users.get(position);
        // The source string is shown with its first character upper-cased and the rest
        // lower-cased; a null or empty source throws, and nothing here catches it.
        holder.nameView.setText(capitalize(user.getSource()));
        // The description is styled as the name and the number as the greyed action.
        setStyledNameAction(user.getDescription(), user.getNumber(), holder.actionView);
        RequestCreator load = Picasso.get().load(user.getTag());
        // Skips Picasso's memory cache, so each bind loads the image again; the profile icon shows
        // while loading and on error.
        load.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
        load.placeholder(R.drawable.app_icon_profile);
        load.error(R.drawable.app_icon_profile);
        load.into(holder.profileImage);
        // The border is green only when memo and address are both "1". Both must be non-null.
        if (user.getMemo().equals("1") && user.getAddress().equals("1")) {
            holder.profileImage.setBorderColor(getColor(R.color.green));

        }else {
            holder.profileImage.setBorderColor(getColor(R.color.red));
        }
        holder.profileImage.setBorderWidth(4f);
    }

    @Override
    public UserAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shimmer_layout, parent, false);
        return new UserViewHolder(view);
    }


    // greys out the action text that follows the capitalised name
    private void setStyledNameAction(String name, String action, TextView view) {
     // For example, name "aNNA" with action "paid" gives "Anna - paid"; the span runs from 4+3=7
     // to 4+4+3=11, the full length, so exactly "paid" turns grey. An empty name throws at
     // charAt(0).
     String first = String.valueOf(name.charAt(0)).toUpperCase() + name.substring(1).toLowerCase();
     String total = first + " - " + action;
        SpannableString spannableString = new SpannableString(total);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_gray_dark)), first.length() + 3, (first + action).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }

    /**
     * Resolves a colour resource against this adapter's context.
     */
    private int getColor(int resource) {
        return ContextCompat.getColor(context,  resource);
    }

    private String capitalize(String input) {
     // For example, "jOHN" becomes "John"; an empty input throws at charAt(0).
     return String.valueOf(input.charAt(0)).toUpperCase() + input.substring(1).toLowerCase();
    }
}
