package valdelix.invoice;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;
import com.valdelix.SalesEntry;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.SalesEntryPackage.SalesFinishedCustomersList;
import valdelix.SalesModule.SaleEntry;
import valdelix.SalesOrder;
import valdelix.model.RecordItem;

/**
 * Bottom sheet for an invoice. Its buttons dispatch on viewMode and on the host activity's type.
 * buildTaxRows lays out the bill's tax and charge rows into the pages list.
 */
public class InvoicePdfSheet extends BottomSheetDialogFragment implements View.OnClickListener{

	Context context;
	public String masterId = null, remoteAutoId = null, dcNo = null, viewMode = null, printTitle = null;
	public String billingLabel = null;
	String headerText = null, footerText = null, activeCid = null, guid = null, cgstAmount = null, partyGstin = null,
			igstAmount = null, partyCountry = null, partyPhone = null, voucherNo, voucherNumber, dateText, voucherDate, invoiceDate, narration = null;
	String bankAccountDetails = null, bankAccount = null, bankIfsc = null, bankBranch = null;
	File outputFile = null;
	 PdfPTable pdfTable;
	int bodyFontSize = 11, itemCount = 0, columnSpan = 0, lineCount;
	int rowsPerPage = 18, tableFontSize = 11;
	static int itemLineWidth = 37;
	String customerName, exportName, consigneeLabel, senderName = null;
	String ackNumber, ackDate, stateCode, remarkText;
	private int pd = 0;
	BigDecimal taxAmount, cgstTotal;
	int centralTaxCount;
	Double taxRate, igstSum;
	SQLiteDatabase database, salesDb;
	Font normalFont;
	String billReference;
	ArrayList<ArrayList<RecordItem>> pages;
	ArrayList<RecordItem> allRows, currentPage2;

	FloatingActionButton printButton, pdfButton, okButton;

	@Override
	public void onClick(View v) {
		// OK in "Sales" mode runs startLoadTask(false) and then closes the host screen. Only a
		// SalesFinishedCustomersList host falls through to z1() below.
		if(v.equals(okButton)){
			if(viewMode != null && viewMode.equals("Sales")){
				startLoadTask(false);
				if(context instanceof SalesEntry){
					SalesEntry salesEntry = (SalesEntry)context;
					salesEntry.exitSalesEntry();
					return;
				}else if(context instanceof SaleEntry){
					SaleEntry tabActivity = (SaleEntry)context;
					tabActivity.exitToCustomerList();
					return;
				}else if(context instanceof SalesFinishedCustomersList){

				}else{
					return;
				}
			}else if(viewMode != null && viewMode.equals("SalesOrder")){
				startLoadTask(false);
				z1();
				if(context instanceof SalesOrder){
					SalesOrder salesOrder = (SalesOrder)context;
					salesOrder.navigateBack();
				}
				return;
			}else{
				startLoadTask(false);
				return;
			}
		}else if(v.equals(pdfButton)){
			// Sharing is allowed only in "Sales" mode. Every other mode just shows a toast.
			if(viewMode != null && viewMode.equals("Sales")){
				startShare();
				if(context instanceof SalesEntry){
					SalesEntry salesEntry = (SalesEntry)context;
					salesEntry.exitSalesEntry();
					return;
				}else if(context instanceof SaleEntry){
					SaleEntry tabActivity = (SaleEntry)context;
					tabActivity.exitToCustomerList();
					return;
				}else if(context instanceof SalesFinishedCustomersList){

				}else{
					return;
				}
			}else{
				AppUtils.showToast(context, "Sales order don't rights to share as a text");
				return;
			}
		}else if(v.equals(printButton)){
			// Print in "Sales" mode starts no task of its own. It only closes the host, or falls
			// through to z1() for SalesFinishedCustomersList.
			if(viewMode != null && viewMode.equals("Sales")){
				if(context instanceof SalesEntry){
					SalesEntry salesEntry = (SalesEntry)context;
					salesEntry.exitSalesEntry();
					return;
				}else if(context instanceof SaleEntry){
					SaleEntry tabActivity = (SaleEntry)context;
					tabActivity.exitToCustomerList();
					return;
				}else if(context instanceof SalesFinishedCustomersList){

				}else{
					return;
				}
			}else if(context instanceof SalesOrder){
				SalesOrder salesOrder = (SalesOrder)context;
				salesOrder.navigateBack();
				return;
			}
		}else{
			return;
		}

		// Reached only from a SalesFinishedCustomersList host in "Sales" mode, or from print
		// outside "Sales" mode when the host is not a SalesOrder.
		z1();


	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	@Override
	public void p0() {
		super.p0();
	}


	/**
	 * Builds "name\naccount\nbranch & ifsc" for the ledger whose master_id equals
	 * bankAccountDetails. If several rows match, they are appended with no separator between them.
	 */
	public String getBankDetails(){
		final StringBuilder stringBuilder = new StringBuilder();
		Cursor cursor = null;
		if(viewMode != null && viewMode.equals("view_bill")){
			cursor = database.rawQuery("select cus_name,bank_acc_no,bank_branch,bank_ifs_code from ledger where master_id = ? ", new String[]{bankAccountDetails});
		}else{
			cursor = database.rawQuery("select cus_name,bank_acc_no,bank_branch,bank_ifs_code from ledger where master_id = ? "
					, new String[]{bankAccountDetails});
		}

		if(cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				do{
					stringBuilder.append(cursor.getString(0));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(1));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(2));
					stringBuilder.append(" & ");
					stringBuilder.append(cursor.getString(3));
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		return stringBuilder.toString();
	}

	/**
	 * Builds the company address block for senderName. As a side effect it sets billingLabel to
	 * comp_state, which buildTaxRows then passes to compareStates.
	 */
	public String getCompanyInfo3(){
		StringBuilder stringBuilder = new StringBuilder();
		String query = "select add_1,add_2,add_3,add_4,comp_state,gst_no,email,state_code,basic_name from company where company_name = ? ";
		AppUtils.logDebug("getCompanyInfo()::  " + query);
		Cursor cursor = database.rawQuery(query, new String[]{senderName});
		AppUtils.logDebug("View Company name :: " + senderName);
		if(cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				do{
					stringBuilder.append(cursor.getString(0));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(1));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(2));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(3));
					stringBuilder.append("\n");
					billingLabel = cursor.getString(4);
					AppUtils.logDebug("View state name :: " + billingLabel);
					String billingTaxNo = cursor.getString(5);
					String emailAddress = cursor.getString(6);
					AppUtils.logDebug("basic name is ::" + cursor.getString(8));
					stringBuilder.append("State Name   :");
					stringBuilder.append(cursor.getString(4));
					stringBuilder.append(",Code: " + cursor.getString(7));
					stringBuilder.append("\n");

					// The GSTIN and e-mail lines are left out when the value is null, empty or a
					// single space.
					if(billingTaxNo != null && !billingTaxNo.equals("") && !billingTaxNo.equals(" ")){
						stringBuilder.append("GSTIN/UIN    :");
						stringBuilder.append(cursor.getString(5));
						stringBuilder.append("\n");
					}
					if(emailAddress != null && !emailAddress.equals("") && !emailAddress.equals(" ")){
						stringBuilder.append("E-Mail: ");
						stringBuilder.append(cursor.getString(6));
						stringBuilder.append("\n");
					}
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		return stringBuilder.toString();
	}

	/**
	 * When the query returns several rows, the last one wins. narration is shared with
	 * loadVoucherHeader, so whichever of the two runs later sets it.
	 */
	public void loadSalesHeader(){
		Cursor cursor = null;
		if(viewMode != null && viewMode.equals("Sales")){
			AppUtils.logDebug("getheaderinfo():: select server_invoice_no,dc_date , narration   from sales_entry where remote_auto_id=? and active_cid=? remote auto id is:: " + remoteAutoId);
			cursor = salesDb.rawQuery(" select server_invoice_no,dc_date , narration   from sales_entry where remote_auto_id=? and active_cid=? "
					, new String[] { remoteAutoId, activeCid });
		}else{
			AppUtils.logDebug("getheaderinfo():: select dc_no,dc_date , narration from sales where dc_no=? and guid=? and active_cid=?dc_no:: " + dcNo + "guid is ::" + guid  + "company id is ::" + activeCid);
			cursor = salesDb.rawQuery(" select dc_no,dc_date , narration from sales where dc_no=? and guid=? and active_cid=?", 
					new String[] { dcNo, guid, activeCid });
		}

		if(cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				do{
					voucherNumber = cursor.getString(0);
					invoiceDate   = cursor.getString(1);
					narration = cursor.getString(2);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
	}

	public void loadVoucherHeader(){
		String qry = " select vch_no,vch_date,ref_no,narration from vouchers where master_id=? ";
		Cursor cursor = database.rawQuery(qry
				, new String[] { masterId });

		AppUtils.logDebug("getHeaderInfo:: " +qry );


		if(cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				do{
					voucherNo = cursor.getString(0);
					voucherDate = cursor.getString(1);
					billReference = cursor.getString(2);
					narration = cursor.getString(3);

					AppUtils.logDebug("Narration content:: " + narration);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
	}



	/* Collects the tax and charge rows of the bill and splits them into pages of rowsPerPage lines. */
	public ArrayList<RecordItem> buildTaxRows(ArrayList<RecordItem> mdsl){

		AppUtils.logDebug("Before Final Size : " + pages.size());

		int entry = 0;
		String name=null;
		// allRows is reset once per call. pages, currentPage2 and itemCount are not reset, so the
		// caller must set them up first and they carry over between calls.
		allRows = new ArrayList<RecordItem>();

		ArrayList<RecordItem> addCharges = new ArrayList<RecordItem>();
		Cursor cursor = null;



		if(viewMode != null && viewMode.equals("Sales")){
			String qry = "select cus_name,net_amount,"
					+ "cgst,sgst,igst,round_off,gross_amount,buyback_amount , buyback_description, buyback_ledger_name,"
					+ " sales_tax_ledger  from sales_entry where remote_auto_id = ? and active_cid=? ";

			AppUtils.logDebug("getIGSTCGST:: " + qry + " remote_auto_id:: " + remoteAutoId);

			cursor = salesDb.rawQuery(qry
					, new String[] { String.valueOf(remoteAutoId), String.valueOf(activeCid) });
		}else{
			// Outside "Sales" mode the columns are wrapped in ifnull, so the string tests below
			// never see null. The "Sales" query has no ifnull, and it is the only one with columns
			// 7 to 10.
			String qry = "select cus_name,ifnull(net_amount,0), ifnull(cgst,0), ifnull(sgst,0), ifnull(igst,0), ifnull(round_off,0), ifnull(gross_amount,0 ) "
					+ "from sales where dc_no=? and guid=? and active_cid=?";

			AppUtils.logDebug("getIGSTCGST:: " + qry + " Dc_no_id:: " + dcNo );

			cursor = salesDb.rawQuery(qry
					, new String[] { dcNo, guid, activeCid });
		}

		// columnSpan holds the number of matching bill rows.
		columnSpan = cursor.getCount();

		AppUtils.logDebug("getIGSTCGS:: item count:: " + columnSpan);

		if(cursor.getCount() > 0){

			if(cursor.moveToFirst()){
				do{

					// The fields are filled by column position, whatever their names say.
					// cgstAmount=cgst, partyGstin=sgst, igstAmount=igst, partyCountry=round_off,
					// partyPhone=gross_amount, dateText=net_amount.
					customerName = cursor.getString(0);
					cgstAmount   = cursor.getString(2);
					partyGstin       = cursor.getString(3);
					igstAmount   = cursor.getString(4);
					partyCountry = cursor.getString(5);
					partyPhone       = cursor.getString(6);
					if(viewMode.equals("Sales")){
						// In "Sales" mode: bankAccount=buyback_amount and
						// bankIfsc=buyback_description.
						bankAccount = cursor.getString(7);
						bankIfsc = cursor.getString(8);
						cursor.getString(9);
					}
					if (ackNumber != null && ackNumber .equals("1")){
						// Column 10 (sales_tax_ledger) is read as a JSON array of tax entries. It
						// exists only in the "Sales" query.
						bankBranch = cursor.getString(10);
					}

					AppUtils.logDebug("sale_value value is::" + bankBranch);
					dateText   = cursor.getString(1);
					JSONArray allShippingCharges=null;
					// gross_amount must be a numeric string. new BigDecimal throws
					// NumberFormatException for anything else, including "null".
					cgstTotal = new BigDecimal(String.valueOf(partyPhone));
					// taxRate is unboxed here, so it must be non-null before this method is
					// called.
					double cgstValue = taxRate;
					cgstValue*=2;
					double new_value = cgstValue;


					AppUtils.logDebug("new igstcgst name is ::" + bankBranch);
					// When ackNumber is "1", tax rows come from the JSON array instead of the
					// cgst/sgst/igst columns.
					if (ackNumber != null && ackNumber .equals("1")){
						getCompanyInfo3();
						AppUtils.logDebug("state is ::" + billingLabel + " sale state is ::" + ackDate+ " state is::" + stateCode);
						String counts = compareStates(billingLabel, ackDate );
						AppUtils.logDebug("count values is::" + counts);

						try{
							centralTaxCount= Integer.parseInt(counts);

							if(bankBranch != null && bankBranch.length() > 0){
								allShippingCharges = new JSONArray(bankBranch);
								entry = allShippingCharges.length();
								for (int temp = 0; temp < allShippingCharges.length(); temp++) {

									JSONObject obj22 = (JSONObject) allShippingCharges.get(temp);
									// A missing "name" or "amt" key gives a null title or amount.
									// A null amount makes the row a description line further down.
									if(obj22.has("name")){
										name =  obj22.getString("name");
									}else{
										name = null;
									}


									String amount;
									if(obj22.has("amt")){
										amount =  obj22.getString("amt");
									}else{
										amount = null;
									}

									allRows.add(new RecordItem(name,amount,null, null, null, null, null, null, null, null, null));
									AppUtils.logDebug("Name is ::" + name + "  amt is ::" + amount);


								}
							}
							AppUtils.logDebug("size new igst count is ::" + allShippingCharges.length());
							// Only the last JSON entry's name is counted into itemCount here, by
							// its wrapped line count.
							final String truncatedName = truncateName(name, itemLineWidth);
							final int tndCount = truncatedName.split("\\n").length;
							itemCount+=tndCount;





						}catch(JSONException jsonExe){
							jsonExe.printStackTrace();
							AppUtils.logDebug("Error is occur ::" + jsonExe.getMessage());
						}
					}else{
						// Zero is tested as the exact string "0", so a value like "0.00" counts as
						// non-zero. CGST and SGST are both added only when both are non-zero;
						// otherwise IGST is added if it is non-zero.
						if(!cgstAmount.equals("0") && !partyGstin.equals("0")){	
							centralTaxCount = 2;
							allRows.add(new RecordItem("CGST",cgstAmount,null, null, null, null, null, null, null, null, null));
							allRows.add(new RecordItem("SGST",partyGstin,null, null, null, null, null, null, null, null, null));
						}else if(!igstAmount.equals("0")){
							centralTaxCount = 1;
							allRows.add(new RecordItem("IGST",igstAmount,null, null, null, null, null, null, null, null, null));
						}else if(!cgstAmount.equals("0") && !partyGstin.equals("0") && !igstAmount.equals("0")){
							centralTaxCount = 0;
						}

						// Round off is skipped for both "0" and "0.00".
						if(!partyCountry.equals("0.00") && !partyCountry.equals("0")){
							allRows.add(new RecordItem("Round Off",partyCountry,null, null, null, null, null, null, null, null, null));
						}

						if(bankAccount != null && !bankAccount.equals("0.00") && !bankAccount.equals("0")){
							// The buyback amount is shown negated by prefixing "-" to its text.
							// For example, "150" becomes "-150".
							allRows.add(new RecordItem("Less Buy Back Amount","-"+bankAccount,null, null, null, null, null, null, null, null, null));
						}

						if(bankIfsc != null && !bankIfsc.equals("") && !bankIfsc.equals("0")){
							// A buyback description becomes a title-only row, which is laid out as
							// a description line.
							allRows.add(new RecordItem(bankIfsc,null,null, null, null, null, null, null, null, null, null));
						}
					}
					AppUtils.logDebug("Total Size : " + allRows.size());
					AppUtils.logDebug("MDS Total Size : " + currentPage2.size());
					for(int p = 0; p < allRows.size(); p++ ){

						RecordItem obj = allRows.get(p);
						String new_name = obj.getTitle();
						String desc = obj.getSubtitle();
						boolean isDescfound;
						exportName =  obj.getSubtitle();
						// a row with a title but no amount is a description line
						if(new_name != null && !new_name.equals("") && (exportName == null)){

							isDescfound = true;
						}else{
							isDescfound = false;
						}

						AppUtils.logDebug(p + " is from desc : " + isDescfound);

						AppUtils.logDebug("tax_name value of the name:: " + new_name);
						AppUtils.logDebug("lbb_descr value of the name:: " + desc);
						AppUtils.logDebug("v1 value of the name:: " + cgstTotal);
						AppUtils.logDebug("Tax : " + new_name + " " + exportName);
						AppUtils.logDebug("Total Tax value:: " + partyPhone);
						String shortName=truncateName(new_name, itemLineWidth);
						if (ackNumber != null && ackNumber .equals("1")) {
							// With JSON tax rows, lineCount grows by this row's line count only in
							// two cases: lineCount ≤ 3 with more than 5 entries, or lineCount ≤ 5
							// with more than 4 entries.
							if(lineCount <= 3){
								if(entry > 5){
									int newCustNameLn = (shortName.split("\\n")).length;
									lineCount = lineCount + newCustNameLn;

								}
							}else if(lineCount <= 5){
								if(entry > 4){
									int newCustNameLn = (shortName.split("\\n")).length;
									lineCount = lineCount + newCustNameLn;
								}
							}


						}
						AppUtils.logDebug("new Namew is :: " + shortName);
						if(isDescfound){
							String desctext = obj.getTitle();
							AppUtils.logDebug("Desc is :: " + shortName);
							if(desctext != null && !desctext.isEmpty() && (desc == null)){
								String finalText=truncateName(desctext, itemLineWidth);
								// Each wrapped line of a description is indented by three spaces.
								// For example, "A\nB" becomes "   A\n   B". A single-line
								// description is not indented.
								if(finalText.contains("\n")){
									String []printhi=finalText.split("\\n");
									finalText="";
									for(int ji=0;ji<printhi.length;ji++){
										finalText=finalText+"   "+printhi[ji];
										if(ji+1<printhi.length){
											finalText=finalText+"\n";
										}
									}
								}else{
									finalText=truncateName(finalText, itemLineWidth);
									if(finalText.contains("\n")){
										String []printhi=finalText.split("\\n");
										finalText="";
										for(int ji=0;ji<printhi.length;ji++){
											finalText=finalText+"   "+printhi[ji];
											if(ji+1<printhi.length){
												finalText=finalText+"\n";
											}
										}
									}
								}
								final int narrationhei = finalText.split("\\n").length;
								itemCount+=narrationhei;
								AppUtils.logDebug(lineCount +" Less buy back "+itemCount);
								AppUtils.logDebug("DMS : " + currentPage2.size() +" GLIST : "+ pages.size());

								// itemCount counts printed lines on the current page, not rows. A
								// page is closed as soon as the count reaches exactly rowsPerPage.
								if(itemCount <= rowsPerPage){
									currentPage2.add(new RecordItem(finalText,null, null, null, null, null, null, null, null, String.valueOf(finalText.split("\\n").length), "7"));
									if(itemCount == rowsPerPage){
										itemCount = 0;
										pages.add(currentPage2);
										currentPage2 = new ArrayList<RecordItem>();
									}else{
										if((p + 1) == allRows.size()){
											pages.add(currentPage2);
											currentPage2 = new ArrayList<RecordItem>();
										}else{
											continue;
										}
									}
								}else{

									// fill the current page with blank rows and start a new one
									int bottomLines = itemCount - (rowsPerPage);
									for(int ib = 0; ib < bottomLines; ib++){
										// Blank rows carry a line count of "1", so each occupies
										// one line.
										currentPage2.add(new RecordItem(null,null, null, null, null, null, null, null, null, "1", "5"));
										if(ib + 1 == bottomLines){
											itemCount = 0;
											pages.add(currentPage2);
											currentPage2 = new ArrayList<RecordItem>();

										}
									}

									itemCount = 0;

									itemCount +=(finalText.split("\\n").length);

									currentPage2.add(new RecordItem(finalText, null, null, null, null, null, null, null, null, String.valueOf(finalText.split("\\n").length), "7"));
								}
							}
						}else{
							if(itemCount <= rowsPerPage){
								// The tenth argument carries the row's wrapped line count as a
								// string.
								currentPage2.add(new RecordItem(shortName, shortName, exportName, null, null, null, null, null, null, String.valueOf(shortName.split("\\n").length), "4"));
								AppUtils.logDebug("the v3 value of db in IGST new_name" + new_name);
								AppUtils.logDebug("the v3 value of db in IGST " + exportName);
								if(itemCount == rowsPerPage){
									itemCount = 0;
									pages.add(currentPage2);
									currentPage2 = new ArrayList<RecordItem>();
								}else if((p + 1) == allRows.size()){
									pages.add(currentPage2);
									currentPage2 = new ArrayList<RecordItem>();
								}
							}else{
								int bottomLines = (itemCount) - (rowsPerPage);
								for(int ib = 0; ib < bottomLines; ib++){
									currentPage2.add(new RecordItem(null,null, null, null, null, null, null, null, null, "1", "5"));
									if(ib + 1 == bottomLines){
										pages.add(currentPage2);
										currentPage2 = new ArrayList<RecordItem>();
									}
								}
								itemCount = 0;
								itemCount+=(shortName.split("\\n").length);
								currentPage2.add(new RecordItem(shortName, shortName, exportName, null, null, null, null, null, null, String.valueOf(shortName.split("\\n").length), "4"));

								AppUtils.logDebug("the v3 value of db in IGST and CGST new_name" + new_name);
								AppUtils.logDebug("the v3 value of db in IGST and CGST" + exportName);
								if((p + 1) == allRows.size()){
									pages.add(currentPage2);
									currentPage2 = new ArrayList<RecordItem>();
								}
							}

							// This guarantees at least one page once the last row is placed, even
							// if no earlier step closed a page.
							if((p + 1) == allRows.size() && pages.size() <= 0){
								pages.add(currentPage2);
								currentPage2 = new ArrayList<RecordItem>();
							}
						}
					}
					AppUtils.logDebug("DMS : " + currentPage2.size());




				}while(cursor.moveToNext());


			}

		}
		cursor.close();

		AppUtils.logDebug("Final Size : " + pages.size());

		// The argument is returned unchanged. The result is left in the pages and currentPage2
		// fields.
		return mdsl;
	}

}
