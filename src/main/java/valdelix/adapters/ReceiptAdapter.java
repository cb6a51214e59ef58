/*
 * Lists bills that a received amount can be set against and lets the user assign part of the
 * pending amount to each. It reads and writes static views on ReceiptEntry (received amount, total
 * adjusted, balance, pending amount, auto-fill checkbox), so those must exist before any row is
 * bound. Each bind recomputes the balance. Tapping a selected row returns its adjusted amount to
 * pending, and tapping an unselected row opens showAdjustDialog, whose OK button takes the entered
 * amount from pending and marks the row selected. Each change ends in notifyDataSetChanged, so the
 * rows and the balance refresh together.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ReceiptEntry;
import valdelix.ReminderRow;

public class ReceiptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<ReminderRow> receipts;
    SimpleDateFormat myIsoDateFormat, myDateFormat;
    Drawable check_icon, uncheck_icon;
    /**
     * Overwritten on every bind, so they hold the values of whichever row was bound last.
     */
    String  _mAmountText    = null,
        _mAdjAmount     = null;

    /**
     * Holds the dialog created most recently; the OK and cancel handlers and zoomOutAndDismiss all
     * act on this field.
     */
    public AlertDialog _mAdjAlertDial = null;

    public ReceiptAdapter(ArrayList<ReminderRow> receipt, Context context){
        this.receipts = receipt;
        this.context = context;
        check_icon = context.getResources().getDrawable(R.drawable.dr_rights_checker);
        uncheck_icon = context.getResources().getDrawable(R.drawable.dr_rights_uncheck);
        new HashMap<String, String>();
        myIsoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        myDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    }

    /**
     * Converts "yyyy-MM-dd" to "dd MMM yyyy"; on any exception, including a null date, it logs the
     * error and returns null.
     */
    private String formatDate(String date){
        String _mFormattedDate = null;
        try {

            _mFormattedDate  = myDateFormat.format(myIsoDateFormat.parse(date));

        } catch (Exception e) { AppUtils.logDebug("myDateFormat error? "+e.getMessage()); }
        return _mFormattedDate;
    }

    private Drawable checkIcon(boolean isSelected){
        return isSelected ? check_icon : uncheck_icon;
    }

    @Override
    public int getItemCount() {
        return receipts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        final ReminderRow isReceipt = receipts.get(position);

        if (holder instanceof ReceiptViewHolder) {

            final ReceiptViewHolder receiptViewHolder = (ReceiptViewHolder) holder;
            final boolean isSelected = isReceipt.isSelected();

            // A row with no adjusted amount shows "0.0".
            _mAdjAmount = isReceipt.getAdjAmount() != null ? isReceipt.getAdjAmount():"0.0";

            // Bill amounts are shown without their minus sign, and this unsigned text is what the
            // click handler later parses and compares with the pending amount.
            final String _adjAmount = isReceipt.getAmount().startsWith("-")?isReceipt.getAmount().replace("-",""):isReceipt.getAmount();
            _mAmountText = _adjAmount;

            receiptViewHolder.billAmount.setText(_adjAmount);
            receiptViewHolder.bookNo.setText(isReceipt.getBillNo());
            receiptViewHolder.billDetails.setText(formatDate(isReceipt.getDate()));
            receiptViewHolder.adjValue.setText(_mAdjAmount);
            receiptViewHolder.checkImage.setImageDrawable(checkIcon(isSelected));

            // The balance is received minus total adjusted, with an empty received field read as
            // 0; received 1000 and adjusted 400 give "600.0". txtAdjAmount is parsed as it stands,
            // so it has to hold a number, and this runs again for each bound row.
            Double _checkAdjAmt = Double.valueOf(ReceiptEntry.txtAdjAmount.getText().toString()),
                    _temp       = Double.valueOf(ReceiptEntry.edtReceivedAmount.getText().toString().equals("")?"0":ReceiptEntry.edtReceivedAmount.getText().toString()),
                    _to         = _temp - _checkAdjAmt;
            ReceiptEntry.txtBalance.setText(String.valueOf(_to));

            receiptViewHolder.itemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Rows can be picked by hand only while auto-fill is unchecked.
                    if(!ReceiptEntry.chkAutoFill.isChecked()){
                        if(isSelected){
                            // Deselecting adds the row's adjusted amount back to pending: pending
                            // 200.00 and row 300.0 give "500.00". The row is then reset to "0.0".
                            Double _adjPen = Double.parseDouble(ReceiptEntry.txtAdjPendingAmt.getText().toString()),
                                    _adjAmt = Double.parseDouble(isReceipt.getAdjAmount());

                            Double _fadjAmt = _adjPen > _adjAmt ? _adjPen + _adjAmt : _adjAmt + _adjPen;

                            //returned the value to pending amount
                            ReceiptEntry.txtAdjPendingAmt.setText(String.format(Locale.getDefault(), "%.2f", _fadjAmt));
                            isReceipt.setAdjAmount("0.0");
                            isReceipt.setSelected(false);
                            // Rebinding refreshes the check icons and, through onBindViewHolder,
                            // the balance line.
                            notifyDataSetChanged();

                        }else{

                            AppUtils.logDebug("ReceiptEntry._mAdjAdjPendingAmt:: "+ReceiptEntry.txtAdjPendingAmt.getText().toString());

                            // When pending is above zero and the bill is no larger than it, the
                            // dialog offers the whole bill: bill 250 with pending 300 offers 250.
                            if(!(
                                            ReceiptEntry.txtAdjPendingAmt.getText().toString().equals("0.0")
                                            ||
                                            ReceiptEntry.txtAdjPendingAmt.getText().toString().equals("0.00"))
                                            &&
                                            Double.parseDouble(receiptViewHolder.billAmount.getText().toString())
                                    <= Double.parseDouble(ReceiptEntry.txtAdjPendingAmt.getText().toString())

                            ){

                                AppUtils.logDebug("IM IN 1ST");
                                showAdjustDialog(context,
                                        receiptViewHolder.billAmount.getText().toString(),
                                        receiptViewHolder.billAmount.getText().toString(), isReceipt);

                            }else if(!(ReceiptEntry.txtAdjPendingAmt.getText().toString().equals("0.00"))
                                        &&
                                     Double.parseDouble(receiptViewHolder.billAmount.getText().toString())
                                    > Double.parseDouble(ReceiptEntry.txtAdjPendingAmt.getText().toString())
                            ){

                                // The bill exceeds pending, so the dialog is capped at pending:
                                // bill 500 with pending 300 offers 300.
                                AppUtils.logDebug("IM IN 2ND");
                                showAdjustDialog(context,
                                        receiptViewHolder.billAmount.getText().toString(),
                                        ReceiptEntry.txtAdjPendingAmt.getText().toString(),isReceipt);

                            }else
                                AppUtils.showToast(context,"You cannot add this value");
                        }
                    }else
                        AppUtils.showToast(context,"Please Uncheck AutoFill !!!");
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.receipt_collect_against,parent,false);
        return new ReceiptViewHolder(itemView);
    }

    /**
     * Views of one bill row; itemCard receives the tap.
     */
    class ReceiptViewHolder extends RecyclerView.ViewHolder{

        TextView bookNo,
                billDetails,
                billAmount,adjValue;

        ImageView checkImage;

        CardView itemCard;

        public ReceiptViewHolder(@NonNull View itemView) {
            super(itemView);

            bookNo = itemView.findViewById(R.id.edt_rca_b_no);
            billDetails = itemView.findViewById(R.id.edt_rca_b_c_details);
            billAmount = itemView.findViewById(R.id.edt_rca_b_amt);
            checkImage = itemView.findViewById(R.id.img_select);
            adjValue  = itemView.findViewById(R.id.edt_rca_adj_value);

            LinearLayout mCheckerContainer = itemView.findViewById(R.id.img_checker);

            itemCard = itemView.findViewById(R.id.cv_rca_details_container);
        }
    }

    /** custom alert dialog **/

    private void showAdjustDialog(Context mContext, final String _penAmount, final String _mAmount, final ReminderRow isReceipt){

        // _penAmount fills the dialog's amount label, and _mAmount pre-fills the field and is the
        // most OK accepts. The font is loaded from an app asset on every call.
        Typeface _mNameFont = Typeface.createFromAsset(mContext.getAssets(), "Quicksand Bold-use.otf");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.confirm_adjamount,null);

        final TextView _mOk    = dialogView.findViewById(R.id.txt_ca_okay),
                _mCancel    = dialogView.findViewById(R.id.txt_ca_cancel),
                _mPenAmt     = dialogView.findViewById(R.id.txt_ca_pen_amt);

        final EditText _mEdtAmt     = dialogView.findViewById(R.id.edt_ca_edit_amt);

        final LinearLayout confirmContainer = dialogView.findViewById(R.id.layout_confirm_container);
        // Starts hidden so zoomIn can reveal it with its animation once the dialog is shown.
        confirmContainer.setVisibility(View.INVISIBLE);

        builder.setView(dialogView);

        // Kept in the field so the button listeners and zoomOutAndDismiss reach this instance.
        _mAdjAlertDial = builder.create();

        _mOk.setTypeface(_mNameFont);
        _mCancel.setTypeface(_mNameFont);
        _mPenAmt.setText(_penAmount);
        _mEdtAmt.setText(_mAmount);

        _mAdjAlertDial.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                zoomIn(confirmContainer);
            }
        });

        _mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(_mAdjAlertDial.isShowing()){
                    // Cancel closes the dialog only after the zoom-out has finished, through
                    // zoomOutAndDismiss.
                    zoomOutAndDismiss(confirmContainer);
                }
            }
        });

        _mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes before the entry is checked, so an empty or too-large amount
                // only shows a toast and the row must be tapped again.
                if(_mAdjAlertDial.isShowing())
                    _mAdjAlertDial.cancel();

                if(_mEdtAmt.getText().toString().trim().isEmpty()){

                    AppUtils.showToast(mContext, "Please enter an amount");

                }else if(Double.parseDouble(_mEdtAmt.getText().toString()) > Double.parseDouble(_mAmount)){

                    AppUtils.showToast(mContext, "Amount exceeds received amount !!!");

                }else {

                    // The entered amount is taken from pending: pending 300.00 minus 120 gives
                    // "180.00", and the row keeps the entered text as its adjusted amount.
                    Double _mFAdjAmt = Double.parseDouble(ReceiptEntry.txtAdjPendingAmt.getText().toString())
                            - Double.parseDouble(_mEdtAmt.getText().toString());

                    // The Double is formatted to two decimals as it is, so the stored pending text
                    // keeps its paise.
                    String _mStrFPAmt = String.format(Locale.getDefault(), "%.2f", _mFAdjAmt);

                    ReceiptEntry.txtAdjPendingAmt.setText(_mStrFPAmt);

                    isReceipt.setSelected(true);
                    isReceipt.setAdjAmount(_mEdtAmt.getText().toString());

                    notifyDataSetChanged();
                }
            }
        });

        // Touching outside doesn't close the dialog, and the transparent window lets the inflated
        // layout's own background show.
        _mAdjAlertDial.setCanceledOnTouchOutside(false);
        _mAdjAlertDial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _mAdjAlertDial.show();
    }

    /**
     * Plays zoom_out over 200 ms, then hides the view and cancels the dialog held in
     * _mAdjAlertDial.
     */
    private void zoomOutAndDismiss(final View view){

        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(View.INVISIBLE);
                _mAdjAlertDial.cancel();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * The view is made visible before the 200 ms zoom_view animation starts so the animation can
     * be seen; its listener does nothing.
     */
    private void zoomIn(final View view) {

        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_view);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
    }
}
