/*
 * Serves fragments to a ViewPager from a list filled by addFragment; each position maps directly
 * to the order in which fragments were added.
 */
package valdelix;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class PagerFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<Fragment>();

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Call before attaching the adapter; getCount reads the list size directly.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
