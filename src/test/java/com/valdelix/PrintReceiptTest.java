package com.valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.printer.ReceiptPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 34: the printer and the receipt header set in Printer Settings, then the newest receipt
 * printed as ESC/POS. The Bluetooth printer is a device: a stream that keeps the bytes stands in
 * for its socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void printerSettingsThenTheNewestReceiptAsEscPos() throws Exception {
        OutstandingsRig.company();
        Context context = OutstandingsRig.app();
        PrinterSettings settings = Robolectric.buildActivity(PrinterSettings.class).setup().get();
        edit(settings, 0, "RPP02");
        edit(settings, 1, "Valde Stores, Main Road");
        assertEquals("RPP02", context.getSharedPreferences(context.getString(R.string.p_printer_name), 0)
                .getString(context.getString(R.string.p_printer_name), "0"));

        OutstandingsRig.appDb().insert("receipt", null, receipt("1501241-R", "Old Party", "Cash", "10"));
        OutstandingsRig.appDb().insert("receipt", null, receipt("1501242-R", "Arun Traders", "Cheque", "450"));
        ReceiptPrinter printer = new ReceiptPrinter(context, new CompanyDatabaseHelper(context));
        ByteArrayOutputStream device = new ByteArrayOutputStream();
        printer.startReader(new ByteArrayInputStream(new byte[0]), device);
        printer.printReceipt();

        String text = new String(device.toByteArray(), StandardCharsets.US_ASCII);
        // Bold, centred header: ESC ! 8 then ESC a 1.
        assertTrue(text.startsWith("\u001b!\u0008\u001ba\u0001*** Receipt ***\n"));
        assertTrue(text.contains("Valde Stores, Main Road"));
        assertTrue(text.contains("Name: Arun Traders"));
        assertTrue(text.contains("No:1501242-R"));
        assertTrue(text.contains("Amount: 450.00"));
        assertTrue(text.contains("Cheque No: 778812"));
        assertTrue(text.contains("Cheque Date: 15 Jan 2024"));
        assertFalse(text.contains("Old Party"));
        StartRig.barOnTop(settings);
    }

    /** Opens the editor of one settings row, types the value and saves it. */
    static void edit(PrinterSettings settings, int row, String value) {
        RecyclerView list = settings.findViewById(R.id.rcv_printer_settings);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).findViewById(R.id.cv_printer_details_container).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        PrinterSettingsEditor editor = Robolectric.buildActivity(PrinterSettingsEditor.class, opened).setup().get();
        // The editor's title, back arrow and menu stand above the setting it edits.
        StartRig.barOnTop(editor);
        ((EditText) editor.findViewById(R.id.edt_edit_settings)).setText(value);
        StartRig.tap(editor, "Save");
    }

    static ContentValues receipt(String no, String name, String type, String amount) {
        ContentValues values = new ContentValues();
        values.put("receipt_no", no);
        values.put("receipt_date", "2024-01-15 10:00:00");
        values.put("cus_name", name);
        values.put("outstanding_balance", "0");
        values.put("payment_type", type);
        values.put("received_amt", amount);
        values.put("cheque_no", "778812");
        values.put("cheque_date", "2024-01-15");
        values.put("bank_name", "State Bank");
        return values;
    }
}
