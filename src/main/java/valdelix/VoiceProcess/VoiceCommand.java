/*
 * Runs a voice assistant screen that turns a recognized sentence into a spoken and displayed
 * answer about ledger, item and outstanding figures held in the active company's SQLite database.
 * onCreate calls initViews to open the databases, find the views and fill the keyword lists, then
 * asks for microphone permission and calls initTts, which sets up speech output and the command
 * recognizer. A button tap starts that recognizer; its onResults adds the sentence to the message
 * list and passes it to handleQuery, which picks the first matching keyword branch and fills the
 * shared spokenText and replyText fields, sometimes through helper queries and date-range
 * builders. handleQuery then appends the reply row, speaks spokenText and rebuilds the list
 * adapter. The balance methods read ledgerMasterId and bookFromDate, so those fields must be set
 * before getBalanceForPeriod runs.
 */
package valdelix.VoiceProcess;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.valdelix.OutstandingDetails;
import com.valdelix.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.InfoReceivable;
import valdelix.MyCompanies;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.OutstandingDataSource;
import valdelix.model.RecordItem;

import static valdelix.AppUtils.logDebug;

/**
 * Holds the whole conversation state in instance fields: every recognized sentence and every
 * answer stays in messages for the lifetime of the screen, while the reply fields are overwritten
 * by each query rather than reset.
 */
public class VoiceCommand extends AppCompatActivity {
    Context context;
    /**
     * Recognizer whose listener, set in initRecognizer, hands the top result to handleQuery;
     * initRecognizer only creates it when the device reports that speech recognition is available,
     * otherwise it stays null.
     */
    public SpeechRecognizer speechRecognizer;
    ValdeLixDatabaseHelper appDatabase;
    SQLiteDatabase readDb;
    SQLiteDatabase writeDb;
    CompanyDatabaseHelper settings;
    /**
     * Second recognizer, created in initViews and attached to progressView; its results go to
     * onSpeechResults, which only restarts the animation and listening, so command text comes from
     * speechRecognizer.
     */
    SpeechRecognizer listeningRecognizer;
    RecognitionProgressView progressView;
    String[] recordPermission = {Manifest.permission.RECORD_AUDIO};
    /**
     * spokenText is passed to the speech engine and replyText is shown in the list. Both outlive a
     * query, so a branch that sets only one of them, or none, leaves the other holding the
     * previous answer. extractCustomerName also writes a warning into both, which later
     * assignments in the same branch replace.
     */
    String companyName = null, companyTitle = null, inputValue = null, replyText = null, spokenText = null, lastMonthRange = null;
    /**
     * Ledger master id set by the last-month closing branch of handleQuery and bound as the query
     * parameter in getBalanceForPeriod and getPeriodOpeningBalance; getBalanceForPeriod returns
     * zero while it is null.
     */
    String ledgerMasterId = null;
    /**
     * Static, so the value read from the settings table in initViews is shared by every instance
     * of this screen; "0" selects OutstandingDetails for the details commands and any other
     * non-null value selects InfoReceivable.
     */
    static String ledgerDetailMode;
    /**
     * bookFromDate is loaded from the company table just before a last-month balance is computed
     * and is the fallback in getPeriodOpeningBalance when the repository gives no books-from
     * value; lastRecognized holds the latest recognized sentence or the greeting.
     */
    String bookFromDate = null,lastRecognized = null;
    RecyclerView voiceList;
    VoiceListAdapter adapter;
    ArrayList<ReminderRow> messages;
    ImageButton speakButton;
    TextView speakNameView;
    TextView inputText, outputText;
    SQLiteDatabase db;
    DbHelper dbHelper;
    CompanyRepository companyInfo;
    SimpleDateFormat isoDateFormat, displayDateFormat;
    /**
     * fromDate and toDate hold the last bounds split from getLastMonthRange, both in yyyy-MM-dd
     * form.
     */
    String fromDate, toDate, todayDate = null;
    OutstandingDataSource reportLoader;
    /**
     * Outstanding summaries that handleQuery reloads from reportLoader before every
     * getOutstandingValue call, so the list belongs to the period chosen by the current query.
     */
    ArrayList<ReminderRow> outstandingList;
    Calendar calendar;
    int[] waveColors;
    int currentYear = 0, currentMonth = 0, currentDay = 0;
    /**
     * balanceKeywords mark balance words in name extraction and in the outstanding branch;
     * filterWords are dropped from voucher queries before the period words are read; stopWords are
     * the filter words plus last and month and are dropped when a customer name is built.
     */
    ArrayList<String> balanceKeywords, filterWords, stopWords;
    public TextToSpeech tts;

    /**
     * Starts listeningRecognizer with a free-form model; it is called from onSpeechResults, so
     * each result from that recognizer immediately begins another listening round.
     */
    private void startListening(){
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        listeningRecognizer.startListening(i);
    }

    //recycler view method
    private void setupRecyclerView() {
        // Rows stack vertically and the list size does not depend on its content; the adapter
        // itself is set later, once per answered query, in handleQuery.
        voiceList.setHasFixedSize(true);
        voiceList.setLayoutManager(new LinearLayoutManager(context));
    }

    //first character Uppercase method
    public static String  capitalize(String word){
        // Starts from an empty array so that null or empty input returns an empty string;
        // otherwise only the first character is upper-cased, e.g. "sales order" gives "Sales
        // order", the form getOutstandingValue compares against.
        char c[] = new char[0];
        try {
            if (word != null && !word.equals("")) {
                logDebug("get the value is " + word);
                c = word.toCharArray();
                c[0] = Character.toUpperCase(c[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("uppercase error is ::" + e.getMessage());
        }
        String str = new String (c);
        return str;
    }

    //get books from date of the company
    private String getCompanyStartDate(){
       // Returns the books-from value that CompanyRepository reads from the company database;
       // getPeriodOpeningBalance falls back to bookFromDate when this is null.
       return companyInfo.getBooksFrom(db);
    }

    //get str value query filter method for voucher type
    private String getVoucherType(String value){
        logDebug("get values in switch case is ::"+value);
        // Checks run in the written order and the first match decides: text containing "sales"
        // gives "sales", or "sales order" if it also contains "order"; "purchase" is handled the
        // same way; then "receipt" and "payment". E.g. "show purchase order this week" gives
        // "purchase order". Text with none of these words gives null.
        String str = "sales";
            if (value.contains("sales")) {
                if (value.contains("order")){
                    str = "sales order";
                }
            } else if (value.contains("purchase")) {
                str = value.contains("order") ? "purchase order" : "purchase";
            } else if (value.contains("receipt")) {
                str = "receipt";
            } else if (value.contains("payment")) {
                str = "payment";
            }else if (value.contains("sales order")){
                str = "sales order";
            }else if (value.contains("purchase order")){
                str = "purchase order";
            }else {
                str = null;
            }
        logDebug("return value is ::"+str);
        return str;
    }

    //return str for outstanding pull
    private String getOutstandingValue(String value){
        logDebug("get value in outstanding value is::"+value);
        // Scans the whole list and keeps the record id of the last row whose status equals the
        // value exactly, case included, so "Receivable" matches but "receivable" does not; with no
        // match, or an empty list, the result is null.
        String finalValue = null;
        for (int i = 0; i < outstandingList.size(); i++) {
            final ReminderRow reminderRow = outstandingList.get(i);
            final String str_billName = reminderRow.getStatus();
            final String str_value = reminderRow.getRecordId();
            if (str_billName!=null && str_billName.equals(value)){
               finalValue = str_value;
            }
            logDebug("Final data values: is:: "+finalValue);
        }
        return finalValue;
    }

    // get item opening value using item name
    private String getOpeningBalanceOf(String ls) {
        // Looks the item up by its lower-cased name; callers pass words from the lower-cased
        // query, so stored names match whatever their case. When several items share the name the
        // value from the last row wins, and with no row the result is null.
        logDebug("get master id using customer name is ::" + ls);
        String rtn = null;
        final String q = "SELECT master_id,opening_value FROM item WHERE lower(item_name) = ?";
        // Column 1 is opening_value; column 0 is read only for the log line.
        Cursor dt = db.rawQuery(q,new String[]{String.valueOf(ls)});
        logDebug( "getmasterid value is :: " + q);
        if (dt.getCount() > 0) {
            if (dt.moveToFirst()) {
                do {
                    rtn = dt.getString(1);
                    logDebug(" ls party name is :: " + dt.getString(0) +" master id is :: "+ dt.getString(1));
                } while (dt.moveToNext());
            }
        }
        dt.close();
        return rtn;
    }

    // get customer Item closing method
    private String getItemClosingValue(String ls) {
        // Same lookup as getOpeningBalanceOf but returns closing_value; showClosingBalance uses it
        // when no ledger carries the spoken name.
        logDebug("get master id using customer name is ::" + ls);
        String rtn = null;
        final String q = "SELECT master_id,closing_value FROM item WHERE lower(item_name) = ?";
        Cursor dt = db.rawQuery(q,new String[]{String.valueOf(ls)});
        logDebug( "getmasterid value is :: " + q);
        if (dt.getCount() > 0) {
            if (dt.moveToFirst()) {
                do {
                    rtn = dt.getString(1);
                    logDebug(" ls party name is :: " + dt.getString(0) +" master id is :: "+ dt.getString(1));
                } while (dt.moveToNext());
            }
        }
        dt.close();
        return rtn;
    }

    // get customer name to master id from ledger table
    private String getLedgerMasterId(String ls){
            // Resolves a spoken customer name to its ledger master_id with the same lower-cased
            // comparison; the last matching row wins and no match gives null, which makes
            // getBalanceForPeriod return zero. String.valueOf sends a null name as the text
            // "null".
            logDebug("get master id using customer name is ::" + ls);
            String rtn = null;
            final String q = "SELECT cus_name,closing_balance,master_id FROM ledger WHERE lower(cus_name) = ?";
            Cursor dt = db.rawQuery(q,new String[]{String.valueOf(ls)});
            logDebug( "getmasterid value is :: " + q);
            if (dt.getCount() > 0) {
                if (dt.moveToFirst()) {
                    do {
                        // Column 2 is master_id; columns 0 and 1 are only logged.
                        rtn = dt.getString(2);
                        logDebug(" customer name is :: " + dt.getString(0) +"  closing balance value is :: "+ dt.getString(1));
                    } while (dt.moveToNext());
                }
            }
            dt.close();
            return rtn;
    }

    // get a single ledger column value for the given customer name
    private String queryLedgerValue(String column, String name) {
        // Reads one column of the first ledger row whose lower-cased name equals the argument. The
        // column name is pasted into the SQL text, so it must be a fixed column name; the callers
        // here pass master_id and opening_balance. No row gives null.
        String rtn = null;
        Cursor dt = db.rawQuery("SELECT " + column + " FROM ledger WHERE lower(cus_name) = ?", new String[]{String.valueOf(name)});
        if (dt.moveToFirst()) {
            rtn = dt.getString(0);
        }
        dt.close();
        return rtn;
    }

    //split only name value
    private String extractCustomerName(String[] words){
        // Builds the customer name by dropping every word found in balanceKeywords or stopWords
        // and joining the rest with single spaces. E.g. "opening balance of abc traders" drops
        // opening, balance and of and keeps "abc traders". If every word is dropped the result is
        // null.
        String customerName =null;
        StringBuilder sb = new StringBuilder();
        for(String word : words){
            logDebug("split values in the closing balance ::"+word);
            logDebug("final value of the array list is ::"+balanceKeywords.contains(word));
            // Meeting a dropped word also writes a warning into both reply fields; each caller in
            // handleQuery assigns both fields afterwards, replacing it.
            if (balanceKeywords.contains(word) || stopWords.contains(word)){
                spokenText = "Please give a valid content, Verify Info patterns";
                replyText = "Please give a valid content, Verify Info patterns";
            }else {
                sb.append(word + " ");
                customerName = String.valueOf(sb);
                // Trims the one trailing space added with the latest kept word, so single-spaced
                // input yields a name without a trailing space.
                if (customerName != null && customerName.endsWith(" ")) {
                    customerName = customerName.substring(0, customerName.length() - 1);
                }
                logDebug("final value of the ::" + customerName);
            }
        }
        return  customerName;
    }

    // speech text to start
    private void initTts() {
        // onInit is called back once the engine binding completes. If no speech engine is
        // installed the screen shows a message and closes; otherwise it sets US English, shows the
        // greeting with the company name and speaks it.
        tts =  new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int code) {
                if (tts.getEngines().size() == 0) {
                    Toast.makeText(VoiceCommand.this, getString(R.string.tts_no_engines), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    tts.setLanguage(Locale.US);
                    logDebug("company name is before initialized ::"+companyName);
                    outputText.setText("hi,"+companyName+" How can I help you?");
                    // The greeting becomes lastRecognized, the same field later overwritten by
                    // each recognized sentence.
                    lastRecognized = outputText.getText().toString();
                    speak("hi,"+companyName+" How can I help you?");
                }
            }
        });
        // Runs right after the engine is requested rather than inside onInit, so the command
        // recognizer is set up without waiting for speech output; a failure here is only logged.
        try {
            initRecognizer();
        }catch (Exception error){
            error.printStackTrace();
            logDebug("speech error::"+error.getMessage());
        }
    }
    // initialize the data
    private void initViews() {
        // Every helper query reads the company database opened here as db, and the view fields
        // assigned here must exist before setupRecyclerView and initTts run.
        context = this;
        settings = new CompanyDatabaseHelper(this);
        appDatabase = ValdeLixDatabaseHelper.getInstance(context);
        readDb = appDatabase.getReadableDatabase();
        writeDb = appDatabase.getWritableDatabase();
        // The company database file is chosen by the active-company entry read from the app
        // database when the screen is created.
        dbHelper = DbHelper.create(context,settings.getActiveCompanyDb(readDb));
        db = dbHelper.getReadableDatabase();
        speakNameView = findViewById(R.id.txt_speak_name);
        ScrollView scrollView  = findViewById(R.id.scrollView);
        speakButton = findViewById(R.id.speak_button);
        inputText = findViewById(R.id.txtSpeechInput);
        outputText = findViewById(R.id.txtSpeechOutput);
        voiceList = findViewById(R.id.rcv_voice_list);
        messages = new ArrayList<>();
        LinearLayout llo_scroll = findViewById(R.id.llo_scroll_view);
        // companyName is used in the greeting and in the current company name answer.
        companyName = settings.getActiveCompanyName(readDb);
        logDebug("current company name is ::"+companyName);
        companyInfo = new CompanyRepository(this);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        outstandingList = new ArrayList<>();
        companyTitle = companyInfo.getActiveCompanyCurrencySymbol(db);
        logDebug("cmy name is ::"+companyTitle);
        reportLoader = new OutstandingDataSource(context);
        calendar = Calendar.getInstance();
        waveColors = new int[]{
                ContextCompat.getColor(this, R.color.blue),
                ContextCompat.getColor(this, R.color.red),
                ContextCompat.getColor(this, R.color.intermediate),
                ContextCompat.getColor(this, R.color.dark_green),
                ContextCompat.getColor(this, R.color.violet)
        };
        currentDay = calendar.get(Calendar.DATE);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        // The date is written as yyyy-MM-dd. The value is fixed when the screen is created.
        todayDate = isoDateFormat.format(calendar.getTime());
        // This recognizer drives the wave animation through progressView; its results go to
        // onSpeechResults.
        listeningRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        progressView = findViewById(R.id.recognition_view);
        progressView.setSpeechRecognizer(listeningRecognizer);
        progressView.setColors(waveColors);
        progressView.setCircleRadiusInDp(2);
        progressView.setSpacingInDp(2);
        progressView.setIdleStateAmplitudeInDp(2);
        progressView.setRotationRadiusInDp(8);
        // Wraps the library's listener adapter so only results are handled here, and they go to
        // onSpeechResults.
        progressView.setRecognitionListener(new com.github.zagum.speechrecognitionview.adapters.RecognitionListenerAdapter() {
            @Override
            public void onResults(Bundle results) {
                VoiceCommand.this.onSpeechResults(results);
            }
        });
        // Read once per screen creation; the receivable and payable details commands in
        // handleQuery branch on it.
        ledgerDetailMode = settings.getSettingsValue(readDb,writeDb,"SETTINGS_OUTSTANDING_DETAILED_BY");
        balanceKeywords = new ArrayList<>();
        filterWords = new ArrayList<>();
        stopWords = new ArrayList<>();
        balanceKeywords.add("closing");
        balanceKeywords.add("opening");
        balanceKeywords.add("balance");
        balanceKeywords.add("receivable");
        balanceKeywords.add("payable");
        balanceKeywords.add("outstanding");
        balanceKeywords.add("ledger");
        balanceKeywords.add("details");
        filterWords.add("view");
        filterWords.add("show");
        filterWords.add("list");
        filterWords.add("out");
        filterWords.add("display");
        filterWords.add("see");
        filterWords.add("open");
        filterWords.add("of");
        filterWords.add("the");
        filterWords.add("is");
        filterWords.add("was");
        filterWords.add("they");
        filterWords.add("value");
        filterWords.add("values");
        filterWords.add("terms");
        filterWords.add("get");
        // stopWords repeat every filter word and add last and month, so name extraction also drops
        // the period words that voucher queries need to keep.
        stopWords.add("view");
        stopWords.add("show");
        stopWords.add("list");
        stopWords.add("out");
        stopWords.add("display");
        stopWords.add("see");
        stopWords.add("open");
        stopWords.add("of");
        stopWords.add("the");
        stopWords.add("is");
        stopWords.add("was");
        stopWords.add("they");
        stopWords.add("value");
        stopWords.add("values");
        stopWords.add("terms");
        stopWords.add("get");
        stopWords.add("last");
        stopWords.add("month");

    }
    // voice process detail
    private void handleQuery(String input_value) {
        // The query is lower-cased once and the branches are tested in order, the first matching
        // keyword winning. E.g. "what is the closing balance of abc" enters the what branch, which
        // answers only name, day or time questions, so the closing branch never sees it. The
        // common tail below records and speaks whatever the branch left in the reply fields.
        String looper = input_value.toLowerCase();
        logDebug("input name is ::"+looper);
        if (looper.contains("what")) {
            if (looper.contains("your name ")) {
                replyText ="My Name is Ledger Voice Application. Nice to meet you!. What's your name";
                spokenText ="My Name is Ledger Voice Application. What's your name";
            }
            if (looper.contains("your day")) {
                replyText ="Happy Day,What you want";
                spokenText ="My Name is Ledger Voice Application. Nice to meet you!";
            }
            // DateUtils formats the current clock time for the device's locale and time settings.
            if (looper.contains("time")) {
                CharSequence tValue = DateUtils.formatDateTime(this, new Date().getTime(), DateUtils.FORMAT_SHOW_TIME);
                spokenText = "The time is now: " + tValue;
                replyText = "The time is now: " + tValue;
            }
        } else if (looper.contains("my name is ")) {
            // The words after "my name is" are taken as the name, e.g. "my name is abc" gives
            // "abc".
            String val = looper.substring(looper.indexOf("my name is ") + "my name is ".length()).trim();
            replyText = "Nice to meet you!" + val + " Have a Pleasant day";
            spokenText = "Nice to meet you!" + val + " Have a Pleasant day";
        }else if (looper.contains("closing")){
            if (looper.contains("last")){
                // E.g. "last month closing balance abc" drops last and month as stop words and
                // closing and balance as balance keywords, leaving "abc".
                String last_Name = extractCustomerName(looper.split("\\s"));
                // Stored in the field because getBalanceForPeriod and getPeriodOpeningBalance read
                // the master id from there instead of taking it as a parameter.
                ledgerMasterId = getLedgerMasterId(last_Name);
                queryLedgerValue("master_id", last_Name);
                logDebug("get master id is:: "+ledgerMasterId);
                // bookFromDate must be loaded before getBalanceForPeriod, because
                // getPeriodOpeningBalance falls back to it when the repository has no books-from
                // value.
                bookFromDate = getBooksFromDate();
                lastMonthRange = getLastMonthRange();
                logDebug("set last month date ::"+lastMonthRange);
                // getLastMonthRange joins start and end with " - ", both in yyyy-MM-dd, so the
                // split yields the two dates used in the SQL BETWEEN.
                String[] date = lastMonthRange.split(" - ");
                fromDate = date[0];
                toDate = date[1];
                logDebug("from date is :: "+fromDate +"to date is :: "+toDate);
                // The result is the opening balance on the first day of the previous month plus
                // that month's voucher sum for this ledger.
                BigDecimal grand_total = getBalanceForPeriod(fromDate,toDate);
                logDebug("book from date is ::"+bookFromDate);
                logDebug("month calculate values is ::"+ grand_total);
                logDebug("last month closing balance cus name is :: "+grand_total+ " or in this customer " + last_Name);
                spokenText = "last month closing balance in this customer name "+last_Name+ "  is :: "+grand_total;
                replyText = "last month closing balance in this customer name "+last_Name+ "  is :: "+grand_total;
            }
            else if (looper.contains("stock")){
                spokenText = "the closing stock ";
                replyText = "the closing stock ";
            }
            else if (looper.contains("value")){
                spokenText = "the closing  value";
                replyText = "the closing  value";
            }else {
                List cus_name = new ArrayList();
                // For any other closing query the extracted name is looked up first among ledgers
                // and, failing that, among items by showClosingBalance, which also sets both reply
                // fields.
                String closing_name = extractCustomerName(looper.split("\\s"));
                logDebug("get user name is :: " + closing_name);
                showClosingBalance(closing_name);
            }
        }else if (looper.contains("opening")){
            // Opening queries try the ledger's opening_balance first; a null or empty result falls
            // back to the item table's opening_value for the same name, and both cases produce the
            // same reply form.
            String open_Name = extractCustomerName(looper.split("\\s"));
            logDebug("customer name is ::"+open_Name);
            String cus_opening_balance = queryLedgerValue("opening_balance", open_Name);
            logDebug("opening balance ::"+cus_opening_balance);
            if (cus_opening_balance ==null || cus_opening_balance.equals("")){
                cus_opening_balance = getOpeningBalanceOf(open_Name);
                spokenText = "View "+open_Name + "opening balance "+cus_opening_balance;
                replyText = "View "+open_Name + " opening balance is : "+cus_opening_balance;
            }else {
                spokenText = "View "+open_Name + "opening balance "+cus_opening_balance;
                replyText = "View "+open_Name + " opening balance is : "+cus_opening_balance;
            }
        }else if (looper.contains("switch company")){
            // Only spokenText is set here, so the list row added below repeats the previous
            // replyText; the company list screen is started on top of this one.
            spokenText = "Opening List page of company";
            Intent companyLists = new Intent(context, MyCompanies.class);
            startActivity(companyLists);
        } else if (looper.contains("get company name")) {
            // Only the spoken reply changes; no company is looked up.
            spokenText = "which company";
        }else if (looper.contains("current company name")){
             // Answers from companyName as read in initViews, so a company switched elsewhere
             // shows only after this screen is created again.
             spokenText = "The current company name " + companyName;
             replyText = "The current company name " + companyName;
        }else if (looper.contains("outstanding")) {
            // The word outstanding is removed and the rest is scanned; the first balance keyword
            // decides, payable reading the Payable row and any other keyword the Receivable row.
            // E.g. "payable outstanding" leaves the single word payable and gives Payable; "show
            // outstanding" has no keyword and falls through to Receivable on its last word.
            String replace_remaining = looper.replace("outstanding","");
            logDebug("starting replace values is ::"+replace_remaining);
            // Summaries are reloaded with today as both bounds, so the figure is the one
            // reportLoader gives for today alone.
            outstandingList = reportLoader.getSummaries(todayDate, todayDate);
            String[] words = replace_remaining.split("\\s");
            boolean receivable = false;
            // A query that is only "outstanding" leaves one empty word, which reaches the fallback
            // and also answers with Receivable.
            for (int i = 0;i<words.length;i++) {
                String str = words[i];
                if (balanceKeywords.contains(str)) {
                    logDebug("replace values is ::"+str);
                    if (str.contains("payable")){
                        String payable_value = getOutstandingValue("Payable");
                        logDebug("get value is ::"+payable_value);
                        spokenText = "Payable outstanding value is "+payable_value;
                        replyText = "Payable outstanding value " +payable_value;
                        logDebug("whate the name is display is :: " + str);
                    }else {
                        String payable_value = getOutstandingValue("Receivable");
                        logDebug("get value is ::"+payable_value);
                        spokenText = "Receivable outstanding value is "+payable_value;
                        replyText = "Receivable outstanding value " +payable_value;
                        logDebug("whate the name is display is :: " + str);
                    }
                    break;
                }
                // no keyword found up to the last word: fall back to receivable
                if (i + 1 == words.length && !receivable){
                    String receivable_value = getOutstandingValue("Receivable");
                    logDebug("get value is ::"+receivable_value);
                    spokenText = "Receivable outstanding value is "+receivable_value;
                    replyText = "Receivable outstanding value " +receivable_value;
                    receivable = true;
                    logDebug("what the name is display is :: " + str);
                }
            }

        } else if (looper.contains("receivable details")){
            // Opens a details screen chosen by ledgerDetailMode with the title extra "receivable";
            // when the mode is null no screen opens but the reply is still set.
            final String str_bill="receivable";
            Intent intent;
            if (ledgerDetailMode != null) {
                if (ledgerDetailMode.equals("0")) {
                    intent = new Intent(context, OutstandingDetails.class);
                } else if (ledgerDetailMode.equals("1")) {
                    intent = new Intent(context, InfoReceivable.class);
                } else {
                    intent = new Intent(context, InfoReceivable.class);
                }
                intent.putExtra("title",str_bill);
                context.startActivity(intent);
            }
            spokenText =str_bill+" details";
            replyText =str_bill+" details";
        }else if (looper.contains("payable details")){
            // Same as the receivable case, with the title extra "payable".
            final String str_bill="payable";
            Intent intent;
            String[] words = looper.split(" ");
            if (ledgerDetailMode != null) {
                if (ledgerDetailMode.equals("0")) {
                    intent = new Intent(context, OutstandingDetails.class);
                } else if (ledgerDetailMode.equals("1")) {
                    intent = new Intent(context, InfoReceivable.class);
                } else {
                    intent = new Intent(context, InfoReceivable.class);
                }
                intent.putExtra("title",str_bill);
                context.startActivity(intent);
            }
            spokenText =str_bill+" details";
            replyText =str_bill+" details";
        } else if (looper.contains("open browser")) {
            // Only spokenText is set; the browser is opened on a fixed web address through an
            // ACTION_VIEW intent.
            spokenText = "Opening a browser right away master.";
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.voice-assistant.example/"));
            startActivity(webIntent);
        } else if (looper.contains("ledger")) {
            // Ledger queries answer with fixed text only: "show" asks which company, the other
            // phrase gives a fixed report message, and any other ledger sentence leaves the reply
            // fields unchanged.
            if (looper.contains("show")) {
                 spokenText = "which company ledger details";
                 replyText = "which company ledger details";
             } else if (looper.contains("view tamil details")){
                 spokenText ="tamil ledger details reporting";
                 replyText ="tamil ledger details reporting";
             }
        } else if (looper.contains("get all order value")){
            // The figures in this answer are fixed text, not read from the database; the displayed
            // version puts each figure on its own line.
            spokenText = "sales order: 2,356 , purchase order: 36,875 , receivable: 6,01,78,453 , payable: 10,08,36,946";
            replyText = "sales order: 2,356\n"+"purchase order: 36,875 \n"+" receivable: 6,01,78,453 \n"+" payable: 10,08,36,946";
        }else if (looper.contains("sales") || looper.contains("purchase") || looper.contains("receipt") || looper.contains("payment")
                 || looper.contains("sales order") || looper.contains("purchase order") ){
             // This branch is entered only when the query contains sales, purchase, receipt or
             // payment, each of which getVoucherType matches, so the type here is not null.
             String str = getVoucherType(looper);
             logDebug("get key value is ::"+str);
             // Removes the voucher type and every filter word, then joins the remaining words with
             // no separator, so period words are found by substring. E.g. "show sales last month"
             // becomes "show  last month", splits into show, an empty word, last and month, and
             // yields "lastmonth".
             String str_day = looper.replace(str,"");
             StringBuilder sb = new StringBuilder();
             String replace_remaining = "";
             String[] words = str_day.split("\\s");
             for (String str_builder : words){
                 if (!filterWords.contains(str_builder)){
                     sb.append(str_builder);
                     replace_remaining = String.valueOf(sb);
                     logDebug("inner loop perform ios ::"+sb);
                 }
                 logDebug("inner 2loop perform ios ::"+sb);
             }
             logDebug("replace remaining value is ::"+sb);
             logDebug("remining values in key words is ::"+replace_remaining);
             String start_date = null;
             String end_date = null;
             String receivable = null;
             // Period checks run in order: last or previous, then this or current, then yesterday,
             // otherwise today. Inside the first two, month is tested before week and year; if
             // none of those follows, no branch runs and the reply fields keep their earlier
             // values.
             if (replace_remaining.contains("last") || replace_remaining.contains("previous")){
                 if (replace_remaining.contains("month")) {
                     // An offset of -1 moves getDateRange to the previous calendar month, returned
                     // as its first and last day joined by @.
                     String date = getDateRange("month", -1);
                     String[] split = date.split("@");
                     start_date = split[0];
                     end_date = split[1];
                     logDebug("start date is " + start_date + " end date is " + end_date);
                     outstandingList = reportLoader.getSummaries(start_date, end_date);
                     // The voucher type with its first letter upper-cased is the status looked up
                     // in the summaries, e.g. "sales" becomes "Sales".
                     receivable = getOutstandingValue(capitalize(str));
                     spokenText ="last month value is "+receivable;
                     replyText ="last month value is "+receivable;
                 }else if (replace_remaining.contains("week")) {
                     // The last week range comes from its own case in getDateRange, which ignores
                     // the offset argument.
                     String week_date = getDateRange("last week", 0);
                     String[] l_date = week_date.split("@");
                     start_date = l_date[0];
                     end_date = l_date[1];
                     logDebug("start date is " + start_date + " end date is " + end_date);
                     outstandingList = reportLoader.getSummaries(start_date, end_date);
                     receivable = getOutstandingValue(capitalize(str));
                     spokenText ="last week value is "+receivable;
                     replyText ="last week value is "+receivable;
                 }else if (replace_remaining.contains("year")) {
                     // An offset above 0 asks getDateRange for the April-to-March year before the
                     // current one. That range is written as yyyy-04-01@yyyy-03-31.
                     String year_date = getDateRange("year", 1);
                     String[] y_date = year_date.split("@");
                     start_date = y_date[0];
                     end_date = y_date[1];
                     logDebug("start date is " + start_date + " end date is " + end_date);
                     outstandingList = reportLoader.getSummaries(start_date, end_date);
                     receivable = getOutstandingValue(capitalize(str));
                     spokenText ="last year value is "+receivable;
                     replyText ="last year value is "+receivable;
                 }
             }else if (replace_remaining.contains("this") || replace_remaining.contains("current")){
                 if (replace_remaining.contains("month")){
                     // Offset 0 gives the current calendar month from its first to its last day,
                     // including days after today.
                     String month_date = getDateRange("month",0);
                     String[] m_date = month_date.split("@");
                     start_date = m_date[0];
                     end_date = m_date[1];
                     logDebug("start date is "+start_date + " end date is "+end_date);
                     outstandingList = reportLoader.getSummaries(start_date, end_date);
                     receivable = getOutstandingValue(capitalize(str));
                     spokenText ="this month value is "+receivable;
                     replyText ="month value is "+receivable;
                 }else if (replace_remaining.contains("week")){
                     // The Monday-based week containing today, as computed by the week case of
                     // getDateRange.
                     String week_date = getDateRange("week",0);
                     String[] w_date = week_date.split("@");
                     start_date = w_date[0];
                     end_date = w_date[1];
                     logDebug("start date is "+start_date + " end date is "+end_date);
                     outstandingList = reportLoader.getSummaries(start_date, end_date);
                     logDebug("week wise is ::"+week_date);
                     receivable = getOutstandingValue(capitalize(str));
                     spokenText ="this week value is "+receivable;
                     replyText ="week value is "+receivable;
                 }else if (replace_remaining.contains("year")){
                     String year_date = getDateRange("year",0);
                     String[] y_date = year_date.split("@");
                     start_date = y_date[0];
                     end_date = y_date[1];
                     logDebug("start date is "+start_date + " end date is "+end_date);
                     outstandingList = reportLoader.getSummaries(start_date, end_date);
                     receivable = getOutstandingValue(capitalize(str));
                     spokenText ="this year value is "+receivable;
                     replyText ="year value is "+receivable;
                 }
             }else if (replace_remaining.contains("yesterday")){
                 // For "yesterday" getDateRange returns one date, not a start@end pair, so that
                 // date is passed as both bounds.
                 String yesterday_date = getDateRange("yesterday",0);
                 logDebug("yesterday date is ::"+yesterday_date);
                 outstandingList = reportLoader.getSummaries(yesterday_date, yesterday_date);
                 logDebug("inside remaining value is ::"+replace_remaining);
                 logDebug("str value is ::"+str);
                 receivable = getOutstandingValue(capitalize(str));
                 spokenText ="yesterday value is "+receivable;
                 replyText ="yesterday value is "+receivable;
             }else {
                 // Without a recognized period word the figure is for today only.
                 outstandingList = reportLoader.getSummaries(todayDate, todayDate);
                 logDebug("inside remaining value is ::"+replace_remaining);
                 logDebug("str value is ::"+str);
                 receivable = getOutstandingValue(capitalize(str));
                 spokenText ="Today value is "+receivable;
                 replyText ="Today value is "+receivable;
             }

         } else if (looper.contains("last month date")) {
        }
        logDebug("input text is ::" + inputValue);
        logDebug("output text is ::" + replyText);
        // The reply row is added after the input row that onResults added, so the list shows
        // question and answer in order.
        messages.add(new ReminderRow(replyText, "output_type", null, null));
        speak(spokenText);
        logDebug("before data size is :" + messages.size());
        // The check passes here because a row was just added; a new adapter over the same messages
        // list is set each time instead of notifying the existing one, so the whole list is bound
        // again.
        if (messages != null && messages.size() > 0) {
            adapter = new VoiceListAdapter(context, messages);
            voiceList.setAdapter(adapter);
        }
    }

    /**
     * Target for listeningRecognizer's results: the recognized text is not read; the animation
     * plays again and a new listening round begins.
     */
    private void onSpeechResults(Bundle results) {
        progressView.play();
        startListening();
    }

    //speak the given text
    private void speak(String str) {
        // QUEUE_FLUSH drops anything still queued or playing, so a new answer cuts off the
        // previous one. From Lollipop on the four-argument speak with a null utterance id is used;
        // older versions use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(str, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    //start listening for voice input
    public void startVoiceInput() {
        // Uses speechRecognizer, whose listener in initRecognizer handles the result; the button
        // handler checks microphone permission before calling this. One result is requested, and
        // onResults reads only the first entry.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, "Voice Listening...");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,1);
        speechRecognizer.startListening(intent);
    }

    // check permission method
    public boolean hasPermissions(String[] str) {
        // Returns false at the first permission not granted; an empty array returns true.
        for (String permission : str) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
     //get the date range for the given period
    public String getDateRange(String value,int last) {
        // Maps the period name to an internal case number and returns "start@end" in yyyy-MM-dd,
        // or a single date for yesterday. last matters only for month, where it is the number of
        // months added to the current one, and for year, where a value above 0 picks the previous
        // April-to-March year. An unknown name, or a failure in the week case, returns null.
        int month;
        String start_year = null, end_year = null;
        String start_date_value = null;
        String end_date_value = null;
        switch (value) {
            case "last week":
                month = 2;
                break;
            case "month":
                month = 1;
                break;
            case "week":
                month = 0;
                break;
            case "year":
                month = 4;
                break;
            case "yesterday":
                month = 3;
                break;
            default:
                month = -1;
                break;
        }
         switch (month) {
             case 0:
                 try {
                     Calendar current = Calendar.getInstance();
                     // Moves to the Monday of the calendar's current week, which depends on the
                     // locale's first day of week; e.g. in a Sunday-first locale on a Sunday the
                     // Monday found is the next day. The end date is six days later.
                     current.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                     SimpleDateFormat weekFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                     String d1 = weekFormat.format(current.getTime());
                     current.add(Calendar.DAY_OF_MONTH, 6);
                     String d2 = weekFormat.format(current.getTime());
                     logDebug("Start Date = " + d1);
                     logDebug("End Date = " + d2);
                     return d1 + "@" + d2;
                 } catch (Exception ex) {
                     ex.printStackTrace();
                     logDebug("Date Error is ::" + ex.getMessage());
                 }
                 break;
             case 1:
                 Calendar calendar = Calendar.getInstance();
                 // The offset is added before the day is set, so the month is chosen first and
                 // then moved to its first and last day; e.g. from the 31st, -1 lands in the
                 // previous month and is then set to day 1. Calendar carries across year
                 // boundaries.
                 calendar.add(Calendar.MONTH, last);
                 calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                 SimpleDateFormat s_date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                 start_date_value = s_date.format(calendar.getTime());
                 calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                 end_date_value = s_date.format(calendar.getTime());
                 return start_date_value+"@"+end_date_value;
             case 2:
                 Calendar cal = Calendar.getInstance();
                 // move to the start of last week
                 cal.setTime(new Date());
                 // Steps back to the start of the current week, then a further week, then forward
                 // one day. E.g. with Sunday as first day and today a Wednesday the shift is
                 // -(4-1)-7+1 = -9 days, landing on the Monday of the previous week; the end is
                 // that day plus six, a Sunday.
                 cal.add(Calendar.DAY_OF_MONTH, -(cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek()) - 7 + 1);
                 SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                 start_date_value = myFormat.format(cal.getTime());
                 cal.add(Calendar.DAY_OF_MONTH, 6);
                 end_date_value = myFormat.format(cal.getTime());
                 return start_date_value+"@"+end_date_value;
             case 3:
                 Calendar calcul = Calendar.getInstance();
                 // Yesterday as one yyyy-MM-dd date with no @ separator; Calendar handles month
                 // and year boundaries.
                 calcul.add(Calendar.DAY_OF_MONTH, -1);
                 DateFormat indianFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                 return indianFormat.format(calcul.getTime());
             // The year runs from April to March. In February of year Y the current range is
             // (Y-1)-04-01@Y-03-31 and the previous one is (Y-2)-04-01@(Y-1)-03-31. In May of year
             // Y the current range is Y-04-01@(Y+1)-03-31.
             case 4:
                 int year = Calendar.getInstance().get(Calendar.YEAR);
                 // Calendar.MONTH is zero-based, so one is added; month_step below 4 then means
                 // January to March.
                 int month_step = Calendar.getInstance().get(Calendar.MONTH) + 1;
                 if (last > 0) {
                     if (month_step < 4) {
                         start_year = ((year-2) + "-04-01");
                         end_year = ((year-1) + "-03-31");
                     } else {
                         start_year = ((year-1) + "-04-01");
                         end_year = (year + "-03-31");
                     }
                 }else {
                     if (month_step < 4) {
                         start_year = ((year-1) + "-04-01");
                         end_year = (year + "-03-31");
                     } else {
                         start_year = (year + "-04-01");
                         end_year = ((year+1) + "-03-31");
                     }
                 }
                 return start_year+"@"+end_year;
         }
         // Reached only for an unknown period name or after the week case fails, so callers
         // splitting the result on @ get null here.
         return null;
     }

     //get closing balance for the given period
    public BigDecimal getBalanceForPeriod(String fromDate, String toDate) {
        // Returns the ledger's balance at toDate: the opening balance at fromDate from
        // getPeriodOpeningBalance plus the sum of l_amt over non-cancelled vouchers of the
        // configured parent types dated fromDate to toDate for ledgerMasterId. E.g. an opening of
        // 1000 and period entries summing to -250 give 750. A null ledgerMasterId returns zero
        // without querying.
        BigDecimal closingBalance = new BigDecimal("0"), tmpBalance, cbOpening = new BigDecimal("0");
        String query = "", amount = "0";
            if (ledgerMasterId == null) {
                return closingBalance;
            }
            tmpBalance = new BigDecimal(String.valueOf(getPeriodOpeningBalance(fromDate)));
            // The dates and the voucher filter are written into the SQL text and only the master
            // id is bound; BETWEEN compares the dates as text, where yyyy-MM-dd values sort in
            // calendar order.
            query = "SELECT cast(sum(sl.l_amt) as varchar ) as sum FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                    "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid  INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id  AND sl. guid = ag.guid\n" +
                    "         WHERE  (" + buildVoucherFilter() + ") and " +
                    "  s.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "' " +
                    " AND s.is_cancelled ='0'";
            query += " AND ag.master_id = ? ";
            logDebug("getCBClosingBalance: " + query);
            Cursor cursor = db.rawQuery(query, new String[]{ledgerMasterId});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                closingBalance = cbOpening.add(tmpBalance);
                // SQL SUM gives NULL when no voucher matches; that is read as 0, so the opening
                // balance is returned alone.
                amount = cursor.getString(0) == null ? "0" : cursor.getString(0);
                closingBalance = closingBalance.add(new BigDecimal(amount));
                cursor.close();
                return closingBalance;
            }
            cursor.close();
        return closingBalance;
    }

    //get opening balance for the given from date
    public BigDecimal getPeriodOpeningBalance(String fromDate) {
        // Works from the books-start reference date d1 built below. For fromDate on or after d1 it
        // adds to the ledger opening balance the vouchers from the financial year start up to the
        // day before fromDate; for an earlier fromDate it subtracts the vouchers from fromDate to
        // the day before d1. E.g. opening 1000 with 200 in the forward window gives 1200, and 200
        // in the backward window gives 800.
        String opening_Date = null;
        // The repository value is preferred and bookFromDate is the fallback; getCompanyStartDate
        // queries again on each call, so the value is read up to three times.
        if (getCompanyStartDate() != null){
            opening_Date = getCompanyStartDate();
        }else {
            opening_Date = bookFromDate;
        }
        logDebug("before date is printer is ::"+opening_Date);
        String query = "";
        logDebug("getCBOpeningBalance::BK " + getCompanyStartDate());
        BigDecimal cbOpening = new BigDecimal("0"), tmpBalance;

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            logDebug(opening_Date+"-04-01" + " " + fromDate);
            // The books-from value is followed by -04-01 before parsing, so it is taken as the
            // start of an April-based year; a parse failure is logged and the method returns zero.
            Date d1 = format.parse(opening_Date+"-04-01");
            Date d2 = format.parse(fromDate);
            logDebug(opening_Date+"-04-01" + " " + fromDate);
            if (d2.compareTo(d1) >= 0) {
                tmpBalance = new BigDecimal(String.valueOf(getLedgerOpeningBalance(ledgerMasterId)));
                //get the year
                String year = getFinancialYearStart(opening_Date+"-04-01");
                // BETWEEN includes fromDate but the extra s.vch_date < fromDate condition excludes
                // it, so the window ends the day before fromDate and vouchers dated fromDate are
                // counted only by getBalanceForPeriod.
                query = "SELECT cast(sum(sl.l_amt) as varchar ) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                        "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id  AND sl.guid = ag.guid\n" +
                        "         WHERE   (" + buildVoucherFilter() + ") AND " +
                        " ( s.vch_date between '" + year + "' and  '" + fromDate + "' ) and " +
                        "s.vch_date < '" + fromDate + "' " +
                        " AND s.is_cancelled ='0' ";
                query += " AND ag.master_id = ?  ";
                logDebug("getCBOpeningBalance: " + query);
                logDebug("year: " + year);
                logDebug("YEAR OPENING : " + tmpBalance);

                Cursor cursor = db.rawQuery(query, new String[]{ledgerMasterId});
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    cbOpening = cbOpening.add(tmpBalance);
                    logDebug("getCBOpeningBalance before value//opening value: " + cbOpening);
                    logDebug("getCBOpeningBalance cursor  value: " + cursor.getString(0));
                    String total_value = String.valueOf(cbOpening);
                    // A null sum leaves the ledger opening balance as it is; otherwise the two are
                    // added as doubles and the sum's text is turned back into a BigDecimal.
                    String gt_value = cursor.getString(0) == null ? total_value : String.valueOf(Double.parseDouble(total_value) + Double.parseDouble(cursor.getString(0)));
                    cbOpening = new BigDecimal(gt_value);
                    cursor.close();
                    return cbOpening;
                }
                cursor.close();
            }else {
                tmpBalance = new BigDecimal(String.valueOf(getLedgerOpeningBalance(ledgerMasterId)));
                //get the year
                String year = getFinancialYearStart(opening_Date+"-04-01");
                // c1 is the day before d1, the end of the backward window that starts at fromDate.
                Calendar c1 = Calendar.getInstance();
                c1.setTime(d1);
                c1.add(Calendar.DATE, -1);
                logDebug("Current B From : " + format.format( c1.getTime()));
                query = "SELECT cast(sum(sl.l_amt) as varchar) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                        "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id  AND sl.guid = ag.guid\n" +
                        "         WHERE   (" + buildVoucherFilter() + ") AND " +
                        " ( s.vch_date between '" + fromDate + "' and  '" + format.format( c1.getTime()) + "' ) " +
                        "AND s.is_cancelled ='0' ";
                query += " AND ag.master_id = ?  ";
                logDebug("getCBOpeningBalance: " + query);
                logDebug("year: " + year);
                Cursor cursor = db.rawQuery(query, new String[]{ledgerMasterId});
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    cbOpening = cbOpening.add(tmpBalance);

                    String total_value = String.valueOf(cbOpening);
                    logDebug("getCBOpeningBalance before value//opening value: " + cbOpening);
                    logDebug("getCBOpeningBalance cursor  value: " + cursor.getString(0));
                    // Here the sum is subtracted, walking the opening balance back from the books
                    // start to fromDate.
                    String gt_value = cursor.getString(0) == null ? total_value : String.valueOf(Double.parseDouble(total_value) - Double.parseDouble(cursor.getString(0)));
                    cbOpening = new BigDecimal(gt_value);
                    cursor.close();
                    return cbOpening;
                }
                cursor.close();
            }
        }catch (ParseException ex){
            logDebug("Could not parse the date causing " + ex.getMessage());
        }
        return cbOpening;
    }

    //get financial year start date
    public String getFinancialYearStart(String fromDate){
        // Returns April 1 of the financial year holding the date: January and February count
        // toward the previous year, any later month toward the same year. E.g. Y-02-10 gives
        // (Y-1)-04-01 and Y-04-01 gives Y-04-01. A date that fails to parse gives an empty string.
        String[] year = fromDate.split("-");
        String result = "";
        try {
            int year_start = Integer.parseInt(year[0]);
            Date fromDateObj = isoDateFormat.parse(fromDate);
            int month = Integer.parseInt(new SimpleDateFormat("MM", Locale.getDefault()).format(fromDateObj));
            //if the month is January or February
            if (month < 3) {
                result = --year_start + "-04-01";
            } else {
                result = year_start + "-04-01";
            }
        }catch (ParseException e){
            logDebug("unable to parse date causing : " + e.getMessage());
        }
        return result;
    }

    // get ledger opening balance
    public BigDecimal getLedgerOpeningBalance(String customerId) {
        // Sums opening_balance over ledger rows with this master id; a NULL sum, as when no row
        // matches, is read as 0.00, and the value passes through a double before becoming a
        // BigDecimal. The null at the end is returned only when the cursor holds no row.
        BigDecimal closingBalance = new BigDecimal(0);
        String mcb_query = "SELECT cast( sum(opening_balance) as varchar ) as sum FROM ledger WHERE  master_id = ? ";
        Cursor mcb_result = db.rawQuery(mcb_query, new String[]{customerId});
        if (mcb_result.getCount() > 0 && mcb_result.moveToFirst()) {
            String row = (mcb_result.getString(0) == null ? "0.00" : mcb_result.getString(0));
            closingBalance = new BigDecimal(Double.parseDouble(row));
            logDebug("get opening balance  data is ::" + closingBalance);
            mcb_result.close();
            return closingBalance;
        }
        mcb_result.close();
        return null;
    }

    //get closing balance value for customer name
    public void showClosingBalance(String value){
        // Collects every ledger row whose lower-cased name equals the value and appends each row's
        // RecordItem title and subtitle with no separator, one row per line. With no ledger row
        // the item table's closing value is used instead, which may be null. Both paths set
        // spokenText and replyText.
        List cus_name = new ArrayList();
        StringBuilder sb = new StringBuilder();
        String str_value = null;
        final String q = "SELECT cus_name,closing_balance,master_id FROM ledger WHERE lower(cus_name) = ? ";
        Cursor dt = db.rawQuery(q,new String[]{String.valueOf(value)});
        logDebug( "sql is ::" + q);
        logDebug(" speak cus name is ::"+value);
        if (dt.getCount() > 0) {
            if (dt.moveToFirst()) {
                do {
                    final String id = dt.getString(2);
                    final RecordItem item = new RecordItem(dt.getString(0), dt.getString(1));
                    cus_name.add(item);
                    logDebug("Array list size is :: " + cus_name.size());
                    logDebug("value size is :: " + id);
                } while (dt.moveToNext());
            }
        }
        dt.close();
        for (int i= 0;i<cus_name.size();i++){
            sb.append(((RecordItem) cus_name.get(i)).getTitle() + ((RecordItem) cus_name.get(i)).getSubtitle());
            sb.append("\n");
            str_value = String.valueOf(sb);
            logDebug("closing balance is ::"+str_value);
        }
        if (str_value ==null || str_value.equals("")) {
            str_value = getItemClosingValue(value);
            spokenText = "closing balance is :"+str_value;
            replyText = "closing balance is "+str_value;
            logDebug("check master id in item details is ::"+str_value);
        }else {
            spokenText = "closing balance is :"+str_value;
            replyText = "closing balance is "+str_value;
        }
    }

    //get last month starting from and end date
    public String getLastMonthRange(){
        // Builds the previous calendar month as "yyyy-MM-dd - yyyy-MM-dd". It writes "first of
        // this month - today" in dd MMM yyyy into outputText, replacing what the screen showed,
        // parses the first 11 characters back as the first-of-month date, steps back one month and
        // takes that month's first and last day. E.g. during month M the result spans day 1 to the
        // last day of month M-1.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        Calendar calendar2 = Calendar.getInstance();
        Date date = new Date();
        calendar2.setTime(date);
        calendar2.set(Calendar.DAY_OF_MONTH,1);
        SimpleDateFormat sdf =new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        outputText.setText(displayDateFormat.format((calendar2.getTime()))+" - "+sdf.format(date));
        try {
            // Exactly 11 characters are read, the length of a dd MMM yyyy date with a three-letter
            // month name; on a parse failure the method returns lastMonthRange as it was before
            // the call.
            calendar.setTime(sdf1.parse(outputText.getText().toString().substring(0, 11)));
            calendar.add(Calendar.MONTH, -1);
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            String strStartValue = inputSdf.format(calendar.getTime());
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            String strEndValue = inputSdf.format(calendar.getTime());
            lastMonthRange = strStartValue + " - " + strEndValue;
        }catch (ParseException ex){
            ex.printStackTrace();
        }
        return lastMonthRange;
    }

    //get Books from date value
    public String getBooksFromDate(){
        // Reads books_from from every row of the company table and keeps the last one; no row
        // gives null.
        String result = null;
        Cursor books = db.rawQuery("SELECT books_from FROM company", null);

        if (books.getCount() > 0 && books.moveToFirst()){
            do {
                String booksFrom = books.getString(0);
                result = booksFrom;
            } while (books.moveToNext());
        }
        logDebug("book from date value is ::"+result);
        books.close();
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, which looks up the views, and initViews
        // before setupRecyclerView, which uses voiceList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_command);
        initViews();
        setupRecyclerView();
        // From Marshmallow on, the microphone is requested at start if missing;
        // onRequestPermissionsResult takes no action, so listening starts only on a later button
        // tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(recordPermission)) {
                requestPermissions(recordPermission, 1001);
            }
        } else {
            logDebug("Version is below M");
        }
        // The wave animation stays hidden until onReadyForSpeech shows it.
        progressView.setVisibility(View.GONE);
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission a tap only asks for it, showing an explanation first when
                // the system says one is due; with it the tap starts recognition.
                if (ContextCompat.checkSelfPermission(VoiceCommand.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(VoiceCommand.this, android.Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(VoiceCommand.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        Toast.makeText(VoiceCommand.this, "Microphone permission is needed to listen to voice commands", Toast.LENGTH_LONG).show();
                        ActivityCompat.requestPermissions(VoiceCommand.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    }
                } else {
                    startVoiceInput();
                }
            }
        });
        // A failure while setting up speech output or the recognizer is logged and the screen
        // stays open.
        try {
            initTts();
        }catch (Exception ex){
            ex.printStackTrace();
            logDebug("speech process error::"+ex.getMessage());
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Speech output is stopped and its engine released, and both recognizers are destroyed,
        // before the activity is torn down.
        if (tts != null) {
            //Close the Text to Speech Library
            tts.stop();
            tts.shutdown();

        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if (listeningRecognizer != null) {
            listeningRecognizer.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any answer being spoken when the screen leaves the foreground.
        tts.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    //get array filter query for voucher types
    public String buildVoucherFilter() {
        // Builds an OR chain of s.vouc_parent comparisons from AppUtils.getVoucherTypeNames,
        // placed in parentheses inside the balance queries; e.g. names A and B give "s.vouc_parent
        // = 'A'  OR s.vouc_parent = 'B' ". An empty name list gives an empty string. The names are
        // written into the SQL as quoted literals.
        ArrayList filter = new ArrayList<>();
        String query = "";
        List voucherName = AppUtils.getVoucherTypeNames();
        for (int i = 0; i < voucherName.size(); i++) {
            query += "s.vouc_parent = '" + ((String) voucherName.get(i)) + "' ";
            // OR is added only between entries, so the chain neither starts nor ends with it.
            if ((i + 1) < voucherName.size()){
                query += " OR ";
            }
        }
    return query.toString();
    }

    //recycler view view holder
    private class SpeechViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each row layout holds both an input and an output text view; the adapter fills one and
         * clears the other.
         */
        TextView outputView;
        TextView inputView;
        public SpeechViewHolder(View itemView) {
            super(itemView);
            outputView = itemView.findViewById(R.id.txtSpeechOut);
            inputView = itemView.findViewById(R.id.txtSpeechIn);
        }
    }

    // recycler view adapter method
    private class VoiceListAdapter extends RecyclerView.Adapter {

        Context context;
        View rowView;
        ArrayList<ReminderRow> messages;
        /**
         * Keeps a reference to the activity's messages list, so rows added there are part of this
         * adapter's data.
         */
        public VoiceListAdapter(Context context, ArrayList<ReminderRow> list) {
            this.context = context;
            messages = list;
            logDebug("data size is ::" + messages.size());
        }

        // Return the size of your data set
        @Override
        public int getItemCount() {
            return messages.size();
        }

        // Bind each view holder
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SpeechViewHolder viewHolder = (SpeechViewHolder) holder;
            final ReminderRow reminderRow = messages.get(position);
            logDebug("check type is ::"+reminderRow.getDescription());
            logDebug("input is ::"+reminderRow.getNumber());
            // A row tagged input_type shows its text in the input view and output_type uses the
            // output view; the tag is read through getDescription and the text through getNumber.
            if (reminderRow.getDescription() != null && reminderRow.getDescription().equals("input_type")) {
                logDebug("check name in is ::"+reminderRow.getNumber());
                viewHolder.inputView.setText(reminderRow.getNumber());
                viewHolder.outputView.setText("");

            }
            if (reminderRow.getDescription() != null && reminderRow.getDescription().equals("output_type")) {
                logDebug("check name out is ::"+reminderRow.getNumber());
                viewHolder.outputView.setText(reminderRow.getNumber());
                viewHolder.inputView.setText("");
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            rowView = LayoutInflater.from(context).inflate(R.layout.voice_process_list_details, parent, false);
            return new SpeechViewHolder(rowView);
        }
    }
    /**
     * Creates the command recognizer only when the device offers speech recognition; its callbacks
     * switch the screen between the speak button and the wave animation and feed results to
     * handleQuery.
     */
    public void initRecognizer(){
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                public void onBeginningOfSpeech() {
                    logDebug("onBeginningofSpeech speech ::");
                }
                public void onBufferReceived(byte[] buffer) {
                    logDebug("onbufferreceiverd speech ::" + buffer);
                }
                public void onEndOfSpeech() {
                    // At the end of speech the button and label come back and the animation stops
                    // and hides, before results arrive.
                    speakButton.setVisibility(View.VISIBLE);
                    progressView.stop();
                    progressView.setVisibility(View.GONE);
                    speakNameView.setVisibility(View.VISIBLE);
                    logDebug("end process speech ::");
                }
                public void onRmsChanged(float rmsdB) {
                    logDebug("onRmsChanged speech ::" + rmsdB);
                }
                public void onResults(Bundle results) {
                    ArrayList<String> stringLists = results.getStringArrayList("results_recognition");
                    // Only the top candidate is used; the key is the one SpeechRecognizer uses for
                    // its result list.
                    inputText.setText(stringLists.get(0));
                    lastRecognized = inputText.getText().toString();
                    // The input row must be added before handleQuery, which appends the reply row
                    // and binds the list again.
                    messages.add(new ReminderRow(lastRecognized, "input_type", null, null));
                    handleQuery(lastRecognized);
                }
                public void onEvent(int eventType, Bundle params) {
                    logDebug("on event type is ::" + eventType + " params is " + params);
                }
                public void onError(int error) {
                    // Errors are only logged; no message row is added and no reply is spoken.
                    logDebug("messages error is ::" + error);
                }
                public void onPartialResults(Bundle partialResults) {
                    logDebug("on pattialResult is ::" + partialResults);
                }
                public void onReadyForSpeech(Bundle params) {
                    // When the recognizer is ready the button and label hide and the wave
                    // animation shows and plays.
                    speakButton.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE );
                    speakNameView.setVisibility(View.GONE);
                    progressView.play();
                    logDebug("onReadyFor speech ::" + params);
                }
            });
        }
    }
}
