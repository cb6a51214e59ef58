/*
 * Holds one row of data for lists, settings and bills: each constructor fills a different subset
 * of public fields, and the getters read those same fields back, many of them under
 * screen-specific names. A field keeps one value whatever it is read as, so its meaning depends on
 * the constructor that built the object. Fields a constructor does not set stay null, false or 0.
 * Some rows also carry a live Cursor, a RecyclerView adapter or an ArrayAdapter of choices, so a
 * single item can stand for a nested list, a query result or a dropdown. A few setters write into
 * group, ledger and owner fields that other readers also return.
 */
package valdelix.model;

import android.database.Cursor;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

public class RecordItem implements Serializable {
    /**
     * title and subtitle are the first two slots of most constructors, and most of the alias
     * readers below return one of them.
     */
    public String title, subtitle;

    public String brand;
    public String ledger;
    public String owner;
    public String unit;
    public String type;
    public String kind;
    public String reason;
    /**
     * Defaults to 0 unless a constructor that takes a float sets it. It is package-private, so
     * code outside this package reads it only through getRating.
     */
    float rating = 0;
    public String phone;
    public String email;
    public String address;
    public String city;
    public String state;
    public String zipCode;
    public String mobile;
    public String fax;
    public String website;
    public String notes;
    public String pin;
    public String reference;
    public String memo;
    public String remarks;
    public String startDate;
    public String endDate;
    public String country;
    public String key;
    public String groupName;
    public String groupCode;
    public String status;
    public String label;
    /**
     * These three hold live Android objects rather than text. Only the constructors that take them
     * set them, and each stays null otherwise.
     */
    public RecyclerView.Adapter adapter;
    public Cursor cursor;
    public ArrayAdapter<String> choices;
    /**
     * Defaults to 0. getTypeId and getIndex return this same value, so a row's type id and its
     * index cannot differ.
     */
    public int count=0;

    public String model;
    public String version;
    public String serial;
    public String batch;

    public String size;
    public String color;
    public String weight;
    public String material;

    public String origin;
    public String grade;
    public String tag;
    public String extraTag;
    public String extraNote;

    /**
     * Set only by the constructors that take an enabled flag and by setEnabled, and read by
     * isEnabled.
     */
    boolean enabled;
    /**
     * setSelected and setChecked both write this field, and isSelected and isChecked both read it,
     * so checking a row also marks it as selected.
     */
    public boolean selected;

    /**
     * The label argument goes into title, not into label. For example, new RecordItem(4.5f,
     * "Good") returns "Good" from getTitle and getName, while getLabel returns null.
     */
    public RecordItem(float rt, String label) {
        this.rating = rt;
        this.title = label;
    }

    /**
     * The only constructor shown here that stores its label argument in the label field, where
     * getLabel finds it.
     */
    public RecordItem(String title, float rt, String subtitle, boolean enabled, String label) {


        this.title = title;
        this.subtitle = subtitle;
        this.rating = rt;
        this.enabled = enabled;
        this.label = label;
    }

    /**
     * Same address fields as the six-string constructor, plus a Cursor that getCursor hands back.
     * The caller still owns that cursor and is responsible for closing it.
     */
    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode, Cursor cursor) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.cursor = cursor;
        this.zipCode = zipCode;

    }
    /**
     * A name and value pair, such as a settings key and its value or a ledger name and its
     * master id.
     */
    public RecordItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * For example, ("Sales", 3) makes getTitle and getName return "Sales", and getCount, getIndex
     * and getTypeId return 3.
     */
    public RecordItem(String title, int count) {
        this.title = title;
        this.count = count;
    }

    /* only the cursor is kept; the title is ignored */
    public RecordItem(String title, Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Pairs a heading with the adapter of a nested list. getAdapter returns that adapter, and
     * every text field except title stays null.
     */
    public RecordItem(String title, RecyclerView.Adapter adapter) {
        this.title = title;
        this.adapter = adapter;
    }

    /**
     * The four-string form only. state, zipCode and every later field stay null, so getRowType,
     * getId and the other zipCode readers return null for these rows.
     */
    public RecordItem(String title, String subtitle, String address, String city) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
    }
    public RecordItem(String title, String subtitle, String address, String city, boolean selected) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.selected = selected;
    }

    public RecordItem(String title, String subtitle, String address, boolean enabled) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.enabled = enabled;
    }
    public RecordItem(String title, String subtitle, String address, boolean enabled, String label) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.enabled = enabled;
        this.label = label;
    }
    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;

    }
    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode, String country) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.country = country;
    }
    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode, String email, String phone) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.email = email;
        this.phone = phone;
    }

    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode, String email, String phone, String fax) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.email = email;
        this.phone = phone;
        this.fax = fax;
    }

    /**
     * Fills the address slots, the group fields, the status text, the dropdown choices, the type,
     * the enabled flag, the ledger and the count. getChoices returns the ArrayAdapter exactly as
     * it was passed in.
     */
    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode, String groupName, String groupCode, String status, ArrayAdapter<String> choices, String type, boolean enabled, String ledger, int count) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.groupName=groupName;
        this.groupCode=groupCode;
        this.status=status;
        this.choices=choices;
        this.type = type;
        this.enabled = enabled;
        this.ledger = ledger;
        this.count = count;
    }

    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode, String country, String mobile, String website, String notes) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.country = country;
        this.mobile = mobile;
        this.website = website;
        this.notes = notes;
    }

    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode, String country, String mobile, String website, String notes, String pin) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.country = country;
        this.mobile = mobile;
        this.website = website;
        this.notes = notes;
        this.pin = pin;
    }

    /**
     * The first ten slots follow the ten-string constructor. The extra strings go to pin,
     * reference, memo, remarks, startDate and endDate, which getDealerRoute,
     * getPartyId/getBillDate, getRemark and getRoute read back.
     */
    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode, String country, String mobile, String website, String notes, String pin, String reference, String memo, String remarks, String startDate, String endDate) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.country = country;
        this.mobile = mobile;
        this.website = website;
        this.notes = notes;
        this.pin = pin;
        this.reference = reference;
        this.memo = memo;
        this.remarks = remarks;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * count is a boxed Integer and is unboxed when it is assigned to the int field, so passing
     * null here throws a NullPointerException.
     */
    public RecordItem(String title, String subtitle, String address, String city, String state, String zipCode, String country, String mobile, String website, String notes, String pin, String reference, String memo, String remarks, String startDate, String endDate, Integer count) {
        this.title = title;
        this.subtitle = subtitle;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.country = country;
        this.mobile = mobile;
        this.website = website;
        this.notes = notes;
        this.pin = pin;
        this.reference = reference;
        this.memo = memo;
        this.remarks = remarks;
        this.startDate = startDate;
        this.endDate = endDate;
        this.count = count;
    }

    /**
     * Several values land in fields with other names: date goes to reason, category to status,
     * partyname to ledger and balance to owner. For example, with date "01-04" and balance
     * "250.00", getReason returns "01-04" and getOwner returns "250.00".
     */
    public RecordItem(String key, String groupName, String groupCode, String date, String category, String partyname, String balance, String status, String brand, String kind, String unit, String model, String version, String serial, String batch, String size, String color, String weight, String material, String origin, String grade, String tag, String extraTag, String extraNote) {
        this.key = key;
        this.groupName = groupName;
        this.groupCode = groupCode;
        this.reason = date;
        this.status = category;
        this.ledger = partyname;
        this.owner = balance;
        this.brand = brand;
        this.kind = kind;
        this.unit = unit;
        this.model = model;
        this.version = version;
        this.serial = serial;
        this.batch = batch;
        this.size = size;
        this.color = color;
        this.weight = weight;
        this.material = material;
        this.origin = origin;
        this.grade = grade;
        this.tag = tag;
        this.extraTag = extraTag;
        this.extraNote = extraNote;
    }

    /**
     * Uses the same field mapping as the 24-argument constructor for its first twenty-four
     * arguments.
     */
    public RecordItem(String key, String groupName, String groupCode, String date, String category, String partyname, String balance, String status, String brand, String kind, String unit, String model, String version, String serial, String batch, String size, String color, String weight, String material, String origin, String grade, String tag, String extraTag, String extraNote, String weql,String overally) {
        this.key = key;
        this.groupName = groupName;
        this.groupCode = groupCode;
        this.reason = date;
        this.status = category;
        this.ledger = partyname;
        this.owner = balance;
        this.brand = brand;
        this.kind = kind;
        this.unit = unit;
        this.model = model;
        this.version = version;
        this.serial = serial;
        this.batch = batch;
        this.size = size;
        this.color = color;
        this.weight = weight;
        this.material = material;
        this.origin = origin;
        this.grade = grade;
        this.tag = tag;
        this.extraTag = extraTag;
        this.extraNote = extraNote;
    }

    public String getReason() {
        return reason;
    }

    public String getLabel() {
        return this.label;
    }

    public float getRating() {
        return this.rating;
    }

    public String getEmail() {
        return this.email;
    }

    public Cursor getCursor() {
        return this.cursor;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getPin() {
        return this.pin;
    }

    public String getReference() {
        return this.reference;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getEndDate() {
        return this.endDate;
    }
    public String getAddress() {
        return this.address;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getCountry() {
        return this.country;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getWebsite() {
        return this.website;
    }

    public String getNotes() {
        return this.notes;
    }
    public String getFax() {
        return this.fax;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVisible(boolean visible) {
    }

    public String getLedger() {
        return this.ledger;
    }

    /**
     * Replaces the status any constructor stored. For rows built by the 24-argument constructors,
     * that stored value is the category argument.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setComment(String comment) {
    }

    public ArrayAdapter<String> getChoices()
    {
        return this.choices;
    }
    public void setCount(int count) {
        this.count = count;
    }

    public String getOwner() {
        return owner;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getStatus() {
        return  this.status;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getType() {
        return type;
    }

    public void setEnabled(boolean status) {
        this.enabled = status;
    }

    public String getKey() {
        return this.key;
    }

    public void setSelected(boolean status) {
        this.selected = status;
    }

    public int getCount() {
        return count;
    }

    public void setAddress(String addressStr) {
        this.address = addressStr;
    }

    public String getBrand() {
        return brand;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getWeight() {
        return weight;
    }

    public String getMaterial() {
        return material;
    }

    public String getOrigin() {
        return origin;
    }

    public String getGrade() {
        return grade;
    }

    /**
     * Returns the tag field. The getter carries a different name from the field it reads.
     */
    public String getTagValue() { return tag; }

    public String getExtraTag() {
        return extraTag;
    }

    public String getExtraNote() {
        return extraNote;
    }

    public String getKind() {
        return kind;
    }

    public String getUnit() {
        return unit;
    }

    public String getBatch() {
        return batch;
    }

    public String getSerial() {
        return serial;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    /*
     * Readers under the names the screens use. Each returns the field that the constructor slot
     * holding that value fills in the lists built for those screens (name in the first slot,
     * amount in the third, row kind in the sixth...).
     */
    public String getName() {
        return title;
    }

    /**
     * All of these return title, so a party name, a customer name, JSON text and a content string
     * cannot be stored side by side in one item.
     */
    public String getPartyName() {
        return title;
    }

    public String getCustomerName() {
        return title;
    }

    public String getContent() {
        return title;
    }

    public String getJson() {
        return title;
    }

    public String getValue1() {
        return title;
    }

    /**
     * These readers all return subtitle, the second constructor slot. An object built from a name
     * and value pair answers getValue, getMasterId and getDate with the same string.
     */
    public String getValue() {
        return subtitle;
    }

    public String getMasterId() {
        return subtitle;
    }

    public String getDate() {
        return subtitle;
    }

    public String getValues() {
        return subtitle;
    }

    public String getRouteId() {
        return subtitle;
    }


    /**
     * Amount and closing balance both come from address, the third slot, which is the same field
     * that getAddress and getQuantity return.
     */
    public String getAmount() {
        return address;
    }

    public String getClosingBalance() {
        return address;
    }

    public String getItemGroup() {
        return city;
    }

    /**
     * Returns state, the fifth slot, which is the same field that getState returns.
     */
    public String getLongitude() {
        return state;
    }

    /**
     * zipCode is the sixth slot, and every reader from here down to getMtype returns it. For
     * example, a row built with "H" in that slot returns "H" from getRowType, getId, getDueDate
     * and getSection alike.
     */
    public String getRowType() {
        return zipCode;
    }

    public String getViewType() {
        return zipCode;
    }

    public String getDueDate() {
        return zipCode;
    }

    public String getUserName() {
        return zipCode;
    }

    public String getVoucherInfo() {
        return zipCode;
    }

    public String getId() {
        return zipCode;
    }

    public String getRefNo() {
        return zipCode;
    }

    public String getCreditDays() {
        return zipCode;
    }

    public String getSection() {
        return zipCode;
    }

    public String getRefPair() {
        return zipCode;
    }

    public String getRecordType() {
        return zipCode;
    }

    public String getPostalCode() {
        return zipCode;
    }

    public String getMtype() {
        return zipCode;
    }

    /**
     * Reads country, the seventh slot in the constructors that take seven or more strings.
     */
    public String getCreatedTime() {
        return country;
    }

    /**
     * getBillDate and getPartyId both return reference, the twelfth slot of the long constructors.
     */
    public String getBillDate() {
        return reference;
    }

    public String getVoucherType() {
        // getVoucherType and getNote both read notes, the tenth slot of the long constructors.
        return notes;
    }

    public String getNote() {
        return notes;
    }

    public String getDealerRoute() {
        return pin;
    }

    public String getPartyId() {
        return reference;
    }

    public String getRemark() {
        return remarks;
    }

    /**
     * Reads startDate, the fifteenth slot of the long constructors.
     */
    public String getRoute() {
        return startDate;
    }

    public int getTypeId() {
        return count;
    }

    public int getIndex() {
        return count;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    /**
     * These setters write fields that the quantity, rate and amount readers do not read:
     * setQuantity fills groupName, setActualQuantity fills owner, setRate fills groupCode and
     * setAmount fills ledger. A value stored with setAmount is therefore read back through
     * getLedger, while getAmount still returns address.
     */
    public void setQuantity(String quantity) {
        this.groupName = quantity;
    }

    public void setActualQuantity(String actualQuantity) {
        this.owner = actualQuantity;
    }

    public void setRate(String rate) {
        this.groupCode = rate;
    }

    public void setAmount(String amount) {
        this.ledger = amount;
    }

    /* Bill lines (item, hsn, qty, rate, unit, discount, amount, -, serial, line count, kind). */
    public String getDescription() {
        return title;
    }

    public String getDetails() {
        return subtitle;
    }

    /**
     * getQuantity reads address, the third slot, and getRate reads city, the fourth slot, which
     * matches the bill-line order given above.
     */
    public String getQuantity() {
        return address;
    }

    public String getRate() {
        return city;
    }

    /**
     * The discount and both state tax readers share zipCode, the sixth slot. A bill line therefore
     * carries one value for all three.
     */
    public String getDiscount() {
        return zipCode;
    }

    public String getStateTaxAmount() {
        return zipCode;
    }

    public String getStateAmount() {
        return zipCode;
    }

    /**
     * The serial number comes from website (slot nine), the line count from notes (slot ten) and
     * the flag from pin (slot eleven).
     */
    public String getSerialNo() {
        return website;
    }

    public String getLineCount() {
        return notes;
    }

    public String getFlag() {
        return pin;
    }
}
