/*
 * Switches the dialog to the end-date picker when its tab is tapped: it hides the from picker,
 * shows the to picker, sets the label to "TO DATE", tints the to tab sky blue with white text and
 * gives the from tab the blue border drawable with sky blue text.
 */
package com.valdelix;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

class ToDateClickListener implements View.OnClickListener {
    final DatePickerShowListener listener;

    ToDateClickListener(DatePickerShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A tap while the to picker is already visible changes nothing.
        if (this.listener.toPickerLayout.getVisibility() != View.VISIBLE) {
            this.listener.methodText.setText("TO DATE");
            this.listener.fromPickerLayout.setVisibility(View.GONE);
            this.listener.toPickerLayout.setVisibility(View.VISIBLE);

            this.listener.toTab.getBackground().setColorFilter(ContextCompat.getColor(this.listener.dummyApi, R.color.skyblue), PorterDuff.Mode.SRC_IN);
            this.listener.toTab.setTextColor(ContextCompat.getColor(this.listener.dummyApi, R.color.whiteText));

            // Reset styles for the "from" tab
            this.listener.fromTab.setBackground(this.listener.dummyApi.getResources().getDrawable(R.drawable.drawable_border_blue));
            this.listener.fromTab.setTextColor(ContextCompat.getColor(this.listener.dummyApi, R.color.skyblue));
        }
    }
}
