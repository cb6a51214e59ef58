package valdelix.invoice;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Bottom sheet that lays out invoice rows in iText tables and writes them page by page into a PDF
 * document. It also receives view clicks.
 */
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

  PdfPTable pdfTable;
  // manage font
  Font labelFont;
  Font descriptionFont;
  Font tinyFont, boldTinyFont, normalFont;
  Font boldFont3;
  int remainingRows;
  BigDecimal taxAmount;
  BigDecimal discountAmount;
  BigDecimal totalAmount;
  ArrayList<RecordItem> items2;
  // page data
  ArrayList<ArrayList<RecordItem>> pages;
  PdfWriter pdfWriter;
  Document document;

  String currentType = "1";

  /**
   * The column flags are static, so every instance shares them. Set them before binding, because
   * the cell count of every row depends on them.
   */
  public static boolean isHasDiscountColumn;

  public static boolean isHasRateColumn;

  /**
   * bindPage reads this only for logging.
   */
  public static boolean hasSameUom = true;

  PdfPTable table;

  PdfPTable headerTable2;

  String consigneeLabel;
  String buyerGstin;
  String billOfLadingDate;
  String footerText2;

  File outputFile = null;

  String fileName = null;


  public String companyName3 = null;

  public String printTitle = null;

  public String companyName4 = null;

  //Table column lengths
  int descLength, rateLength;

  /**
   * firstPageRows feeds the remainingRows estimate. bindPage uses bodyFontSize as the row budget
   * for padding the last page.
   */
  int firstPageRows = 11; // Default is 11
  int rowOffset = 0;
  int rowsPerPage = 18; // Default is 18
  int bodyFontSize = 11; // Default is 11

  /**
   * Task whose result is an Intent. bindPage fills and closes the PDF document.
   */
  class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

    /**
     * Writes the rows of pages from pageIndex onward into document. Before it runs, document must
     * be open, pages and items2 filled, and headerTable2 built. A follow-on page is handled by
     * calling this method again with the next index.
     */
    public void bindPage(int pageIndex) throws DocumentException {

      AppUtils.logDebug("check bind_tb1_rows11 inside");
      new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL);

      int rowOffset = InvoicePdfSheet.this.rowOffset;


      AppUtils.logDebug("bind_tbl isHasDiscountColumn:: "+ isHasDiscountColumn);

      AppUtils.logDebug("bind_tbl isHasRateColumn:: "+ isHasRateColumn);

      AppUtils.logDebug("bind_tbl isHasSameUOM:: "+ hasSameUom);

      table = buildTable2();

      table.getRows(0, firstPageRows);

      table.getLastCompletedRowIndex();

      table.getDefaultCell().setRowspan(11);

      int addExtra = 4;

      int rows = items2.size() + addExtra;

      // Example: 5 items on the first call (pageIndex 0) give rows 5 + 4 = 9 and remainingRows 11
      // + 0 - 9 = 2. More than 7 items make it negative.
      remainingRows = firstPageRows + pageIndex - rows;


      Font labelFont2 = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);

      final Font numberFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);

      // These are the smaller fonts used when text is too long for labelFont: 7pt and 5pt, in bold
      // and normal. They are set on every call, so they exist before any row is drawn.
      boldFont3 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
      boldTinyFont  = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
      normalFont = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
      tinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);


      // Walks from pageIndex to the last page. A nested call for a follow-on page starts its own
      // walk at the next index.
      while(pageIndex < pages.size()) {
        ArrayList<RecordItem> page = pages.get(pageIndex);

        int countItems = 0;

        for(int i = 0; i < page.size(); ++i) {
          table.setLoopCheck(true);

          RecordItem item = page.get(i);

          String type = item.getPin();


          // Keeps the type of the last row handled.
          currentType = type;


          AppUtils.logDebug("get igst and cgst:: "+ item.getSubtitle());
          AppUtils.logDebug("get igst and cgst 2:: "+ item.getAddress());

          String amount = null;

          // Every item's notes must hold integer text. Null or non-numeric text throws
          // NumberFormatException here and stops the page. The sum sets how many blank rows pad
          // the last page.
          countItems = countItems + Integer.parseInt(item.getNotes());

          // Row kinds by pin: 1 is an item with amounts, 2 a dashed rule in the last column, 3 the
          // totalAmount, 4 a wrapped subtitle with its amount taken from address, 5 a blank row, 6
          // a title, 7 a subtitle with address, and 8 a subtitle alone. Any other pin adds no
          // cells.
          if(type == "1") {

            // Four layouts, picked by the two static flags: neither column gives 6 cells per row,
            // rate only or discount only gives 7, and both give 8. Every row type below, and the
            // blank fill-up rows, must add exactly that many cells so each item fills whole rows
            // and the columns keep lining up.
            if (!isHasDiscountColumn && !isHasRateColumn) {

              AppUtils.logDebug("!isHasDiscountColumn && !isHasRateColumn");

              addTextCell(item.getWebsite(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, true, numberFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, labelFont);

              descLength = item.getAddress() != null ? item.getAddress().length() : 0;

              // Longer descriptions get smaller fonts so they fit the column. Up to 8 characters
              // use labelFont, 9 to 15 the 7pt bold font, and 16 or more the 5pt bold font. A null
              // address counts as length 0.
              if (descLength <= 8) {
                addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, true, labelFont);
              } else if (descLength >= 9 && descLength <= 15) {
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldFont3);
              }else{
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldTinyFont);
              }

              // city must hold number text. A null city throws NullPointerException and
              // non-numeric text throws NumberFormatException. Parsing as float keeps only about
              // seven significant digits.
              String inv_rate = formatAmount(Float.parseFloat(item.getCity()));

              // When formatAmount returns exponent notation (text containing "e+"), the raw city
              // text is used instead.
              if(inv_rate.contains("e+")) {
                inv_rate = item.getCity();
              }

              if(AppUtils.containsDecimal(inv_rate)){
                amount = AppUtils.formatDecimalAmount(inv_rate);
              }else {
                amount = AppUtils.formatIntegerAmount(inv_rate);
              }

              addTextCell(item.getState(), table, Element.ALIGN_RIGHT, false, labelFont);
              String cgst_igst_val = String.valueOf(item.getCountry());

              if(AppUtils.containsDecimal(cgst_igst_val)){
                amount = AppUtils.formatDecimalAmount(cgst_igst_val);
              }else {
                amount = AppUtils.formatIntegerAmount(cgst_igst_val);
              }

              int cgst_igst_len = amount != null ? amount.length() : 0;

              // Font tiers on the formatted length: up to 15 characters use labelFont, 16 to 19
              // the 7pt bold font, and 20 or more the 5pt bold font.
              if (cgst_igst_len > 15) {
                if (cgst_igst_len >= 16 && cgst_igst_len <= 19) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else if(!isHasDiscountColumn){

              AppUtils.logDebug("!isHasDiscountColumn ");

              addTextCell(item.getWebsite(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, true, numberFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, labelFont);

              descLength = item.getAddress() != null ? item.getAddress().length() : 0;

              if (descLength <= 8) {
                addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, true, labelFont);
              } else if (descLength >= 9 && descLength <= 15) {
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldFont3);
              }else{
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldTinyFont);
              }

              String inv_rate = formatAmount(Float.parseFloat(item.getCity()));

              if(inv_rate.contains("e+")) {
                inv_rate = item.getCity();
              }

              if(AppUtils.containsDecimal(inv_rate)){
                amount = AppUtils.formatDecimalAmount(inv_rate);
              }else {
                amount = AppUtils.formatIntegerAmount(inv_rate);
              }

              rateLength = amount != null ? amount.length() : 0;

              // Rate tiers: up to 12 characters use labelFont, 13 to 20 the 7pt normal font, and
              // 21 or more the 5pt normal font.
              if (rateLength <= 12) {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              } else if (rateLength >= 13 && rateLength <= 20) {
                addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
              } else {
                addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
              }

              addTextCell(item.getState(), table, Element.ALIGN_RIGHT, false, labelFont);
              String cgst_igst_val = String.valueOf(item.getCountry());

              if(AppUtils.containsDecimal(cgst_igst_val)){
                amount = AppUtils.formatDecimalAmount(cgst_igst_val);
              }else {
                amount = AppUtils.formatIntegerAmount(cgst_igst_val);
              }

              int cgst_igst_len = amount != null ? amount.length() : 0;

              if (cgst_igst_len > 15) {
                if (cgst_igst_len >= 16 && cgst_igst_len <= 19) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else if(!isHasRateColumn) {

              AppUtils.logDebug("!isHasRateColumn");

              addTextCell(item.getWebsite(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, true, numberFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, labelFont);

              descLength = item.getAddress() != null ? item.getAddress().length() : 0;

              if (descLength <= 8) {
                addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, true, labelFont);
              } else if (descLength >= 9 && descLength <= 15) {
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldFont3);
              }else{
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldTinyFont);
              }

              String inv_rate = formatAmount(Float.parseFloat(item.getCity()));

              if(inv_rate.contains("e+")) {
                inv_rate = item.getCity();
              }

              if(AppUtils.containsDecimal(inv_rate)){
                amount = AppUtils.formatDecimalAmount(inv_rate);
              }else {
                amount = AppUtils.formatIntegerAmount(inv_rate);
              }

              addTextCell(item.getState(), table, Element.ALIGN_RIGHT, false, labelFont);

              addTextCell(item.getRegion(), table, Element.ALIGN_CENTER, false, labelFont);

              String cgst_igst_val = String.valueOf(item.getCountry());

              if(AppUtils.containsDecimal(cgst_igst_val)){
                amount = AppUtils.formatDecimalAmount(cgst_igst_val);
              }else {
                amount = AppUtils.formatIntegerAmount(cgst_igst_val);
              }

              int cgst_igst_len = amount != null ? amount.length() : 0;

              if (cgst_igst_len > 15) {
                if (cgst_igst_len >= 16 && cgst_igst_len <= 19) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else {


              AppUtils.logDebug("isHasDiscountColumn && isHasRateColumn else ::");

              addTextCell(item.getWebsite(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, true, numberFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, labelFont);

              descLength = item.getAddress() != null ? item.getAddress().length() : 0;

              if (descLength <= 8) {
                addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, true, labelFont);
              } else if (descLength >= 9 && descLength <= 15) {
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldFont3);
              }else{
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldTinyFont);
              }

              String inv_rate = formatAmount(Float.parseFloat(item.getCity()));

              if(inv_rate.contains("e+")) {
                inv_rate = item.getCity();
              }

              if(AppUtils.containsDecimal(inv_rate)){
                amount = AppUtils.formatDecimalAmount(inv_rate);
              }else {
                amount = AppUtils.formatIntegerAmount(inv_rate);
              }

              rateLength = amount != null ? amount.length() : 0;

              if (rateLength <= 12) {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              } else if (rateLength >= 13 && rateLength <= 20) {
                addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
              } else {
                addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
              }

              addTextCell(item.getState(), table, Element.ALIGN_RIGHT, false, labelFont);

              addTextCell(item.getRegion(), table, Element.ALIGN_CENTER, false, labelFont);

              String cgst_igst_val = String.valueOf(item.getCountry());

              if(AppUtils.containsDecimal(cgst_igst_val)){
                amount = AppUtils.formatDecimalAmount(cgst_igst_val);
              }else {
                amount = AppUtils.formatIntegerAmount(cgst_igst_val);
              }

              int cgst_igst_len = amount != null ? amount.length() : 0;

              if (cgst_igst_len > 15) {
                if (cgst_igst_len >= 16 && cgst_igst_len <= 19) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }

            }

          }else if(type == "2") {
            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              // Only the last column shows the dashed rule. The other cells stay empty so the row
              // keeps its full width.
              addTextCell("------------------", table, Element.ALIGN_CENTER, false, labelFont);
            }else if(!isHasDiscountColumn){

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("------------------", table, Element.ALIGN_CENTER, false, labelFont);
            }else if(!isHasRateColumn) {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("------------------", table, Element.ALIGN_CENTER, false, labelFont);

            }else{

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("------------------", table, Element.ALIGN_CENTER, false, labelFont);
            }
          }else if(type == "3") {
            if(!isHasDiscountColumn && !isHasRateColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              // totalAmount is a BigDecimal. A null total turns into the text "null", and a value
              // with a negative scale comes out in exponent form such as "1E+3" before formatting.
              String total_val = String.valueOf(totalAmount);

              if(AppUtils.containsDecimal(total_val)){
                amount = AppUtils.formatDecimalAmount(total_val);
              }else {
                amount = AppUtils.formatIntegerAmount(total_val);
              }

              int total_val_len = amount != null ? amount.length() : 0;

              // Total tiers: up to 15 characters use labelFont, 16 to 20 the 7pt normal font, and
              // longer text the 5pt normal font.
              if (total_val_len > 15) {
                if (total_val_len >= 16 && total_val_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              }
            }else if(!isHasDiscountColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String total_val = String.valueOf(totalAmount);

              if(AppUtils.containsDecimal(total_val)){
                amount = AppUtils.formatDecimalAmount(total_val);
              }else {
                amount = AppUtils.formatIntegerAmount(total_val);
              }

              int total_val_len = amount != null ? amount.length() : 0;

              if (total_val_len > 15) {
                if (total_val_len >= 16 && total_val_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              }
            }else if(!isHasRateColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String total_val = String.valueOf(totalAmount);

              if(AppUtils.containsDecimal(total_val)){
                amount = AppUtils.formatDecimalAmount(total_val);
              }else {
                amount = AppUtils.formatIntegerAmount(total_val);
              }

              int total_val_len = amount != null ? amount.length() : 0;

              if (total_val_len > 15) {
                if (total_val_len >= 16 && total_val_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              }

            }else {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String total_val = String.valueOf(totalAmount);

              if(AppUtils.containsDecimal(total_val)){
                amount = AppUtils.formatDecimalAmount(total_val);
              }else {
                amount = AppUtils.formatIntegerAmount(total_val);
              }

              int total_val_len = amount != null ? amount.length() : 0;

              if (total_val_len > 15) {
                if (total_val_len >= 16 && total_val_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              }
            }

          }else if(type == "4") {


            if (!isHasDiscountColumn && !isHasRateColumn) {

              AppUtils.logDebug("bind_tbl_rows1 type 4:: " + item.getSubtitle());

              // Type 4 rows need a non-null subtitle. The length call throws on null before any
              // cell of the row is added.
              AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + item.getSubtitle().length());

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addWrappedCell(item.getSubtitle(),table, Element.ALIGN_CENTER, true, labelFont2);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              // For type 4 the amount comes from address rather than country.
              String amtigstsgst = String.valueOf(item.getAddress());

              AppUtils.logDebug("amtigstsgst:: "+ amtigstsgst);

              if(AppUtils.containsDecimal(amtigstsgst)){
                amount = AppUtils.formatDecimalAmount(amtigstsgst);
              }else {
                amount = AppUtils.formatIntegerAmount(amtigstsgst);
              }

              int amtigstsgst_len = amount != null ? amount.length() : 0;

              // Same length tiers as the total row, but with the bold 7pt and 5pt fonts.
              if (amtigstsgst_len > 15) {
                if (amtigstsgst_len >= 16 && amtigstsgst_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else if(!isHasDiscountColumn) {

              AppUtils.logDebug("bind_tbl_rows1 type 4:: " + item.getSubtitle());

              AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + item.getSubtitle().length());

              AppUtils.logDebug("bind_tbl_rows1 inv name is  "+ item.getCity());

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addWrappedCell(item.getSubtitle(),table, Element.ALIGN_CENTER, true, labelFont2);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              // With a rate column, city and state are printed as given, with no amount
              // formatting.
              addTextCell(item.getCity(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell(item.getState(), table, Element.ALIGN_LEFT, false, labelFont);

              String amtigstsgst = String.valueOf(item.getAddress());

              if(AppUtils.containsDecimal(amtigstsgst)){
                amount = AppUtils.formatDecimalAmount(amtigstsgst);
              }else {
                amount = AppUtils.formatIntegerAmount(amtigstsgst);
              }

              int amtigstsgst_len = amount != null ? amount.length() : 0;

              if (amtigstsgst_len > 15) {
                if (amtigstsgst_len >= 16 && amtigstsgst_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else if(!isHasRateColumn) {

              AppUtils.logDebug("bind_tbl_rows1 type 4:: " + item.getSubtitle());

              AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + item.getSubtitle().length());

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addWrappedCell(item.getSubtitle(),table, Element.ALIGN_CENTER, true, labelFont2);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String amtigstsgst = String.valueOf(item.getAddress());

              if(AppUtils.containsDecimal(amtigstsgst)){
                amount = AppUtils.formatDecimalAmount(amtigstsgst);
              }else {
                amount = AppUtils.formatIntegerAmount(amtigstsgst);
              }

              int amtigstsgst_len = amount != null ? amount.length() : 0;

              if (amtigstsgst_len > 15) {
                if (amtigstsgst_len >= 16 && amtigstsgst_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }

            }else{

              AppUtils.logDebug("bind_tbl_rows1 type 4:: " + item.getSubtitle());

              AppUtils.logDebug("bind_tbl_rows1 type 4 inv_rate:: "+ item.getCity());

              AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + item.getSubtitle().length());

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addWrappedCell(item.getSubtitle(),table, Element.ALIGN_CENTER, true, labelFont2);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getCity(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell(item.getState(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String amtigstsgst = String.valueOf(item.getAddress());

              if(AppUtils.containsDecimal(amtigstsgst)){
                amount = AppUtils.formatDecimalAmount(amtigstsgst);
              }else {
                amount = AppUtils.formatIntegerAmount(amtigstsgst);
              }

              int amtigstsgst_len = amount != null ? amount.length() : 0;

              if (amtigstsgst_len > 15) {
                if (amtigstsgst_len >= 16 && amtigstsgst_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }

            }

          }else if(type == "5") {

            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

            }else if(!isHasDiscountColumn) {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }else if(!isHasRateColumn) {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }else {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }

          }else if(type == "6") {

            AppUtils.logDebug("Current Desc : " + item.getTitle() + " 2 name " + item.getNotes());

            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              // descriptionFont is not assigned in bindPage, so it must be set before binding.
              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);


            }else if(!isHasDiscountColumn) {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }else if(!isHasRateColumn) {

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }else {

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

            }

          }else if(type == "7") {

            AppUtils.logDebug("batch details in list single page  : " + item.getSubtitle() + " qty" + item.getAddress());


            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              // The address is printed as raw text here, with no amount formatting.
              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, true, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

            }else if(!isHasDiscountColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, true, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);
            }else if(!isHasRateColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, true, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

            }else {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, true, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

            }

          }else if(type == "8") {

            AppUtils.logDebug("Current Desc : " + item.getTitle() + " 2 name " + item.getNotes());


            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

            }else if(!isHasDiscountColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);
            }else if(!isHasRateColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);
            }else {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);
            }

          }


          AppUtils.logDebug("Type single page single:: "+ type);


          // Last row of this page: if more pages follow, close it with a "Continued..." box and go on with the next one
          if (i + 1 == page.size() && pages.size() > 0) {

            if (pages.size() > pageIndex + 1) {

              PdfPTable table3 = new PdfPTable(1);
              table3.setWidthPercentage(100);
              table3.getDefaultCell().setPaddingTop(10);
              table3.getDefaultCell().setPaddingRight(10);
              table3.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
              table3.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);

              // addCell(PdfPCell) uses this cell's own settings, so the default-cell padding,
              // alignment and border set on table3 do not apply to it.
              PdfPCell cel = new PdfPCell();
              cel.setFixedHeight(80);
              cel.addElement(new Phrase("Continued..."));
              cel.setPaddingTop(10);
              // A left padding of 420 points pushes the "Continued..." text toward the right edge
              // of the full-width box.
              cel.setPaddingLeft(420);

              cel.setMinimumHeight(200.8f);

              table3.addCell(cel);
              // The filled page table goes in before the continuation box, and both go in before
              // newPage, so they land on the page being closed.
              document.add(table);
              document.add(table3);
              Paragraph footerText3 = new Paragraph("This is a computer Generated Invoice", labelFont);
              footerText3.setAlignment(Element.ALIGN_CENTER);
              document.newPage();
              // Each follow-on page repeats headerTable2 at the top, so headerTable2 must be built
              // before bindPage runs.
              document.add(headerTable2);

              // The next page is bound by a nested call that builds a fresh table. Because table
              // is a field, after this call it no longer refers to this page's table.
              bindPage(pageIndex + 1);
            }
          }
        }

        ++pageIndex;


        // Runs once, after the last page: it pads the table, adds it, and closes the document.
        if(pageIndex == pages.size()) {
          // Pad the last page with blank rows, at most 11
          int fillups = bodyFontSize - countItems;
          // Worked numbers with bodyFontSize 11: countItems 4 gives 7 blank rows, and countItems 0
          // gives 11. A countItems of 11 or more gives zero or less, so no rows are added.
          if ((bodyFontSize - countItems) >= 11) {
            fillups = 11;
          }

          for (int i = 0; i < fillups; i++) {
            if (!isHasDiscountColumn && !isHasRateColumn) {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            } else {
              // With exactly one of the two columns the row starts with two cells, and with both
              // it starts with three. The five cells added after bring the row to 7 or 8.
              if (!isHasDiscountColumn || !isHasRateColumn) {
                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
              } else {
                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
              }

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }
          }

          table.getDefaultCell().setFixedHeight(firstPageRows);
          document.add(table);

          // close ends the document and iText refuses any add after it, so all content must be
          // written before this line.
          buildPdf();
          document.close();

        }
      }
    }

  }

}
