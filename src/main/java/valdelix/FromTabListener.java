/*
 * Switches the date-range dialog to its From tab: it shows any earlier From pick, highlights the
 * From tab and swaps the From picker layout in for the To one.
 */
package valdelix;

import android.view.View;

import com.valdelix.R;

/** Selects the FROM tab — swaps backgrounds and shows the FROM DatePicker layout. */
class FromTabListener implements View.OnClickListener {

    final DateRangeDialogListener3 listener;

    FromTabListener(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Compares by reference with the literal that showDatePicker assigns; either branch leaves
        // the field showing the pick's text, empty or not.
        if (listener.activity.pickedFrom == "") {
            listener.fromText.setText("");
        } else {
            listener.fromText.setText(listener.activity.pickedFrom);
        }
        // Only one tab is highlighted at a time: To goes white and From gets the accent colour.
        listener.toTab.setBackgroundColor(listener.activity.getResources()
                .getColor(R.color.whiteText));
        listener.fromTab.setBackgroundColor(listener.activity.getResources()
                .getColor(R.color.bluevio));
        listener.fromLayout.setVisibility(View.VISIBLE);
        listener.toLayout.setVisibility(View.GONE);
    }
}
