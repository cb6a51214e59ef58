// Stand-in for l4digital FastScroll (com.l4digital.fastscroll:fastscroll, not served here): only what this project uses.
package com.l4digital.fastscroll;

/** Holds the interface an adapter implements to give the bubble text of a position. */
public class FastScroller {
    public interface SectionIndexer {
        String getSectionText(int position);
    }
}
