package valdelix.fragments;

import android.view.View;

import com.valdelix.R;

import valdelix.AppUtils;

/**
 * Switches the picker dialog to the to panel, but only after a from date is picked. Otherwise it
 * shows a toast and keeps the from panel. The tab colors mirror FromTabClickListener.
 */
class ToTabClickListener implements View.OnClickListener {

    final DatePickerSetupListener callback;

    ToTabClickListener(final DatePickerSetupListener setup) {
        this.callback = setup;
    }

    @Override
    public void onClick(View v) {

        // "" is the value set by showDatePickerDialog, which runs before the dialog and its
        // listeners exist, so pickedFrom is never null here.
        if (callback.fragment.pickedFrom.equals("")) {
            AppUtils.showToast(callback.fragment.requireActivity(), "Please pick from date");
        } else {
            final DashboardFragment fragment = callback.fragment;
            // Either branch of this == test leaves toText showing pickedTo.
            callback.toText.setText((fragment.pickedTo == "") ? "" : fragment.pickedTo);
            callback.fromTabButton.setBackgroundColor(callback.fragment.getResources().getColor(R.color.whiteText));
            callback.toTabButton.setBackgroundColor(callback.fragment.getResources().getColor(R.color.bluevio));
            // Mark the viewport as to date pick
            callback.toLayout.setVisibility(View.VISIBLE);
            callback.fromLayout.setVisibility(View.GONE);
        }


    }
}
