/*
 * Wires up the date-range dialog once it is shown: both pickers get change listeners, the apply
 * button gets the validation listener, and the two tab buttons get tab listeners. The fields are
 * kept so that those listeners, which receive this object, can reach the views, formats, dialog
 * and owner. parseFormat reads the year-month-day strings built from picker values, and
 * displayFormat formats dates for the labels and for owner.fromDate and toDate.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;

class DatePickerShowListener implements DialogInterface.OnShowListener {

    final SimpleDateFormat displayFormat;
    final SimpleDateFormat parseFormat;

    final LinearLayout sceneRoot;
    final LinearLayout fromInfoLayout;

    final TextView fromValueView;
    final TextView toValueView;

    final Button fromTab;
    final Button toTab;

    /**
     * The pickers are used only here, to attach their change listeners.
     */
    private final DatePicker fromPicker;
    private final DatePicker toPicker;

    final ConstraintLayout fromPanel;
    final ConstraintLayout toPanel;

    final AlertDialog dialog;
    private final FloatingActionButton applyFab;
    final InfoReceivable owner;

    DatePickerShowListener(InfoReceivable infoReceivable,DatePicker fromDatePicker, SimpleDateFormat displayF, SimpleDateFormat parseF, LinearLayout sceneRootView, LinearLayout fromInfoView,
                           TextView fromValueTextView, DatePicker toDatePicker,TextView toValueTextView,FloatingActionButton applyFAB,AlertDialog bankingDialog,Button fromTabButton,Button toTabButton,ConstraintLayout fromPan,ConstraintLayout toPan)
    {
        this.owner = infoReceivable;
        this.fromPicker = fromDatePicker;
        this.displayFormat = displayF;
        this.parseFormat = parseF;
        this.sceneRoot = sceneRootView;
        this.fromInfoLayout = fromInfoView;
        this.fromValueView = fromValueTextView;
        this.toPicker = toDatePicker;
        this.toValueView = toValueTextView;
        this.applyFab = applyFAB;
        this.dialog =bankingDialog;
        this.fromTab=fromTabButton;
        this.toTab = toTabButton;
        this.fromPanel=fromPan;
        this.toPanel=toPan;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        // init is given each picker's current date, so the selection stays as it is and only the
        // change listener is attached. The apply check depends on these listeners having filled
        // owner.fromDate and toDate.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener(this));

        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener(this));

        // Every listener is attached in onShow, so none of them exists before the dialog is
        // displayed.
        applyFab.setOnClickListener(new ApplyDateRangeListener(this));

        fromTab.setOnClickListener(new FromTabClickListener2(this));
        toTab.setOnClickListener(new ToTabClickListener2(this));

    }

}
