/*
 * Switches the dialog to the from tab: refreshes the from text from pickedFromDate, highlights the
 * from button, and shows the from panel while hiding the to panel.
 */
package valdelix;

import android.view.View;
import android.widget.TextView;

import com.valdelix.R;

class FromTabClickListener implements View.OnClickListener {

    final DateRangeShowListener owner;

    FromTabClickListener(DateRangeShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        String text = this.owner.ledger.pickedFromDate;
        TextView fromDisplay = this.owner.fromDisplay;
        // Both branches set fromDisplay to pickedFromDate's text, empty or not.
        if(text == ""){
           fromDisplay.setText("");
        }else{
           fromDisplay.setText(text);
        }

        this.owner.toTabButton.setBackgroundColor(this.owner.ledger.getResources().getColor(com.valdelix.R.color.whiteText));
        this.owner.fromTabButton.setBackgroundColor(this.owner.ledger.getResources().getColor(R.color.bluevio));
        this.owner.fromPanel.setVisibility(View.VISIBLE);
        this.owner.toPanel.setVisibility(View.GONE);



    }
}
