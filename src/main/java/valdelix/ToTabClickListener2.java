package valdelix;

import android.view.View;

import com.valdelix.R;

/**
 * Switches to the to panel, but only once a from date has been picked.
 */
class ToTabClickListener2 implements View.OnClickListener {

    private final DatePickerShowListener parent;

    ToTabClickListener2(DatePickerShowListener listener)
    {
        this.parent=listener;
    }

    @Override
    public void onClick(View v) {

        // This gate keeps the end date from being set without a start date, which
        // ApplyDateRangeListener would reject anyway.
        if(parent.owner.fromDate.equals(""))
        {
            AppUtils.showToast(parent.owner,"Please pick from date");
        }else
        {
            (parent.toValueView).setText((parent.owner.toDate == "" ? "" : parent.owner.toDate));
            (parent.fromTab).setBackgroundColor(parent.owner.getResources().getColor(R.color.whiteText));
            (parent.toTab).setBackgroundColor(parent.owner.getResources().getColor(R.color.bluevio));
            (parent.toPanel).setVisibility(View.VISIBLE);
            (parent.fromPanel).setVisibility(View.GONE);
        }

    }

}
