/*
 * Holds one row of data for many different list screens, with one constructor per row shape. Each
 * constructor fills only the fields its shape uses and leaves the rest null, zero or false.
 * Several constructors store an argument in a field of another name, and several readers return a
 * field under another name, so which getter yields a value depends on which constructor built the
 * row. The int flag and extra parameters that some constructors take are not stored. Because one
 * field serves several screens, changing where an argument lands affects every reader of that
 * field.
 */
package valdelix;

import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReminderRow {
    public String recordId;
    public int position;
    public String title;
    public boolean done;
    public String name;
    public String date;
    /**
     * Only the reference is held; nothing in this class reads from the cursor or closes it, so
     * closing stays with whoever created it.
     */
    public Cursor cursor;
    public String status;
    public String time;
    /**
     * number also backs getOwner, getCustomerName, getMobile and getPartyName, so these all return
     * the same value.
     */
    String number;
    public String note;
    /**
     * description also backs getValue, getLoadQty and getReferenceNo.
     */
    String description;
    /**
     * user also backs getReceivedAmount, getBillNo and getAvailQty.
     */
    String user;
    /**
     * details also backs getType and getTransactionType.
     */
    public String details;
    String category;
    /**
     * Stays 0 unless a constructor that takes count builds the row.
     */
    int count;
    /**
     * enabled also backs isSelected and setSelected, so selecting a row changes what isEnabled
     * reports.
     */
    boolean enabled;
    public String remark;
    String tag;
    public String label;
    public String subject;
    public String body;
    public String kind;
    public String phone;
    public int rank;
    String priority;
    String source;
    String memo;
    String address;
    String period;
    String start;
    String end;
    String color;
    String updated;
    public String quantity;
    public String unit;
    public String price;
    public String amount;
    /**
     * Only the constructor ending in rank sets this, from its label argument. The 26-argument
     * constructor sends its amount argument to price instead, leaving this null.
     */
    public String total;
    public String discount;
    public String tax;
    public String fee;
    public String charge;
    public String reference;
    public String code;
    public String categoryCode;
    public String ownerId;
    public String region;
    public String zone;
    public String alias;
    ArrayList<ReminderRow> children;
    public String summary;
    BigDecimal amountValue;
    /** Amount of a pending bill adjusted against the receipt being entered; null until set. */
    String adjAmount;

    /**
     * recordId is copied into zone as well, so getZone returns the record id for rows built this
     * way.
     */
    public ReminderRow(String recordId, int position, String title) {
        this.recordId = recordId;
        this.zone = recordId;
        this.position = position;
        this.title = title;
    }

    public ReminderRow(String recordId, int position, boolean done, String title, String name) {
        this.recordId = recordId;
        this.position = position;
        this.done = done;
        this.title = title;
        this.name = name;
    }

    public ReminderRow(String date, Cursor cursor) {
        this.date = date;
        this.cursor = cursor;
    }

    /**
     * flag is not stored; only recordId and status are kept.
     */
    public ReminderRow(String recordId, String status, int flag) {
        this.recordId = recordId;
        this.status = status;
    }

    public ReminderRow(String name, String date, String time) {
        this.name = name;
        this.date = date;
        this.time = time;
    }

    /**
     * flag is not stored, and the row keeps no name or note.
     */
    public ReminderRow(String recordId, String status, String number, int flag, String date) {
        this.recordId = recordId;
        this.status = status;
        this.number = number;
        this.date = date;
    }

    public ReminderRow(String recordId, String status, String number, int flag, String name, String date, String note) {
        this.recordId = recordId;
        this.status = status;
        this.number = number;
        this.name = name;
        this.date = date;
        this.note = note;
    }

    public ReminderRow(String number, String description, String user, String details) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
    }

    public ReminderRow(String number, String description, String user, String details, String time) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
        this.time = time;
    }

    public ReminderRow(String number, String description, String user, String details, String category, int count,
                       boolean enabled) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
        this.category = category;
        this.count = count;
        this.enabled = enabled;
    }

    public ReminderRow(String number, String description, String user, String details, String category, int count,
                       boolean enabled, String remark) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
        this.category = category;
        this.count = count;
        this.enabled = enabled;
        this.remark = remark;
    }

    /**
     * extra is not stored; category, count and enabled are kept as in the shorter overloads.
     */
    public ReminderRow(String number, String description, String user, String details, String category, int count,
                       boolean enabled, String date, String time, String extra) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
        this.category = category;
        this.count = count;
        this.enabled = enabled;
        this.date = date;
        this.time = time;
    }

    public ReminderRow(String number, String description, String user, String details, String category, String tag) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
        this.category = category;
        this.tag = tag;
    }

    /**
     * label and remark are stored; flag is not.
     */
    public ReminderRow(String number, String description, String user, String details, String label, String remark,
                       int flag) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
        this.label = label;
        this.remark = remark;
    }

    /**
     * extra and flag are not stored; position fills the same field as in the first two
     * constructors.
     */
    public ReminderRow(String subject, String body, String note, String kind, String extra, String phone, int flag,
                       int position) {
        this.subject = subject;
        this.body = body;
        this.note = note;
        this.kind = kind;
        this.phone = phone;
        this.position = position;
    }

    /**
     * Besides the field moves described inside, this is the only constructor that sets rank.
     */
    public ReminderRow(String number, String description, String user, String details, String time, String label,
                       String remark, int rank) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
        // The sales lists read the amount with getDate() and "helper/route/name" with getAmount().
        this.date = time;
        this.amount = label;
        this.remark = remark;
        this.rank = rank;
    }

    public ReminderRow(String number, String description, String user, String details, String category, String tag,
                       String time, String priority) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
        this.category = category;
        this.tag = tag;
        this.time = time;
        this.priority = priority;
    }

    public ReminderRow(String category, String source, String memo, String address, String number,
                       String description, String user, String period, String tag, String details) {
        this.category = category;
        this.source = source;
        this.memo = memo;
        this.address = address;
        this.number = number;
        this.description = description;
        this.user = user;
        this.period = period;
        this.tag = tag;
        this.details = details;
    }

    public ReminderRow(String category, String source, String memo, String address, String number,
                       String description, String user, String period, String tag, String details,
                       String start, String end, String color, String date, String time) {
        this.category = category;
        this.source = source;
        this.memo = memo;
        this.address = address;
        this.number = number;
        this.description = description;
        this.user = user;
        this.period = period;
        this.tag = tag;
        this.details = details;
        this.start = start;
        this.end = end;
        this.color = color;
        this.date = date;
        this.time = time;
    }

    /**
     * Besides moving time into date, four amount arguments each shift by one field: quantity to
     * period, unit to quantity, price to unit and amount to price. A row built with quantity "2",
     * unit "3", price "4" and amount "5" returns "2" from getPeriod, "3" from getQuantity, "4"
     * from getUnit and "5" from getPrice, while getAmount stays null. extra is not stored.
     */
    public ReminderRow(String number, String description, String user, String details, String category, String tag,
                       String time, String priority, String updated, String extra, String quantity, String unit,
                       String price, String amount, String total, String discount, String tax, String fee,
                       String charge, String reference, String code, String categoryCode, String ownerId,
                       String region, String zone, String alias) {
        this.number = number;
        this.description = description;
        this.user = user;
        this.details = details;
        this.category = category;
        this.tag = tag;
        this.date = time; // the line amount: the sales order family reads it as getDate()
        this.priority = priority;
        this.updated = updated;
        // the CGST / SGST / IGST / CESS rates, where the saves and the order text read them
        this.period = quantity;
        this.quantity = unit;
        this.unit = price;
        this.price = amount;
        this.total = total;
        this.discount = discount;
        this.tax = tax;
        this.fee = fee;
        this.charge = charge;
        this.reference = reference;
        this.code = code;
        this.categoryCode = categoryCode;
        this.ownerId = ownerId;
        this.region = region;
        this.zone = zone;
        this.alias = alias;
    }

    /**
     * children is kept as the same list object, so getChildren returns the list the caller passed
     * in.
     */
    public ReminderRow(String name, String date, String time, ArrayList<ReminderRow> children, String summary,
                       String number, String description, BigDecimal amountValue) {
        this.name = name;
        this.date = date;
        this.time = time;
        this.children = children;
        this.summary = summary;
        this.number = number;
        this.description = description;
        this.amountValue = amountValue;
    }

    /**
     * A minimal row pairing a time with an amountValue; the next overload adds a date.
     */
    public ReminderRow(String time, BigDecimal amountValue) {
        this.time = time;
        this.amountValue = amountValue;
    }

    public ReminderRow(String time, BigDecimal amountValue, String date) {
        this.time = time;
        this.amountValue = amountValue;
        this.date = date;
    }

    /**
     * For rows from the rank constructor and the 26-argument constructor, this returns the line
     * amount rather than a date.
     */
    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getMemo() {
        return memo;
    }

    public ArrayList<ReminderRow> getChildren() {
        return children;
    }

    public BigDecimal getAmountValue() {
        return amountValue;
    }

    public String getAmount() {
        return amount;
    }

    public String getReference() {
        return reference;
    }

    /**
     * For rows from the 26-argument constructor, this returns the unit argument.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getCharge() {
        return charge;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public String getTax() {
        return tax;
    }

    /**
     * For rows from the 26-argument constructor, this returns the amount argument.
     */
    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public String getCode() {
        return code;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * For rows from the 26-argument constructor, this returns the price argument.
     */
    public String getUnit() {
        return unit;
    }

    public String getFee() {
        return fee;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getNote() {
        return note;
    }

    public String getKind() {
        return kind;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns recordId for rows from the three-argument recordId constructor and the zone argument
     * for the 26-argument one; otherwise null.
     */
    public String getZone() {
        return zone;
    }

    /**
     * Only the constructor taking a boolean done sets this; every other row reports false.
     */
    public boolean isDone() {
        return done;
    }

    public String getPriority() {
        return priority;
    }

    /**
     * Returns the same flag as isSelected.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public String getColor() {
        return color;
    }

    /**
     * On rows whose date holds an amount, this replaces that amount.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getUser() {
        return user;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSource() {
        return source;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the quantity argument for 26-argument rows and the period argument for rows whose
     * constructors start with category and source.
     */
    public String getPeriod() {
        return period;
    }

    public int getPosition() {
        return position;
    }

    public String getSummary() {
        return summary;
    }

    public String getAlias() {
        return alias;
    }

    public String getNumber() {
        return number;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getRemark() {
        return remark;
    }

    public String getRegion() {
        return region;
    }

    public String getUpdated() {
        return updated;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTag() {
        return tag;
    }

    /*
     * Readers under the names the list screens use, each on the constructor slot their rows fill:
     * the party or ledger name and the value come first (number, description), as in the customer,
     * receipt and top-report rows; a pending bill keeps its bill number in user.
     */
    public String getOwner() {
        return number;
    }

    /**
     * Returns the same field as getOwner and getMobile.
     */
    public String getCustomerName() {
        return number;
    }

    public String getValue() {
        return description;
    }

    public String getReceivedAmount() {
        return user;
    }

    /**
     * Shares user with getReceivedAmount and getAvailQty; its meaning depends on the screen that
     * built the row.
     */
    public String getBillNo() {
        return user;
    }

    /**
     * No constructor fills this; it is null until setAdjAmount is called.
     */
    public String getAdjAmount() {
        return adjAmount;
    }

    public void setAdjAmount(String adjAmount) {
        this.adjAmount = adjAmount;
    }

    public boolean isSelected() {
        return enabled;
    }

    /**
     * Writes enabled, which the constructors taking an enabled argument also set.
     */
    public void setSelected(boolean selected) {
        this.enabled = selected;
    }

    /** Company rights rows (name, 0, selected, c_id, m_id): the company id and master id. */
    public String getCompanyId() {
        return title;
    }

    /**
     * name, which other row shapes use for a person or party name.
     */
    public String getMenuId() {
        return name;
    }

    /* Stock tree rows (name, group, closing, kind): the row kind and its quantities. */
    public String getType() {
        // Returns details, the same field that getDetails and getTransactionType read.
        return details;
    }

    public String getLoadQty() {
        return description;
    }

    /**
     * user holds the available quantity in stock rows and the bill number in pending-bill rows.
     */
    public String getAvailQty() {
        return user;
    }

    /* Cart lines (the 26-value constructor): SGST amount and godown. */
    public String getSgstRate() {
        return fee;
    }

    /**
     * The region argument of the 26-argument constructor; getRegion reads the same field.
     */
    public String getGodownId() {
        return region;
    }

    /* Inactive-customer rows (name, balance, last sales date, rows, group, phone, address, 0). */
    public String getLastBillDate() {
        // time, which the inactive-customer shape fills with the last sales date.
        return time;
    }

    public String getGroup() {
        return summary;
    }

    /**
     * Returns number, shared with getOwner, getCustomerName and getPartyName.
     */
    public String getMobile() {
        return number;
    }

    /* Receipt rows (cus_name, receipt_no, received_amt, payment_type, receipt_date). */
    public String getPartyName() {
        return number;
    }

    public String getReferenceNo() {
        return description;
    }

    public String getTransactionType() {
        return details;
    }
}
