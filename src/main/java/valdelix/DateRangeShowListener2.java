package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.text.SimpleDateFormat;

/**
 * The custom date range dialog of CommonChartViewer (the CommonChartViewer variant of
 * DateRangeShowListener). The picked dates go to the viewer's pickedFrom/pickedTo in displayFormat;
 * OK shows the range in the viewer's validity text and reloads the data for it.
 */
class DateRangeShowListener2 implements DialogInterface.OnShowListener {

    final CommonChartViewer viewer;
    final DatePicker fromPicker;
    final DatePicker toPicker;
    final TextView fromDisplay;
    final TextView toDisplay;
    final FloatingActionButton applyButton;
    final AlertDialog dialog;
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat pickerFormat;
    final LinearLayout transitionRoot;
    final LinearLayout fromIndicator;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromPanel;
    final ConstraintLayout toPanel;

    DateRangeShowListener2(CommonChartViewer viewer, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat pickerFormat, LinearLayout transitionRoot, LinearLayout fromIndicator, TextView fromDisplay, DatePicker toPicker, TextView toDisplay, FloatingActionButton applyButton, AlertDialog dialog, Button fromTabButton, Button toTabButton, ConstraintLayout fromPanel, ConstraintLayout toPanel) {
        this.viewer = viewer;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.pickerFormat = pickerFormat;
        this.transitionRoot = transitionRoot;
        this.fromIndicator = fromIndicator;
        this.fromDisplay = fromDisplay;
        this.toPicker = toPicker;
        this.toDisplay = toDisplay;
        this.applyButton = applyButton;
        this.dialog = dialog;
        this.fromTabButton = fromTabButton;
        this.toTabButton = toTabButton;
        this.fromPanel = fromPanel;
        this.toPanel = toPanel;
    }

    /** yyyy-MM-dd from the picker's fields, month zero-based as DatePicker gives it. */
    private String pickedDate(int year, int month, int day) {
        return year + "-" + (month + 1 < 10 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                try {
                    viewer.pickedFrom = displayFormat.format(pickerFormat.parse(pickedDate(year, month, day)));
                    TransitionManager.beginDelayedTransition(transitionRoot);
                    fromIndicator.setVisibility(View.VISIBLE);
                    fromDisplay.setVisibility(View.VISIBLE);
                    fromDisplay.setText(viewer.pickedFrom);
                } catch (Exception ex) {
                    AppUtils.logDebug("could not read the from date " + ex.getMessage());
                }
            }
        });
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                try {
                    viewer.pickedTo = displayFormat.format(pickerFormat.parse(pickedDate(year, month, day)));
                    TransitionManager.beginDelayedTransition(transitionRoot);
                    toDisplay.setVisibility(View.VISIBLE);
                    toDisplay.setText(viewer.pickedTo);
                } catch (Exception ex) {
                    AppUtils.logDebug("could not read the to date " + ex.getMessage());
                }
            }
        });
        fromTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDisplay.setText(viewer.pickedFrom);
                toTabButton.setBackgroundColor(viewer.getResources().getColor(R.color.whiteText));
                fromTabButton.setBackgroundColor(viewer.getResources().getColor(R.color.bluevio));
                fromPanel.setVisibility(View.VISIBLE);
                toPanel.setVisibility(View.GONE);
            }
        });
        toTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewer.pickedFrom.equals("")) {
                    AppUtils.showToast(viewer, "Please pick from date");
                } else {
                    toDisplay.setText(viewer.pickedTo);
                    fromTabButton.setBackgroundColor(viewer.getResources().getColor(R.color.whiteText));
                    toTabButton.setBackgroundColor(viewer.getResources().getColor(R.color.bluevio));
                    toPanel.setVisibility(View.VISIBLE);
                    fromPanel.setVisibility(View.GONE);
                }
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRange();
            }
        });
    }

    /**
     * No start date, or a start after the end, shows a toast and keeps the dialog. A missing end
     * date gives a single-day range.
     */
    void applyRange() {
        if (viewer.pickedFrom.equals("")) {
            AppUtils.showToast(viewer, "Please pick a date");
            return;
        }
        String to = viewer.pickedTo.equals("") ? viewer.pickedFrom : viewer.pickedTo;
        try {
            if (displayFormat.parse(viewer.pickedFrom).compareTo(displayFormat.parse(to)) > 0) {
                AppUtils.showToast(viewer, "To date cannot be greater than from date");
                return;
            }
        } catch (Exception e) {
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
            return;
        }
        dialog.cancel();
        viewer.dateType = "custom";
        viewer.validityView.setText(viewer.pickedFrom + " - " + to);
        viewer.loadData(viewer.filterType, null, null);
    }
}
