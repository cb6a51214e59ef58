package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.valdelix.R;
import java.util.ArrayList;
import valdelix.ManufactureModule.RouteList;
import valdelix.adapters.SalesOrderItemAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.model.RecordItem;

/**
 * Order entry screen. Most of its state is held in static fields, so the cart and flags outlive
 * this instance and must be reset on purpose when an entry is abandoned.
 */
public class SalesOrder extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, NetworkReceiver.ConnectionListener {
    Spinner sheetSpinner;
    public static SQLiteDatabase database;
    public String orderStatus = null, ledgerCode = null;
    public ArrayList<RecordItem> pendingItems;
    public static int pendingCount;
    public static ArrayList<ReminderRow> cartItems;
    public static LinearLayout itemPreviewContainer, detailPanel, lowerPanel, itemNameContainer, itemNameList;
    public static String customerName;
    public static EditText itemGroupSearchText;
    /**
     * Static flags that carry over into the next entry unless cleared, as the cancel dialog's
     * handler does.
     */
    public static boolean aliasMode, actualQtyEnabled, amountPending, priceListChanged, clearFlagFive, clearFlagSix, clearFlagSeven;
    String customerState = null;
    public static ArrayAdapter<String> godownAdapter;
    public TextView amountDetailsText;
    public TextView footerText;
    public static String headerName;
    SalesOrderItemAdapter itemAdapter;

    public SQLiteDatabase database2;
    String branchId = null, currentBranch = null, discountValue = null;

    private boolean openedFromReport = false;

    public String callerName = null;
    ConstraintLayout rootLayout;
    RecyclerView cartRecycler;
    ImageView actionIcon;
    LinearLayout contentLayout, actionLayout, actionsPanel, innerContentPanel, emptyLayout;
    LinearLayout actionBar, bottomLayout, aboveAppBar;

    CustomerDataStore accountHelper;
    CompanyDatabaseHelper ledgerHelper;

    /**
     * Becomes true only once the slide-in animation has finished, not when it starts.
     */
    private static boolean detailPanelOpen = false;

    Context appContext;

    // Receives the resolved address; result code 1 means success
    private class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            AppUtils.log("resultCode: " + String.valueOf(resultCode));
            // Logged before the result code is checked, so a failed lookup still logs whatever
            // text came back.
            AppUtils.log("RESULT_DATA_KEY: " + resultData.getString("com.valdelix.RESULT_DATA_KEY"));
            if (resultCode == 1) {
                entryAddress = resultData.getString("com.valdelix.RESULT_DATA_KEY");
            } else {
                entryAddress = null;
                AppUtils.log("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }

    class ItemDeactivator {
        Context context;
        SQLiteDatabase database;
        ValdeLixDatabaseHelper dbHelper;
        String guid = null;
        String activeCid = null;

        public ItemDeactivator(Context context, String guid, String activeCid) {
            this.context = context;
            dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
            this.guid = guid;
            this.activeCid = activeCid;
        }

        /**
         * Marks the sales item inactive rather than deleting it. The match needs the auto id, guid
         * and active cid all together. Returns true only if at least one row changed, and also
         * stores that outcome in itemDeactivated.
         */
        public boolean deactivateItem(String auto_id) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isActive", "0");
            itemDeactivated = database.update("sales_item", contentValues,
                    "item_Sales_order_auto_id=? and guid =? and active_cid=? ", new String[]{auto_id, guid, activeCid}) > 0;

            return itemDeactivated;
        }
    }

    private void animateCircularReveal(final boolean isOpen) {
        // Circular reveal animation parameters
        final int centerY = aboveAppBar.getWidth() / 2;
        // The reveal origin is half the bar's width on one axis and the overflow padding on the
        // other. For example, width 1080 and padding 10 give 540 and 10, and a radius of
        // hypot(540, 10) ≈ 540.09.
        final int centerX = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float finalRadius = (float) Math.hypot(centerY, centerX);
        Animator animator;
        if (isOpen) {
            // Opening grows the circle from 0 to the radius; closing shrinks it back to 0.
            animator = ViewAnimationUtils.createCircularReveal(aboveAppBar, centerY, centerX, 0, finalRadius);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(aboveAppBar, centerY, centerX, finalRadius, 0);
        }

        // Animation listener for visibility and status bar color
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On close the bar stays visible until the shrink ends, otherwise the animation
                // could not be seen.
                if (!isOpen) {
                    aboveAppBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isOpen) {
                    // Focus and the status bar colour change when the animation starts, so they
                    // track the reveal rather than lag it.
                    itemGroupSearchText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
                }
            }
        });

        // Visibility setting and animation start
        if (isOpen) aboveAppBar.setVisibility(View.VISIBLE);
        animator.start();
    }

    private void slideInPanel() {
        hideKeyboard();

        Animation animSlideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        animSlideLeftIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is shown and flagged open only after the slide completes.
                detailPanel.setVisibility(View.VISIBLE);
                detailPanelOpen = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Set animation duration (in milliseconds) and start animation
        animSlideLeftIn.setDuration(200);
        detailPanel.startAnimation(animSlideLeftIn);
    }

    private void fadeLowerPanel(final boolean isOpen) {
        ObjectAnimator animator;
        if (isOpen) {
            animator = ObjectAnimator.ofFloat(lowerPanel, "alpha", 0f, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(lowerPanel, "alpha", 1f, 0f);
        }

        animator.setInterpolator(new DecelerateInterpolator());

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isOpen) {
                    lowerPanel.setVisibility(View.GONE);
                    itemPreviewContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isOpen) {
                    // Opening the lower panel also starts a data load, at the start of the
                    // fade-in.
                    new DataLoadTask().execute();
                }
            }
        });

        // Views must be visible before fading in from alpha 0, while closing hides them only in
        // onAnimationEnd.
        if (isOpen) {
            lowerPanel.setVisibility(View.VISIBLE);
            itemPreviewContainer.setVisibility(View.VISIBLE);
        }

        animator.setDuration(200);
        animator.start();
    }

    private void fadeTopPanel(final boolean isOpen) {
        ObjectAnimator animator;
        if (isOpen) {
            animator = ObjectAnimator.ofFloat(itemNameContainer, "alpha", 0f, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(itemNameContainer, "alpha", 1f, 0f);
        }
        animator.setInterpolator(new DecelerateInterpolator());

        final boolean finalIsOpen = isOpen;

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!finalIsOpen) {
                    itemNameContainer.setVisibility(View.GONE);
                    itemNameList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        if (isOpen) {
            itemNameContainer.setVisibility(View.VISIBLE);
            itemNameList.setVisibility(View.VISIBLE);
        }
        animator.setDuration(200);
        animator.start();
    }


    /**
     * Here cartItems is this parameter, not the static field of the same name.
     */
    private void fadeListPanel(final boolean isOpen, final ArrayList<RecordItem> cartItems) {
        ObjectAnimator animator;
        if (isOpen) {
            animator = ObjectAnimator.ofFloat(actionBar, "alpha", 0f, 1f);
        } else {
            animator = ObjectAnimator.ofFloat(actionBar, "alpha", 1f, 0f);
        }

        animator.setInterpolator(new DecelerateInterpolator());

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isOpen) {
                    actionBar.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (isOpen) {
                    // The old adapter is emptied only if it holds items. A fresh adapter is built
                    // on every open, so the list always shows the items passed in.
                    if (itemAdapter != null && itemAdapter.getListSize() > 0)
                        itemAdapter.clearItems();
                    itemAdapter = new SalesOrderItemAdapter(cartItems, appContext, ledgerHelper, database2, database);
                    cartRecycler.setAdapter(itemAdapter);
                }
            }
        });

        if (isOpen) {
            actionBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        animator.setDuration(200);
        animator.start();
    }

    private void showCancelDialog() {
        // Inflater for dialog view
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.responce_message_alertdialog_layout_screen, null);

        // Find and configure views
        ImageView imgViewAction = dialogView.findViewById(R.id.img_view_action);
        TextView txtHeaderTop = dialogView.findViewById(R.id.txt_header_top);
        TextView txtSubHeader = dialogView.findViewById(R.id.txt_sub_header);
        LinearLayout liLayoutRemoveAppLockContainer = dialogView.findViewById(R.id.so_cb_container);
        CheckBox cbRemoveAppLock = dialogView.findViewById(R.id.so_remove_app_lock);
        LinearLayout llSaveProcess = dialogView.findViewById(R.id.llo_save_process);
        LinearLayout llCancelProcess = dialogView.findViewById(R.id.llo_cancel_process);
        LinearLayout llNotNowProcess = dialogView.findViewById(R.id.llo_not_now_process);
        AppCompatTextView btn1 = dialogView.findViewById(R.id.btn1);
        AppCompatTextView btn2 = dialogView.findViewById(R.id.btn2);
        AppCompatTextView btn3 = dialogView.findViewById(R.id.btn3);

        // Build and configure alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        txtHeaderTop.setText("Cancel Entry !!!");
        txtSubHeader.setText("Do you wanna cancel this Entry?");
        imgViewAction.setImageResource(R.drawable.cancel_order);

        builder.setView(dialogView);

        // The first button has no text, and the save container holding it is hidden below, so only
        // Yes and No are offered.
        btn1.setText("");
        btn2.setText("Yes");
        btn3.setText(" No");

        // Create the dialog
        AlertDialog dialog = builder.create();

        llSaveProcess.setVisibility(View.GONE);
        llNotNowProcess.setVisibility(View.VISIBLE);
        llCancelProcess.setVisibility(View.VISIBLE);
        liLayoutRemoveAppLockContainer.setVisibility(View.GONE);

        // Back sends the user to the home screen instead of closing the dialog. Every key event is
        // consumed, so no key dismisses it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            Intent mainActivityIntent = new Intent(Intent.ACTION_MAIN);
                            mainActivityIntent.addCategory(Intent.CATEGORY_HOME);
                            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainActivityIntent);
                            break;
                    }
                }
                return true; // Consume event to prevent further processing
            }
        });

        // Save button click listener
        llSaveProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        llNotNowProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Resets the static cart and flags so the abandoned entry does not carry into the
                // next one.
                if (cartItems != null && cartItems.size() > 0) cartItems.clear();
                pendingCount = 0;
                aliasMode = false;
                actualQtyEnabled = false;
                amountPending = false;
                priceListChanged = false;
                clearFlagFive = false;
                clearFlagSix = false;
                clearFlagSeven = false;

                // orderStatus and callerName are dereferenced directly, so both must be set before
                // this dialog is used. A status of "0" routes by caller, and any other status
                // returns to the Sales Order list.
                if (orderStatus.equals("0")) {
                    if (callerName.equals("NewSalesOrder")) {
                        Intent intent = new Intent(SalesOrder.this, CustomerList.class).putExtra("type", customerName).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (callerName.equals("UpdateSalesOrder")) {
                        if ((pendingItems != null) && (pendingItems.size() > 0)) {
                            // When items are still pending, they are synced and no navigation
                            // happens here.
                            syncSalesItems(pendingItems);
                        } else {
                            // The list opens in "entry" mode only when the screen was not opened
                            // from a report and ledgerCode is "0". Otherwise it opens in "report"
                            // mode.
                            Intent intentA = new Intent(SalesOrder.this, SalesList.class).putExtra("type", customerName).putExtra("intentWork", (!openedFromReport && ledgerCode.equals("0") ? "entry" : "report"));
                            startActivity(intentA);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                        // Returning here skips the slide transition below, because this branch
                        // applies its own fade.
                        return;
                    } else if (callerName.equals("crm") || callerName.equals("manufacture_entry")) {
                        // SalesOrder.super calls AppCompatActivity's onBackPressed directly,
                        // skipping any override in this class.
                        SalesOrder.super.onBackPressed();
                        return;
                    } else if (callerName.equals("manufacture_entry_new_ledger")) {
                        // The dealer id is looked up by the header name and passed on to the route
                        // list.
                        String dealerId = accountHelper.masterIdForName(headerName);
                        Intent intent = new Intent(appContext, RouteList.class).putExtra("header", headerName).putExtra("dealer_id", dealerId).putExtra("cat", "customer").putExtra("intent_type", "crm");
                        startActivity(intent);
                    } else {
                        // For any other caller the cart is already cleared, but the screen stays
                        // where it is.
                        return;
                    }
                    // This transition is reached only by the NewSalesOrder and
                    // manufacture_entry_new_ledger branches.
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else {
                    Intent intent = new Intent(SalesOrder.this, SalesList.class).putExtra("type", "Sales Order").putExtra("intentWork", (openedFromReport ? "report" : "entry"));
                    startActivity(intent);
                }
            }
        });

        // Cancel button click listener
        llCancelProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded so cancel runs only while the dialog is still on screen.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not dismiss it. Together with the key listener, only the buttons
        // close the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

}
