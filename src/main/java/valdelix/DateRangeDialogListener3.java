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

/**
 * Listener for the date-range picker dialog — wires up the two
 * DatePickers, the OK FAB, and the From/To tabs once the dialog is
 * on screen.
 */
class DateRangeDialogListener3 implements DialogInterface.OnShowListener {

    final SearchActivity activity;
    final DatePicker fromPicker;
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout allContainer, dateContainer;
    final TextView fromText;
    final DatePicker toPicker;
    final TextView toText;
    final FloatingActionButton okButton;
    final AlertDialog dialog;
    final Button fromTab, toTab;
    final ConstraintLayout fromLayout, toLayout;

    /**
     * Holds the dialog's views so the date, tab and OK listeners can reach them along with the
     * activity's pickedFrom and pickedTo fields. displayFormat is "dd MMM yyyy" and isoFormat is
     * "yyyy-MM-dd".
     */
    DateRangeDialogListener3(SearchActivity activity,
                            DatePicker datePickerFrom,
                            SimpleDateFormat dateFormat,
                            SimpleDateFormat mainFormat,
                            LinearLayout parentDO,
                            LinearLayout dateDO,
                            TextView fromTV,
                            DatePicker datePickerTo,
                            TextView toTV,
                            FloatingActionButton okFAB,
                            AlertDialog dialog,
                            Button alterFrom,
                            Button alterTo,
                            ConstraintLayout fromLayout,
                            ConstraintLayout toLayout) {
        this.activity = activity;
        this.fromPicker = datePickerFrom;
        this.displayFormat = dateFormat;
        this.isoFormat = mainFormat;
        this.allContainer = parentDO;
        this.dateContainer = dateDO;
        this.fromText = fromTV;
        this.toPicker = datePickerTo;
        this.toText = toTV;
        this.okButton = okFAB;
        this.dialog = dialog;
        this.fromTab = alterFrom;
        this.toTab = alterTo;
        this.fromLayout = fromLayout;
        this.toLayout = toLayout;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // DatePicker.init is how a change listener is attached here. Re-applying each picker's
        // current year, month and day leaves the shown date unchanged. Listeners are attached only
        // once the dialog is on screen, after its views exist.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(),
                new FromDateChangedListener3(this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(),
                new ToDateChangedListener3(this));
        okButton.setOnClickListener(new DateConfirmListener(this));
        fromTab.setOnClickListener(new FromTabListener(this));
        toTab.setOnClickListener(new ToTabListener(this));
    }
}
