/*
 * Shows RecordItem rows as a checklist whose titles are reformatted into capitalised words, and
 * lets the user toggle them while keeping at least one selected. Each accepted click flips the
 * item's flag, moves checkedCount by one, sets dirty and rebinds every row. After every click the
 * host URRights activity's creditorGroupSwitch is turned on when checkedCount equals the starting
 * row count and off otherwise, with skipCreditorGroupListener set just before. The context passed
 * in must be that URRights activity.
 */
package valdelix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;
import com.valdelix.URRights;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class LedgerGroupRightsAdapter extends RecyclerView.Adapter<LedgerGroupRightsAdapter.RightsHolder> {

    Context context;
    ArrayList<RecordItem> items;
    Drawable checkedIcon,uncheckedIcon;
    URRights rights;
    public int checkedCount = 0;
    public int originCount = 0;
    /**
     * Set to true on every accepted toggle; nothing in this class resets it.
     */
    boolean dirty;
    public Snackbar snackbar;

    public LedgerGroupRightsAdapter (Context context, ArrayList<RecordItem> subItems, int count){
        this.context = context;
        this.items = subItems;
        // This cast throws ClassCastException unless the context is the URRights activity whose
        // hint, content view and creditorGroupSwitch the click handler uses.
        rights = (URRights) context;
        checkedIcon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
        // count is the caller's number of already selected items. originCount is fixed at the
        // starting list size and setItems does not update it.
        checkedCount = count;
        originCount = subItems.size();
    }

    private Drawable getIconForStatus(boolean status){
        if (status){
            return checkedIcon;
        }else {
            return uncheckedIcon;
        }
    }

    /**
     * An empty string is returned as it is, and any other string goes through toTitleCase. A null
     * string throws at isEmpty.
     */
    private String formatName(String string){
        String resultText = "";

        if (!string.isEmpty()){
            resultText = toTitleCase(string);
        }else {
            return string;
        }

        return resultText;
    }

    /**
     * Splits on underscores if there are any, otherwise on spaces. Each word's first character is
     * upper-cased and the rest lower-cased, and the words are joined with single spaces. A string
     * with neither separator comes back unchanged, case included: SUNDRY_DEBTORS becomes Sundry
     * Debtors, but CASH stays CASH.
     */
    private String toTitleCase(String str){
        String resultString = "";

        // for processing  "_" type formatting
        if (str.contains("_")){
            String [] rawString = str.split("_");

            // Empty pieces from repeated separators are skipped, so A__B gives A B. String.split
            // already drops trailing empty pieces, so a trailing underscore adds no space.
            for (int i = 0; i < rawString.length; i++){
                String tempWord = rawString[i];

                if (!tempWord.isEmpty()){
                    // for Capital Letter of each word
                    resultString += String.valueOf(tempWord.charAt(0)).toUpperCase();

                    // for making small letter of each word. depends on the length of the word
                    if (tempWord.length() > 1){
                        resultString += tempWord.substring(1).toLowerCase();
                    }

                    // Add space if the word is not the end of words
                    if (i + 1 < rawString.length){
                        resultString += " ";
                    }
                }
            }

            // When both separators appear, only underscores split. So BANK_OD A becomes Bank Od a,
            // because the second piece keeps its space and everything after its first letter is
            // lower-cased.
            str = resultString;

            // for processing " " type formatting
        }else if (str.contains(" ")){
            String [] rawString = str.split(" ");

            for (int i = 0; i < rawString.length; i++){
                String tempWord = rawString[i];

                if (!tempWord.isEmpty()){
                    // for Capital Letter of each word
                    resultString += String.valueOf(tempWord.charAt(0)).toUpperCase();

                    // for making small letter of each word. depends on the length of the word
                    if (tempWord.length() > 1){
                        resultString += tempWord.substring(1).toLowerCase();
                    }

                    // Add space if the word is not the end of words
                    if (i + 1 < rawString.length){
                        resultString += " ";
                    }
                }
            }

            str = resultString;
        }

        return str;
    }

    public void setItems (ArrayList<RecordItem> rawItems){
        this.items = new ArrayList<>();
        this.items.addAll(rawItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RightsHolder holder, int position) {
        RecordItem item = items.get(position);
        String name;
        boolean selected = item.isSelected();

        name = item.getTitle();

        // Titles are shown title-cased, and the title must not be null because formatName calls
        // isEmpty on it.
        holder.nameText.setText(formatName(name));

        // Checker icon updating here
        holder.checkImage.setImageDrawable(getIconForStatus(selected));

        AppUtils.logDebug("Increased c : " + checkedCount);


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.logDebug("On Click : " + checkedCount);

                // selected is the state captured at bind time. notifyDataSetChanged after each
                // accepted click rebinds all rows, so the next click sees the updated flag.
                if (!selected){
                    checkedCount++;
                    item.setSelected(true);
                    dirty = true;
                    AppUtils.logDebug("After Click : " + checkedCount + " T : " + true);
                    notifyDataSetChanged();

                }else {

                    // Unchecking is allowed only while more than one group is selected. The last
                    // one stays selected and a snackbar explains why.
                    if (checkedCount > 1){
                        checkedCount--;
                        item.setSelected(false);
                        dirty = true;
                        AppUtils.logDebug("After Click : " + checkedCount + " T : " + false);
                        notifyDataSetChanged();
                    }else {
                        // to show minimum 1 ledger group must be selected
                        SpannableString ss = new SpannableString( rights.categoryHint + "\"Ledger Groups\"");
                        ForegroundColorSpan fcstext1 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_gray_dark));
                        ForegroundColorSpan fcsRedStar = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.black));
                        ss.setSpan(fcstext1,0,rights.categoryHint.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                        // The hint is gray and the quoted label black. For example, a categoryHint
                        // of length 20 plus the 15-character quoted label gives spans 0 to 20 and
                        // 20 to 35.
                        ss.setSpan(fcsRedStar,rights.categoryHint.length(),ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                        snackbar = Snackbar.make(rights.contentView, ss, Snackbar.LENGTH_LONG);
                        TextView tvAction = snackbar.getView().findViewById(R.id.snackbar_action);
                        tvAction.setAllCaps(false);
                        TextView tvText = snackbar.getView().findViewById(R.id.snackbar_text);
                        tvText.setMaxLines(16777215);
                        tvAction.setTextColor(ContextCompat.getColor(context,R.color.red));
                        View sbView = snackbar.getView();
                        sbView.setBackground(context.getDrawable(R.drawable.snack_view));
                        snackbar.show();
                    }
                }

                AppUtils.logDebug("M Count : " + checkedCount + " Origin Count : " + originCount);

                // For example, with 6 groups and 5 selected, selecting the sixth turns
                // creditorGroupSwitch on. Any count below 6 turns it off.
                if (checkedCount == originCount) {
                    rights.creditorGroupSwitch.setChecked(true);
                }else {

                    // skipCreditorGroupListener ends up true only when the line below turns the
                    // switch from on to off, and false when it was already off.
                    if (rights.creditorGroupSwitch.isChecked()){
                        rights.skipCreditorGroupListener = true;
                    }else {
                        rights.skipCreditorGroupListener = false;
                    }

                    rights.creditorGroupSwitch.setChecked(false);
                }
            }
        });




    }

    @Override
    public RightsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RightsHolder(LayoutInflater.from(context).inflate(R.layout.layout_sub_rights,parent,false));
    }

    public class RightsHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        ImageView checkImage;
        LinearLayout container;

        public RightsHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.llt_urr_data_container);
            nameText = itemView.findViewById(R.id.txt_urr_r_name);
            checkImage = itemView.findViewById(R.id.img_urr_checker);

            ViewGroup.LayoutParams params = checkImage.getLayoutParams();
            // The check icon is made square, with both sides from
            // AppUtils.getScaledDensity(context, 3) written into the inflated layout params.
            params.width = AppUtils.getScaledDensity(context, 3);
            params.height = AppUtils.getScaledDensity(context, 3);
        }

    }


}
