package valdelix;

import android.view.View;
import android.widget.TextView;

import com.valdelix.R;

/**
 * Shows the to panel once a from date exists.
 */
class ToTabClickListener4 implements View.OnClickListener {
    final DateRangeDialogListener4 listener;

    ToTabClickListener4(DateRangeDialogListener4 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The to date can be picked only after a from date exists.
        if (listener.results.customFromDate.equals("")) {
            AppUtils.showToast(listener.results, "Please pick from date");
        } else {
            TextView textView = listener.toDateText;
            String str = listener.results.customToDate;
            if (str == "") {
                textView.setText("");
            } else {
                textView.setText(str);
            }
            listener.fromTab.setBackgroundColor(listener.results.getResources().getColor(R.color.whiteText));
            listener.toTab.setBackgroundColor(listener.results.getResources().getColor(R.color.bluevio));
            listener.toPanel.setVisibility(View.VISIBLE);
            listener.fromPanel.setVisibility(View.GONE);
        }
    }
}
