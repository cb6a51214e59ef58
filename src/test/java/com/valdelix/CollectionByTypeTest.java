package com.valdelix;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valdelix.OutstandingsRig;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 33: the receipts of a period summed by payment type (RecPayCollectionDetails, as the
 * receipt register opens it), one type's receipts (SubRecPayCollectionDetails) and one receipt's
 * details with the bills it settled (ViewReceiptDetails, as a register row opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionByTypeTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void collectionByTypeThenReceiptsThenDetails() throws Exception {
        OutstandingsRig.company();
        SQLiteDatabase app = OutstandingsRig.appDb();
        app.insert("receipt", null, receipt("1501241-R", "Arun Traders", "Cash", "100", "[{\"bill_no\":\"S-1\",\"bill_type\":\"Agst Ref\",\"amt\":\"100\"}]"));
        app.insert("receipt", null, receipt("1501242-R", "Bala Stores", "Cash", "50", "[]"));
        app.insert("receipt", null, receipt("1501243-R", "Arun Traders", "Cheque", "250", "[]"));

        RecPayCollectionDetails collection = Robolectric.buildActivity(RecPayCollectionDetails.class,
                new Intent(OutstandingsRig.app(), RecPayCollectionDetails.class).putExtra("mDate", "2024-01-01/2024-01-31")
                        .putExtra("mType", "0").putExtra("currency_symbol", "Rs").putExtra("companyId", "7").putExtra("guid", "g-1"))
                .setup().get();
        OutstandingsRig.idle();
        RecyclerView types = collection.findViewById(R.id.rcv_rpcdet_list_details);
        assertEquals(2, types.getAdapter().getItemCount());
        types.measure(0, 0);
        types.layout(0, 0, 1080, 1920);
        TextView firstType = types.getChildAt(0).findViewById(R.id.dash_view_txt_desc_recpay);
        assertEquals("Cash", firstType.getText().toString());
        StartRig.tap(types, "Cash");
        Intent byType = shadowOf(collection).getNextStartedActivity();
        assertEquals(SubRecPayCollectionDetails.class.getName(), byType.getComponent().getClassName());
        assertEquals("Cash", byType.getStringExtra("mPaymentType"));

        SubRecPayCollectionDetails cash = Robolectric.buildActivity(SubRecPayCollectionDetails.class, byType).setup().get();
        OutstandingsRig.idle();
        RecyclerView receipts = cash.findViewById(R.id.rcv_sub_rec_pay_list);
        assertEquals(2, receipts.getAdapter().getItemCount());
        assertEquals("By : Cash", ((TextView) receipts.getChildAt(0).findViewById(R.id.cashorcheck)).getText().toString());
        // A receipt opens its details.
        StartRig.tap(receipts.getChildAt(0), "By : Cash");
        assertEquals(ViewReceiptDetails.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());

        ViewReceiptDetails details = Robolectric.buildActivity(ViewReceiptDetails.class,
                new Intent(OutstandingsRig.app(), ViewReceiptDetails.class).putExtra("bill_no", "1501241-R")
                        .putExtra("received_amount", "100").putExtra("currency_value", "Rs").putExtra("cus_name", "Arun Traders"))
                .setup().get();
        assertEquals("Receipt narration", ((TextView) details.findViewById(R.id.txt_vrd_narration)).getText().toString());
        RecyclerView settled = details.findViewById(R.id.rcv_vrd_listdetails);
        assertEquals(1, settled.getAdapter().getItemCount());
        // On a phone the title, back arrow and menu stand above the collection by type, the receipts and their details.
        StartRig.barOnTop(collection);
        StartRig.barOnTop(cash);
        StartRig.barOnTop(details);
    }

    static ContentValues receipt(String no, String name, String type, String amount, String refBills) {
        ContentValues v = new ContentValues();
        v.put("receipt_no", no);
        v.put("receipt_date", "2024-01-15 10:00:00");
        v.put("cus_name", name);
        v.put("outstanding_balance", "0");
        v.put("payment_type", type);
        v.put("received_amt", amount);
        v.put("entry_type", "0");
        v.put("guid", "g-1");
        v.put("active_cid", "7");
        v.put("narration", "Receipt narration");
        v.put("ref_bills", refBills);
        return v;
    }
}
