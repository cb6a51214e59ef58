/*
 * Shows a list of companies in a RecyclerView, each row with a name and an icon that reflects a
 * checked state held by the hosting URCompanies activity. Tapping a row either opens URRights
 * directly or first shows a small alert offering to modify or remove rights. The remove path leads
 * to a confirmation dialog that calls back into the activity's removeRights. The adapter reads the
 * access token, user id and company name from that activity, so the context passed in must be a
 * URCompanies, and its checkedItems must line up by position with the item list.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.URCompanies;
import com.valdelix.URRights;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

import java.util.ArrayList;

public class CompanyRightsAdapter extends RecyclerView.Adapter<CompanyRightsAdapter.CompanyViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    URCompanies companies;
    Drawable checkedDrawable, uncheckedDrawable;

    public CompanyRightsAdapter(Context context, ArrayList<RecordItem> items) {
        this.context = context;
        this.items = items;
        // The cast throws ClassCastException if the context is any other class; every later use of
        // companies (checked state, token, ids, removeRights) relies on it.
        this.companies = (URCompanies) context;
        // Both icons are loaded once here, and pickDrawable hands the same two Drawable instances
        // to every bound row instead of loading one per bind.
        this.checkedDrawable = context.getDrawable(R.drawable.dr_rights_checker);
        this.uncheckedDrawable = context.getDrawable(R.drawable.dr_rights_uncheck);
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView checkerIcon, moveIcon;
        LinearLayout dataContainer;

        public CompanyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txt_urc_c_name);
            checkerIcon = itemView.findViewById(R.id.img_urc_checker);
            moveIcon = itemView.findViewById(R.id.img_urc_move);
            dataContainer = itemView.findViewById(R.id.llt_urc_data_container);

            //Resizing
            ViewGroup.LayoutParams params = checkerIcon.getLayoutParams();
            params.width = AppUtils.getScaledDensity(context,3);
            params.height = AppUtils.getScaledDensity(context,3);
            checkerIcon.setLayoutParams(params);

            params = moveIcon.getLayoutParams();
            params.width = AppUtils.getScaledDensity(context,3);
            params.height = AppUtils.getScaledDensity(context,3);
            moveIcon.setLayoutParams(params);

            // The cast requires the name's parent to give it margin layout params; the right
            // margin is that icon size plus 10, top and bottom are 10 and left is 0, all in pixels
            // as setMargins expects.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) nameText.getLayoutParams();
            marginLayoutParams.setMargins(0,10,10+AppUtils.getScaledDensity(context,3),10);
            nameText.setLayoutParams(marginLayoutParams);
        }
    }

    @NonNull
    @Override
    public CompanyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_vh_urc_list, parent, false);
        return new CompanyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyViewHolder holder, int position) {
        RecordItem item = items.get(position);
        // The checked state comes from the activity at the same position, not from the RecordItem,
        // so checkedItems must hold at least as many entries as items.
        boolean checked = companies.checkedItems.get(position);

        holder.nameText.setText(item.getTitle());

        holder.checkerIcon.setImageDrawable(pickDrawable(checked));

        // Only the data container is the click target, not the whole row. Routing depends on
        // getCity(): "1" shows the modify/remove alert, and "0" opens URRights at once with the
        // token, the title as c_name, getSubtitle() as guid, getAddress() as mid, the user id and
        // the activity's companyName. Any other value does nothing.
        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getCity().equals("1")) {
                    showUserAlert(item);
                } else if (item.getCity().equals("0")) {
                    Intent i = new Intent(context, URRights.class)
                            .putExtra("ac_token", companies.acToken)
                            .putExtra("c_name", item.getTitle())
                            .putExtra("guid", item.getSubtitle())
                            .putExtra("mid", item.getAddress())
                            .putExtra("user_id", companies.userId)
                            .putExtra("u_name", companies.companyName);
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * The message reads question, then title, then description; only the title is bold because the
     * StyleSpan was set on its own SpannableString before the three parts were appended to the
     * builder.
     */
    final void showRemoveDialog(RecordItem item) {
        SpannableString questionString = new SpannableString("Do you want to restricts " +
                companies.companyName + " from accessing ");

        SpannableString dataString = new SpannableString(item.getTitle());
        dataString.setSpan(new StyleSpan(Typeface.BOLD), 0, dataString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString descString = new SpannableString(" data?\n\nIf you remove, " +
                companies.companyName + " will not be able to access this company data");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(questionString);
        builder.append(dataString);
        builder.append(descString);

        AlertDialog.Builder removeDialog = new AlertDialog.Builder(context);
        removeDialog.setTitle("Remove Rights?");
        removeDialog.setMessage(builder);
        // Null listeners here only create the buttons; the real handlers are attached in onShow,
        // because getButton returns the buttons only once the dialog has been shown.
        removeDialog.setPositiveButton("Confirm", null);
        removeDialog.setNegativeButton("Cancel", null);

        AlertDialog alertDialog = removeDialog.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button confirmButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is cancelled before removeRights runs, so the confirmation
                        // closes whatever removeRights then does.
                        alertDialog.cancel();
                        companies.removeRights(item);
                    }
                });
            }
        });
        alertDialog.show();
    }

    private Drawable pickDrawable(boolean checked) {
        Drawable icon;

        if (checked) {
            icon = checkedDrawable;
        } else {
            icon = uncheckedDrawable;
        }

        return icon;
    }

    /**
     * Offers two choices for an item whose getCity() is "1": modify opens URRights with the item's
     * data, and remove closes this alert and chains to showRemoveDialog.
     */
    private void showUserAlert(RecordItem item) {
        // Inflated with a null parent because the dialog hosts the view; LayoutInflater therefore
        // does not apply the root's layout params from the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_urc_user_alert, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        ConstraintLayout modifyContainer = view.findViewById(R.id.cl_urca_modify_container);
        ConstraintLayout removeContainer = view.findViewById(R.id.cl_urca_remove_container);

        AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                modifyContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, URRights.class)
                                .putExtra("ac_token",companies.acToken)
                                .putExtra("c_name", item.getTitle())
                                .putExtra("guid", item.getSubtitle())
                                .putExtra("mid", item.getAddress())
                                .putExtra("user_id", companies.userId));
                        // The alert is cancelled after URRights is started, so it is no longer
                        // showing when the user comes back to this screen.
                        alertDialog.cancel();
                    }
                });

                removeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                        showRemoveDialog(item);
                    }
                });
            }
        });

        alertDialog.show();
        // Called after show; from here a tap outside the dialog dismisses it.
        alertDialog.setCanceledOnTouchOutside(true);
    }
}
