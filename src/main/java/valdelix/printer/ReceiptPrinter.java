/*
 * Prints the newest stored receipt as text on a printer reached through a pair of streams.
 * startReader must run first, because it stores the output stream that every write helper uses; it
 * also starts a thread that logs the printer's replies line by line. printReceipt loads the
 * receipt's seven fields from ReceiptRepository, and printLine sends a style command and an
 * alignment command before each line's bytes.
 */
package valdelix.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.valdelix.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;

public class ReceiptPrinter  {
    public String logTag = "ASM DIARY";            //Tag for log output

    /**
     * Static, so each new ReceiptPrinter resets the list for all instances; index order is receipt
     * number, customer, payment type, amount, instrument number, instrument date, bank.
     */
    public static  List<String> receiptFields;
    Context context;
    ReceiptRepository receiptRepository;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase db,writableDatabase;
    SharedPreferences printerPrefs,companyPrefs;
    /**
     * The value "0" is the default when the preference is missing, and it makes printReceipt look
     * the address up from the database.
     */
    String companyDetails ;
    SimpleDateFormat format,atformat;

    /**
     * Volatile because the reader thread checks it on every pass and sets it on error, while
     * startReader resets it from the caller's thread.
     */
    volatile boolean stopped;
    int bufferLength;
    byte[] buffer;
    /**
     * Assigned only by startReader, so the print methods need that call to have happened first.
     */
    OutputStream outputStream;
    CompanyRepository receiptNumbers;
    CompanyDatabaseHelper receiptSource;
    String lastReceiptText;


    public ReceiptPrinter(Context context, CompanyDatabaseHelper receiptSource) {
        // Constructor
        this.context=context;
        receiptRepository= new ReceiptRepository(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        db = dbHelper.getReadableDatabase();
        receiptNumbers = new CompanyRepository(context);
        writableDatabase = dbHelper.getWritableDatabase();
        receiptFields = new ArrayList<>();
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        atformat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        printerPrefs= context.getSharedPreferences(context.getResources().getString(R.string.p_printer_name), context.MODE_PRIVATE);
        companyPrefs= context.getSharedPreferences(context.getResources().getString(R.string.p_company_details), context.MODE_PRIVATE);
        printerPrefs.getString(context.getResources().getString(R.string.p_printer_name),"0");
        companyDetails = companyPrefs.getString(context.getResources().getString(R.string.p_company_details),"0");
        this.receiptSource = receiptSource;
    }

    /**
     * Sends a style command picked by alignment (0 to 4), then a command picked by position (0 to
     * 3), then the message in the platform default charset and a newline. An out-of-range value
     * skips that command, leaving the printer's previous setting; printLine(text, 1, 1) sends
     * bold, centre, text, newline.
     */
    private void printLine(String msg,int alignment,int position){
        byte General[] = new byte[] { 0x1b, 0x21, 0x03 };
        byte Bold[] = new byte[] { 0x1b, 0x21, 0x08 };
        byte TextDouble[] = new byte[] { 0x1b, 0x21, 0x20 };
        byte Double[] = new byte[] { 0x1b, 0x21, 0x10 };
        try {
            switch (alignment){
                case 0:
                    //General
                    outputStream.write(General);
                    break;
                case 1:
                    //Bold
                    outputStream.write(Bold);
                    break;
                case 2:
                    //Double align
                    outputStream.write(TextDouble);
                    break;
                case 3:
                    //Double height
                    outputStream.write(Double);
                    break;
                case 4:
                    byte[] fontSizeLiText = new byte[] { 0x1b, 0x21, 0 };
                    byte[] fontWidthLiText = new byte[] { 0x1E, 0x26, 0 };
                    fontSizeLiText[2]=(byte)(fontWidthLiText[2] | 0x08);  //for bold
                    fontSizeLiText[2]=(byte)(fontWidthLiText[2] | 0x10);  //2nd row
                    fontSizeLiText[2]=(byte)(fontWidthLiText[2] | 0x20);  //double height
                    outputStream.write(fontSizeLiText);
                    break;
            }

            switch (position){
                case 0: //left align
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1: //center align
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2: //right align
                    outputStream.write(PrinterCommands.alignRight);
                    break;
                case 3:
                    outputStream.write(PrinterCommands.selectCharset);
                    break;

            }
            outputStream.write(msg.getBytes());
            outputStream.write('\n');
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    private void feedLine(){
        try {
            outputStream.write(PrinterCommands.lineFeed);
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    /**
     * Sends no style, alignment or newline, so the text inherits the previous printLine's settings
     * and must carry its own line break.
     */
    private void writeText(String msg){
        try {
            outputStream.write(msg.getBytes());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public String getCurrentDate() {
        java.util.Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String today = dateFormat.format(date);
        return today;
    }

    public void onAction(String text, String roomId) {
        if (text.equals("receipt")) {
            printReceipt();
        }
    }

    public void printReceipt() {
        try {
            // If there are no receipt rows, the list is empty and get(1) below throws. The
            // exception is caught and logged after the title and company lines were already sent.
            receiptFields = receiptRepository.loadLastReceipt();
            printLine("*** Receipt ***",1, 1);
            feedLine();
            // The local variable below shadows the field, so the field stays "0" and the lookup
            // repeats on every receipt.
            if(companyDetails.equals("0")) {
                String guid = receiptSource.getGuidValue(db);
                String activeCid = receiptSource.getActiveCidForDb(db,writableDatabase);
                String companyDetails = receiptNumbers.getCompanyAddress(guid, activeCid,db) ;
                lastReceiptText = companyDetails;
                printLine(companyDetails, 1, 1);  //Get Company Details
            } else printLine(companyDetails, 1, 1);
            printLine("Name: " + receiptFields.get(1),0, 0);
            writeText("No:"+ receiptFields.get(0) +"        Date:"+getCurrentDate()+"\n");
            char[] dash = new char[40];
            int intValue = '.';
            Arrays.fill(dash, (char) intValue);
            String myString = new String(dash);
            printLine(myString,0,1);
            feedLine();
            // The payment type picks the layout: a cheque adds number, date and bank, while a
            // transfer or "Others" adds number and date. Cash shows only the amount, and any other
            // type prints no amount.
            if(receiptFields.get(2).equals("Cheque")){
                // A non-numeric amount throws here and ends the receipt without its footer; the
                // extra "\n" plus printLine's newline leaves a blank line under the amount.
                printLine("Amount: " +AppUtils.formatTwoDecimals(Float.parseFloat(receiptFields.get(3))) +"\n",2,1);
                printLine("Received\n",2,1);
                printLine(" -- Customer Payment Details --",1,1);
                printLine("Cheque No: " + receiptFields.get(4),0,0);
                // The stored date must be year-month-day or parse throws, which also cuts the
                // receipt short.
                printLine("Cheque Date: " +atformat.format(format.parse(receiptFields.get(5))) ,0,0);
                printLine("Bank Name: " + receiptFields.get(6),0,0);
            }
            else if (receiptFields.get(2).equals("e-Fund Transfer")||receiptFields.get(2).equals("Others")){
                printLine("Amount: " +AppUtils.formatTwoDecimals(Float.parseFloat(receiptFields.get(3))) +"\n",2,1);
                printLine("Received\n",2,1);
                printLine(" -- Customer Payment Details --",1,1);
                printLine("Inst No: " + receiptFields.get(4),0,0);
                printLine("Inst Date: " + atformat.format(format.parse(receiptFields.get(5))),0,0);
            }
            else if(receiptFields.get(2).equals("Cash")){
                printLine("Amount: " + AppUtils.formatTwoDecimals(Float.parseFloat(receiptFields.get(3))) + "\n", 2, 1);
                printLine("Received\n", 2, 1);
            }
            feedLine();
            printLine("............. Thank You .............", 0, 1);
            feedLine();
            feedLine();
            feedLine();
            receiptFields.clear();
        } catch (Exception e) {
            Log.d(logTag, "Error : sent " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so log posts run there. On a thread
     * without a Looper its construction throws before output is saved, and the catch shows the
     * printer toast instead.
     */
    public void startReader(InputStream input,OutputStream output) {
        try {
            final InputStream inputStream = input;
            final Handler handler = new Handler();
            outputStream=output;
            stopped = false;
            bufferLength = 0;

            final byte delimiter = 10;
            buffer = new byte[1024];

            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // Polls available() without blocking or sleeping; the loop ends only on
                    // interrupt or when an error sets stopped.
                    while (!Thread.currentThread().isInterrupted() && !stopped) {

                        try {
                            int byteCount = inputStream.available();
                            if (byteCount > 0) {
                                byte[] rawBytes = new byte[byteCount];
                                int readCount = inputStream.read(rawBytes);

                                for (int i = 0; i < readCount; i++) {
                                    byte bt = rawBytes[i];

                                    // Byte 10 is a newline; the bytes gathered since the previous
                                    // one form the line, so receiving "OK\n" logs "DataOK" and
                                    // resets bufferLength to 0.
                                    if (bt == delimiter) {
                                        byte[] encodedBytes = new byte[bufferLength];
                                        System.arraycopy(buffer, 0, encodedBytes, 0,
                                                encodedBytes.length);
                                        final String text = new String(encodedBytes,
                                                "US-ASCII");
                                        bufferLength = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                                Log.d(logTag,"Data"+text);
                                            }
                                        });
                                    } else {
                                        // Bytes collect in the buffer, which grows when full,
                                        // until the delimiter. The delimiter itself is not kept.
                                        if (bufferLength == buffer.length) {
                                            buffer = Arrays.copyOf(buffer, buffer.length * 2);
                                        }
                                        buffer[bufferLength++] = bt;
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.d(logTag,"Error : Running "+ex.getMessage());
                            // A read error stops this reader for good; reading again needs another
                            // startReader call.
                            stopped = true;
                        }
                    }
                }
            });
            thread.start();
        }
        catch (Exception e){
            AppUtils.showToast(context,"Turn on Your Printer");
            Log.d(logTag,"Error "+e.getMessage());
            e.printStackTrace();
        }
    }
}
