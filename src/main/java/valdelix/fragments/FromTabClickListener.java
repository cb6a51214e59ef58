package valdelix.fragments;

import android.view.View;

import com.valdelix.R;

/**
 * Switches the picker dialog to the from panel: it highlights the from tab, hides the to panel and
 * shows pickedFrom again. It is always allowed, unlike the to tab.
 */
class FromTabClickListener implements View.OnClickListener {

    final DatePickerSetupListener callback;

    FromTabClickListener(final DatePickerSetupListener setup) {
        this.callback = setup;
    }

    @Override
    public void onClick(View v) {
        final DashboardFragment fragment = callback.fragment;
        // The comparison uses ==, but either branch leaves fromText showing pickedFrom.
        callback.fromText.setText((fragment.pickedFrom == "") ? "" : fragment.pickedFrom);
        callback.toTabButton.setBackgroundColor(callback.fragment.getResources().getColor(R.color.whiteText));
        callback.fromTabButton.setBackgroundColor(callback.fragment.getResources().getColor(R.color.bluevio));
        // Mark the viewport as from date pick
        callback.fromLayout.setVisibility(View.VISIBLE);
        callback.toLayout.setVisibility(View.GONE);

    }
}
