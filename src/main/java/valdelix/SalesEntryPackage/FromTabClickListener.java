/*
 * Switches the custom range dialog to its from picker by refreshing the from-date label from the
 * activity's fromDate, highlighting the from tab and hiding the to picker's layout.
 */
package valdelix.SalesEntryPackage;

import android.view.View;

import com.valdelix.R;

class FromTabClickListener implements View.OnClickListener {
    final DateRangeDialogListener dialogListener;

    FromTabClickListener(DateRangeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View view) {
        dialogListener.fromDateText.setText( (dialogListener.activity.fromDate == "" ? "" : dialogListener.activity.fromDate) );
        dialogListener.toTabButton.setBackgroundColor( dialogListener.activity.getResources().getColor(R.color.whiteText) );
        dialogListener.fromTabButton.setBackgroundColor( dialogListener.activity.getResources().getColor(R.color.bluevio) );

        // Only one picker layout is visible at a time; ToTabClickListener does the reverse.
        dialogListener.fromLayout.setVisibility(View.VISIBLE);
        dialogListener.toLayout.setVisibility(View.GONE);
    }
}
