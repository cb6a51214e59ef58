/*
 * Activity that only shows the activity_sales_bill_view layout and has no behaviour of its own.
 */
package com.valdelix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SalesBillView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_bill_view);
    }
}
