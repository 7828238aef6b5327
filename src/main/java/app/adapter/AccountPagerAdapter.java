/*
 * Feeds the account screen's view pager from NavigationUtils, which gives both the page count and
 * the fragment for each position.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenvaro.activity.NavigationUtils;

/**
 * The account screen's pages, as NavigationUtils lists them.
 */
public class AccountPagerAdapter extends FragmentPagerAdapter {

    public AccountPagerAdapter(FragmentManager fm) {
        // With this behaviour, only the visible page's fragment reaches the resumed state. The
        // other fragments stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return NavigationUtils.createFragment(position);
    }

    @Override
    public int getCount() {
        return NavigationUtils.getPageCount();
    }
}
