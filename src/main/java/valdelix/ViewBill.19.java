package valdelix;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import valdelix.adapters.BillViewAdapter;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.model.RecordItem;

public class ViewBill extends AppCompatActivity implements View.OnClickListener {

	String companyName;
	String customerCity;
	BillViewAdapter dbHelper;
	ArrayList<RecordItem> items;
	ArrayList<RecordItem> detailRows;
	TextView titleView;
	ProgressBar progressBar;
	SimpleDateFormat displayDateFormat;
	SimpleDateFormat sourceDateFormat;
	ArrayList<RecordItem> invoiceItems;
	ValdeLixDatabaseHelper dataStore;
	BillPdfEvents pdfPageEvents;
	PdfPTable pdfTable;
	Font primaryFont;
	Font secondaryFont;
	BigDecimal amount;
	RecyclerView recyclerView;

	public String voucherType = null;
	public String primaryParent = null;
	public String currencySymbol = null;

	private int permissionRequestCode = 105;

	String pdfFileName = null;
	String pdfFilePath = null;

	/**
	 * Loads one voucher off the UI thread and turns its query results into the adapter shown by
	 * the RecyclerView; the progress bar stays visible until onPostExecute.
	 */
	class BillLoadTask extends AsyncTask<String, Void, BillViewAdapter> {

		String dateFrom = null, companyId = null, voucherId = null, dateTo = null;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected BillViewAdapter doInBackground(String... params) {
			JSONObject jobject = new JSONObject();
			JSONArray jarray = new JSONArray();
			JSONObject detailsObject = new JSONObject();


			BillViewAdapter adapter = null;
			// Expects at least four params in the order date from, company id, date to, voucher
			// id; the fetch calls below take them in a different order.
			dateFrom = params[0];
			companyId = params[1];
			dateTo = params[2];
			voucherId = params[3];
			AppUtils.logDebug("primaryParent is ::" + primaryParent);
			// Contra, Journal, Receipt and Payment use the voucher layout; any other parent uses
			// the bill layout. primaryParent must be set before the task runs, or this throws.
			if (primaryParent.equals("Contra") || primaryParent.equals("Journal") ||
					primaryParent.equals("Receipt") || primaryParent.equals("Payment")) {
				adapter = new BillViewAdapter(ViewBill.this, loadVoucherRows(), currencySymbol);
			} else {
				adapter = new BillViewAdapter(ViewBill.this, this.loadBillRows(), currencySymbol);


			}

			dbHelper = adapter;
			return dbHelper;
		}

		/**
		 * Each cursor index is one section, in this order: header, products, precis, reference,
		 * narration, bank details. With more than six cursors a net amount section comes first at
		 * index 2.
		 */
		public ArrayList<RecordItem> loadBillRows() {

			try {

				ArrayList<RecordItem> productList = new ArrayList<>(), tempList = new ArrayList<>();
				items = new ArrayList<RecordItem>();
				ArrayList<RecordItem> detailList = new ArrayList<>();

				List<String> mDiscountAmtFields = getTableColumns("voucher_items", "dis_qamt");
				invoiceItems = fetchInvoiceData(dateFrom, dateTo, companyId, voucherId);

				for (int i = 0; i < invoiceItems.size(); i++) {

					Cursor cursor = invoiceItems.get(i).getCursor();
					if (i == 0) {
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									// When there are several header rows, customerCity ends up
									// holding the last row's value.
									customerCity = cursor.getString(3);
									items.add(new RecordItem("header", cursor.getString(1), cursor.getString(2), cursor.getString(4),
											cursor.getString(3), null, ""));

								} while (cursor.moveToNext());

							}
						}

					}

					else if (i == 1) {
						if (cursor.getCount() > 0) {
							items.add(new RecordItem("sub_header", "Product".toUpperCase(), null, null, null, null, ""));
							if (cursor.moveToFirst()) {
								do {

									// A null or empty rate shows as "0". The discount amount in
									// brackets appears only when dis_qamt is among the table's
									// columns and the value is neither null nor "0".
									String itemDetail =
											"Qty : " + cursor.getString(1) + "\n" + "Rate : " + (cursor.getString(2) != null && !cursor.getString(2).equals("") ? cursor.getString(2) : "0") + "\n" +
											"Disc : " + cursor.getString(3) + " " + (mDiscountAmtFields.contains("dis_qamt") && cursor.getString(7) != null && !cursor.getString(7).equals("0") ? "( " + currencySymbol + " " + cursor.getString(7) + " )" : "") + "\n" +
													"Item HSN : " + cursor.getString(4) + "\n" +
													"Item GST : " + cursor.getString(5) + " %" + "\n";

									items.add(new RecordItem("item", cursor.getString(0), itemDetail, cursor.getString(6), cursor.getString(8), cursor.getString(9), cursor.getString(10)));

								} while (cursor.moveToNext());
							}
						}
					}
					// More than six cursors means an extra net amount cursor at index 2, which shifts the later sections by one.
					else if (i == 2) {
						if (invoiceItems.size() > 6) {
							if (cursor.getCount() > 0) {
								if (cursor.moveToFirst()) {
									do {
										items.add(new RecordItem("finalValues", "Net Amount".toUpperCase(), formatCurrency(cursor.getString(0)), null, null, null, ""));
									} while (cursor.moveToNext());
								}
							}
						} else {
							detailRows = new ArrayList<>();

							if (cursor.getCount() > 0) {
								items.add(new RecordItem("sub_header", "Precis".toUpperCase(), null, null, null, null, ""));
								if (cursor.moveToFirst()) {
									do {
										// The first row holds the gross amount, which is added after the captions.
										if (cursor.getString(0).equals("Round.Off")) {
											// The caption drops the dot before upper-casing, so
											// "Round.Off" shows as "ROUND OFF".
											items.add(new RecordItem("caption", cursor.getString(0).replace(".", " ").toUpperCase(), formatCaptionValue(cursor.getString(1)), null, null, null, ""));
										} else if (cursor.isFirst()) {
											tempList.add(new RecordItem("finalValues", "gross amount".toUpperCase(), formatCurrency(cursor.getString(1)), null, null, null, ""));
										} else {
											items.add(new RecordItem("caption", cursor.getString(0).toUpperCase(), formatCaptionValue(cursor.getString(1)), null, null, null, ""));
										}
									} while (cursor.moveToNext());
									// Appending the gross amount here puts it after every caption.
									// This relies on the first row not being Round.Off, so that
									// tempList holds exactly one entry.
									items.add(items.size(), tempList.get(0));
									tempList.remove(0);
								}
							}
						}
					}
					else if (i == 3) {
						detailRows = new ArrayList<>();

						if (invoiceItems.size() <= 6) {
							// The reference section is shown only for Receipt, Payment and Journal
							// voucher types, and only when the cursor has rows.
							if (cursor.getCount() > 0 && (voucherType.equals("Receipt") || voucherType.equals("Payment") || voucherType.equals("Journal"))) {
								items.add(new RecordItem("sub_header", "Reference".toUpperCase(), null, null, null, null, ""));
								if (cursor.moveToFirst()) {
									do {
										items.add(new RecordItem("reference", cursor.getString(2), cursor.getString(1), cursor.getString(3), null, null, ""));
									} while (cursor.moveToNext());
								}
							}
						} else if (cursor.getCount() > 0) {
							items.add(new RecordItem("sub_header", "Precis".toUpperCase(), null, null, null, null, ""));
							if (cursor.moveToFirst()) {
								do {
									if (cursor.getString(0).equals("Round.Off")) {
										items.add(new RecordItem("caption", cursor.getString(0).replace(".", " ").toUpperCase(), formatCaptionValue(cursor.getString(1)), null, null, null, ""));
									} else if (cursor.isFirst()) {
										tempList.add(new RecordItem("finalValues", "gross amount".toUpperCase(), formatCurrency(cursor.getString(1)), null, null, null, ""));
									} else {
										items.add(new RecordItem("caption", cursor.getString(0).toUpperCase(), formatCaptionValue(cursor.getString(1)), null, null, null, ""));
									}
								} while (cursor.moveToNext());
								items.add(items.size(), tempList.get(0));
								tempList.remove(0);
							}
						}
					}
					else if (i == 4) {
						detailRows = new ArrayList<>();
						if (invoiceItems.size() > 6) {
							if (cursor.getCount() > 0 && (voucherType.equals("Receipt") || voucherType.equals("Payment") || voucherType.equals("Journal"))) {
								items.add(new RecordItem("sub_header", "Reference".toUpperCase(), null, null, null, null, ""));
								if (cursor.moveToFirst()) {
									do {
										items.add(new RecordItem("reference", cursor.getString(2), cursor.getString(1), cursor.getString(3), null, null, ""));
									} while (cursor.moveToNext());
								}
							}
						} else if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									// Blank or null narrations add no row.
									if(cursor.getString(0) != null && !cursor.getString(0).equals("")){
										items.add(new RecordItem("narration", cursor.getString(0), null, null, null, null, ""));
									}
								} while (cursor.moveToNext());
							}
						}
					}
					else if (i == 5) {
						detailRows = new ArrayList<>();
						if (invoiceItems.size() > 6) {
							if (cursor.getCount() > 0) {
								if (cursor.moveToFirst()) {
									do {
										if(cursor.getString(0) != null && !cursor.getString(0).equals("")){
											items.add(new RecordItem("narration", cursor.getString(0), null, null, null, null, ""));
										}
									} while (cursor.moveToNext());
								}
							}
						} else if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									// Non-empty fields go in the order column 0, column 3, cheque
									// number, cheque date, each ending in a newline. Column 4
									// becomes the row's label.
									StringBuilder bankDescription = new StringBuilder();
									if ((cursor.getString(0) != null && !cursor.getString(0).equals(""))) {
										bankDescription.append(cursor.getString(0)).append("\n");
									}
									if ((cursor.getString(3) != null && !cursor.getString(3).equals(""))) {
										bankDescription.append(cursor.getString(3)).append("\n");
									}

									if ((cursor.getString(1) != null && !cursor.getString(1).equals(""))) {
										bankDescription.append("Chq no: ").append(cursor.getString(1)).append("\n");
									}
									if ((cursor.getString(2) != null && !cursor.getString(2).equals(""))) {
										// A cheque date that fails to parse jumps to the catch
										// below. That ends all remaining sections, but the rows
										// built so far are still returned.
										bankDescription.append("Chq date: ").append(displayDateFormat.format(sourceDateFormat.parse(cursor.getString(2)))).append("\n");
									}
									items.add(new RecordItem("bank_details", cursor.getString(4), bankDescription.toString(), null, null, null, ""));
								} while (cursor.moveToNext());
							}
						}
					}
					else if (i == 6) {
						detailRows = new ArrayList<>();
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									StringBuilder bankDescription = new StringBuilder();
									if ((cursor.getString(0) != null && !cursor.getString(0).equals(""))) {
										bankDescription.append(cursor.getString(0)).append("\n");
									}
									if ((cursor.getString(3) != null && !cursor.getString(3).equals(""))) {
										bankDescription.append(cursor.getString(3)).append("\n");
									}

									if ((cursor.getString(1) != null && !cursor.getString(1).equals(""))) {
										bankDescription.append("Chq no: ").append(cursor.getString(1)).append("\n");
									}
									if ((cursor.getString(2) != null && !cursor.getString(2).equals(""))) {
										bankDescription.append("Chq date: ").append(displayDateFormat.format(sourceDateFormat.parse(cursor.getString(2)))).append("\n");
									}
									items.add(new RecordItem("bank_details", cursor.getString(4), bankDescription.toString(), null, null, null, ""));
								} while (cursor.moveToNext());
							}
						}
					}
				}

			} catch (Exception e) {
				// Any failure is only logged. The caller still gets whatever rows were added
				// before it, or an empty list if the fetch itself failed.
				e.printStackTrace();
			}
			return items;
		}

		private ArrayList<RecordItem> loadVoucherRows() {
			try {
				ArrayList<RecordItem> productList = new ArrayList<>(), tempList = new ArrayList<>();
				items = new ArrayList<RecordItem>();
				invoiceItems = fetchCjVoucherData(dateFrom, dateTo, companyId, voucherId);

				for (int i = 0; i < invoiceItems.size(); i++) {

					Cursor cursor = invoiceItems.get(i).getCursor();
					if (i == 0) {
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									customerCity = cursor.getString(3);
									// The header title comes from primaryParent, not from column 1
									// as in the bill layout.
									items.add(new RecordItem("header", primaryParent, cursor.getString(2), cursor.getString(4),
											cursor.getString(3), null, ""));

								} while (cursor.moveToNext());

							}
						}

					}
					else if (i == 1) {
						if (cursor.getCount() > 0) {
							items.add(new RecordItem("sub_header", "Precis".toUpperCase(), null, null, null, null, ""));

							if (cursor.moveToFirst()) {
								// Example: with 4 rows only the first 3 become body rows. With a
								// single row, only the sub header is added.
								int rowCount = cursor.getCount();
								int row = 0;
								// The last row is left out.
								do {
									if (row < (rowCount - 1)) {

										items.add(new RecordItem("body", cursor.getString(0), cursor.getString(1),
												cursor.getString(2), formatCurrency(cursor.getString(3)), cursor.getString(5),
												formatCurrency(cursor.getString(6)),cursor.getString(7), null, null));
										row++;
									}

								} while (cursor.moveToNext());

							}
						}
					}
					else if (i == 2) {
						detailRows = new ArrayList<>();
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									if(cursor.getString(0) != null && !cursor.getString(0).equals("")){
										// Each non-blank label in column 0 becomes its own total
										// row.
										items.add(new RecordItem("finalValues", cursor.getString(0), formatCurrency(cursor.getString(1)), null, null, null, ""));
									}
								} while (cursor.moveToNext());
							}
						}
					}
					else if (i == 3) {
						detailRows = new ArrayList<>();
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									if(cursor.getString(0) != null && !cursor.getString(0).equals("")){
										items.add(new RecordItem("narration", cursor.getString(0), null, null, null, null, ""));
									}
								} while (cursor.moveToNext());
							}
						}
					}
					else if (i == 4) {
						detailRows = new ArrayList<>();
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {

									StringBuilder bankDescription = new StringBuilder();
									if ((cursor.getString(0) != null && !cursor.getString(0).equals(""))) {
										bankDescription.append(cursor.getString(0)).append("\n");
									}
									if ((cursor.getString(3) != null && !cursor.getString(3).equals(""))) {
										bankDescription.append(cursor.getString(3)).append("\n");
									}

									if ((cursor.getString(1) != null && !cursor.getString(1).equals(""))) {
										bankDescription.append("Chq no: ").append(cursor.getString(1)).append("\n");
									}
									if ((cursor.getString(2) != null && !cursor.getString(2).equals(""))) {
										bankDescription.append("Chq date: ").append(displayDateFormat.format(sourceDateFormat.parse(cursor.getString(2)))).append("\n");
									}

									items.add(new RecordItem("bank_details", cursor.getString(4), bankDescription.toString(), null, null, null, ""));
								} while (cursor.moveToNext());
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return items;
		}

		@Override
		protected void onPostExecute(BillViewAdapter result) {
			// INVISIBLE keeps the bar's layout space, so the views around it do not shift.
			progressBar.setVisibility(View.INVISIBLE);
			if (result != null) {
				titleView.setText(companyName);
				recyclerView.setAdapter(result);
			} else {
				// The screen is closed after the toast, so the user returns to the search.
				AppUtils.showToast(ViewBill.this, "There is no such voucher for this search");
				onBackPressed();
			}
		}
	}
}
