package valdelix;

/**
 * Shared scratch values. The user_details readers (UserDetailsStore) return their result through
 * value, so a read overwrites whatever an earlier one left there.
 */
public class Variables {
    public static String value;
}
