/*
 * Drives a RecyclerView on the CityRouteReport screen that shows four kinds of rows: customer,
 * area ("others"), dealer and header. Each row's kind comes from its RecordItem phone field.
 * Binding attaches tap and long-press listeners to each row. A long press opens an options menu.
 * From there the user reaches either an edit dialog or a replace-and-delete dialog, and the
 * replace dialog opens a searchable name picker. The picker writes its choice back through
 * setSelection into the shared fields selectedId, selectedCode and selectedNameView, which the
 * replace dialog then hands to the host's moveItem. The edit dialogs call the host's renameItem
 * instead. Because setSelection writes into the label that showDeleteReplaceDialog assigns, the
 * picker is meant to be reached only from inside that dialog.
 */
package valdelix.ManufactureModule;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Implements View.OnLongClickListener only through the no-op onLongClick at the end; all long
 * presses that do work use anonymous listeners set during binding.
 */
public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnLongClickListener{

    /**
     * Used both to inflate layouts and as the host Activity; the casts to AppCompatActivity and
     * CityRouteReport below rely on that.
     */
    Context context;
    /**
     * Holds the report rows. It is also the full source list that the name picker shows and that
     * filterItems searches. setItems replaces it as a whole.
     */
    ArrayList<RecordItem> items;
    /**
     * View type codes that getItemViewType derives from the row's phone field; it returns 0 for
     * any other value.
     */
    int typeCustomer = 1, typeOthers = 2, typeDealer = 3, typeHeader = 4;
    /**
     * Created anew each time the route picker is shown. filterItems pushes filtered lists into it
     * and does nothing while it is null.
     */
    NameListAdapter nameAdapter;
    /**
     * Id of the replacement row chosen in the picker. setSelection writes it, each new picker is
     * seeded with it, and it is sent to moveItem. It starts at 0 and keeps its value between
     * replace dialogs.
     */
    int selectedId = 0;
    /**
     * Compared with "route" when an area row is tapped, to decide whether a nested report opens.
     */
    String reportType = null;
    /**
     * Compared against "0" to "4". It picks the area caption, whether a long press offers options,
     * and the edit dialog caption, and it is forwarded to moveItem.
     */
    String reportLevel = null;
    /**
     * Fax value of the replacement row picked last; passed as the last moveItem argument.
     */
    String selectedCode = null;
    /**
     * Label inside the replace dialog. Only showDeleteReplaceDialog assigns it and setSelection
     * writes it, so that dialog must be built before any selection is made.
     */
    TextView selectedNameView;
    /**
     * Kept as fields so click listeners created later can test isShowing and cancel the current
     * instance; each show method overwrites its own field.
     */
    AlertDialog optionsDialog = null, editDialog = null, ledgerDialog = null, replaceDialog = null;
    /**
     * Host screen that receives renameItem, moveItem and the search box reset. It is set only when
     * the context is a CityRouteReport and otherwise stays null.
     */
    CityRouteReport reportScreen = null;

    /**
     * Keeps the given list reference itself, unlike setItems, which copies into a new list.
     */
    public ReportAdapter(Context context, ArrayList<RecordItem> items, String reportType, String reportLevel) {
        this.context = context;
        this.items = items;
        this.reportType = reportType;
        this.reportLevel = reportLevel;

        if(context instanceof CityRouteReport) reportScreen = (CityRouteReport) context;
    }

    /**
     * Maps the report level to the caption shown on area rows: "0" State, "1" District, "2" City,
     * anything else null. onBindViewHolder calls it only for those three levels.
     */
    private String getLevelsTitle(final String levelIndicator){
        switch(levelIndicator){
            case "0": return "State";
            case "1": return "District";
            case "2": return "City";
            default: return null;
        }
    }

    /**
     * Builds the visit status line. Null, empty or the literal text "null" mean "Not Yet Visited".
     * A value equal to AppUtils.getTodayIsoDate() by exact string comparison gives "Last Visit :
     * Today". Anything else goes through AppUtils.reformatDateOrDash with the two patterns shown
     * and is prefixed with "Last Visited On : ".
     */
    private String getVisitedString(final String lstVisitDate){
        String result = "";

        if(lstVisitDate == null || lstVisitDate.equals("") || lstVisitDate.equals("null")){
            result = "Not Yet Visited";
        }else{
            if(lstVisitDate.equals(AppUtils.getTodayIsoDate())) result = "Last Visit : Today";
            else{
                String formattedDate = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd HH:mm:ss", lstVisitDate);
                result = "Last Visited On : " + formattedDate;
            }
        }

        return result;
    }

    /**
     * Product line for dealer rows: null, empty or "null" give "No product found"; any other
     * string is shown unchanged.
     */
    private String getProduct(final String product){
        String prod = "";

        if(product == null || product.equals("") || product.equals("null")) prod = "No product found";
        else prod = product;

        return prod;
    }

    /**
     * Holder for customer rows. The info layout is forced visible here, and binding hides the
     * visited layout, so a customer row shows the info button but no visited marker.
     */
    class UserHolder extends RecyclerView.ViewHolder {

        TextView nameText, outBalanceText;
        LinearLayout detailsLayout, cusInfoLayout, visitedLayout;

        public UserHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txt_cat_name);
            outBalanceText = itemView.findViewById(R.id.txt_user_out_balance);
            detailsLayout = itemView.findViewById(R.id.llo_cuslist_details_container);

            ImageView lacIcon = itemView.findViewById(R.id.imv_lac);

            cusInfoLayout = itemView.findViewById(R.id.llo_lad_cus_info);
            visitedLayout = itemView.findViewById(R.id.llo_lad_visited);

            cusInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for rows typed "others". The tick image is set once here; binding only toggles the
     * visibility of its container.
     */
    class ChildHolder extends RecyclerView.ViewHolder{

        TextView nameText, dateText;
        LinearLayout detailsLayout, visitedLayout, viewMoreLayout;
        ImageView tickIcon;

        public ChildHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txt_crcv_cat_name);
            detailsLayout = itemView.findViewById(R.id.llo_crcv_details_container);

            ImageView lacIcon = itemView.findViewById(R.id.imv_crcv_lac);
            tickIcon = itemView.findViewById(R.id.iv_crc_visited_tick);

            visitedLayout = itemView.findViewById(R.id.llo_crc_visited);
            viewMoreLayout = itemView.findViewById(R.id.llo_crc_view_more);

            dateText = itemView.findViewById(R.id.txt_crcv_lst_trans_date);

            tickIcon.setImageResource(R.drawable.circle_right);
        }
    }

    /**
     * Holder for header rows; binding fills headerText from the item's address field.
     */
    class StickyHeaderHolder extends RecyclerView.ViewHolder {

        TextView headerText;

        public StickyHeaderHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.txt_sticky_text);
        }
    }

    /**
     * Holder for dealer rows; approveIcon gets a new image and colour filter on every bind.
     */
    class DealerHolder extends RecyclerView.ViewHolder{

        TextView nameText, productText;
        LinearLayout approveButton, viewInfoLayout, containerLayout;
        ImageView approveIcon;

        public DealerHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txt_dlfa_user_name);
            approveButton = itemView.findViewById(R.id.llo_dlfa_approve);
            viewInfoLayout = itemView.findViewById(R.id.llo_dlfa_view_info);
            productText =itemView.findViewById(R.id.txt_dlfa_user_product);
            approveIcon = itemView.findViewById(R.id.iv_dlfa_approve);
            containerLayout = itemView.findViewById(R.id.llo_dlfa_container);
        }
    }

    /**
     * Leaves the search view expanded and not iconified, then clears its focus and makes it
     * non-focusable, so the picker opens with the field open but unfocused.
     */
    private void setupSearchView(final SearchView searchView){
        searchView.setActivated(true);
        searchView.setQueryHint("Search Names ...");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setFocusable(false);
    }

    /**
     * Plain information dialog. Its buttons exist only after the dialog is shown, so the positive
     * button's click is rebound in onShow to call cancel. Touches outside the dialog don't close
     * it.
     */
    private void showAboutDialog(final String catName, final String catDetails){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("About " + catName);
        builder.setMessage(catDetails);

        // add the buttons
        builder.setPositiveButton("Okay", null);

        AlertDialog dialog = builder.create();
        final AlertDialog finalDialog = dialog;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button dialogButton = finalDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalDialog.cancel();

                    }
                });

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Hides the view at once and starts a 200 ms slide-out on it. The dialog is cancelled only in
     * onAnimationEnd, so it stays up until the slide has run. The isShowing check skips a dialog
     * that was already closed in the meantime.
     */
    private void hideWithAnimation(final View view, final Context context, final AlertDialog dialog){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        animation.setDuration(200);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(dialog.isShowing()) dialog.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        animation.setAnimationListener(animationListener);

        view.setVisibility(View.GONE);
        view.startAnimation(animation);
    }

    /**
     * Counterpart called from each dialog's onShow: makes the view visible and slides it in over
     * 200 ms. Its listener does nothing.
     */
    final void showWithAnimation(final View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        animation.setDuration(200);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        animation.setAnimationListener(animationListener);

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * Opens the searchable name picker over the current report list. code becomes the picker's
     * originalId, which is the one row the user can't choose. The adapter and the query listener
     * are created in onShow, so each showing starts with a fresh adapter over the full list and
     * the current selectedId.
     */
    public void showRouteDialog(final int code){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.district_city_route_display_layout, null);

        builder.setView(dialogView);

        final RecyclerView routeList = dialogView.findViewById(R.id.rcv_sales_vch_type);
        routeList.setHasFixedSize(true);

        final SearchView searchView = dialogView.findViewById(R.id.sv_dcr_layout);

        final LinearLayoutManager itemsLayoutManager = new LinearLayoutManager(context);
        routeList.setLayoutManager(itemsLayoutManager);

        final AlertDialog dialog = builder.create();

        setupSearchView(searchView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Stored in the outer nameAdapter field so filterItems can reach this picker.
                nameAdapter = new NameListAdapter(context, items, selectedId, dialog, code);
                routeList.setAdapter(nameAdapter);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String query) {
                        // Every change, deletions included, refilters from the full list, so
                        // shortening the query brings rows back.
                        if(query != null) filterItems(query);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        // Returning false leaves submit to the SearchView's default handling.
                        return false;
                    }
                });


            }
        });
        dialog.show();
        // Set after show; touching outside closes the picker without making a selection.
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * List adapter for the picker. It shares the RecordItem objects with the report list and
     * writes their enabled flag to mark the row that matches its own selectedId.
     */
    public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.GroupHolder>{

        Context context;
        ArrayList<RecordItem> items;
        /**
         * selectedId shadows the outer field and starts as a copy of it; originalId is the id of
         * the row being replaced.
         */
        int selectedId = 0, originalId = 0;
        AlertDialog dialog;

        public NameListAdapter(Context context, ArrayList<RecordItem> items, int selectedId, AlertDialog dialog, int originalId) {
            this.context = context;
            this.items = items;
            this.selectedId = selectedId;
            new HashMap<>();
            this.dialog = dialog;
            this.originalId = originalId;

        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.child_group_name_view, parent, false);
            return new GroupHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Each bind recomputes enabled by comparing the item's subtitle, parsed as an int, with
         * selectedId. So exactly one indicator branch below runs: the matching row plays the
         * selection animation, and every other row gets the plain look.
         */
        @Override
        public void onBindViewHolder(final GroupHolder holder, int position) {
            final RecordItem item = items.get(position);

            if(Integer.parseInt(item.getSubtitle()) == selectedId) item.setEnabled(true);
            else item.setEnabled(false);

            String nameStr = item.getTitle();

            // A null or empty title shows "#" both as name and as badge. Otherwise the badge is
            // the title's first character upper-cased, e.g. "harbour" gives "H".
            if(nameStr == null || nameStr.equals("")) {
                holder.categoryText.setText("#");
                holder.identifierText.setText("#");
            }else{
                holder.categoryText.setText(item.getTitle());
                holder.identifierText.setText(item.getTitle().substring(0,1).toUpperCase());
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Choosing the row whose id equals originalId is refused. For example, after a
                    // long press on a row with subtitle "42", tapping the picker entry whose
                    // subtitle is "42" only shows the toast.
                    if(originalId != Integer.parseInt(item.getSubtitle())){
                        selectedId = Integer.parseInt(item.getSubtitle());
                        item.setEnabled(true);
                        // The picker closes before the outer setSelection runs. setSelection
                        // updates the outer selectedId, the replace dialog's label, and
                        // selectedCode from the item's fax.
                        dialog.cancel();

                        setSelection(selectedId, item.getTitle(), item.getFax());
                    }else{
                        AppUtils.showToast(ReportAdapter.this.context, "Cannot choose same name!!!");

                    }

                }
            });

            if(selectedId == Integer.parseInt(item.getSubtitle()) && item.isEnabled()) {

                playSelectionAnimation(holder.indicator, holder.identifierText);

            }else if(!item.isEnabled()) {

                // Unselected look: the tint is reset and the image cleared, because a recycled
                // holder may still carry the selected look.
                holder.indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.skyblue)));
                holder.indicator.setImageResource(0);
                holder.identifierText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Two-step pop. The FAB scales from 1 to 0 and hides the initial letter as it starts. When
         * that step ends, its image and tint switch to the selected look, and a second animator
         * scales it back to 1.
         */
        private void playSelectionAnimation(final View indicator, final TextView identifier){

            PropertyValuesHolder pvhScaleDownX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f);
            PropertyValuesHolder pvhScaleDownY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);

            PropertyValuesHolder pvhScaleUpX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
            PropertyValuesHolder pvhScaleUpY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);

            // The cast holds because GroupHolder declares indicator as a FloatingActionButton.
            FloatingActionButton indicatorFab = (FloatingActionButton)indicator;

            ObjectAnimator objectAnimatorDown = ObjectAnimator.ofPropertyValuesHolder(indicatorFab, pvhScaleDownX, pvhScaleDownY);

            objectAnimatorDown.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    identifier.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    ((FloatingActionButton) indicator).setImageResource(R.drawable.iam_selected);
                    ((FloatingActionButton) indicator).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tomato)));
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            ObjectAnimator objectAnimatorUp = ObjectAnimator.ofPropertyValuesHolder(indicatorFab, pvhScaleUpX, pvhScaleUpY);

            AnimatorSet animatorSet = new AnimatorSet();
            // playSequentially makes the scale-up wait for the scale-down, so the icon swap
            // happens while the FAB is at zero size.
            animatorSet.playSequentially(objectAnimatorDown, objectAnimatorUp);
            animatorSet.start();


        }

        public class GroupHolder extends RecyclerView.ViewHolder{

            TextView categoryText, identifierText;
            FloatingActionButton indicator;
            ConstraintLayout container;

            public GroupHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.conLayout_group_container);
                categoryText = itemView.findViewById(R.id.child_txt_text_category);
                identifierText = itemView.findViewById(R.id.txt_identifier);
                indicator = itemView.findViewById(R.id.child_grp_name_indicator);

            }

        }

        /**
         * Puts the filtered results into a new list for the picker and redraws; the outer report
         * list is not touched.
         */
        public void replaceItems(final ArrayList<RecordItem> updatedList){
            items = new ArrayList<>();
            items.addAll(updatedList);

            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the report rows whose title contains the filter, ignoring case, and hands them to the
     * picker. It does nothing when the list is null or empty, and the result is dropped when no
     * picker exists. Example: "RO" becomes "ro", which keeps "Harbour Road" but drops "Riverside".
     */
    public void filterItems(String filter){
        if(items != null && items.size() > 0){
            filter = filter.toLowerCase();

            ArrayList<RecordItem> filteredItems = new ArrayList<>();

            for(RecordItem item : items){
                if(item.getTitle().toLowerCase().contains(filter)) filteredItems.add(item);
            }

            if(nameAdapter != null) nameAdapter.replaceItems(filteredItems);
        }
    }

    /**
     * Copies the given rows into a new ArrayList, so later changes to the caller's list don't
     * reach the adapter, then redraws every row.
     */
    public void setItems(ArrayList<RecordItem> items){
        this.items = new ArrayList<>();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Called from the picker. It stores the chosen id and code for moveItem and shows the chosen
     * title in the replace dialog's label.
     */
    public void setSelection(int id, String value, String code){
        this.selectedId = id;
        this.selectedNameView.setText(value);
        this.selectedCode = code;
    }

    /**
     * Name editor for "dcr" rows. reportLevel "1", "2" and "3" give the district, city and route
     * captions; any other level gives "Edit name". Save refuses an empty input. Otherwise it
     * closes the dialog and calls reportScreen.renameItem with the type, the id, the new name and
     * an empty fourth argument.
     */
    public void showEditNameDialog(String filledValue, String id, String type){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dcr_edit_layout, null);

        final ConstraintLayout container = dialogView.findViewById(R.id.llo_seil_bottom_sheet_dcr_edit);

        final TextView captionText = dialogView.findViewById(R.id.txt_mc_caption_dcr_edit);
        final Button saveButton = dialogView.findViewById(R.id.btn_mc_save_dcr_edit);
        final EditText userInput = dialogView.findViewById(R.id.edt_mc_user_input_dcr_edit);

        ImageView closeArrow = dialogView.findViewById(R.id.iv_mc_close_dcr_edit);

        String caption = null;

        switch (reportLevel){
            case "1": caption = "District name Edit";       break;
            case "2": caption = "City name Edit";           break;
            case "3": caption = "Route name Edit";          break;
        }

        if(caption == null) caption = "Edit name";

        builder.setView(dialogView);
        // Stored in the field, so the close and save listeners below cancel this instance.
        editDialog = builder.create();

        captionText.setText(caption);
        userInput.setText(filledValue);

        final AlertDialog finalDialog = editDialog;

        finalDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The slide-in starts only once the dialog is on screen.
                showWithAnimation(container);

                closeArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(editDialog != null && editDialog.isShowing()) editDialog.cancel();

                    }
                });

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String updatedName = userInput.getText().toString();

                        // Only an exactly empty string is refused; a name made of spaces passes.
                        if(updatedName.equals(""))AppUtils.showToast(context, "Please give valid name !!!");
                        else{
                            if(editDialog != null && editDialog.isShowing()) editDialog.cancel();

                            reportScreen.renameItem(type, id, updatedName, "");

                        }
                    }
                });
            }
        });

        // A transparent window background leaves only the inflated layout's own drawing visible.
        finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        finalDialog.setCanceledOnTouchOutside(false);
        finalDialog.show();
    }

    /**
     * Detail form for customer and dealer rows. previousCat is the row's fax string, read as JSON
     * to prefill the fields. The product field is shown only for type "dealer". Proceed needs a
     * non-empty name and first address line, then sends renameItem with the type, the old JSON,
     * the new name and a JSON of all fields.
     */
    public void showLedgerEditDialog(String filledValue, String previousCat, String type){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.ledger_dealer_edit_layout, null);

        final ConstraintLayout container = dialogView.findViewById(R.id.cnst_lde_data_container);

        final EditText userInputName = dialogView.findViewById(R.id.edt_cus_name_lde);
        final EditText productName = dialogView.findViewById(R.id.edt_nc_selling_product_lde);
        final EditText userInputAdd1 = dialogView.findViewById(R.id.edt_cus_add_1_lde);
        final EditText userInputAdd2 = dialogView.findViewById(R.id.edt_cus_add_2_lde);
        final EditText userInputAdd3 = dialogView.findViewById(R.id.edt_cus_add_3_lde);
        final EditText userInputPhone = dialogView.findViewById(R.id.edt_cus_mobile_lde);
        final EditText userInputGst = dialogView.findViewById(R.id.edt_gst_no_lde);

        final Button proceedButton = dialogView.findViewById(R.id.btn_cus_proceed_lde);
        final LinearLayout productContainer = dialogView.findViewById(R.id.llo_nc_dealer_selling_products_container_lde);

        if(type.equals("dealer")) productContainer.setVisibility(View.VISIBLE);
        else productContainer.setVisibility(View.GONE);

        String caption = null;

        switch (reportLevel){
            case "1": caption = "District name Edit";       break;
            case "2": caption = "City name Edit";           break;
            case "3": caption = "Route name Edit";          break;
        }

        if(caption == null) caption = "Edit name";

        builder.setView(dialogView);
        ledgerDialog = builder.create();

        // Each missing key becomes "", so no field shows null. If previousCat doesn't parse as
        // JSON, the exception is caught and the form opens with the layout's own contents.
        try {
            JSONObject objDetails = new JSONObject(previousCat);

            String customerName = AppUtils.getJsonStringOrNull(objDetails, "name");
            if(customerName == null) customerName = "";

            String customerAdd1 = AppUtils.getJsonStringOrNull(objDetails, "address_1");
            if(customerAdd1 == null) customerAdd1 = "";

            String customerAdd2 = AppUtils.getJsonStringOrNull(objDetails, "address_2");
            if(customerAdd2 == null) customerAdd2 = "";

            String customerAdd3 = AppUtils.getJsonStringOrNull(objDetails, "address_3");
            if(customerAdd3 == null) customerAdd3 = "";

            String customerGst = AppUtils.getJsonStringOrNull(objDetails, "gst_no");
            if(customerGst == null) customerGst = "";

            String customerPhone = AppUtils.getJsonStringOrNull(objDetails, "mobile");
            if(customerPhone == null) customerPhone = "";

            String customerProducts = AppUtils.getJsonStringOrNull(objDetails, "product");
            if(customerProducts == null) customerProducts = "";

            userInputName.setText(customerName);
            userInputAdd1.setText(customerAdd1);
            userInputAdd2.setText(customerAdd2);
            userInputAdd3.setText(customerAdd3);
            userInputGst.setText(customerGst);
            userInputPhone.setText(customerPhone);
            productName.setText(customerProducts);

        }catch(Exception ex){

        }

        final AlertDialog finalDialog = ledgerDialog;

        finalDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                showWithAnimation(container);

                proceedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String updatedName = userInputName.getText().toString();
                        String updatedAdd = userInputAdd1.getText().toString();

                        if(updatedName.equals(""))AppUtils.showToast(context, "Please give valid name !!!");
                        else if(updatedAdd.equals(""))AppUtils.showToast(context, "Please give valid Address !!!");
                        else{
                            // The dialog closes before the JSON is built, so a failure while
                            // building it leaves no dialog and calls nothing.
                            if(ledgerDialog != null && ledgerDialog.isShowing()) ledgerDialog.cancel();

                            try {
                                JSONObject objJson = new JSONObject();
                                objJson.put("name", userInputName.getText().toString());
                                objJson.put("address_1", userInputAdd1.getText().toString());
                                objJson.put("address_2", userInputAdd2.getText().toString());
                                objJson.put("address_3", userInputAdd3.getText().toString());
                                objJson.put("gst_no", userInputGst.getText().toString());
                                objJson.put("mobile", userInputPhone.getText().toString());
                                objJson.put("product", productName.getText().toString());
                                // "product" and "nature" both carry the same product text.
                                objJson.put("nature", productName.getText().toString());

                                // The old JSON goes as the second argument and the new JSON as the
                                // fourth, so the host receives both.
                                reportScreen.renameItem(type, previousCat, updatedName, objJson.toString());

                            } catch (Exception e) {
                            }

                        }
                    }
                });
            }
        });

        finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        finalDialog.setCanceledOnTouchOutside(false);
        finalDialog.show();
    }

    /**
     * Options menu for a long-pressed row. It has three entries with counts 1, 2 and 3, which
     * OptionsAdapter routes to edit, replace-and-delete or close. type picks the edit dialog, id
     * is the row's fax value, and code is its parsed subtitle, which the replace flow uses. The
     * container starts INVISIBLE and slides in from onShow.
     */
    public void showOptionsDialog(final String itemName, final String type, final String id, final int code){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.show_options_layout, null);

        // This local list shadows the outer report list.
        ArrayList<RecordItem> items = new ArrayList<>();
        RecordItem item = new RecordItem("Edit Info", 1);

        items.add(item);

        item = new RecordItem("Replace and delete", 2);
        items.add(item);

        item = new RecordItem("Cancel", 3);
        items.add(item);

        RecyclerView optionsRecycler = dialogView.findViewById(R.id.rcv_list_options);
        optionsRecycler.setHasFixedSize(true);
        optionsRecycler.setLayoutManager(new LinearLayoutManager(context));

        final ConstraintLayout container = dialogView.findViewById(R.id.cnst_options_container_head);
        container.setVisibility(View.INVISIBLE);

        TextView actionDescription = dialogView.findViewById(R.id.txt_head_title);

        builder.setView(dialogView);
        optionsDialog = builder.create();

        actionDescription.setTextSize(15);
        actionDescription.setText("What you want to do with " + itemName + " ?" );

        OptionsAdapter optionsAdapter = new OptionsAdapter(context, items, optionsDialog, container, itemName, type, id, code);
        optionsRecycler.setAdapter(optionsAdapter);

        final AlertDialog finalDialog = optionsDialog;

        finalDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                showWithAnimation(container);
            }
        });

        finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        finalDialog.setCanceledOnTouchOutside(false);
        finalDialog.show();
    }

    /**
     * Adapter for the options menu. It carries the long-pressed row's name, type, id and code, so
     * the chosen option can open the next dialog.
     */
    public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


        ConstraintLayout container;
        Context context;
        ArrayList<RecordItem> items;
        String itemName = null, itemType = null, itemId = null;
        int optionCode = 0;
        AlertDialog dialog;

        public OptionsAdapter(Context context, ArrayList<RecordItem> items, AlertDialog dialog, ConstraintLayout container, String itemName, String itemType, String itemId, int optionCode) {
            this.context = context;
            this.items = items;
            this.dialog = dialog;
            this.container = container;
            this.itemName = itemName;
            this.itemType = itemType;
            this.itemId = itemId;
            this.optionCode = optionCode;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.show_options_layout_adapter, parent, false);
            return new OptionHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final RecordItem item = items.get(position);

            if(holder instanceof OptionHolder){
                final OptionHolder optionHolder = (OptionHolder) holder;

                optionHolder.captionText.setText(item.getTitle());

                optionHolder.optionsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each option starts the menu's slide-out, which cancels it at animation
                        // end, and opens the next dialog at once, so both dialogs are up for up to
                        // 200 ms. Count 1 opens the name editor for "dcr" rows and the detail form
                        // for any other type. Count 2 opens the replace dialog, and count 3 only
                        // closes the menu.
                        if(item.getCount() == 1){
                            hideWithAnimation(container, context, dialog);

                            if(itemType.equals("dcr")) showEditNameDialog(itemName, itemId, itemType);
                            else showLedgerEditDialog(itemName, itemId, itemType);

                        }else if(item.getCount() == 2){
                            hideWithAnimation(container, context, dialog);

                            showDeleteReplaceDialog(itemName, itemId, optionCode);
                        }else if(item.getCount() == 3){
                            hideWithAnimation(container, context, dialog);

                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class OptionHolder extends RecyclerView.ViewHolder{

            TextView captionText;
            LinearLayout optionsContainer;

            public OptionHolder(View itemView) {
                super(itemView);

                captionText = itemView.findViewById(R.id.txt_options_caption);
                optionsContainer = itemView.findViewById(R.id.llo_crm_options_container);

            }
        }
    }

    /**
     * Replace-and-delete dialog. It points selectedNameView at its own label, which the picker
     * opened from nameContainer later fills through setSelection. Update refuses a label that is
     * empty or reads "Choose Name". Otherwise it closes and calls moveItem with code, selectedId,
     * reportLevel, oldId and selectedCode.
     */
    public void showDeleteReplaceDialog(String oldName, String oldId, final int code){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.delete_and_replace_dcr, null);

        final LinearLayout container = dialogView.findViewById(R.id.llo_seil_bottom_sheet_dcr_replace_delete);

        // Each new replace dialog takes over the shared label field from the previous one.
        selectedNameView = dialogView.findViewById(R.id.txt_mc_dcr_value_replaceble_name);
        final LinearLayout nameContainer = dialogView.findViewById(R.id.llo_mc_dcr_replaceble_name_container);

        final Button updateButton = dialogView.findViewById(R.id.btn_mc_update_delete);
        final EditText userInput = dialogView.findViewById(R.id.edt_mc_user_input_to_be_remove);

        ImageView cancelIcon = dialogView.findViewById(R.id.iv_mc_close_dcr_swap);

        builder.setView(dialogView);
        replaceDialog = builder.create();

        // The old name is shown in the input, but update doesn't read this field.
        userInput.setText(oldName);

        final AlertDialog finalDialog = replaceDialog;

        finalDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                showWithAnimation(container);

                cancelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(replaceDialog != null && replaceDialog.isShowing()) replaceDialog.cancel();
                    }
                });

                nameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // code is the long-pressed row's id, so the picker refuses that row as its
                        // own replacement.
                        showRouteDialog(code);

                    }
                });

                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newUpdate = selectedNameView.getText().toString();

                        if(newUpdate.equals("") || newUpdate.equals("Choose Name"))AppUtils.showToast(context, "Please choose valid name !!!");
                        else{
                            if(replaceDialog != null && replaceDialog.isShowing()) replaceDialog.cancel();

                            // selectedId and selectedCode are shared fields, so they hold the last
                            // pick made in any picker. The label check above tells whether this
                            // dialog received a pick, since every new dialog has a fresh label.
                            reportScreen.moveItem(String.valueOf(code), String.valueOf(selectedId), reportLevel, oldId, selectedCode);
                        }
                    }
                });
            }
        });

        finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        finalDialog.setCanceledOnTouchOutside(false);
        finalDialog.show();
    }

    @Override
    public int getItemCount() {
        // Counts rows of every type, headers included.
        return items.size();
    }

    /**
     * Picks the row type from the item's phone field: "customer" gives 1, "others" 2, "dealer" 3,
     * "header" 4 and any other value 0. onCreateViewHolder has one branch for each of the first
     * four.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;

        RecordItem item = items.get(position);

        if(item.getPhone().equals("customer")) type = typeCustomer;
        else if(item.getPhone().equals("others")) type = typeOthers;
        else if(item.getPhone().equals("dealer")) type = typeDealer;
        else if(item.getPhone().equals("header")) type = typeHeader;

        return type;
    }

    /**
     * Inflates one layout per view type. The holder class created here is what onBindViewHolder's
     * instanceof checks branch on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view = null;

        if(viewType == typeCustomer){
            view = LayoutInflater.from(context).inflate(R.layout.list_all_data_child, parent, false);
            holder = new UserHolder(view);

        }else if(viewType == typeOthers){
            view = LayoutInflater.from(context).inflate(R.layout.city_route_child_values, parent, false);
            holder = new ChildHolder(view);

        }else if(viewType == typeDealer){
            view = LayoutInflater.from(context).inflate(R.layout.dealer_list_for_approval, parent, false);
            holder = new DealerHolder(view);

        }else if(viewType == typeHeader){
            view = LayoutInflater.from(context).inflate(R.layout.sticky_headers, parent, false);
            holder = new StickyHeaderHolder(view);

        }

        return holder;
    }

    /**
     * Binds each row according to its holder class. The RecordItem fields are used under their own
     * names: title is the shown name, and subtitle is an id parsed with Integer.parseInt. fax is
     * the id or JSON given to the options menu. address holds the visit date, the product or the
     * header text. email and zipCode hold JSON strings, city holds a flag, and state is passed as
     * the type of a nested report.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = items.get(position);

        if(holder instanceof UserHolder){
            final UserHolder catHolder = (UserHolder) holder;

            catHolder.nameText.setText(item.getTitle());
            // The customer status line comes from the address field through getVisitedString.
            catHolder.outBalanceText.setText(getVisitedString(item.getAddress()));

            catHolder.nameText.setSelected(true);
            catHolder.nameText.setTypeface(AppUtils.loadQuicksandBoldFont(context));

            // Info button. It parses the email field as JSON and passes its keys as Bundle strings
            // to a CustomerInfoSheet, with address_1 to address_3 renamed add1 to add3. A parse or
            // cast failure is printed and no sheet opens.
            catHolder.cusInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        CustomerInfoSheet bsl = new CustomerInfoSheet();
                        JSONObject objInfo = new JSONObject(item.getEmail());

                        Bundle args = new Bundle();
                        args.putString("name", AppUtils.getJsonStringOrNull(objInfo, "name"));
                        args.putString("lat", AppUtils.getJsonStringOrNull(objInfo, "lat"));
                        args.putString("long", AppUtils.getJsonStringOrNull(objInfo, "long"));
                        args.putString("email", AppUtils.getJsonStringOrNull(objInfo, "email"));
                        args.putString("add1", AppUtils.getJsonStringOrNull(objInfo, "address_1"));
                        args.putString("add2", AppUtils.getJsonStringOrNull(objInfo, "address_2"));
                        args.putString("add3", AppUtils.getJsonStringOrNull(objInfo, "address_3"));
                        args.putString("mobile", AppUtils.getJsonStringOrNull(objInfo, "mobile"));

                        bsl.setArguments(args);
                        bsl.show(((AppCompatActivity) context).getSupportFragmentManager(), "bci");

                    }catch(Exception ex){ex.printStackTrace();}
                }
            });

            catHolder.detailsLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AppUtils.logDebug("Type:: " + reportLevel);

                    // The host's search box is emptied before the options menu opens.
                    reportScreen.searchEditText.setText("");
                    // fax goes as the id and the parsed subtitle as the code. A subtitle that
                    // isn't an integer throws NumberFormatException here.
                    showOptionsDialog(item.getTitle(),"customer", item.getFax(), Integer.parseInt(item.getSubtitle()));

                    return true;
                }
            });
            catHolder.visitedLayout.setVisibility(View.GONE);

        }else if(holder instanceof ChildHolder) {
            final ChildHolder catHolder = (ChildHolder) holder;

            final String catName = item.getTitle();
            catHolder.nameText.setText(catName);
            catHolder.nameText.setSelected(true);
            catHolder.nameText.setTypeface(AppUtils.loadQuicksandBoldFont(context));

            // Levels "0" to "2" show the level caption; any other level shows the visit status
            // from the address field.
            if(reportLevel.equals("0") || reportLevel.equals("1") || reportLevel.equals("2")) catHolder.dateText.setText(getLevelsTitle(reportLevel));
            else catHolder.dateText.setText(getVisitedString(item.getAddress()));

            String mLstVisit = item.getCity();

            AppUtils.logDebug("mLstVisit:: " + mLstVisit);

            catHolder.viewMoreLayout.setVisibility(View.VISIBLE);

            // city "1" shows the visited marker. Any other value, null included, makes it
            // INVISIBLE, which keeps its space in the row.
            if (mLstVisit != null && mLstVisit.equals("1")) catHolder.visitedLayout.setVisibility(View.VISIBLE);
            else catHolder.visitedLayout.setVisibility(View.INVISIBLE);

            catHolder.viewMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Builds the About text. The zipCode JSON gives the child lists, and the
                    // "indexes" object inside the fax JSON gives the parent names. Parent lines
                    // come first, then "\n\n", then the child lines, and missing keys are skipped.
                    // Example: indexes {"state":"S","district":"D"} with details {"city":"C1"}
                    // gives "State : S\nDistrict : D\n\n\nCities : C1\n".
                    try {
                        JSONObject objDetails = new JSONObject(item.getZipCode());
                        JSONObject objIndexes = new JSONObject(item.getFax()).getJSONObject("indexes");

                        String districts = AppUtils.getJsonStringOrNull(objDetails, "district");
                        String cities = AppUtils.getJsonStringOrNull(objDetails, "city");
                        String routes = AppUtils.getJsonStringOrNull(objDetails, "route");
                        String ledgers = AppUtils.getJsonStringOrNull(objDetails, "ledger");

                        String parentState = AppUtils.getJsonStringOrNull(objIndexes, "state");
                        String parentDistrict = AppUtils.getJsonStringOrNull(objIndexes, "district");
                        String parentCity = AppUtils.getJsonStringOrNull(objIndexes, "city");
                        String parentRoute = AppUtils.getJsonStringOrNull(objIndexes, "route");

                        StringBuilder sbParents = new StringBuilder();

                        if(parentState != null){
                            sbParents.append("State : " + parentState);
                            sbParents.append("\n");
                        }

                        if(parentDistrict != null){
                            sbParents.append("District : " + parentDistrict);
                            sbParents.append("\n");
                        }

                        if(parentCity != null){
                            sbParents.append("City : " + parentCity);
                            sbParents.append("\n");
                        }

                        if(parentRoute != null){
                            sbParents.append("Route : " + parentRoute);
                            sbParents.append("\n");
                        }

                        sbParents.append("\n\n");

                        if(districts != null){
                            sbParents.append("District(s) : " + districts);
                            sbParents.append("\n");
                        }

                        if(cities != null){
                            sbParents.append("Cities : " + cities);
                            sbParents.append("\n");
                        }

                        if(routes != null){
                            sbParents.append("Route(s) : " + routes);
                            sbParents.append("\n");
                        }

                        if(ledgers != null){
                            sbParents.append("Customer(s) : " + ledgers);
                        }

                        showAboutDialog(catName, sbParents.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            catHolder.detailsLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AppUtils.logDebug("Type:: " + reportLevel);

                    // Options are offered only at levels "1" to "4". At level "0" the long press
                    // is still consumed but does nothing.
                    if(reportLevel.equals("1") || reportLevel.equals("2") || reportLevel.equals("3") || reportLevel.equals("4")){
                        reportScreen.searchEditText.setText("");
                        showOptionsDialog(item.getTitle(),"dcr", item.getFax(), Integer.parseInt(item.getSubtitle()));
                    }
                    return true;
                }
            });

            catHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In a "route" report, a tap opens a nested CityRouteReport with the title,
                    // the subtitle as id and state as type. Other report types only toast the
                    // title and id.
                    if(reportType.equals("route")){
                        context.startActivity(new Intent(context, CityRouteReport.class).putExtra("name", item.getTitle())
                                .putExtra("id", item.getSubtitle()).putExtra("type", item.getState()));
                    }else AppUtils.showToast(context, item.getTitle() + " - " + item.getSubtitle());
                }
            });

        }else if(holder instanceof DealerHolder){
            final DealerHolder catHolder = (DealerHolder) holder;

            catHolder.nameText.setText(item.getTitle());
            catHolder.nameText.setSelected(true);
            catHolder.nameText.setTypeface(AppUtils.loadQuicksandBoldFont(context));

            catHolder.productText.setText(getProduct(item.getAddress()));
            catHolder.productText.setSelected(true);

            // city "0" gets the show_for_pending_sync image in red; any other value gets the done
            // image in green. The approve button is visible in both cases, and its click handler
            // repeats the same test.
            if(item.getCity().equals("0")){
                catHolder.approveButton.setVisibility(View.VISIBLE);
                catHolder.approveIcon.setImageResource(R.drawable.show_for_pending_sync);
                catHolder.approveIcon.setColorFilter(ContextCompat.getColor(context, R.color.fab_bottom_red));
            } else{
                catHolder.approveButton.setVisibility(View.VISIBLE);
                catHolder.approveIcon.setImageResource(R.drawable.ic_date_picker_done);
                catHolder.approveIcon.setColorFilter(ContextCompat.getColor(context, R.color.fab_bottom_green));
            }

            catHolder.containerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AppUtils.logDebug("Type:: " + reportLevel);

                    reportScreen.searchEditText.setText("");
                    showOptionsDialog(item.getTitle(),"dealer", item.getFax(), Integer.parseInt(item.getSubtitle()));

                    return true;
                }
            });

            catHolder.approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only city "0" with a CityRouteReport host opens the approval dialog with
                    // title and subtitle. Any other city value shows "Dealer already added !!!".
                    if(item.getCity().equals("0")){
                        if(context instanceof CityRouteReport)((CityRouteReport) context).showApprovalDialog(item.getTitle(), item.getSubtitle());
                    }else AppUtils.showToast(context, "Dealer already added !!!");
                }
            });

            catHolder.viewInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The email field is passed unchanged as the "dealer_info" extra, and any
                        // exception from starting the activity is swallowed.
                        context.startActivity(new Intent(context, DealerInfoHistory.class).putExtra("dealer_info", item.getEmail()));

                    }catch(Exception ex){}
                }
            });
        }else if(holder instanceof StickyHeaderHolder){
            StickyHeaderHolder header = (StickyHeaderHolder) holder;
            // The header's text is the item's address field.
            header.headerText.setText(item.getAddress());

        }

    }

    /**
     * Returning false reports the long click as not handled.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
