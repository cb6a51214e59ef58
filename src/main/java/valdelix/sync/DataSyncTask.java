/*
 * Pushes locally stored records that the server has not yet acknowledged (sales with their items,
 * punches, receipts, CRM entries, deliveries and customers) to remote endpoints, then writes the
 * ids the server returns back into the local rows. doInBackground runs the six stages in that
 * fixed order. Each stage lists the distinct (guid, active_cid) pairs that have pending rows,
 * builds a JSON request from those rows, posts it through ApiClient, and on status "1" updates
 * local rows from the reply's "data". Queries read readDb and updates go to writeDb, and every
 * request carries the accessToken read once in the constructor. onPreExecute and onPostExecute
 * show and dismiss the optional progress dialog around the background pass.
 */
package valdelix.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppConstants;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.config.ApiConfig;
import valdelix.model.RecordItem;

/**
 * Each instance runs one sync pass. The fields hold the database handles, the token and the latest
 * reply of each stage, and they are shared by doInBackground and the helper methods.
 */
public class DataSyncTask extends AsyncTask<String, Void, Boolean> {
	Context context;
	ApiConfig appConfig;
	/**
	 * Source of every pending-row query, and also of the access token lookup in the constructor.
	 */
	SQLiteDatabase readDb;
	/**
	 * Target of the remote-id updates: doInBackground passes it to syncSales and
	 * updatePunchStatus, and the receipt, delivery, customer and CRM updaters write to it
	 * directly.
	 */
	SQLiteDatabase writeDb;
	boolean showProgress = false;
	/**
	 * Read once at construction and sent as "access_token" in every request of the pass, so a
	 * token changed mid-pass is not picked up.
	 */
	String accessToken = null;
	CompanyDatabaseHelper dbHelper;
	/**
	 * Resolves party name, phone number and balance text for the receipt SMS built in
	 * syncReceipts.
	 */
	CustomerDataStore lookupHelper;
	/**
	 * The response and array fields below are reassigned for every company in each stage's loop,
	 * so after the loop they hold only the last reply.
	 */
	JSONObject smsResponse;
	JSONObject salesResponse;
	JSONArray salesArray = null;
	JSONObject customerResponse;
	JSONArray customerArray = null;

	JSONObject deliveryResponse;

	JSONObject crmResponse;
	JSONArray crmArray = null;
	/**
	 * JSON array text of company objects with "id", "guid" and "master_id";
	 * buildRequestWithMasterId reads it to attach "mid". Null or "0" means no "mid" is sent.
	 */
	String companyList = null;
	JSONArray smsArray = null;

	/**
	 * The token lookup runs here on readDb, so readDb must already be open when the task is
	 * created. A null companyList keeps the field null.
	 */
	public DataSyncTask(Context context, boolean isShowProgress, SQLiteDatabase readDb, SQLiteDatabase writeDb, String companyList, String guid) {
		this.context = context;
		this.showProgress = isShowProgress;
		this.readDb = readDb;
		this.writeDb = writeDb;
		dbHelper = new CompanyDatabaseHelper(this.context);
		appConfig = new ApiConfig(this.context);
		accessToken = dbHelper.getAccessToken(this.readDb);
		lookupHelper = new CustomerDataStore(this.context);
		if (companyList != null)
			this.companyList = companyList;

		// Logs the company list that later drives the "mid" lookup.
		AppUtils.logDebug("VALUE OF companies IN PUSHVALUES: " + this.companyList);
	}

	/**
	 * Runs on the main thread before doInBackground, so the dialog appears before any network work
	 * starts.
	 */
	@Override
	protected void onPreExecute() {
		// show dialog box
		if (showProgress)
			AppUtils.showProgressDialog(context, "Please wait Data Syncing ...");

		// Fresh empty objects for each run, so values from an earlier execution of a reused
		// instance are not carried over.
		salesResponse = new JSONObject();
		smsResponse = new JSONObject();
		crmResponse = new JSONObject();
		customerResponse = new JSONObject();
		deliveryResponse = new JSONObject();

		salesArray = new JSONArray();
		smsArray = new JSONArray();
		crmArray = new JSONArray();
		new JSONArray();
		customerArray = new JSONArray();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Carried across all six stages and overwritten by each company's outcome, so at any point
		// it reflects the most recent write or stage default.
		boolean isSuccess = false;
		boolean result;
		try {
			//// SYNC SALES
			ArrayList<RecordItem> pendingSaleRecords = getPendingSales(readDb);
			// Stays true unless pending customers are synced or an error occurs
			result = true;
			// Each RecordItem here is one (guid, active_cid) pair: getTitle() is passed where a
			// guid is expected and getSubtitle() where a cid is expected.
			if (pendingSaleRecords != null && pendingSaleRecords.size() > 0) {
				for (int i = 0; i < pendingSaleRecords.size(); i++) {
					RecordItem item = pendingSaleRecords.get(i);
					// Collects every new or edited sale of this company, each with its active and
					// deleted items embedded.
					JSONArray salesRequest = getSalesJson(readDb, item.getTitle(), item.getSubtitle());
					// Reset so that a reply without status "1" cannot reuse the previous company's
					// array and rewrite its rows under this guid.
					salesArray = null;
					// Argument order: guid, then the access token in the masterType slot (sent as
					// "access_token"), then the cid, with no profile name.
					salesResponse = buildRequestWithMasterId(salesRequest, this.appConfig.salesUrl, item.getTitle(), accessToken, item.getSubtitle(), null);

					// A reply without "status", or a status "1" reply without "data", throws
					// JSONException; this jumps to the outer catch and skips every later stage for
					// this pass.
					if (salesResponse.getString("status").equals("1")) {
						salesArray = salesResponse.getJSONArray("data");
					}
					// An empty "data" array or a non-"1" reply counts as success, so isSuccess
					// turns false here only when syncSales reports that an update matched no row.
					if (salesArray != null && salesArray.length() > 0) {
						isSuccess = syncSales(salesArray, writeDb, item.getTitle());
					} else {
						isSuccess = true;
					}
				}
			} else {
				// No pending sales: the stage counts as successful.
				isSuccess = true;
			}
			////////////////////////////
			///// SYNC PUNCHES
			ArrayList<RecordItem> pendingPunches = getPendingPunches(readDb);
			if (pendingPunches != null && pendingPunches.size() > 0) {
				for (int j = 0; j < pendingPunches.size(); j++) {
					RecordItem item = pendingPunches.get(j);
					// The location is serialised to a string before it is sent, so the server gets
					// a JSON text under "location", e.g. "{\"lat\":\"12.9\",\"long\":\"77.6\"}",
					// not a nested object.
					JSONObject location = new JSONObject();
					AppUtils.logDebug("lat:: " + item.getState() + " long:: " + item.getZipCode());
					location.put("lat", item.getState());
					location.put("long", item.getZipCode());
					// getPhone() is sent as the punch time ("c_time"), and getEmail() is sent as
					// "l_id" and is also the local id used for the update.
					JSONObject resp = buildPunchRequest(this.appConfig.punchUrl, item.getTitle(), item.getSubtitle(), item.getAddress(), item.getCity(), location.toString(), item.getPhone(), item.getEmail());
					// On status "1" the row to mark is identified by the reply's top-level
					// "local_id".
					boolean isResponseSuccess = resp.getString("status").equals("1");
					if (isResponseSuccess) {
						isSuccess = updatePunchStatus(resp, writeDb, item.getTitle(), item.getSubtitle(), item.getEmail(), false);
					} else if (resp.getString("status").equals("2") && resp.getString("msg").equals("Session already started")) {
						// Session already started on the server: mark the local punch as synced
						isSuccess = updatePunchStatus(resp, writeDb, item.getTitle(), item.getSubtitle(), item.getEmail(), true);
					} else {
						// Any other reply counts as success but leaves the punch at status "0", so
						// getPendingPunches returns it again on the next run.
						isSuccess = true;
					}

				}
			} else {
				isSuccess = true;
			}

			//////////////////////////////////////////
			//// Pending Receipts
			ArrayList<RecordItem> pendingReceipts = getPendingReceipts(readDb);
			// Each (guid, active_cid) pair with at least one receipt whose remote_receipt_id is
			// "0".
			if (pendingReceipts != null && pendingReceipts.size() > 0) {
				for (int i = 0; i < pendingReceipts.size(); i++) {
					RecordItem item = pendingReceipts.get(i);
					// SMS settings are reset for each company, so one company's settings never
					// leak into the next.
					String sms = null;
					String sms_url = null;
					String sms_username = null;
					String sms_sendername = null;
					String sms_apikey = null;
					String sms_type = null;
					String message_type = null;

					JSONArray receiptRequest = getReceiptJson(readDb, item.getTitle(), item.getSubtitle());
					// Reset so that only a status "1" reply of this company can supply receipt
					// ids.
					smsArray = null;
					smsResponse = buildRequestWithMasterId(receiptRequest, this.appConfig.receiptUrl, item.getTitle(), accessToken, item.getSubtitle(), null);

					if (smsResponse.getString("status").equals("1")) {
						// The SMS settings are read from the first element only and applied to
						// every receipt in this reply. An empty "data" array leaves them null.
						smsArray = smsResponse.getJSONArray("data");
						// Every key except "message_type" is read with getString, so a reply
						// missing any of them throws and ends the whole pass through the outer
						// catch.
						if (smsArray.length() > 0) {
							// For SMS configuration
							sms = smsArray.getJSONObject(0).getString("sms");
							sms_url = smsArray.getJSONObject(0).getString("sms_url");
							sms_username = smsArray.getJSONObject(0).getString("sms_username");
							sms_sendername = smsArray.getJSONObject(0).getString("sms_sendername");
							sms_apikey = smsArray.getJSONObject(0).getString("sms_apikey");
							sms_type = smsArray.getJSONObject(0).getString("sms_type");
							// "message_type" is optional; when it is absent it stays null and
							// syncReceipts falls back to buildSmsMessage.
							if( smsArray.getJSONObject(0).has("message_type")) message_type = smsArray.getJSONObject(0).getString("message_type");
						}
					}
					// smsArray is non-null here only when this company's reply had status "1".
					if (smsArray != null && smsArray.length() > 0) {
						isSuccess = syncReceipts(smsArray, sms, sms_url, sms_username, sms_sendername, sms_apikey, sms_type,message_type, item.getTitle(), item.getSubtitle());
					} else {
						// A non-"1" reply or an empty "data" leaves the receipts pending for the
						// next run, and the stage still reports success.
						isSuccess = true;
					}

				}
			} else {
				isSuccess = true;
			}
			///////////////////////////////////////////////////

			//// Pending CRM
			ArrayList<RecordItem> pendingCrmArray = getPendingCrm(readDb);
			if (pendingCrmArray != null && pendingCrmArray.size() > 0) {
				for (int i = 0; i < pendingCrmArray.size(); i++) {
					RecordItem item = pendingCrmArray.get(i);
					JSONArray reqArr = getCrmJson(readDb, item.getTitle(), item.getSubtitle());
					// The same builder as sales and receipts, so "mid" is attached when
					// companyList has a matching company.
					crmResponse = buildRequestWithMasterId(reqArr, this.appConfig.crmUrl, item.getTitle(), accessToken, item.getSubtitle(), null);
					// A non-"1" reply or an empty "data" leaves isSuccess at whatever the previous
					// company or stage set.
					if (crmResponse.getString("status").equals("1")) {
						crmArray = crmResponse.getJSONArray("data");
						if (crmArray.length() > 0) {
							isSuccess = updateCrmRefs(crmArray, item.getTitle(), item.getSubtitle());
						}

					}
				}
			} else {
				isSuccess = true;
			}
			///////////////////////////////////////////

			//// Pending Deliveries
			ArrayList<RecordItem> pendingDeliveries = getPendingDeliveries(readDb);
			if (pendingDeliveries != null && pendingDeliveries.size() > 0) {
				for (int i = 0; i < pendingDeliveries.size(); i++) {
					RecordItem item = pendingDeliveries.get(i);
					deliveryResponse = buildDeliveryRequest(item.getTitle(), item.getSubtitle());
					// On status "1", "data" must be present; otherwise getJSONArray throws and the
					// remaining stages are skipped.
					if (deliveryResponse.getString("status").equals("1")) {
						isSuccess = updateDeliveryRefs(deliveryResponse.getJSONArray("data"), item.getTitle(), item.getSubtitle());
					}
				}
			} else {
				isSuccess = true;
			}
			///////////////////////////////////////////

			//// Pending Customers
			ArrayList<RecordItem> pendingCustomers = getPendingCustomers(readDb);
			if (pendingCustomers != null && pendingCustomers.size() > 0) {
				/// With the manufacture module right the customer status is marked as synced as well
				boolean manufactureModuleRight = dbHelper.isMenuRightAllowed(readDb, "manufacture_module");
				for (int i = 0; i < pendingCustomers.size(); i++) {
					RecordItem item = pendingCustomers.get(i);
					// getCustomerJson queries readDb through queryCustomer with the same filter as
					// getPendingCustomers.
					JSONArray reqArr = getCustomerJson(item.getTitle(), item.getSubtitle());
					// Customer requests send the cid under "master_id" instead of "cid" and carry
					// no "mid".
					customerResponse = buildCustomerRequest(reqArr, item.getTitle(), item.getSubtitle());
					if (customerResponse.getString("status").equals("1")) {
						customerArray = customerResponse.getJSONArray("data");
						if (customerArray.length() > 0) {
							isSuccess = updateCustomerRefs(customerArray, manufactureModuleRight, item.getTitle(), item.getSubtitle());
						}
					}
				}
				// The only stage that feeds result. When customers are pending, the task returns
				// the isSuccess left after this loop, which still holds an earlier stage's value
				// if no customer reply carried data.
				result = isSuccess;
			}
			/////////////////////////
		} catch (Exception ex) {
			AppUtils.logDebug("COMMON SYNC ISSUE? " + ex.getMessage());
			// On failure, the outcome is whatever isSuccess held when the exception was thrown.
			result = isSuccess;
		}

		// True when there were no pending customers and no exception occurred, whatever the
		// earlier stages reported.
		return result;
	}

	/**
	 * Turns every unsynced delivery row of one company into a JSON object. The param1, param2 and
	 * entry_address columns are renamed to "vch_date", "vch_type" and "ordered_at".
	 */
	public JSONArray getDeliveryJson( String cguid, String ccid ) {
		Cursor c = queryDeliveries(cguid, ccid);
		JSONArray reqArr = new JSONArray();
		JSONObject data;
		try {
			// An empty cursor yields an empty array, and the request is still posted with empty
			// "params".
			if (c.getCount() > 0 && c.moveToFirst()) {

				do {
					data = new JSONObject();
					data.put("id", c.getString(c.getColumnIndex("id")));
					data.put("vch_master_id", c.getString(c.getColumnIndex("vch_master_id")));
					data.put("vch_no", c.getString(c.getColumnIndex("vch_no")));
					data.put("amt", c.getString(c.getColumnIndex("amt")));
					data.put("remote_auto_id", c.getString(c.getColumnIndex("remote_auto_id")));
					data.put("latitude", c.getString(c.getColumnIndex("latitude")));
					data.put("longitude", c.getString(c.getColumnIndex("longitude")));
					data.put("customer_name", c.getString(c.getColumnIndex("cus_name")));
					data.put("cid", c.getString(c.getColumnIndex("active_cid")));
					data.put("guid", c.getString(c.getColumnIndex("guid")));
					data.put("party_id", c.getString(c.getColumnIndex("party_id")));
					data.put("party_group_id", c.getString(c.getColumnIndex("party_group_id")));
					data.put("vch_date", c.getString(c.getColumnIndex("param1")));
					data.put("vch_type", c.getString(c.getColumnIndex("param2")));
					data.put("create_time", c.getString(c.getColumnIndex("create_time")));
					data.put("ordered_at", c.getString(c.getColumnIndex("entry_address")));
					reqArr.put(data);
				} while (c.moveToNext());

			}
		} catch (JSONException ex) {
			AppUtils.logDebug(ex.getMessage());
		}
		c.close();

		return reqArr;
	}

	/**
	 * Fetch customer details from local as a JSONArray
	 * @param cguid - GUID
	 * @param ccid - CID
	 */
	public JSONArray getCustomerJson(String cguid, String ccid) {
		// Builds one object per pending customer of the company; the "message" column is sent as
		// "product" and "entry_address" as "ordered_at".
		Cursor c = queryCustomer(cguid, ccid);
		JSONArray reqArr = new JSONArray();
		JSONObject data;
		try {
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					data = new JSONObject();
					data.put("id", c.getString(c.getColumnIndex("customer_auto_id")));
					data.put("name", c.getString(c.getColumnIndex("cus_name")));
					data.put("group", c.getString(c.getColumnIndex("customer_group")));
					data.put("mobile", c.getString(c.getColumnIndex("mobile_no")));
					data.put("address_1", c.getString(c.getColumnIndex("add_1")));
					data.put("address_2", c.getString(c.getColumnIndex("add_2")));
					data.put("address_3", c.getString(c.getColumnIndex("add_3")));
					data.put("country", c.getString(c.getColumnIndex("country")));
					data.put("state", c.getString(c.getColumnIndex("state")));
					data.put("gst_no", c.getString(c.getColumnIndex("gst_no")));
					data.put("pin", c.getString(c.getColumnIndex("pincode")));
					data.put("guid", c.getString(c.getColumnIndex("guid")));
					data.put("email", c.getString(c.getColumnIndex("email")));
					data.put("route_id", c.getString(c.getColumnIndex("route_id")));
					data.put("type", c.getString(c.getColumnIndex("type")));
					data.put("category", c.getString(c.getColumnIndex("category")));
					data.put("product", c.getString(c.getColumnIndex("message")));
					data.put("ordered_at", c.getString(c.getColumnIndex("entry_address")));
					data.put("lat", c.getString(c.getColumnIndex("latitude")));
					data.put("long", c.getString(c.getColumnIndex("longitude")));
					data.put("notes", c.getString(c.getColumnIndex("notes")));
					reqArr.put(data);
				} while (c.moveToNext());

			}
		} catch (JSONException ex) {
			AppUtils.logDebug(ex.getMessage());
		}
		c.close();

		return reqArr;
	}

	/**
	 * Builds and posts the delivery request
	 */
	private JSONObject buildDeliveryRequest(String cguid, String ccid) {
		// A new ApiClient generates a fresh "token" for each request.
		ApiClient apiclient = new ApiClient();
		JSONObject req = new JSONObject();
		try {
			req.put("token", apiclient.generateToken());
			req.put("access_token", this.accessToken);
			req.put("api_key", this.appConfig.apiKey);
			req.put("cid", ccid);
			req.put("guid", cguid);
			// The delivery rows are read here, inside the builder, using the same guid and cid as
			// the request header.
			JSONArray reqArr = getDeliveryJson(cguid, ccid);
			req.put("params", reqArr);
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.logDebug(e.getMessage());
		}

		// The post goes ahead even when building the JSON failed, sending whatever keys were
		// already put.
		JSONObject jObj = apiclient.post(req.toString(), this.appConfig.deliveryUrl);
		return jObj;
	}


	/**
	 * Builds and posts the customer request
	 */
	private JSONObject buildCustomerRequest(JSONArray reqArr, String dataCompare, String cid) {
		// dataCompare is sent as "guid" and cid as "master_id".
		ApiClient apiclient = new ApiClient();
		JSONObject req = new JSONObject();
		try {
			req.put("token", apiclient.generateToken());
			req.put("api_key", this.appConfig.apiKey);
			req.put("params", reqArr);
			req.put("access_token", this.accessToken);
			req.put("guid", dataCompare);
			req.put("master_id", cid);
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.logDebug(e.getMessage());
		}

		// Posts to the customer endpoint and returns the parsed reply without checking it;
		// doInBackground reads its "status".
		JSONObject jObj = apiclient.post(req.toString(), this.appConfig.customerUrl);
		return jObj;
	}

	/**
	 * Builds and posts the punch request
	 */
	private JSONObject buildPunchRequest(String url, String cguid, String ccid, String addr, String city, String latlong, String time, String otherRef) {
		// The parameters map to different server keys: addr becomes "ledger_id", city becomes
		// "s_person", time becomes "c_time" and otherRef becomes "l_id". "type" is always "1".
		ApiClient apiclient = new ApiClient();
		JSONObject req = new JSONObject();
		try {
			req.put("token", apiclient.generateToken());
			req.put("api_key", this.appConfig.apiKey);
			req.put("access_token", this.accessToken);
			req.put("guid", cguid);
			req.put("cid", ccid);
			req.put("type", "1");
			req.put("ledger_id", addr);
			req.put("location", latlong);
			req.put("s_person", city);
			req.put("c_time", time);
			req.put("l_id", otherRef);
		} catch (JSONException e) {
			// A JSON error here is only printed; the request is still posted.
			e.printStackTrace();
		}

		JSONObject jObj = apiclient.post(req.toString(), url);
		return jObj;
	}

	/**
	 * Marks a punch record as synced
	 * @param punchId - local punch id, used instead of the response's local_id when isUsedRemoteId is set
	 */
	private boolean updatePunchStatus(JSONObject data, SQLiteDatabase db, String cguid, String ccid, String punchId, boolean isUsedRemoteId) {
		// Matches the punch on id, param1 (the cid) and guid, and sets status "1" so
		// getPendingPunches no longer returns it.
		boolean isSuccess = false;
		ContentValues cv = new ContentValues();
		cv.put("status", "1"); /// 1 for synced
		try {
			if (isUsedRemoteId) {
				isSuccess = AppUtils.updateRows(db, "punch_in_out", cv, "id=? AND param1=? AND guid=? ", new String[] { punchId, ccid, cguid });
			} else {
				// "local_id" is read from the reply object itself, not from a "data" array. If it
				// is missing, a JSONException is thrown and the method returns false.
				isSuccess = AppUtils.updateRows(db, "punch_in_out", cv, "id=? AND param1=? AND guid=? ", new String[] { data.getString("local_id"), ccid, cguid });
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * After receipt is synced update the row with remote auto id and send the receipt SMS if SMS is enabled.
	 */
	private boolean syncReceipts(JSONArray data, String sms, String sms_url, String sms_username, String sms_sendername, String sms_apikey, String sms_type, String messageType, String cguid, String ccid) {
		// Stores each returned "remote_bill_id" on the local receipt named by "bill_id", then
		// optionally texts the party. The return value reflects only the last element; e.g. three
		// elements whose updates touch 1, 1 and 0 rows give false.
		boolean isSuccess = false;
		try {
			for (int i = 0; i < data.length(); i++) {
				JSONObject receiptObj = data.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("remote_receipt_id", receiptObj.getString("remote_bill_id"));

				// Matched by local auto id and guid only; the cid is not part of the update
				// filter.
				int numRows = writeDb.update("receipt", values, "receipt_auto_id=? and guid=?", new String[]{receiptObj.getString("bill_id"), cguid});
				if (numRows > 0) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}

				// SMS is sent only when the reply's "sms" flag is exactly "1", and once per
				// matching receipt row.
				if (sms != null && sms.equals("1")) {
					JSONArray pendingSmsReceiptArray = new JSONArray();
					// getReceiptsPendingJson returns only rows with entry_type "0", so receipts of
					// other entry types are synced but not texted.
					pendingSmsReceiptArray = getReceiptsPendingJson(receiptObj.getString("bill_id"), cguid, ccid);

					if (pendingSmsReceiptArray.length() > 0) {
						for (int j = 0; j < pendingSmsReceiptArray.length(); j++) {
							JSONObject receiptObject = pendingSmsReceiptArray.getJSONObject(j);
							String partyName = lookupHelper.ledgerNameForMaster(receiptObject.getString("party_id"));
							String cto = "";

							String bodyMessage = null;

							AppUtils.logDebug("message_type:: "+messageType);
							if(messageType != null){
								// Only "1" and "2" build a message body; "1" uses the receipt's
								// payment and cheque details.
								switch (messageType) {
									case "1":
										bodyMessage = AppUtils.buildSmsMessage(this.dbHelper, this.context, partyName, receiptObject.getString("received_amt"), receiptObject.getString("payment_type"), receiptObject.getString("cheque_no"), receiptObject.getString("cheque_date"), receiptObject.getString("rec_date"), this.readDb, receiptObject.getString("party_id"));
										break;
									case "2":
										// The balance text is split on "/" and its first three
										// parts are passed on, e.g. "a/b/c" gives "a", "b" and
										// "c". Fewer than three parts throws an index exception
										// that is not a JSONException, so it reaches
										// doInBackground's catch.
										cto = lookupHelper.balanceUpToDate("Receipt", partyName);
										String _split[] = cto.split("/");
										bodyMessage = AppUtils.buildCollectionMessage(this.context, partyName, receiptObject.getString("received_amt"), _split[0], _split[1], _split[2]);
										break;
								}
							}else{
								// Without a message type, the payment-detail message of type "1"
								// is used.
								bodyMessage = AppUtils.buildSmsMessage(this.dbHelper, this.context, partyName, receiptObject.getString("received_amt"), receiptObject.getString("payment_type"), receiptObject.getString("cheque_no"), receiptObject.getString("cheque_date"), receiptObject.getString("rec_date"), this.readDb, receiptObject.getString("party_id"));
							}
							// The recipient number is looked up by the receipt's party id,
							// separately from the party name used in the body.
							String custNumber = lookupHelper.phoneNumberForMaster(receiptObject.getString("party_id"));
							AppUtils.sendSmsMessage(sms_url, sms_apikey, sms_username, bodyMessage, custNumber, sms_sendername, sms_type);
						}
					}
				}

			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			AppUtils.logDebug("RECEIPT SYNC ISSUE: " + ex.getMessage());
		}
		return isSuccess;
	}

	/**
	 * After the Sales transaction is synced - update row in local db with remote auto id
	 */
	private boolean syncSales(JSONArray data, SQLiteDatabase db, String cguid) {
		boolean isSuccess = false;
		try {
			// Reused across iterations; both keys are overwritten every time, so no value carries
			// over from the previous sale.
			ContentValues salesMasterValues = new ContentValues();
			AppUtils.logDebug("Sales Count " + data.length());
			for (int i = 0; i < data.length(); i++) {
				JSONObject salesJson = data.getJSONObject(i);
				salesMasterValues.put("remote_sales_order_id", salesJson.getString("remote_sales_id"));
				salesMasterValues.put("is_updated", "0");
				// Matches the local sale by "local_sales_id" and guid.
				int numRows = db.update("sales", salesMasterValues, "sales_order_auto_id=? and guid=?", new String[] { salesJson.getString("local_sales_id"), cguid });
				boolean isStatusUpdated = numRows > 0;
				isSuccess = isStatusUpdated;
				// Items are updated only when the sale row was found, so an unmatched sale skips
				// its items and the deleted list.
				if (isStatusUpdated) {
					// An empty "items_id" array yields false, which also skips markDeletedItems
					// for that sale.
					isSuccess = syncSalesItems(salesJson.getJSONArray("items_id"), db, cguid);
					/// If we successfully updated the sales items then update deleted sales items as well
					if(isSuccess && salesJson.has("deleted_id") && salesJson.getJSONArray("deleted_id").length() > 0) {
						// Removals reported under "deleted_id" are applied only after every item
						// id was stored successfully.
						isSuccess = markDeletedItems(salesJson.getJSONArray("deleted_id"), db, cguid);
					}
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Marks the given synced sales items as deleted
	 */
	private boolean markDeletedItems(JSONArray deletedIds, SQLiteDatabase db, String cguid) {
		// Starts true so that an empty list counts as success; otherwise the result reflects the
		// last id only.
		boolean isSuccess = true;
		AppUtils.logDebug("deletedArray length : " + deletedIds.length());
		if (deletedIds != null && deletedIds.length() > 0) {
			isSuccess = false;
			try {
				for (int i = 0; i < deletedIds.length(); i++) {
					JSONObject jsonObject = deletedIds.getJSONObject(i);
					ContentValues values = new ContentValues();
					values.put("isDeleted", "1");
					// Marks the item whose remote id equals the element's "deleted_id"; once
					// isDeleted is "1", getDeletedItems stops sending it.
					int num = db.update("sales_item", values, "remote_sales_order_item_id=? and guid=?", new String[] { jsonObject.getString("deleted_id"), cguid });
					if (num > 0) {
						isSuccess = true;
					} else {
						isSuccess = false;
					}
				}
			} catch (JSONException js) {
				js.printStackTrace();
			}
		}

		return isSuccess;
	}

	/**
	 * Updates the sales item in local with remote auto id
	 */
	private boolean syncSalesItems(JSONArray data, SQLiteDatabase db, String cguid) {
		// Writes each remote item id onto the local item named by "local_sales_item_id". The
		// result reflects the last item, and an empty array returns false.
		boolean isSuccess = false;
		try {
			ContentValues salesItemValues = new ContentValues();
			for (int i = 0; i < data.length(); i++) {
				JSONObject salesItemJson = data.getJSONObject(i);
				salesItemValues.put("remote_sales_order_item_id", salesItemJson.getString("sales_item_id"));
				int numRows = db.update("sales_item", salesItemValues, "item_Sales_order_auto_id=? and guid=?", new String[] { salesItemJson.getString("local_sales_item_id"), cguid });
				if (numRows > 0) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Unsynced CRM rows of one company: remote_auto_id "0" plus matching guid and active_cid.
	 */
	public Cursor queryCrm(SQLiteDatabase db, String cguid, String ccid) {
		Cursor c = db.query("tbl_crm", null, "remote_auto_id=?  and guid=? and  active_cid=? ", new String[] { "0", cguid, ccid }, null, null, null);
		return c;
	}

	/**
	 * Get details for the pending sales invoices
	 * @param db - SQLiteDatabase
	 * @param cguid - GUID
	 * @param ccid - CID
	 */
	public JSONArray getSalesJson(SQLiteDatabase db, String cguid, String ccid) {
		// One object per sale selected by querySales, i.e. status "1" and either never synced or
		// edited since. Each object embeds its active items under "ordered_items" and its
		// removed-but-unreported items under "deleted_items".
		JSONArray reqArr = new JSONArray();
		JSONObject data;
		JSONArray salesItemsArray = new JSONArray();
		Cursor c = querySales(db, cguid, ccid);
		try {
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					data = new JSONObject();
					// The local master_id column is sent as "party_id", and "sales_id" carries the
					// remote id, which is "0" when the sale was never synced.
					data.put("party_id", c.getString(c.getColumnIndex("master_id")));
					data.put("s_ledger", c.getString(c.getColumnIndex("sales_account_type")));
					data.put("local_sales_id", c.getString(c.getColumnIndex("sales_order_auto_id")));
					data.put("sales_id", c.getString(c.getColumnIndex("remote_sales_order_id")));
					data.put("sales_no", c.getString(c.getColumnIndex("dc_no")));
					data.put("guid", c.getString(c.getColumnIndex("guid")));
					data.put("cus_name", c.getString(c.getColumnIndex("cus_name")));
					data.put("total_qty", c.getString(c.getColumnIndex("total_qty")));
					data.put("total_amount", c.getString(c.getColumnIndex("total_amount")));
					data.put("voucher_type", c.getString(c.getColumnIndex("voucher_type")));
					data.put("vch_type", c.getString(c.getColumnIndex("vch_type_id")));
					data.put("price_list", c.getString(c.getColumnIndex("price_list_name")));
					/// Appending additional information
					data.put("so_type", c.getString(c.getColumnIndex("so_type")));
					data.put("helper", c.getString(c.getColumnIndex("helper")));
					data.put("route_id", c.getString(c.getColumnIndex("route_id")));
					data.put("ordered_at", c.getString(c.getColumnIndex("entry_address")));
					data.put("long", c.getString(c.getColumnIndex("longitude")));
					data.put("lat", c.getString(c.getColumnIndex("latitude")));
					// The item lists are keyed by the sale's local auto id, which is the same id
					// the reply returns as "local_sales_id".
					salesItemsArray = getSalesItemsJson(c.getString(c.getColumnIndex("sales_order_auto_id")), db);
					data.put("ordered_items", salesItemsArray);
					data.put("deleted_items", getDeletedItems(c.getString(c.getColumnIndex("sales_order_auto_id")), db));
					AppUtils.logDebug("sales_order_auto_id_for update : "+c.getString(c.getColumnIndex("sales_order_auto_id")));
					data.put("created_time", c.getString(c.getColumnIndex("create_time")));

					// update_time may be null; an empty string is sent then
					data.put("modified_time", c.getString(c.getColumnIndex("update_time")) != null ? c.getString(c.getColumnIndex("update_time")) : "");
					data.put("narration", c.getString(c.getColumnIndex("narration")));
					data.put("reminder_status", c.getString(c.getColumnIndex("reminder_status")));
					data.put("closing_balance", c.getString(c.getColumnIndex("closing_balance")));
					data.put("buyer_consignee", c.getString(c.getColumnIndex("buyer_consignee")));
					reqArr.put(data);
				} while (c.moveToNext());

			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		// Closed after the loop on both the normal and the JSONException path.
		c.close();
		return reqArr;
	}

	/**
	 * Get crm details for a pending crm - as a JSONArray
	 */
	public JSONArray getCrmJson(SQLiteDatabase db, String cguid, String ccid) {
		// Serialises each unsynced CRM row of one company; param1 and param2 are sent as
		// "locexist" and "route_id", and active_cid as "master_id".
		JSONArray reqArr = new JSONArray();
		JSONObject data;

		Cursor c = queryCrm(db, cguid, ccid);
		try {
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					data = new JSONObject();
					data.put("id", c.getString(c.getColumnIndex("auto_id"))); // AutoId
					data.put("name", c.getString(c.getColumnIndex("cus_name"))); // Customer
					data.put("parent", c.getString(c.getColumnIndex("cus_group"))); // customer_group
					data.put("start_time", c.getString(c.getColumnIndex("session_start_time")));
					data.put("start_latlong", c.getString(c.getColumnIndex("start_location")));
					data.put("start_km", c.getString(c.getColumnIndex("start_km")));
					data.put("end_time", c.getString(c.getColumnIndex("session_end_time")));
					data.put("end_latlong", c.getString(c.getColumnIndex("end_location")));
					data.put("end_km", c.getString(c.getColumnIndex("end_km")));
					data.put("crm_no", c.getString(c.getColumnIndex("ref_no"))); // Crm No
					data.put("reason_type", c.getString(c.getColumnIndex("reason_type")));
					data.put("remarks", c.getString(c.getColumnIndex("remarks")));
					data.put("fin_year", c.getString(c.getColumnIndex("financial_year")));
					data.put("guid", c.getString(c.getColumnIndex("guid")));
					data.put("master_id", c.getString(c.getColumnIndex("active_cid")));
					data.put("cpy", c.getString(c.getColumnIndex("company_name")));
					data.put("status", c.getString(c.getColumnIndex("status")));
					data.put("party_id", c.getString(c.getColumnIndex("user_id")));
					data.put("reminder_date", c.getString(c.getColumnIndex("reminder_date")));
					data.put("reminder_title", c.getString(c.getColumnIndex("reminder_title")));
					data.put("status", c.getString(c.getColumnIndex("reminder_status")));
					data.put("ordered_at", c.getString(c.getColumnIndex("entry_address")));
					data.put("c_time", c.getString(c.getColumnIndex("create_time")));
					data.put("locexist", c.getString(c.getColumnIndex("param1")));
					data.put("isthiscusloc", c.getString(c.getColumnIndex("is_this_cus_loc"))); 
					data.put("route_id",c.getString(c.getColumnIndex("param2")));
					reqArr.put(data);
				} while (c.moveToNext());

			}
		} catch (JSONException ex) {
			AppUtils.logDebug(ex.getMessage());
		}
		c.close();

		return reqArr;
	}

	/**
	 * Get receipt details in JSONArray format - only those receipt details which are pending sync
	 */
	public JSONArray getReceiptJson(SQLiteDatabase db, String cguid, String ccid) {
		// Builds the receipt request for one company from queryPendingReceipts, so it sees only
		// rows whose remote_receipt_id is "0".
		JSONArray r_arr = new JSONArray();
		JSONObject st = null;
		Cursor c = queryPendingReceipts(db, cguid, ccid);
		try {
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					st = new JSONObject();
					st.put("party_id", c.getString(c.getColumnIndex("master_id")));
					st.put("rec_id", c.getString(c.getColumnIndex("receipt_auto_id")));
					st.put("rec_no", c.getString(c.getColumnIndex("receipt_no")));
					st.put("rec_date", c.getString(c.getColumnIndex("receipt_date")));
					st.put("guid", c.getString(c.getColumnIndex("guid")));
					st.put("b_ledger_name", c.getString(c.getColumnIndex("b_ledger_name")));
					st.put("cus_name", c.getString(c.getColumnIndex("cus_name")));
					st.put("received_amt", c.getString(c.getColumnIndex("received_amt")));
					st.put("payment_type", c.getString(c.getColumnIndex("payment_type")));
					st.put("cheque_no", c.getString(c.getColumnIndex("cheque_no")));
					st.put("cheque_date", c.getString(c.getColumnIndex("cheque_date")));
					st.put("bank_name", c.getString(c.getColumnIndex("bank_name")));
					st.put("narration", c.getString(c.getColumnIndex("narration")));
					// The ref_bills column holds JSON array text, which is parsed and sent as a
					// nested array. Text that is not a JSON array throws, ends the loop, and the
					// rows built so far are returned.
					JSONArray billsArray = new JSONArray(c.getString(c.getColumnIndex("ref_bills")));
					st.put("ref_bills", billsArray);
					st.put("type", c.getString(c.getColumnIndex("entry_type")));
					st.put("lat", c.getString(c.getColumnIndex("latitude")));
					st.put("long", c.getString(c.getColumnIndex("longitude")));
					st.put("vch_type", c.getString(c.getColumnIndex("vch_type_id")));
					st.put("ordered_at", c.getString(c.getColumnIndex("entry_address")));
					st.put("vch_date", c.getString(c.getColumnIndex("voucher_date")));
					r_arr.put(st);
				} while (c.moveToNext());
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
			AppUtils.logDebug(ex.getMessage());
		}
		c.close();
		return r_arr;
	}

	/**
	 * Query pending deliveries from local using cguid and ccid
	 * @param cguid - GUID
	 * @param ccid - CID
	 */
	public Cursor queryDeliveries( String cguid, String ccid ) {
		// Uses the readDb field rather than a passed-in database; the selection is the same as the
		// delivery stage's pending filter.
		Cursor c = readDb.query("delivery", null, "remote_auto_id=?  and guid=? and  active_cid=? ", new String[] { "0", cguid, ccid }, null, null, null);
		return c;
	}

	/**
	 * Query pending receipt info from local using cguid and ccid; null if the database is locked or closed
	 * @param db - SQLiteDatabase
	 * @param cguid - GUID
	 * @param ccid - CID
	 */
	public Cursor queryPendingReceipts(SQLiteDatabase db, String cguid, String ccid) {
		Cursor c = null;
		// Queries only when this thread does not hold the database lock and the database is open;
		// otherwise the cursor stays null.
		if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
			// Rows with an empty active_cid also match, so each company of the guid picks them up.
			c = db.query("receipt", null, "remote_receipt_id=? and guid =? and ( active_cid=? or active_cid=? )  ", new String[] { "0", cguid, ccid, "" }, null, null, null);
		}
		return c;
	}

	/**
	 * Query sales info from local using cguid and ccid
	 * @param cguid - GUID
	 * @param ccid - CID
	 */
	public Cursor querySales(SQLiteDatabase db, String cguid, String ccid) {
		// Selection example: a row with remote id "0", is_updated "0" and status "1" qualifies;
		// the same row with status "0" does not, even though getPendingSales still lists its
		// company.
		Cursor c = db.query(
				"sales",
				null,
				"( remote_sales_order_id =? OR is_updated =? ) AND status=? AND guid=? AND active_cid=? ",
				new String[] { "0", "1", "1", cguid, ccid }, null, null, null);
		return c;
	}


	/**
	 * Calls the database and fetches customer details for a given company
	 * @param cguid - GUID
	 * @param ccid - CID
	 */
	public Cursor queryCustomer(String cguid, String ccid){
		// The same pending filter as getPendingCustomers (remote_customer_id "0", status "0"),
		// narrowed to one company.
		Cursor c = readDb.query("customer",	null, "remote_customer_id=? and guid=? and active_cid=?  and status=? ", new String[] { "0", cguid,	ccid, "0" }, null, null, null, null);
		return c;
	}
	public Cursor queryReceipts(String masterId, String cguid, String ccid) {
		// Looks up a single receipt by local auto id, restricted to entry_type "0"; this
		// restriction decides which synced receipts get an SMS.
		Cursor c = readDb.query("receipt", null,
				"receipt_auto_id=? and guid =? and ( active_cid=? or active_cid=? ) and entry_type=?  ", new String[] { masterId,
						cguid, ccid, "", "0" }, null, null, null);
		return c;
	}

	/**
	 * Retrieves the receipt data for the given receipt that is used for the receipt SMS
	 * @param receiptAutoId - Receipt Auto Id
	 * @param cguid - GUID
	 * @param ccid - CID
	 */
	public JSONArray getReceiptsPendingJson(String receiptAutoId, String cguid, String ccid) {
		// Collects the fields the SMS builders need (party, amount, payment and cheque details)
		// for one synced receipt.
		JSONArray rec_array = new JSONArray();
		JSONObject rec_obj = null;
		Cursor rc = queryReceipts(receiptAutoId, cguid, ccid);

		try {
			if (rc.getCount() > 0 && rc.moveToFirst()) {
				do {
					rec_obj = new JSONObject();
					rec_obj.put("party_id", rc.getString(rc.getColumnIndex("master_id")));
					rec_obj.put("rec_id", rc.getString(rc.getColumnIndex("receipt_auto_id")));
					rec_obj.put("rec_no", rc.getString(rc.getColumnIndex("receipt_no")));
					rec_obj.put("rec_date", rc.getString(rc.getColumnIndex("receipt_date")));
					rec_obj.put("guid", rc.getString(rc.getColumnIndex("guid")));
					rec_obj.put("cus_name", rc.getString(rc.getColumnIndex("cus_name")));
					rec_obj.put("received_amt", rc.getString(rc.getColumnIndex("received_amt")));
					rec_obj.put("payment_type", rc.getString(rc.getColumnIndex("payment_type")));
					rec_obj.put("cheque_no", rc.getString(rc.getColumnIndex("cheque_no")));
					rec_obj.put("cheque_date", rc.getString(rc.getColumnIndex("cheque_date")));
					rec_obj.put("bank_name", rc.getString(rc.getColumnIndex("bank_name")));
					rec_obj.put("narration", rc.getString(rc.getColumnIndex("narration")));
					rec_obj.put("type", rc.getString(rc.getColumnIndex("entry_type")));

					rec_array.put(rec_obj);
				} while (rc.moveToNext());
			}

			// Closed inside the try after the rows are read, before the array is logged.
			rc.close();
			
			AppUtils.logDebug("PendingSmsReceiptArray:: "+rec_array.toString());
		} catch (JSONException ex) {
			ex.printStackTrace();
			AppUtils.logDebug(ex.getMessage());
		}

		return rec_array;
	}

	/**
	 * Fetch all the active sales items of a transaction
	 * @param masterId - Local auto id for the transaction
	 */
	public JSONArray getSalesItemsJson(String masterId, SQLiteDatabase db) {
		// Only items with isActive "1" are sent as ordered items. Each carries its local id, so
		// the reply's "local_sales_item_id" can be matched back in syncSalesItems.
		JSONArray sales_array = new JSONArray();
		JSONObject so;
		Cursor sic = db.query("sales_item", null, "sales_order_auto_id=? AND isActive=? ", new String[] { masterId, "1" }, null, null, null);
		try {
			if (sic.getCount() > 0 && sic.moveToFirst()) {
				do {
					so = new JSONObject();
					so.put("local_sales_item_id", sic.getString(sic.getColumnIndex("item_Sales_order_auto_id")));
					so.put("item_name", sic.getString(sic.getColumnIndex("item_name")));
					// The quantity column name comes from AppConstants, so it changes with that
					// constant.
					so.put("item_qty", sic.getString(sic.getColumnIndex(AppConstants.itemQtyColumn)));
					so.put("item_id", sic.getString(sic.getColumnIndex("master_id")));
					so.put("discount", sic.getString(sic.getColumnIndex("item_discount")));
					so.put("amount", sic.getString(sic.getColumnIndex("amount")));
					so.put("sales_item_id", sic.getString(sic.getColumnIndex("remote_sales_order_item_id")));

					/// Additional item info
					so.put("actual_item_qty", sic.getString((sic.getColumnIndex("item_actual_qty"))));
					so.put("item_desc", sic.getString((sic.getColumnIndex("item_description"))));
					so.put("gdn_id", sic.getString((sic.getColumnIndex("godown"))));
					so.put("uom", sic.getString((sic.getColumnIndex("uom"))));
					so.put("tax", sic.getString((sic.getColumnIndex("item_tax"))));
					so.put("f_price", sic.getString((sic.getColumnIndex("single_amount"))));
					sales_array.put(so);
				} while (sic.moveToNext());
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		sic.close();

		return sales_array;
	}

	private JSONArray getDeletedItems(String masterId, SQLiteDatabase db) {
		JSONObject trackObject = null;
		JSONArray mArray = new JSONArray();
		// Inactive items not yet confirmed as deleted. They are resent with every push of the sale
		// until markDeletedItems sets isDeleted to "1".
		Cursor deletedItemCursor = db.query("sales_item", null, "sales_order_auto_id=? AND isActive=? AND isDeleted =?", new String[] { masterId, "0", "0" }, null, null, null);
		try {
			if (deletedItemCursor.getCount() > 0 && deletedItemCursor.moveToFirst()) {
				do {
					trackObject = new JSONObject();
					trackObject.put("local_sales_item_id", deletedItemCursor.getString(deletedItemCursor.getColumnIndex("item_Sales_order_auto_id")));
					trackObject.put("item_name", deletedItemCursor.getString(deletedItemCursor.getColumnIndex("item_name")));
					trackObject.put("item_qty", deletedItemCursor.getString(deletedItemCursor.getColumnIndex(AppConstants.itemQtyColumn)));
					trackObject.put("discount", deletedItemCursor.getString(deletedItemCursor.getColumnIndex("item_discount")));
					trackObject.put("amount", deletedItemCursor.getString(deletedItemCursor.getColumnIndex("amount")));
					trackObject.put("sales_item_id", deletedItemCursor.getString(deletedItemCursor.getColumnIndex("remote_sales_order_item_id")));
					mArray.put(trackObject);
				} while (deletedItemCursor.moveToNext());
			}
		} catch (JSONException jsonEx) {
			jsonEx.printStackTrace();
		}

		deletedItemCursor.close();
		return mArray;
	}

	/**
	 * Get a list of pending sales transactions for an active company/account
	 */
	public ArrayList<RecordItem> getPendingSales(SQLiteDatabase db) {
		// Drives the sales stage: one RecordItem per company pair, built from column 0 (guid) and
		// column 1 (active_cid).
		ArrayList<RecordItem> pendingSales = new ArrayList<RecordItem>();
		// Lists distinct (guid, active_cid) pairs that have at least one never-synced or edited
		// sale.
		Cursor c = db.query(true, "sales", new String[] { "guid" , "active_cid" }, "remote_sales_order_id=? OR is_updated=?", new String[] { "0", "1" }, null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				pendingSales.add(new RecordItem(c.getString(0), c.getString(1)));
			} while (c.moveToNext());
		}

		c.close();
		return pendingSales;
	}

	/**
	 * Get a list of pending punches that has to be sent by active user
	 */
	public ArrayList<RecordItem> getPendingPunches(SQLiteDatabase db) {
		// The constructor reads the columns by position 0 to 7, so the order of this projection
		// must match the RecordItem arguments.
		ArrayList<RecordItem> pendingAttendance = new ArrayList<RecordItem>();
		Cursor c = db.query(
				true,
				"punch_in_out",
				new String[] { "guid", "param1", "dealer_id", "sales_person",
						"latitude", "longitude", "id", "create_time" },
				"status=?", new String[] { "0" }, null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				pendingAttendance.add( new RecordItem(
						c.getString(0),
						c.getString(1),
						c.getString(2),
						c.getString(3),
						c.getString(4),
						c.getString(5),
						c.getString(6),
						c.getString(7)
						)
				);

			} while (c.moveToNext());
		}
		c.close();
		return pendingAttendance;
	}

	/**
	 * Get a list of receipts that are pending sync
	 */
	public ArrayList<RecordItem> getPendingReceipts(SQLiteDatabase db) {
		ArrayList<RecordItem> pendingReceipts = new ArrayList<RecordItem>();
		// Distinct pairs with at least one receipt not yet given a remote id.
		Cursor c = db.query(true, "receipt", new String[] { "guid", "active_cid" }, "remote_receipt_id=?", new String[] { "0" }, null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				pendingReceipts.add(new RecordItem(c.getString(0), c.getString(1)));
			} while (c.moveToNext());
		}

		c.close();
		return pendingReceipts;
	}

	/**
	 * Get a list of pending deliveries in progress from current user
	 */
	public ArrayList<RecordItem> getPendingDeliveries(SQLiteDatabase db) {
		ArrayList<RecordItem> pendingSales = new ArrayList<RecordItem>();
		// Distinct pairs with deliveries whose remote_auto_id is still "0".
		Cursor c = db.query(true, "delivery", new String[] { "guid", "active_cid" }, "remote_auto_id=?", new String[] { "0" }, null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				pendingSales.add(new RecordItem(c.getString(0), c.getString(1)));
			} while (c.moveToNext());
		}

		c.close();
		return pendingSales;
	}

	public ArrayList<RecordItem> getPendingCrm(SQLiteDatabase db) {
		ArrayList<RecordItem> pendingSales = new ArrayList<RecordItem>();
		// Distinct pairs with CRM rows whose remote_auto_id is still "0".
		Cursor c = db.query(true, "tbl_crm", new String[] { "guid", "active_cid" }, "remote_auto_id=?", new String[] { "0" }, null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				pendingSales.add(new RecordItem(c.getString(0), c.getString(1)));
			} while (c.moveToNext());
		}

		c.close();
		return pendingSales;
	}

	/**
	 * Get list of pending customers that has to be sent by active user
	 */
	public ArrayList<RecordItem> getPendingCustomers(SQLiteDatabase db) {
		ArrayList<RecordItem> pendingCustomers= new ArrayList<RecordItem>();
		// A customer stays listed until remote_customer_id is no longer "0" or status is no longer
		// "0".
		Cursor c = db.query(true, "customer", new String[] { "guid", "active_cid" }, "remote_customer_id=? and status=? ", new String[] { "0", "0" }, null, null, null, null);
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			do {
				pendingCustomers.add(new RecordItem(c.getString(0), c.getString(1)));
			} while (c.moveToNext());
		}
		
		c.close();
		return pendingCustomers;
	}

	/**
	 * Updates the delivery remote auto id after the delivery is synced
	 */
	public boolean updateDeliveryRefs(JSONArray data, String cguid, String ccid) {
		// Stores each "rid" on the delivery named by "id", guid, cid and "vch_id"; the result
		// reflects the last element only.
		boolean isRefsUpdated = false;
		try {
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsObj = data.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("remote_auto_id", jsObj.getString("rid"));

				int numRows = writeDb.update("delivery", values, "id=? and guid =? and active_cid=?  and vch_master_id=? ", new String[] { jsObj.getString("id"), cguid, ccid, jsObj.getString("vch_id") });

				if (numRows > 0) {
					isRefsUpdated = true;
				} else {
					isRefsUpdated = false;
				}

			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			AppUtils.logDebug(ex.getMessage());
		}

		return isRefsUpdated;
	}

	/**
	 * Update remote auto id once the account is synced with Tally
	 */
	// For customers
	public boolean updateCustomerRefs(JSONArray data, boolean isManufactureRightAllowed, String cguid, String ccid) {

		// Stores "row_id" as the remote id and the reply's "msg" in the message column. The result
		// reflects the last element only.
		boolean isRefsUpdated = false;
		try {
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsObj = data.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("remote_customer_id", jsObj.getString("row_id"));
				values.put("message", jsObj.getString("msg"));

				// Without the manufacture right, status stays "0"; the row then leaves the pending
				// set only because its remote id is no longer "0".
				if (isManufactureRightAllowed)
					values.put("status", "1");

				int numRows = writeDb.update("customer", values, "customer_auto_id=? and guid =? and active_cid=? ", new String[] { jsObj.getString("id"), cguid, ccid });

				if (numRows > 0) {
					isRefsUpdated = true;
				} else {
					isRefsUpdated = false;
				}

			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			AppUtils.logDebug(ex.getMessage());
		}

		return isRefsUpdated;
	}

	// For crm
	public boolean updateCrmRefs(JSONArray data, String cguid, String ccId) {
		// Stores "rid" and "ref_no" on the CRM row matched by auto_id, guid and cid; the result
		// reflects the last element only.
		boolean isRefsUpdated = false;
		try {
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsObj = data.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("remote_auto_id", jsObj.getString("rid"));
				values.put("server_ref_no", jsObj.getString("ref_no"));

				int numRows = writeDb.update("tbl_crm", values, "auto_id=? and guid =? and active_cid=?   ", new String[] { jsObj.getString("id"), cguid, ccId });
				if (numRows > 0) {
					isRefsUpdated = true;
				} else {
					isRefsUpdated = false;
				}

			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			AppUtils.logDebug(ex.getMessage());
		}
		return isRefsUpdated;
	}

	// ///////////////////////
	// For sales order
	public JSONObject buildRequestWithMasterId(JSONArray masters, String url,
			String active_guid, String masterType, String active_cid,
			String profile_name) {
		// Shared builder for sales, receipts and CRM. The masterType argument is sent as
		// "access_token", and "mid" is added when companyList has a matching company. Example:
		// companyList [{"id":"7","guid":"g1","master_id":"3"}] with guid "g1" and cid "3" adds mid
		// "7".
		ApiClient apiclient = new ApiClient();
		JSONObject req = new JSONObject();

		try {
			req.put("token", apiclient.generateToken());
			req.put("api_key", appConfig.apiKey);
			req.put("guid", active_guid);
			req.put("access_token", masterType);
			req.put("params", masters);
			// With a null cid the "cid" key is omitted.
			if (active_cid != null)
				req.put("cid", active_cid);

			String mid = null;
			/**
			 * looks up the company "id" in companyList that matches the active cid and guid
			 */
			if (companyList != null && !companyList.equals("0")) {

				try {
					JSONArray companyArray = new JSONArray(companyList);
					if (companyArray.length() > 0) {
						try {
							for (int i = 0; i < companyArray.length(); i++) {
								JSONObject companyObj = companyArray.getJSONObject(i);
								String _mid = companyObj.getString("id");
								String _cguid = companyObj.getString("guid");
								String _ccid = companyObj.getString("master_id");

								// The first company whose master_id and guid both match wins; with
								// no match, "mid" is omitted.
								if (active_cid.equals(_ccid)
										&& active_guid.equals(_cguid)) {
									mid = _mid;
									break;
								}

							}
						} catch (JSONException js) {
							js.printStackTrace();
						}
					}
				} catch (Exception js) {
					AppUtils.logDebug("JSONArray parsing issue: "
							+ js.getMessage());
				}
			}

			if (mid != null) {
				req.put("mid", mid);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Posted even when building the JSON partly failed; the caller reads "status" from
		// whatever comes back.
		JSONObject jObj = apiclient.post(req.toString(), url);
		return jObj;
	}



	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the main thread after doInBackground; the dialog is dismissed only when it was
		// shown in onPreExecute.
		super.onPostExecute(result);
		if (showProgress)
			AppUtils.dismissProgressDialog();

	}

}
