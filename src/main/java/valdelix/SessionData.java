package valdelix;

/**
 * Process-wide state of the current entry session, shared between the customer list and the entry
 * screens. Lost when the process restarts.
 */
public class SessionData {
    /** The customer picked last in the customer list. */
    public static String customerName;
}
