package valdelix.data;

/**
 * Where the stock lists read how much of an item stands on orders (pending_order of the active
 * company). ItemLookup is the one the screens pass.
 */
public interface VoucherDataSource {
    /** Quantity of the item on the given order type; the pending quantity when pendingOnly. "0" when none. */
    String getItemVoucherValue(String itemName, String type, boolean pendingOnly);
}
