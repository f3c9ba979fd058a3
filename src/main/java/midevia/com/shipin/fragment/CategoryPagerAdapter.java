package midevia.com.shipin.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/** The browser's tabs: the given list of pages, titled by their category. */
public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    /**
     * The list is kept by reference, not copied, so clearFragments also empties the caller's list.
     * Pages that were restored but are not in that list are removed here, before the pager adds
     * its own.
     */
    public CategoryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // Pages the fragment manager restored from before the activity was recreated have lost
        // their tile callbacks: they go, so the pager takes the new ones.
        FragmentTransaction stale = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            // Only PageFragments that are not in the new list go. Fragments of any other type are
            // left alone.
            if (fragment instanceof UhdFragmentFactory.PageFragment && !fragments.contains(fragment)) stale.remove(fragment);
        }
        // The removal runs now, not later, so a stale page with the same tag is gone before the
        // pager looks for it. State loss is allowed because the adapter may be built after the
        // state was saved.
        stale.commitNowAllowingStateLoss();
    }

    public void clearFragments() {
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments.get(position);
        // Fragments that are not PageFragments get an empty title.
        return fragment instanceof UhdFragmentFactory.PageFragment ? ((UhdFragmentFactory.PageFragment) fragment).getTitle() : "";
    }
}
