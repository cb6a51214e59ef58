/*
 * Checks the custom range picked in the date dialog and, when it is usable, writes it into the
 * report activity and reloads. A From date alone gives a one-day range, From after To is rejected
 * with a toast, and From equal to or before To is accepted. An accepted range closes the dialog,
 * sets apiRange, displayRange and the period label, then restarts the load through parseDateRange
 * on that label.
 */
package valdelix.ManufactureModule;

import android.view.View;

import java.text.ParseException;

import valdelix.AppUtils;

class ConfirmRangeClickListener implements View.OnClickListener{
    final DatePickerDialogListener dialog;
    ConfirmRangeClickListener(DatePickerDialogListener dialog){
        this.dialog=dialog;
    }
    @Override
    public void onClick(View view) {
        AppUtils.logDebug(dialog.reportView.pickedFrom +" : F - T : " + dialog.reportView.pickedTo );

        try{
            if(!dialog.reportView.pickedFrom.equals("") ) {
                if (!dialog.reportView.pickedTo.equals("")) {

                    // Date.compareTo returns -1, 0 or 1, so the three branches cover before, after
                    // and equal.
                    if (dialog.displayFormat.parse(dialog.reportView.pickedFrom).compareTo(dialog.displayFormat.parse(dialog.reportView.pickedTo))==-1){
                        dialog.reportView.dateValid = true;
                        dialog.reportView.fromDateValue =  dialog.reportView.pickedFrom;
                        dialog.reportView.toDateValue =  dialog.reportView.pickedTo;
                    }  else if (dialog.displayFormat.parse(dialog.reportView.pickedFrom).compareTo(dialog.displayFormat.parse(dialog.reportView.pickedTo))==1){
                        dialog.reportView.dateValid = false;
                        AppUtils.showToast(dialog.reportView.context, "To date cannot be greater than from date");
                    } else{
                        dialog.reportView.dateValid = true;
                        dialog.reportView.fromDateValue =  dialog.reportView.pickedFrom;
                        dialog.reportView.toDateValue =  dialog.reportView.pickedFrom;
                    }

                }else {
                    // Without a To date, the range covers only the From date.
                    dialog.reportView.dateValid = true;
                    dialog.reportView.fromDateValue =  dialog.reportView.pickedFrom;
                    dialog.reportView.toDateValue =  dialog.reportView.pickedFrom;
                }
            }else {
                dialog.reportView.dateValid = false;
                AppUtils.showToast(dialog.reportView.context, "Please pick a date");
            }
        }catch (Exception e){
            // A parse failure leaves dateValid at whatever it held before this click.
            AppUtils.logDebug("Could not parse the date causing "+e.getMessage());
        }
        try {
            AppUtils.logDebug("FINAL FROM FC:: "+ dialog.reportView.apiFormat.format(dialog.reportView.displayFormatFc.parse(dialog.reportView.fromDateValue))+" FINAL TO FC:: "+ dialog.reportView.apiFormat.format(dialog.reportView.displayFormatFc.parse(dialog.reportView.toDateValue)));

        }catch (Exception e){
            AppUtils.logDebug("Could not parse the FINAL date causing "+e.getMessage());

        }

        // The dialog closes only for a valid range, so a rejected pick stays open for correction.
        if(dialog.reportView.dateValid){ dialog.dialog.cancel(); }
        if(dialog.reportView.dateValid){
            // after selecting date process next
            try {

                dialog.reportView.apiRange = dialog.reportView.apiFormat.format(dialog.reportView.displayFormatFc.parse(dialog.reportView.fromDateValue))+"/" + dialog.reportView.apiFormat.format(dialog.reportView.displayFormatFc.parse(dialog.reportView.toDateValue));
                dialog.reportView.displayRange = dialog.reportView.fromDateValue + " - " + dialog.reportView.toDateValue;

                dialog.reportView.periodText.setText(dialog.reportView.displayRange);
                AppUtils.logDebug("result  DATE:: "+dialog.reportView.displayRange);
            }catch (Exception e){
                AppUtils.logDebug("Could not parse the FINAL date causing "+e.getMessage());
            }
            AppUtils.logDebug("FINAL DATE:: "+dialog.reportView.apiRange);
            try {
                // The load reads the label just written, so the range sent matches what the user
                // sees. periodType is left unchanged, and both branches of parseDateRange parse
                // the label the same way.
                dialog.reportView.startLoad(dialog.reportView.parseDateRange(dialog.reportView.periodText.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause " + e.getMessage());
            }

        }
    }
}
