package valdelix;

/**
 * The cart line picked for editing in SalesOrder, as its index in SalesOrder.cartItems written as
 * a string; null while no line is picked.
 */
public class CartSelection {
    public static String position;
}
