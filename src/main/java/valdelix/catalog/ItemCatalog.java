package valdelix.catalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A collection of sample items, kept both as a list and as a map
 * of items by their ids.
 */
public class ItemCatalog {

    /**
     * An array of items.
     */
    public static final List<Item> items = new ArrayList<>();

    /**
     * A map of items, by id.
     */
    public static final Map<String, Item> itemsById = new HashMap<>();

    static {
        // Add some sample items.
        for (int i = 1; i <= 25; i++) {
            // Ids run "1" to "25", so the item with id String.valueOf(i) sits at list index i - 1.
            addItem(createItem(i));
        }
    }

    /**
     * Keeps the list and the map in step. A repeated id would replace the map entry but still add
     * a second list entry.
     */
    private static void addItem(Item item) {
        items.add(item);
        itemsById.put(item.id, item);
    }

    private static Item createItem(int position) {
        return new Item(String.valueOf(position), "Item " + position
                , buildDetails(position));
    }

    /**
     * Position 3 gives the heading plus three extra lines, so the text grows longer with each
     * position.
     */
    private static String buildDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(position);
        for (int i = 0; i < position; i++) {
            builder.append("\nMore details information here.");
        }
        return builder.toString();
    }

    /**
     * A dummy item representing a piece of content.
     * Each item stores an {@link Item#id},{@link Item#name}
     * and {@link Item#details}.
     */
    public static class Item {
        public final String id;
        public final String name;
        public final String details;

        public Item(String id, String content, String details) {
            this.id = id;
            this.name = content;
            this.details = details;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
