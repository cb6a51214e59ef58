/*
 * Switches the dialog to the to tab, but only after a from date has been picked; otherwise it
 * shows a toast and leaves the tabs as they are.
 */
package valdelix;

import android.view.View;
import android.widget.TextView;

import com.valdelix.R;

class ToTabClickListener implements View.OnClickListener {

    final DateRangeShowListener owner;

    ToTabClickListener(DateRangeShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        if(this.owner.ledger.pickedFromDate.equals("")){
            AppUtils.showToast(this.owner.ledger.context, "Please pick from date");
        }else{

            String text = this.owner.ledger.pickedToDate;
            TextView toDisplay = this.owner.toDisplay;
            // Both branches put pickedToDate's text, empty or not, into toDisplay.
            if(text == ""){
               toDisplay.setText("");
            }else{
               toDisplay.setText(text);
            }

            // The from button loses its highlight, and the to panel replaces the from panel.
            this.owner.fromTabButton.setBackgroundColor(this.owner.ledger.getResources().getColor(com.valdelix.R.color.whiteText));
            this.owner.toTabButton.setBackgroundColor(this.owner.ledger.getResources().getColor(R.color.bluevio));
            this.owner.toPanel.setVisibility(View.VISIBLE);
            this.owner.fromPanel.setVisibility(View.GONE);
        }
    }
}
