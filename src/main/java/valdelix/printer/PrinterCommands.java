/*
 * Holds fixed printer command byte sequences that ReceiptPrinter writes ahead of text to set
 * character set, alignment or feed.
 */
package valdelix.printer;

public class PrinterCommands {
    public static final byte[] selectCharset = new byte[]{0x1b, 0x72, 0x00};
    public static final byte[] alignLeft = new byte[]{0x1b, 0x61, 0x00};
    public static final byte[] alignRight = new byte[]{0x1b, 0x61, 0x02};
    public static final byte[] alignCenter = new byte[]{0x1b, 0x61, 0x01};
    public static byte[] lineFeed = new byte[]{0x0A};

}
