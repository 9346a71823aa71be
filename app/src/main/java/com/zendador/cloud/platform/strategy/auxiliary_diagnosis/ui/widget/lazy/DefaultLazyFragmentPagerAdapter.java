/*
 * Adapts parallel title and fragment lists to a ViewPager, resuming only the current page. The
 * page count follows the fragment list, so the title list must be at least as long.
 */
package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.widget.lazy;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** Pages of titled fragments; only the shown page is resumed, so a page loads when it is shown. */
public class DefaultLazyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public DefaultLazyFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    public void setTitles(List<String> titles, List<Fragment> fragments) {
        this.titles = titles;
        this.fragments = fragments;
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
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be dropped and fetched again after notifyDataSetChanged,
        // so setTitles shows the new lists rather than stale fragments.
        return POSITION_NONE;
    }
}
