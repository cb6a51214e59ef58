/*
 * Checks the from and to dates picked in the range dialog when apply is tapped and, if they form a
 * usable range, closes the dialog and asks the owner to reload data for it. It shares state on
 * parent.owner: fromDate and toDate (written by the date-changed listeners), plus pendingFlag and
 * tempLabelA/B/C, which it writes. pendingFlag decides both whether the dialog closes and whether
 * the reload runs.
 */
package valdelix;

import android.view.View;

class ApplyDateRangeListener implements View.OnClickListener {

    /**
     * Gives access to the dialog, the display format and the owner whose date fields are shared
     * with the picker listeners.
     */
    private final DatePickerShowListener parent;

    ApplyDateRangeListener(DatePickerShowListener listener)
    {
        this.parent = listener;
    }

    @Override
    public void onClick(View v) {

        AppUtils.logDebug(parent.owner.fromDate + " : F - T : " + parent.owner.toDate);

        try {

            // An empty fromDate means no from date was picked, so the range is rejected with a
            // toast.
            if(!parent.owner.fromDate.equals(""))
            {

                if(!parent.owner.toDate.equals(""))
                {
                    // Both dates are parsed with displayFormat and compared: if from is earlier,
                    // both ends are kept; if they are equal, both labels become fromDate, a single
                    // day.
                    if(parent.displayFormat.parse(parent.owner.fromDate).compareTo(parent.displayFormat.parse(parent.owner.toDate)) == -1)
                    {
                        parent.owner.pendingFlag=true;
                        parent.owner.tempLabelA = parent.owner.fromDate;
                        parent.owner.tempLabelB = parent.owner.toDate;
                    }else if(parent.displayFormat.parse(parent.owner.fromDate).compareTo(parent.displayFormat.parse(parent.owner.toDate)) == 1)
                    {
                        // A from date after the to date is rejected, and the false flag keeps the
                        // dialog open and skips the reload.
                        parent.owner.pendingFlag=false;
                        AppUtils.showToast(parent.owner,"To date cannot be greater than from date");
                    }else
                    {
                        parent.owner.pendingFlag=true;
                        parent.owner.tempLabelA = parent.owner.fromDate;
                        parent.owner.tempLabelB = parent.owner.fromDate;
                    }
                }else
                {
                    // With only a from date picked, the range covers that one day.
                    parent.owner.pendingFlag=true;
                    parent.owner.tempLabelA = parent.owner.fromDate;
                    parent.owner.tempLabelB = parent.owner.fromDate;
                }
            }else
            {
                parent.owner.pendingFlag=false;
                AppUtils.showToast(parent.owner,"Please pick a date");
            }

        }catch(Exception e)
        {
            // A parse failure here leaves pendingFlag and the temp labels at the values they held
            // before this tap.
            AppUtils.logDebug("Could not parse the date causing "+e.getMessage());
        }

        try
        {
            // Only for logging: each end is converted from labelDateFormat to inputDateFormat, and
            // failures here do not change the flow.
            AppUtils.logDebug("FINAL FROM FC:: " + parent.owner.inputDateFormat.format(parent.owner.labelDateFormat.parse(parent.owner.tempLabelA)) + " FINAL TO FC:: " +parent.owner.inputDateFormat.format(parent.owner.labelDateFormat.parse(parent.owner.tempLabelB)));


        }catch (Exception e)
        {
            AppUtils.logDebug("Could not parse the FINAL date causing "+e.getMessage());
        }

        // Closing the dialog only on an accepted range lets the user correct an invalid selection.
        if(parent.owner.pendingFlag)
        {
            parent.dialog.cancel();
        }

        if(parent.owner.pendingFlag)
        {

            try {

                // tempLabelC becomes "start/end", with each end reformatted to inputDateFormat; if
                // parsing fails, the previous tempLabelC is still passed to loadData.
                parent.owner.tempLabelC = parent.owner.inputDateFormat.format(parent.owner.labelDateFormat.parse(parent.owner.tempLabelA))+"/"+parent.owner.inputDateFormat.format(parent.owner.labelDateFormat.parse(parent.owner.tempLabelB));

            }catch (Exception e)
            {
                AppUtils.logDebug("Could not parse the FINAL date causing "+e.getMessage());
            }

            AppUtils.logDebug("FINAL DATE:: "+ parent.owner.tempLabelC );

            try
            {
                // Filters equal to "all" in any letter case become lowercase "all", and other
                // values pass unchanged.
                parent.owner.loadData("usual",parent.owner.groupFilter.toLowerCase().equals("all") ? "all": parent.owner.groupFilter, parent.owner.tempLabelC,parent.owner.groupType,parent.owner.vchTypeFilter.toLowerCase().equals("all") ? "all": parent.owner.vchTypeFilter,null);

            }catch (Exception e)
            {
                e.printStackTrace();
                AppUtils.logDebug("could not continue the task cause "+e.getMessage());
            }
        }

    }
}
