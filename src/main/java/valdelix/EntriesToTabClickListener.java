package valdelix;

import android.view.View;

import com.valdelix.R;

/**
 * Switches to the end-date panel, but only once a start date exists.
 */
class EntriesToTabClickListener implements View.OnClickListener {
    private final DateRangeDialogListener outer;

    EntriesToTabClickListener(DateRangeDialogListener chosen) {
        outer = chosen;
    }

    @Override
    public void onClick(View view) {
        // pickedFromDate must be non-null here. An empty string means no start date, so the dialog
        // stays on the start panel.
        if(outer.entries.pickedFromDate.equals("")) {
            AppUtils.showToast(outer.entries, "Please pick from date");
        }
        else {
            if (outer.entries.pickedToDate == "") outer.toText.setText("");
            else outer.toText.setText(outer.entries.pickedToDate);

            outer.fromTabButton.setBackgroundColor(outer.entries.getResources().getColor(R.color.whiteText));
            outer.toTabButton.setBackgroundColor(outer.entries.getResources().getColor(R.color.bluevio));
            outer.toPanel.setVisibility(View.VISIBLE);
            outer.fromPanel.setVisibility(View.GONE);
        }
    }
}
