/*
 * Mirrors the from picker listener for the to picker: the changed date is padded, reparsed with
 * pickerFormat, stored as pickedToDate in displayFormat and revealed in toDisplay.
 */
package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

class ToDatePickedListener implements DatePicker.OnDateChangedListener {

   final DateRangeShowListener owner;

   ToDatePickedListener(DateRangeShowListener owner) {
      this.owner = owner;
   }

   @Override
   public void onDateChanged(DatePicker view, int oryear, int orimonth, int orday) {
      String year = String.valueOf(oryear);
      String month;
      // Months start at 0, so orimonth 4 becomes "05" and orimonth 10 becomes "11"; days below 10
      // get a leading zero.
      if(String.valueOf(orimonth).length() > 1){
         month = String.valueOf(orimonth + 1);
      }else{
         month = "0" + String.valueOf(orimonth + 1);
      }

      String day;
      if(String.valueOf(orday).length() > 1){
         day = String.valueOf(orday);
      }else{
         day = "0" + String.valueOf(orday);
      }
      String date = year + "-" + month + "-" + day;

      try {
         this.owner.ledger.pickedToDate = this.owner.displayFormat.format(this.owner.pickerFormat.parse(date));
         TransitionManager.beginDelayedTransition(this.owner.transitionRoot);
         this.owner.toDisplay.setVisibility(View.VISIBLE);
         this.owner.toDisplay.setText(this.owner.ledger.pickedToDate);
         // fromDisplay is refreshed too, so both texts show the current pair after a to pick.
         this.owner.fromDisplay.setText(this.owner.ledger.pickedFromDate);
      }
      catch (Exception ex){
         ex.printStackTrace();
         AppUtils.logDebug("could not connected" + ex.getMessage());

      }


   }
}
