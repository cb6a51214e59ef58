/*
 * Switches the date-range dialog to the start-date panel. It refreshes the start label, highlights
 * the start tab and hides the end panel.
 */
package valdelix;

import android.view.View;

import com.valdelix.R;

class EntriesFromTabClickListener implements View.OnClickListener {
    private final DateRangeDialogListener outer;

    EntriesFromTabClickListener(DateRangeDialogListener chosen) {
        outer = chosen;
    }

    @Override
    public void onClick(View view) {

        // An empty pickedFromDate clears the label; otherwise the label shows the stored start
        // date.
        if (outer.entries.pickedFromDate == "") outer.fromText.setText("");
        else outer.fromText.setText(outer.entries.pickedFromDate);

        outer.toTabButton.setBackgroundColor(outer.entries.getResources().getColor(R.color.whiteText));
        outer.fromTabButton.setBackgroundColor(outer.entries.getResources().getColor(R.color.bluevio));
        outer.fromPanel.setVisibility(View.VISIBLE);
        outer.toPanel.setVisibility(View.GONE);
    }
}
