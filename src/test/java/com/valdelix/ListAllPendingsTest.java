package com.valdelix;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.adapters.PendingBillAdapter;
import valdelix.model.RecordItem;

/**
 * The pending bills that ListAllPendings lists (PendingBillAdapter), on the company books of OutstandingsRig.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAllPendingsTest {

    /** A bill tapped right after its list is refreshed, before the list is laid out again, does not crash the screen. */
    @Test
    public void aBillTappedWhileTheListRefreshesDoesNotCrash() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<RecordItem> bills = new ArrayList<>();
        bills.add(new RecordItem("SO-1", "2024-01-02", "2024-01-10", "Arun Traders", "", "", "", "10 Nos", "4 Nos", "400", "items"));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new PendingBillAdapter(host, bills, company, "Rs"));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getAdapter().notifyDataSetChanged();
        StartRig.tap(list, "Arun Traders");
    }
}
