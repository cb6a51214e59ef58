/*
 * Turns each change of the from picker into a zero-padded year-month-day string and reparses it
 * with pickerFormat. It stores the result as pickedFromDate in displayFormat and shows it with an
 * animated reveal of the from indicator and text.
 */
package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

class FromDatePickedListener implements DatePicker.OnDateChangedListener {

   final DateRangeShowListener owner;

   FromDatePickedListener(DateRangeShowListener owner) {
      this.owner = owner;
   }

   @Override
   public void onDateChanged(DatePicker view, int oryear, int orimonth, int orday) {
      String year = String.valueOf(oryear);
      String month;
      // DatePicker months start at 0, so one is added: orimonth 2 becomes "03", orimonth 11
      // becomes "12", and orday 7 becomes "07".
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
         this.owner.ledger.pickedFromDate = this.owner.displayFormat.format(this.owner.pickerFormat.parse(date));
         TransitionManager.beginDelayedTransition(this.owner.transitionRoot);
         this.owner.fromIndicator.setVisibility(View.VISIBLE);
         this.owner.fromDisplay.setVisibility(View.VISIBLE);
         this.owner.fromDisplay.setText(this.owner.ledger.pickedFromDate);
      }
      catch (Exception ex){
         // A parse failure is logged and leaves pickedFromDate and the from text unchanged.
         ex.printStackTrace();
         AppUtils.logDebug("could not connected" + ex.getMessage());

      }


   }
}
