/*
 * Switches the dialog to the start-date picker when its tab is tapped: it hides the to picker,
 * shows the from picker, sets the label to "FROM DATE", tints the from tab sky blue with white
 * text and gives the to tab the blue border drawable with sky blue text.
 */
package com.valdelix;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.content.ContextCompat;

class FromDateClickListener implements View.OnClickListener {
    final DatePickerShowListener listener;

    FromDateClickListener(DatePickerShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A tap while the from picker is already visible changes nothing.
        if (this.listener.fromPickerLayout.getVisibility() != View.VISIBLE) {
            String s = "FROM DATE";
            this.listener.methodText.setText(s);
            this.listener.toPickerLayout.setVisibility(View.GONE);
            this.listener.fromPickerLayout.setVisibility(View.VISIBLE);

            this.listener.fromTab.getBackground().setColorFilter(ContextCompat.getColor(this.listener.dummyApi, R.color.skyblue), PorterDuff.Mode.SRC_IN);
            this.listener.fromTab.setTextColor(ContextCompat.getColor(this.listener.dummyApi, R.color.whiteText));

            // Reset styles for the "to" tab
            this.listener.toTab.setBackground(this.listener.dummyApi.getResources().getDrawable(R.drawable.drawable_border_blue));
            this.listener.toTab.setTextColor(ContextCompat.getColor(this.listener.dummyApi, R.color.skyblue));
        }
    }
}
