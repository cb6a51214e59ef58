/*
 * Activity whose floating action button opens a dialog holding two DatePickers, one for a start
 * date and one for an end date, with one shown at a time. showDatePickerDialog inflates a fresh
 * layout on every tap, sets the starting state, and passes the views to a DatePickerShowListener
 * that wires the tab switching once the dialog appears.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DummyAPI extends AppCompatActivity {
    private void showDatePickerDialog() {
        // Inflate the custom layout
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.additional_date_picker_parent, null);

        // Create the AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);

        // Find views in the layout
        TextView methodText = dialogLayout.findViewById(R.id.txt_dp_method);
        DatePicker datePickerFrom = dialogLayout.findViewById(R.id.date_picker_from);
        DatePicker datePickerTo = dialogLayout.findViewById(R.id.date_picker_to);
        LinearLayout layoutFrom = dialogLayout.findViewById(R.id.llt_dp_from);
        LinearLayout layoutTo = dialogLayout.findViewById(R.id.llt_dp_to);
        LinearLayout tabLayoutFrom = dialogLayout.findViewById(R.id.llt_set_from);
        LinearLayout tabLayoutTo = dialogLayout.findViewById(R.id.llt_set_to);
        TextView tabDateFrom = dialogLayout.findViewById(R.id.txt_dps_from);
        TextView tabDateTo = dialogLayout.findViewById(R.id.txt_dps_to);

        // Initially set the layout to show "From Date"
        layoutTo.setVisibility(View.GONE);
        // This starting style matches what FromDateClickListener applies, a sky blue tint with
        // white text, so the from tab reads as selected while the to tab keeps the style from its
        // layout.
        tabDateFrom.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.skyblue), PorterDuff.Mode.SRC_IN);
        tabDateFrom.setTextColor(ContextCompat.getColor(this, R.color.whiteText));

        // Show the dialog
        AlertDialog dialog = builder.create();
        // Attached before show() so that onShow fires for this display and the tab clicks are
        // wired for the dialog now on screen.
        dialog.setOnShowListener(new DatePickerShowListener(this, tabLayoutFrom, layoutFrom, methodText,
                layoutTo, tabDateFrom, tabDateTo, tabLayoutTo));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_api);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });
    }
}
