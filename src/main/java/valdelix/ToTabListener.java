/*
 * Switches the date-range dialog to its To tab only after a From date has been picked; otherwise
 * it shows a toast. On switching it shows any earlier To pick, highlights the To tab and swaps the
 * To picker layout in for the From one.
 */
package valdelix;

import android.view.View;

import com.valdelix.R;

/**
 * Selects the TO tab — but only once a FROM date has been picked.
 */
class ToTabListener implements View.OnClickListener {

    final DateRangeDialogListener3 listener;

    ToTabListener(DateRangeDialogListener3 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // showDatePicker sets pickedFrom to "" when the dialog opens, so this equals call checks
        // whether a From date was picked since then.
        if (listener.activity.pickedFrom.equals("")) {
            AppUtils.showToast(listener.activity.context, "Please pick from date");
        } else {
            // Compared by reference with the reset literal; either branch leaves the field showing
            // the pick's text, empty or not.
            if (listener.activity.pickedTo == "") {
                listener.toText.setText("");
            } else {
                listener.toText.setText(listener.activity.pickedTo);
            }
            listener.fromTab.setBackgroundColor(listener.activity.getResources()
                    .getColor(R.color.whiteText));
            listener.toTab.setBackgroundColor(listener.activity.getResources()
                    .getColor(R.color.bluevio));
            listener.toLayout.setVisibility(View.VISIBLE);
            listener.fromLayout.setVisibility(View.GONE);
        }
    }
}
