package valdelix;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * The tab count comes from this array: two tabs, or one per title the host passes.
     */
    private String tabTitles[] = new String[] { "Sales Order", "Receipt List" };

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public MainPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        tabTitles = titles;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The tabs have no page class of their own. An empty page keeps the pager from failing
        // on a null fragment when it lays out its pages.
        return new Fragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below the tab count. Any other value is outside tabTitles.
        return tabTitles[position];
    }
}
