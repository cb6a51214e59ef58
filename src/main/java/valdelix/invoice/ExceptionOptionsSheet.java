/*
 * Shows a two-option bottom sheet for one voucher. onCreate copies the voucher fields from the
 * fragment arguments, each falling back to "0" when its key is absent, so the sheet must be
 * created with an arguments bundle. The history option closes this sheet and opens
 * ExceptionReportsSheet, passing only the master id under "mMasterId". The bill-details option
 * closes it and starts ViewBill with the remaining fields as extras.
 */
package valdelix.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valdelix.R;

import valdelix.ViewBill;

public class ExceptionOptionsSheet extends BottomSheetDialogFragment {

    View rootView;

    ConstraintLayout historyLayout,billDetailsLayout;

    String voucherNo,customerName,voucherDate,voucherType,masterId,cancelledFlag;

    private void bindViews(){
        billDetailsLayout=rootView.findViewById(R.id.cl_view_bill_details);
        historyLayout=rootView.findViewById(R.id.cl_view_history);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so showing this sheet without setArguments
        // fails here.
        voucherNo=getArguments().getString("vch_no","0");
        customerName=getArguments().getString("cus_name","0");
        voucherDate=getArguments().getString("vch_date","0");
        voucherType=getArguments().getString("vch_type","0");
        cancelledFlag =getArguments().getString("iscancelled","0");
        masterId=getArguments().getString("master_id","0");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(requireActivity())
                .inflate(R.layout.exception_vouchers_option, container, false);
        bindViews();
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Bundle args=new Bundle();
                ExceptionReportsSheet reportsSheet=new ExceptionReportsSheet();
                args.putString("mMasterId",masterId);
                reportsSheet.setArguments(args);
                // Shown through the activity's fragment manager, since this sheet has already been
                // dismissed.
                reportsSheet.show(((AppCompatActivity) requireActivity()).getSupportFragmentManager(), "showexceptionvalue");
            }
        });

        billDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                requireActivity().startActivity(new Intent(requireActivity(), ViewBill.class)
                        .putExtra("vch_no", voucherNo)
                        .putExtra("cus_name", customerName)
                        .putExtra("vch_date",voucherDate )
                        .putExtra("vch_type", voucherType)
                        .putExtra("iscancelled",Integer.parseInt(cancelledFlag)));
            }
        });
        return rootView;
    }
}
