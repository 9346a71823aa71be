/*
 * Supplies the four task-list pages of the technical-support screen, each a
 * TechnicalSupportFragment created with a status code, with page titles taken from a fixed array.
 */
package com.welvivik.serviceexpert.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welvivik.serviceexpert.fragment.TechnicalSupportFragment;

/**
 *    技术支援的适配器
 */
public class TechnicalSupportAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets the page count, so each title must match, by index, a branch in getItem.
     */
    private String[] title = {"新任务", "我的任务", "进行中", "已完成"};

    public TechnicalSupportAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0 to 2 map to NEW, MINE and DOING; any other position, here 3, falls to DONE.
        if (position == 0) {
            return TechnicalSupportFragment.newInstance("NEW");
        } else if (position == 1) {
            return TechnicalSupportFragment.newInstance("MINE");
        } else if (position == 2) {
            return TechnicalSupportFragment.newInstance("DOING");
        } else {
            return TechnicalSupportFragment.newInstance("DONE");

        }
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
