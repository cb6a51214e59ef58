package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.ResultReceiver;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdelix.R;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.SalesHelper;
import valdelix.data.accountsDatabaseHelper;

/**
 * Many fields are static, so they outlive this screen and are shared with other classes; onDestroy
 * resets the cart and flags so the next order starts empty.
 */
public class SalesOrder extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, NetworkReceiver.NetworkListener {
    public static int pendingCount;
    public static ArrayList<ReminderRow> cartItems;
    public static TextView totalAmountView;
    public static TextView groupNameView;
    public static String customerName;
    public static String lastGroupName;
    public static String groupSettingKey;
    public static String defaultGodown;
    public static TextView itemQtyText;
    public static TextView qtyHeadDenoterText;
    public static TextView nextLabelView;
    public static EditText ledgerTypeEdit;
    public static AutoCompleteTextView consigneeNameDropdown;
    public static EditText quantityEdit;
    public static boolean aliasMode;
    public static EditText rateEdit;
    public static boolean actualQtyEnabled;
    public static EditText discountEdit;
    public static boolean amountPending;
    public static boolean priceListChanged;
    public static boolean clearFlagFive;
    public static boolean clearFlagSix;
    public static AppCompatSpinner godownSpinner;
    public static boolean clearFlagSeven;
    public static ArrayAdapter<String> godownAdapter;
    public static RecyclerView finalItemPreviewList;
    public static LinearLayout aliasLayout;
    public static LinearLayout progressLayout;
    accountsDatabaseHelper accountHelper;
    CompanyDatabaseHelper ledgerHelper;
    ImageView closeWindowButton;
    BottomSheetBehavior bottomSheet;
    CoordinatorLayout cartBackLayout;
    RelativeLayout relativeContainer;
    ConstraintLayout godownLayout;
    ConstraintLayout descriptionLayout;
    ConstraintLayout itemNameEntryLayout;
    ConstraintLayout actvContainer;
    ConstraintLayout rootLayout;
    ConstraintLayout itemPanel;
    ImageView addIcon2;
    ImageView headerIcon;
    ImageView collapseIcon;
    ImageView arrowIcon;
    Spinner consigneeStateSpinner;
    LinearLayout footerLayout2;
    public TextView mrpRateText;
    public SQLiteDatabase database2;
    public SQLiteDatabase ledgerDb;
    ArrayAdapter spinnerAdapter2;
    private boolean cartSheetOpen = false;
    public String ledgerId2 = null;
    public String displayGodownNames = null;
    String billingMode = null;
    String guid = null;
    String activeCid = null;
    String branchId = null;
    String currentBranch = null;
    JSONObject locationJson;
    JSONArray itemsJson;
    String deviceId = null;
    private float discountRate = 0.0F;
    String discountValue = null;
    String purchaseVchType = null;
    String itemDescValue = null;
    int resumeCount = 0;
    private boolean optionEnabled = false;
    public double latitude;
    public double longitude;
    IntentFilter connectivityFilter;
    NetworkReceiver networkReceiver;
    SalesHelper ledgerHelper2;
    private SharedPreferences purchaseVchPrefs, preferences;
    public TextView statusText;
    LinearLayout actionLayout2;
    ConstraintLayout discountLayout;
    ConstraintLayout actualQtyLayout;
    private FusedLocationProviderClient locationClient;
    AlertDialog dialog;
    public TextView balanceView;
    ViewGroup contentRoot;
    private boolean networkConnected = false;
    private String resultData = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached before the receiver is unregistered, so no network callback
        // reaches this screen while it is being torn down.
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);

        // The cart list may never have been created, so it is checked for null before clearing.
        if (cartItems != null) {
            if (cartItems.size() > 0) cartItems.clear();
        }
        pendingCount = 0;
        aliasMode = false;
        totalAmountView.setText("0");
        actualQtyEnabled = false;
        amountPending = false;
        priceListChanged = false;
        clearFlagFive = false;
        clearFlagSix = false;
        clearFlagSeven = false;
        hideKeyboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, including ones matched by neither branch.
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; goto parent activity.
            onBackPressed();
        } else if (item.getItemId() == R.id.img_choose_group_window) {
            toggleSearchPanel(cartSheetOpen);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The group shown on screen is saved under the sale or purchase key chosen in onResume, so
        // the next visit reopens on the same group.
        lastGroupName = groupNameView.getText().toString();
        ledgerHelper2.updateSetting(groupSettingKey, lastGroupName, ledgerDb, guid, activeCid, branchId);
        AppUtils.logDebug("ON PAUSE VALUE :: " + lastGroupName);
        // The accounts database is closed on every pause; onResume reopens it from the second
        // resume on.
        accountHelper.closeDatabase();
        hideKeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 and the first grant result are checked; a denial or an empty result
        // does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    public void expandBottomSheet() {
        // The sheet is expanded only from the hidden state; a collapsed or dragging sheet is left
        // as it is.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private class ResultDataReceiver extends ResultReceiver {

        public ResultDataReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode1, Bundle bundle) {
            super.onReceiveResult(resultCode1, bundle);
            AppUtils.logDebug("resultCode: " + String.valueOf(resultCode1));
            AppUtils.logDebug("RESULT_DATA_KEY: " + bundle.getString("com.valdelix.RESULT_DATA_KEY"));
            // Result code 1 means the lookup succeeded; any other code clears the stored result so
            // stale data is never kept.
            if (resultCode1 == 1) {
                resultData = bundle.getString("com.valdelix.RESULT_DATA_KEY");
            } else {
                resultData = null;
                AppUtils.logDebug("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The id is restored before the location step, so it survives even if that step throws.
        deviceId = savedInstanceState.getString("mOriginalStartTime");
        try{
            // Latitude and longitude come back as strings because onSaveInstanceState stores them
            // with String.valueOf.
            String lat = savedInstanceState.getString("lat");
            String lng = savedInstanceState.getString("long");
            locationJson.put("lat", lat);
            locationJson.put("long", lng);
            itemsJson.put(locationJson);
        }
        catch(Exception ex){
            AppUtils.logDebug("why can't set start time? "+ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate and skips the reopen; each later resume follows
        // onPause, which closed the database.
        if (resumeCount == 1) accountHelper.openDatabase();
        else resumeCount = 1;
        try {
            // Any value other than "Sales Order" selects the purchase key; a null customerName
            // throws and is handled by the catch below.
            groupSettingKey = customerName.equals("Sales Order") ? "SETTINGS_SALE_ORDER_LAST_GROUP" : "SETTINGS_PURCHASE_ORDER_LAST_GROUP";
            lastGroupName = ledgerHelper2.getSettingValue(groupSettingKey, database2, guid, activeCid);
            defaultGodown = ledgerHelper2.getSettingValue("SETTINGS_DEFAULT_GODOWN", database2, guid, activeCid);
            ledgerId2 = ledgerHelper2.getSettingValue("SETTINGS_NARRATION_VIEW", database2, guid, activeCid);
            displayGodownNames = ledgerHelper2.getSettingValue("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES", database2, guid, activeCid);
            AppUtils.logDebug("mDisplayGodownNames value is ::" + displayGodownNames);
            // "1" shows the godown row, "0" or no setting hides it, and any other value leaves the
            // row as it was.
            if (displayGodownNames != null) {
                if (displayGodownNames.equals("1")) {
                    godownLayout.setVisibility(View.VISIBLE);
                } else if (displayGodownNames.equals("0")) {
                    godownLayout.setVisibility(View.GONE);
                }
            } else {
                godownLayout.setVisibility(View.GONE);
            }
            // without any location permission the rest of the screen setup is skipped
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        AppUtils.logDebug("location ::: " + location);
                    } else {
                        AppUtils.logDebug("::: location is null::: ");
                    }
                }
            });
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // the permission state is checked again here; the result is not used
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            lm.getLastKnownLocation(lm.getBestProvider(criteria, false));
            AppUtils.logDebug("Back omn resume last selected group is ::" + lastGroupName + " godown entries is ::" + defaultGodown + " narration values is ::" + ledgerId2);
            // A missing narration setting is treated as "0", which labels the button "NEXT"; any
            // other value labels it "Preview".
            ledgerId2 = ledgerId2 != null ? ledgerId2 : "0";
            nextLabelView.setText(ledgerId2 != null ? ledgerId2.equals("0") ? "NEXT" : "Preview" : "NEXT");
            // "#" marks "no group chosen yet"; when nothing is stored, the marker row is inserted
            // so that onPause has a row to update.
            if (lastGroupName != null && !lastGroupName.equals("#")) {
                AppUtils.logDebug("temp_stored_group_name:: " + lastGroupName);
                groupNameView.setText(lastGroupName);
            } else {
                ledgerHelper2.insertSetting(groupSettingKey, "#", ledgerDb, guid, activeCid, branchId);
            }
            AppUtils.logDebug("check list gudown name is ::" + defaultGodown);
            // An empty, "0" or missing default godown leaves the spinner's selection unchanged.
            if (defaultGodown != null && !defaultGodown.equals("") && !defaultGodown.equals("0")) {
                int spinnerAdapterPosition = godownAdapter.getPosition(defaultGodown);
                godownSpinner.setSelection(spinnerAdapterPosition);
            }
            itemDescValue = ledgerHelper.getSettingsValue(database2, ledgerDb, "ITEM_DESCRIPTION_FOR_SALES");
            // The item description field is shown only when the setting is exactly "1"; this flag
            // also steers the focus chain below.
            clearFlagFive = itemDescValue != null && itemDescValue.equals("1");
            if (clearFlagFive) {
                descriptionLayout.setVisibility(View.VISIBLE);
            } else descriptionLayout.setVisibility(View.GONE);
            aliasMode = ledgerHelper.getSettingsValue(database2, ledgerDb, "SETTINGS_ENABLE_ALIAS") != null && ledgerHelper.getSettingsValue(database2, ledgerDb, "SETTINGS_ENABLE_ALIAS").equals("1");
            actualQtyEnabled = ledgerHelper.getSettingsValue(database2, ledgerDb, "SETTINGS_ENABLE_ACTUAL_QTY") != null && ledgerHelper.getSettingsValue(database2, ledgerDb, "SETTINGS_ENABLE_ACTUAL_QTY").equals("1");
            // With actual quantity on, the quantity field holds the billed quantity and a separate
            // actual-quantity row is shown.
            if (actualQtyEnabled) {
                itemQtyText.setText("Billed Qty");
                quantityEdit.setHint("Billed qty");
                qtyHeadDenoterText.setText("Act. / Bill. qty");
                actualQtyLayout.setVisibility(View.VISIBLE);
            } else {
                qtyHeadDenoterText.setText("Qty");
                actualQtyLayout.setVisibility(View.GONE);
            }
            // In alias mode the typed item search is used; otherwise the dropdown is made
            // non-focusable and items are picked by touch.
            if (aliasMode) {
                itemNameEntryLayout.setVisibility(View.GONE);
                aliasLayout.setVisibility(View.GONE);
                actvContainer.setVisibility(View.VISIBLE);
            } else {
                consigneeNameDropdown.setFocusable(false);
                consigneeNameDropdown.setHint("Touch To Choose Item");
                itemNameEntryLayout.setVisibility(View.VISIBLE);
                actvContainer.setVisibility(View.GONE);
                aliasLayout.setVisibility(View.GONE);
            }
            preferences = getSharedPreferences(getResources().getString(R.string.sale_vch_type), MODE_PRIVATE);
            // "0" is the default when nothing is stored and means "no saved voucher type", so the
            // field keeps its text.
            discountValue = preferences.getString(getResources().getString(R.string.sale_vch_type), "0");
            // The saved voucher type is applied only on the sale screen; the purchase value
            // applies only on the purchase screen.
            if (discountValue != null && !discountValue.equals("0") && customerName.equals("Sales Order")) {
                ledgerTypeEdit.setText(discountValue);
            }
            if (purchaseVchType != null && !purchaseVchType.equals("0") && customerName.equals("Purchase Order")) {
                ledgerTypeEdit.setText(purchaseVchType);
            }
            // chain the keyboard focus from the quantity field depending on which panels are shown
            if (itemPanel.getVisibility() == View.GONE && discountLayout.getVisibility() == View.GONE) {

                if (clearFlagFive) quantityEdit.setNextFocusForwardId(R.id.edt_i_desc);
                else
                    quantityEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if (itemPanel.getVisibility() == View.GONE && discountLayout.getVisibility() != View.GONE) {
                quantityEdit.setNextFocusForwardId(R.id.edt_so_discount);
            } else if (itemPanel.getVisibility() != View.GONE && discountLayout.getVisibility() == View.GONE) {
                // When the price list has changed, the amount field is skipped in the focus chain.
                if (priceListChanged) {
                    if (clearFlagFive) quantityEdit.setNextFocusForwardId(R.id.edt_i_desc);
                    else
                        quantityEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else quantityEdit.setNextFocusForwardId(R.id.txt_so_single_amount);

            } else if (itemPanel.getVisibility() == View.VISIBLE && discountLayout.getVisibility() == View.VISIBLE) {
                if (priceListChanged) quantityEdit.setNextFocusForwardId(R.id.edt_so_discount);
                else quantityEdit.setNextFocusForwardId(R.id.txt_so_single_amount);
            }
            // The rate field leads to the description or ends input only when there is no discount
            // field to move to.
            if (discountLayout.getVisibility() == View.GONE) {
                if (clearFlagFive) rateEdit.setNextFocusForwardId(R.id.edt_i_desc);
                else
                    rateEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            else if (discountLayout.getVisibility() == View.VISIBLE) {
                if (clearFlagFive) {
                    discountEdit.setNextFocusForwardId(R.id.edt_i_desc);
                } else {
                    discountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }



        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.logDebug("onresume error is::" + ex.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        savedInstanceState.putString("mOriginalStartTime", deviceId);
        // Coordinates are stored as text, e.g. 12.5 becomes "12.5", to match how
        // onRestoreInstanceState reads them.
        savedInstanceState.putString("lat", String.valueOf(latitude));
        savedInstanceState.putString("long", String.valueOf(longitude));
    }

    @Override
    public void onConnected() {
        // The network state is re-read rather than assumed, and the offline dialog is dismissed if
        // it is still showing.
        networkConnected = AppUtils.isNetworkAvailable(this);
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // The transition animates the progress row's removal instead of letting it vanish at once.
        TransitionManager.beginDelayedTransition(contentRoot);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Each row's getPhone() value is used as a row-kind tag: "items", "narration", "net",
     * "taxablevalue", "tax" or "SAVE".
     */
    class BillItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int VIEW_TYPE_ITEMS = 0;
        int VIEW_TYPE_FINAL = 1;
        int VIEW_TYPE_TAX = 2;
        int VIEW_TYPE_SAVE = 4;
        Context context;
        ArrayList<ReminderRow> items;

        public BillItemsAdapter(Context context, ArrayList<ReminderRow> orderLines) {
            this.context = context;
            items = orderLines;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            ReminderRow model = items.get(position);
            // Any tag not listed also maps to 4, the save layout.
            return (model.getPhone().equals("items") || model.getPhone().equals("narration")) ? VIEW_TYPE_ITEMS :
                    (model.getPhone().equals("net") || model.getPhone().equals("taxablevalue")) ? VIEW_TYPE_FINAL :
                            model.getPhone().equals("tax") ? VIEW_TYPE_TAX :
                                    model.getPhone().equals("SAVE") ? VIEW_TYPE_SAVE : 4;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ReminderRow model = items.get(position);
            if (holder instanceof ItemViewHolder) {
                // For item rows, address holds the amount, start holds the name and end holds the
                // description.
                if (model.getPhone().equals("items")) {
                    ((ItemViewHolder) holder).amountView.setText(formatRate(model.getAddress()));
                    ((ItemViewHolder) holder).nameView.setText(model.getStart());
                    ((ItemViewHolder) holder).descView.setText(model.getEnd());
                } else if (model.getPhone().equals("narration")) {
                    ((ItemViewHolder) holder).amountView.setText("");
                    ((ItemViewHolder) holder).nameView.setText("Narration");
                    ((ItemViewHolder) holder).descView.setText(model.getStart());
                }
            } else if (holder instanceof TotalViewHolder) {
                // Total rows take their label from end and the amount from start.
                if (model.getPhone().equals("net") || model.getPhone().equals("taxablevalue")) {
                    ((TotalViewHolder) holder).labelView.setText(model.getEnd());
                    ((TotalViewHolder) holder).valueView.setText(formatRate(model.getStart()));
                }
            } else if (holder instanceof TaxViewHolder) {
                // Tax rows hide the more icon, take the caption from end and the amount from
                // start.
                if (model.getPhone().equals("tax")) {
                    ((TaxViewHolder) holder).showMoreIcon.setVisibility(View.GONE);
                    ((TaxViewHolder) holder).captionView.setText(model.getEnd());
                    ((TaxViewHolder) holder).headerDescView.setText(formatRate(model.getStart()));
                }
                AppUtils.logDebug("data in tax:: "+model.getStart());
            } else if (holder instanceof SaveViewHolder) {
                // The click listener is attached only to rows tagged "SAVE", so other rows sharing
                // this layout do nothing when tapped.
                if (model.getPhone().equals("SAVE")) {
                    ((SaveViewHolder) holder).saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveSalesOrder();
                        }
                    });
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEMS) {
                View view = LayoutInflater.from(context).inflate(R.layout.child_bill_view_items, parent, false);
                return new ItemViewHolder(view);
            } else if (viewType == VIEW_TYPE_FINAL) {
                View view = LayoutInflater.from(context).inflate(R.layout.final_values_bill_view, parent, false);
                return new TotalViewHolder(view);
            } else if (viewType == VIEW_TYPE_TAX) {
                View view = LayoutInflater.from(context).inflate(R.layout.child_bill_view_caption_bill, parent, false);
                return new TaxViewHolder(view);
            } else if (viewType == VIEW_TYPE_SAVE) {
                View view = LayoutInflater.from(context).inflate(R.layout.save_button_common_layout, parent, false);
                return new SaveViewHolder(view);
            }
            // getItemViewType only returns 0, 1, 2 or 4, so this line is never reached.
            return null;
        }

        private class TotalViewHolder extends RecyclerView.ViewHolder {
            TextView labelView;
            TextView valueView;

            public TotalViewHolder(View view) {
                super(view);
                labelView = view.findViewById(R.id.txt_bill_net_gross);
                valueView = view.findViewById(R.id.txt_bill_net_gross_values);
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView amountView;
            TextView descView;

            public ItemViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.txt_bill_item_name);
                amountView = view.findViewById(R.id.txt_bill_item_amt);
                descView = view.findViewById(R.id.txt_bill_item_desc);
            }
        }

        public class TaxViewHolder extends RecyclerView.ViewHolder {
            TextView captionView;
            TextView headerDescView;
            ImageView showMoreIcon;

            public TaxViewHolder(View view) {
                super(view);
                captionView = view.findViewById(R.id.txt_caption);
                headerDescView = view.findViewById(R.id.txt_desc);
                ConstraintLayout headerLayout = view.findViewById(R.id.cnslout_header);
                showMoreIcon = view.findViewById(R.id.imv_show_more_godowm);
            }
        }
        public class SaveViewHolder extends RecyclerView.ViewHolder {
            Button saveButton;
            public SaveViewHolder(View view) {
                super(view);
                saveButton = view.findViewById(R.id.btn_save);
            }
        }
    }
}
