package valdelix;

/**
 * Made once by CrmEntry when its screen is set up; it holds nothing the screen reads.
 */
public class EntryHelper {

    public EntryHelper() {
    }
}
