/*
 * Lists rights as layout_sub_rights rows, each showing a capitalized name and a checked or
 * unchecked icon, and toggles a right's selected flag when its row is tapped. checkedCount starts
 * from the count the caller passes and moves with every toggle. Unchecking the last checked right
 * is refused with a snackbar. After every tap, the otherGroupSwitch of the host URRights activity
 * is turned on when checkedCount equals originalCount (the list size at construction) and off
 * otherwise. The context passed in must be a URRights, because the constructor casts it.
 */
package valdelix.adapters;

import static valdelix.AppUtils.getScaledDensity;
import static valdelix.AppUtils.logDebug;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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

import valdelix.model.RecordItem;

public class RightsAdapter7 extends RecyclerView.Adapter<RightsAdapter7.RightsViewHolder>{
    Context context;
    ArrayList<RecordItem> items;
    URRights rightsActivity;
    public Snackbar snackbar;

    //count of checked items, initially set it to zero as nothing is checked
    public int checkedCount = 0;
    /**
     * Fixed at construction. updateItems changes neither this nor checkedCount, so both stay tied
     * to the first list.
     */
    public int originalCount = 0;
    Drawable checkedIcon;
    Drawable uncheckedIcon;
    /**
     * Set on every accepted toggle and never cleared in this adapter.
     */
    boolean hasChanges;

    public RightsAdapter7(Context c, ArrayList<RecordItem>items, int count){
        this.context = c;
        this.items = items;
        // Casting here makes a context of the wrong type fail at construction rather than on the
        // first tap.
        this.rightsActivity = ((URRights)c);
        // Taken as given, not counted from the items' selected flags, so the caller has to pass
        // the number already selected for the all-checked switch sync to work.
        this.checkedCount = count;
        this.originalCount = items.size();
        //Resources checked and unchecked
        Resources res = c.getResources();
        this.checkedIcon = res.getDrawable(R.drawable.dr_rights_checker);
        this.uncheckedIcon = res.getDrawable(R.drawable.dr_rights_uncheck);
    }
    private Drawable iconFor(boolean checked) {
        return checked ? this.checkedIcon : this.uncheckedIcon;
    }

    /**
     * Empty names are returned unchanged. A null name throws on isEmpty, so every RecordItem title
     * must be set.
     */
    private String formatRightName(String name) {
        return !name.isEmpty() ? capitalizeWords(name) : name;
    }
    // Separate the words both by underscores and spaces and capitalize each word
    private String capitalizeWords(String text) {
        // Underscores take precedence: a name with any underscore is split only on underscores, so
        // "LEDGER_GROUP name" becomes "Ledger Group name".
        if(text.contains("_")){
            String capitalized = "";
            String[] split = text.split("_");
            for (int w = 0; w < split.length; w++) {
                String s = split[w];
                // Empty pieces add nothing. "A__B" still gives "A B", because the space is decided
                // by position after A and the empty middle piece is skipped.
                if(!s.isEmpty()) {
                    char first = s.charAt(0);
                    capitalized +=
                            String.valueOf(first)
                                    .toUpperCase();
                    if (s.length() > 1) {
                        capitalized +=
                                s.substring(1)
                                        .toLowerCase();
                    }
                    //add space if non the last word
                    if(w + 1 < split.length){
                        capitalized+=" ";
                    }
                }
            }
            return capitalized;
        }else if(text.contains(" ")){
            String capitalized = "";
            String[] split = text.split(" ");
            for (int w = 0; w < split.length; w++) {
                String s = split[w];
                if(!s.isEmpty()) {
                    char first = s.charAt(0);
                    capitalized +=
                            String.valueOf(first)
                                    .toUpperCase();
                    if (s.length() > 1) {
                        capitalized +=
                                s.substring(1)
                                        .toLowerCase();
                    }
                    //add space if non the last word
                    if(w + 1 < split.length){
                        capitalized+=" ";
                    }
                }
            }
            return capitalized;
        }
        // A single word comes back untouched, so "ledger" keeps its lower-case first letter.
        return text;
    }
    public void updateItems(ArrayList<RecordItem> newItems){
        // Copies into a fresh list, so later changes the caller makes to newItems do not reach the
        // adapter.
        this.items = new ArrayList<>();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    //Sub rights Holder
    public class RightsViewHolder extends RecyclerView.ViewHolder{
        LinearLayout dataContainer;
        TextView rightNameText;
        ImageView checkerImage;
        public RightsViewHolder(View itemView) {
            super(itemView);
            this.dataContainer = itemView.findViewById(R.id.llt_urr_data_container);
            this.rightNameText = itemView.findViewById(R.id.txt_urr_r_name);
            this.checkerImage = itemView.findViewById(R.id.img_urr_checker);
            ViewGroup.LayoutParams params = this.checkerImage.getLayoutParams();
            // Width and height are both overridden with getScaledDensity(context, 3), replacing
            // the size given in the layout.
            params.width =getScaledDensity(context, 3);
            params.height =getScaledDensity(context, 3);
        }
    }

    @Override
    public void onBindViewHolder(final RightsViewHolder holder, int pos) {
        final RecordItem item = items.get(pos);
        // Captured at bind time. It stays current inside the listener only because every accepted
        // toggle calls notifyDataSetChanged, which rebinds the row with the new flag.
        final boolean selected = item.isSelected();
        final String right = item.getTitle();
        holder.rightNameText.setText(formatRightName(right));
        holder.checkerImage.setImageDrawable(iconFor(selected));
        logDebug("Increased c : "+ this.checkedCount);
        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDebug("On Click : "+checkedCount);
                if (!selected) {
                    //not contained, not checked
                    checkedCount++;
                    item.setSelected(true);
                    hasChanges = true;
                    logDebug("After Click : "+checkedCount+" T : "+true);
                    notifyDataSetChanged();
                } else {
                    //the item is contained therefore we uncheck
                    if(checkedCount <= 1){
                        //maintain at least one checked item in the lis
                        SpannableString spannableString = new SpannableString(rightsActivity.categoryHint +"\"Ledger Groups\"");
                        // The hint part is gray and the quoted "Ledger Groups" after it is black;
                        // both span boundaries come from the length of categoryHint.
                        ForegroundColorSpan spanOne = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.material_gray_dark));
                        ForegroundColorSpan spanTwo = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.black));
                        spannableString.setSpan(spanOne, 0, rightsActivity.categoryHint.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(spanTwo,rightsActivity.categoryHint.length(),spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Attached to the activity's contentView and stored in the public field,
                        // replacing any earlier snackbar reference.
                        snackbar = Snackbar.make(((URRights)context).contentView,spannableString,
                                Snackbar.LENGTH_LONG);
                        //button
                        TextView snackActionText = snackbar.getView().findViewById(R.id.snackbar_action);
                        snackActionText.setAllCaps(false);
                        TextView snackText = snackbar.getView().findViewById(R.id.snackbar_text);
                        snackText.setMaxLines(16777215); //practically unlimited lines
                        //Red button
                        snackActionText.setTextColor(ContextCompat.getColor(context, R.color.red));
                        snackbar.getView().setBackground(context.getDrawable(R.drawable.snack_view));
                        //show snackbar with text message
                        snackbar.show();
                    }else{
                        //not the last item, we proceed
                        checkedCount--;
                        // Decrementing only when more than one right is checked keeps checkedCount
                        // at one or above through taps.
                        item.setSelected(false);
                        hasChanges = true;
                        logDebug("After Click : "+checkedCount+" T : "+false);
                        notifyDataSetChanged();
                    }
                }
                logDebug("M Count : "+checkedCount+" Origin Count : "+originalCount);
                // This sync runs after a refused uncheck too. With 3 items and 3 checked the
                // switch turns on. Otherwise skipOtherGroupListener records whether the switch was on
                // just before it is forced off.
                if(checkedCount == originalCount ){
                    rightsActivity.otherGroupSwitch.setChecked(true);
                }else{
                    if(rightsActivity.otherGroupSwitch.isChecked()){
                        rightsActivity.skipOtherGroupListener = true;
                    }
                    else{
                        rightsActivity.skipOtherGroupListener = false;
                    }
                    rightsActivity.otherGroupSwitch.setChecked(false);
                }
            }
        });
    }
    @Override
    public RightsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_sub_rights,parent,false);
        return new RightsViewHolder(view);
    }
}
