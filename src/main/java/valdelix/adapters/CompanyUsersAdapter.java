/*
 * Shows company users as RecyclerView rows, each with a Picasso-loaded round avatar whose border
 * colour reflects two status values, a capitalized name, a second text ending in grey, and a
 * last-seen time. UserViewHolder sizes the avatar and the text margin from avatarSize when a row
 * is created. onBindViewHolder fills the row from one ReminderRow and sets its tap handler. The
 * tap depends on static state in ListCompanyUsers: it clears the shared search box, then uses
 * intentType to choose between opening the details screen and showing a location bottom sheet.
 */
package valdelix.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.valdelix.MyCompanyUsersDetails;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ListCompanyUsers;
import valdelix.ReminderRow;
import valdelix.invoice.LocationTrackSheet;

public class CompanyUsersAdapter extends RecyclerView.Adapter<CompanyUsersAdapter.UserViewHolder> {

    Context context;
    /**
     * The constructor keeps the caller's list itself, while setUsers swaps in a private copy.
     */
    ArrayList<ReminderRow> users;
    /**
     * Pixel width and height of each avatar, and also part of the text container's left margin.
     */
    int avatarSize;
    /**
     * When false, a tap only shows AppUtils.showNoInternetToast.
     */
    boolean showDetails = false;

    public CompanyUsersAdapter(Context context, ArrayList<ReminderRow> users, boolean showDetails) {
        this.context = context;
        this.users = users;
        avatarSize = AppUtils.getScaledDensity(context, 3);
        this.showDetails = showDetails;
    }

    /*shows the capitalized first text followed by the second one in grey*/
    private void bindNameAndRole(String name, String role, TextView activityView, boolean withoutSeparator) {
        Spannable spanRange;
        ForegroundColorSpan span;
        int spanStartRange, spanEndRange;
        // onBindViewHolder passes false, so rows use the separator branch.
        if(withoutSeparator) {
            name = capitalize(name);
            spanRange = new SpannableString(name + role);
            span = new ForegroundColorSpan(getColor(R.color.material_gray_dark));
            spanStartRange = name.length() - 2;
            spanEndRange = (name + role).length();
        }
        else
        {
            name = capitalize(name);
            spanRange = new SpannableString(name+" - "+role);
            span = new ForegroundColorSpan(getColor(R.color.material_gray_dark));
            // The grey span skips the name and the three characters of " - " and runs to the end,
            // e.g. name "john" and role "Admin" give "John - Admin" with the span from 7 to 12
            // covering "Admin".
            spanStartRange = name.length() + 3;
            spanEndRange = (name + role).length()+3;
        }
        spanRange.setSpan(
                span,spanStartRange, spanEndRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        activityView.setText(spanRange);
    }

    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Every view id looked up in UserViewHolder must exist in shimmer_layout.
        view = LayoutInflater.from(context).inflate(R.layout.shimmer_layout, parent, false);
        return new UserViewHolder(view);
    }

    public void setUsers(ArrayList<ReminderRow> usersList){
        // A new list is filled, so later changes to usersList do not alter the rows;
        // notifyDataSetChanged then redraws every row.
        users = new ArrayList<>();
        users.addAll(usersList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    private int getColor(int Color) {
        return (ContextCompat.getColor(context, Color));
    }

    private String capitalize(String Name) {
        // Gives "John" for "jOHN"; an empty string throws StringIndexOutOfBoundsException, so
        // callers must pass at least one character.
        return (String.valueOf(Name.charAt(0)).toUpperCase() + Name.substring(1).toLowerCase());
    }


    /*only the time part is shown when the first three words match today's short date*/
    private String shortenName(String date) {
        // Needs at least three space-separated words, or split throws
        // ArrayIndexOutOfBoundsException, and five when the date is today. For "w0 w1 w2 w3 w4"
        // the result is "w0 w1 w2", or "w3 w4" when "w0 w1 w2" equals AppUtils.getShortDate().
        String nDate = date.split(" ")[0]+" "+date.split(" ")[1]+" "+date.split(" ")[2];
        if(nDate.equals(AppUtils.getShortDate()))
        {
            nDate = date.split(" ")[3]+" "+date.split(" ")[4];
        }
        return nDate;
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        final ReminderRow user = users.get(position);
        holder.nameView.setText(capitalize(user.getSource()));
        holder.lastSeenView.setVisibility(View.VISIBLE);
        holder.lastSeenView.setTextSize(12);
        // A null or empty time shows "---" and never reaches shortenName.
        if(user.getTime()!=null && !user.getTime().equals("")) {
            holder.lastSeenView.setText(shortenName(user.getTime()));
        }
        else {
            holder.lastSeenView.setText("---");
        }

        // The border is green only when both memo and address (tkn_status) are exactly "1"; any other value
        // gives red. Both values must be non-null.
        if(user.getMemo().equals("1") && user.getAddress().equals("1")){
            holder.avatar.setBorderColor(getColor(R.color.green));
        }
        else {
            holder.avatar.setBorderColor(getColor(R.color.red));
        }

        // The capitalized description is the main text, and getNumber, which is sent as "email" on
        // tap, is the grey part.
        bindNameAndRole(user.getDescription(), user.getNumber(), holder.actionView, false);

        // The user drawable shows while loading and again on any load error.
        com.squareup.picasso.RequestCreator creator = com.squareup.picasso.Picasso.get().load(user.getTag());
        creator.placeholder(R.drawable.user);
        creator.error(R.drawable.user);
        creator.into(holder.avatar);
        holder.avatar.setBorderWidth(4);

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(showDetails) {
                    // Text in the shared search field is cleared before either screen opens.
                    if(!ListCompanyUsers.searchEditText.getText().toString().isEmpty()){
                        ListCompanyUsers.searchEditText.setText("");
                    }
                    if(ListCompanyUsers.intentType == 0)
                    {
                        ActivityOptions options = null;
                        Bundle transitionBundle = null;

                        // The avatar is the shared element named "view_profile", which pairs only
                        // with a view of the same transition name in the new screen; the cast
                        // throws ClassCastException unless context is an AppCompatActivity.
                        options = ActivityOptions.makeSceneTransitionAnimation((AppCompatActivity) context, holder.avatar, "view_profile");
                        transitionBundle = options.toBundle();
                        // Extra keys differ from getter names, e.g. "email" is getNumber, "role"
                        // is getDescription, "tkn_status" is getAddress and "usr_status" is
                        // getMemo; the two counts are read from ListCompanyUsers at tap time.
                        context.startActivity(new Intent(context, MyCompanyUsersDetails.class)
                                .putExtra("user_id", user.getCategory())
                                .putExtra("name", user.getSource())
                                .putExtra("email", user.getNumber())
                                .putExtra("tkn_status", user.getAddress())
                                .putExtra("usr_status", user.getMemo())
                                .putExtra("role", user.getDescription())
                                .putExtra("tkn", user.getUser())
                                .putExtra("e_date", user.getPeriod())
                                .putExtra("mobile", user.getDetails())
                                .putExtra("img", user.getTag())
                                .putExtra("active", ListCompanyUsers.activeUserCount)
                                .putExtra("license", ListCompanyUsers.licenseCount), transitionBundle);

                    } else {
                        // The sheet gets the last time from getDate, the address from getColor,
                        // and latitude and longitude from getStart and getEnd.
                        LocationTrackSheet trackSheet = new LocationTrackSheet();
                        Bundle activeLocation = new Bundle();
                        activeLocation.putString("user_name", user.getSource());
                        activeLocation.putString("lst_time", user.getDate());
                        activeLocation.putString("lst_address", user.getColor());
                        activeLocation.putString("lat" , user.getStart());
                        activeLocation.putString("long", user.getEnd());
                        trackSheet.setArguments(activeLocation);
                        trackSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), "showlocationtracking");

                    }
                }
                else {
                    AppUtils.showNoInternetToast(context);
                }
            }
        });
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        CircularImageView avatar;
        TextView nameView, actionView, lastSeenView;
        ConstraintLayout itemContainer;
        LinearLayout textContainer;

        public UserViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.img_user_profile);
            itemContainer = view.findViewById(R.id.llt_user_profile_container);
            nameView = view.findViewById(R.id.txt_user_name);
            actionView = view.findViewById(R.id.txt_user_action);
            lastSeenView = view.findViewById(R.id.txt_user_lst_Seen);
            ImageView imv_dots = view.findViewById(R.id.imv_usr_more);
            textContainer = view.findViewById(R.id.llt_profile_text_container);
            // The left margin is avatarSize plus 40 pixels, leaving room for the avatar; the cast
            // needs the container's params to be MarginLayoutParams.
            ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) textContainer.getLayoutParams();
            textParams.setMargins(avatarSize + 40, 0, 20, 0);
            textContainer.setLayoutParams(textParams);
            // SRC_IN with a transparent colour makes each background drawable fully transparent;
            // each text view needs a background, since a null from getBackground() throws here.
            nameView.getBackground().setColorFilter(getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
            actionView.getBackground().setColorFilter(getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
            lastSeenView.getBackground().setColorFilter(getColor(android.R.color.transparent), PorterDuff.Mode.SRC_IN);
            ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
            // Forces a square avatar of avatarSize pixels on each created row.
            layoutParams.width = avatarSize;
            layoutParams.height = avatarSize;
            avatar.setLayoutParams(layoutParams);
        }
    }
}
