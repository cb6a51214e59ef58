package valdelix;

import android.view.View;

import com.valdelix.R;

/**
 * Switches the dialog to the from panel. This is always allowed.
 */
class FromTabClickListener2 implements View.OnClickListener {

    private final DatePickerShowListener parent;

    FromTabClickListener2(DatePickerShowListener listener)
    {
        this.parent=listener;
    }

    @Override
    public void onClick(View v) {

        (parent.fromValueView).setText( (parent.owner.fromDate==""?"" : parent.owner.fromDate));
        (parent.toTab).setBackgroundColor(parent.owner.getResources().getColor(R.color.whiteText));
        (parent.fromTab).setBackgroundColor(parent.owner.getResources().getColor(R.color.bluevio));
        (parent.fromPanel).setVisibility(View.VISIBLE);
        (parent.toPanel).setVisibility(View.GONE);

    }
}
