/*
 * Binds the connect screen's tab indicator and view pager from the fragment_carbox_connect layout.
 * It also provides a pager adapter that turns a list of menu infos into pages: each entry's data
 * is the page fragment and its name resource is the tab title. The adapter starts with an empty
 * list, so the pager shows no pages until setMenuInfos is called.
 */
package com.zendador.cloud.platform.strategy.technician.framework.mvp.holder;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.kit.widget.indicator.RecyclerIndicatorView;
import com.zendador.cloud.platform.strategy.technician.R;

import java.util.ArrayList;
import java.util.List;

/** The box connection screen's views: the connect-type tabs and their pages. */
public class DefaultCarBoxConnectFragment$ViewHolder {

    public static final int LAYOUT_ID = R.layout.fragment_carbox_connect;

    public final RecyclerIndicatorView fixedIndicatorView;
    public final ViewPager slideViewPager;

    public DefaultCarBoxConnectFragment$ViewHolder(View contentView) {
        fixedIndicatorView = contentView.findViewById(R.id.fixedIndicatorView);
        slideViewPager = contentView.findViewById(R.id.slideViewPager);
    }

    /** One page a menu info: its fragment, titled with its name. */
    public static class PagerAdapter extends FragmentPagerAdapter {

        private final Activity activity;
        private List<MenuInfo<Fragment>> menuInfos = new ArrayList<>();

        public PagerAdapter(Activity activity, FragmentManager fragmentManager) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps pages that are off screen at most
            // STARTED, so only the page in view reaches onResume.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.activity = activity;
        }

        public void setMenuInfos(List<MenuInfo<Fragment>> menuInfos) {
            // The caller's list is kept by reference, not copied, so changing it later needs
            // another call here to reach the pager.
            this.menuInfos = menuInfos;
            // Notifying makes the pager read getCount and the titles again; without it the pager
            // would keep the old page count.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a fragment only when it has none stored for that
            // position yet, so the MenuInfo's own fragment instance is the page that is shown.
            return menuInfos.get(position).getData();
        }

        @Override
        public int getCount() {
            return menuInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return activity.getString(menuInfos.get(position).getNameResId());
        }
    }
}
