/*
 * Handles the apply button of the custom date range dialog. It turns pickedFromDate and
 * pickedToDate, filled in by the picker listeners, into fromDateText and toDateText on the shared
 * CustomerLedger. It then builds customDateRange from them and asks the ledger to reload. State
 * lives on the ledger and on the owning DateRangeShowListener, so this class keeps only a
 * reference to that owner.
 */
package valdelix;

import android.view.View;

/**
 * Validates the picked range. Only when isLoaded ends true does it close the dialog and reload
 * the ledger for that range.
 */
class ApplyRangeClickListener implements View.OnClickListener {

   /**
    * Gives access to the dialog, its display format and the ledger whose picked dates are read and
    * written.
    */
   final DateRangeShowListener owner;

   ApplyRangeClickListener(DateRangeShowListener owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      AppUtils.logDebug(this.owner.ledger.pickedFromDate + " : F - T : " + this.owner.ledger.pickedToDate);

      try {

         if(!this.owner.ledger.pickedFromDate.equals("")){

            if(!this.owner.ledger.pickedToDate.equals("")) {
               // Both texts are parsed with displayFormat, the format the picker listeners wrote
               // them in; Date.compareTo gives -1, 0 or 1, so a from date before the to date keeps
               // both ends.
               if (this.owner.displayFormat.parse(this.owner.ledger.pickedFromDate).compareTo(this.owner.displayFormat.parse(this.owner.ledger.pickedToDate)) == -1) {
                  this.owner.ledger.isLoaded = true;
                  this.owner.ledger.fromDateText = this.owner.ledger.pickedFromDate;
                  this.owner.ledger.toDateText = this.owner.ledger.pickedToDate;

               }
               else if (this.owner.displayFormat.parse(this.owner.ledger.pickedFromDate).compareTo(this.owner.displayFormat.parse(this.owner.ledger.pickedToDate)) == 1)
                  {
                  this.owner.ledger.isLoaded = false;
                  AppUtils.showToast(this.owner.ledger.context, "To date cannot be greater than from date");

               }else {
                // Equal dates yield a one day range.
                this.owner.ledger.isLoaded = true;
                this.owner.ledger.fromDateText = this.owner.ledger.pickedFromDate;
                this.owner.ledger.toDateText = this.owner.ledger.pickedFromDate;
               }
            }else {
               // With no to date picked, the range becomes the from day to the same day.
               this.owner.ledger.isLoaded = true;
               this.owner.ledger.fromDateText = this.owner.ledger.pickedFromDate;
               this.owner.ledger.toDateText = this.owner.ledger.pickedFromDate;
            }
         }else{
            this.owner.ledger.isLoaded = false;
            AppUtils.showToast(this.owner.ledger.context, "Please pick a date");
         }
      } catch (Exception e) {
         // A parse failure is only logged; isLoaded and the date texts keep the values they held
         // before this click.
         AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
      }


      try {
         AppUtils.logDebug("FINAL FROM FC:: " + this.owner.ledger.dbDateFormat.format(this.owner.ledger.detailDateFormat.parse(this.owner.ledger.fromDateText)) + " FINAL TO FC:: " + this.owner.ledger.dbDateFormat.format(this.owner.ledger.detailDateFormat.parse(this.owner.ledger.toDateText)));
      }
      catch (Exception ex){
         AppUtils.logDebug("Could not parse the FINAL date causing " + ex.getMessage());
      }

      if(this.owner.ledger.isLoaded)
         this.owner.dialog.cancel();
      if(this.owner.ledger.isLoaded) {
         try {
            // customDateRange holds both ends in dbDateFormat joined by '/', and the split below
            // expects that '/' to be the only one.
            this.owner.ledger.customDateRange = this.owner.ledger.dbDateFormat.format(this.owner.ledger.detailDateFormat.parse(this.owner.ledger.fromDateText)) + "/" + this.owner.ledger.dbDateFormat.format(this.owner.ledger.detailDateFormat.parse(this.owner.ledger.toDateText));
            this.owner.ledger.dateRangeType = "custom";
            this.owner.ledger.periodView.setText(AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", this.owner.ledger.customDateRange.split("/")[0]) + " - " + AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", this.owner.ledger.customDateRange.split("/")[1]));
            this.owner.ledger.dateDescView.setText(" ( Custom ) ");

         } catch (Exception e) {
            AppUtils.logDebug("Could not parse the FINAL date causing " + e.getMessage());
         }

         AppUtils.logDebug("FINAL DATE:: " + this.owner.ledger.customDateRange);
            try {
               // Runs even when building customDateRange above threw, in which case the
               // customDateRange from before is used.
               this.owner.ledger.loadLedgerData();

            } catch (Exception e) {
               e.printStackTrace();
               AppUtils.logDebug("could not continue the task cause " + e.getMessage());

            }
         }


   }
}
