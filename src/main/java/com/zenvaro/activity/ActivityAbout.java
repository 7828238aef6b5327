/*
 * Shows an about screen as a ViewPager holding one fragment built by AboutPageFactory, with the
 * window title bar removed before the layout is set. setupViews binds the adapter and a
 * CirclePageIndicator to the pager, then hides the indicator.
 */
package com.zenvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import about.AboutPageFactory;

import com.zenvaro.R;
import com.zenvaro.about.CirclePageIndicator;

public class ActivityAbout extends FragmentActivity {

    private ViewPager pager;
    private AboutPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pager_about);

        setupViews();
    }

    protected void setupViews() {
        pagerAdapter = new AboutPagerAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change rebuilds the options menu for the newly selected page.
                invalidateOptionsMenu();
            }
        });

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        indicator.setVisibility(View.GONE);
    }

    private class AboutPagerAdapter extends FragmentPagerAdapter {

        public AboutPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count is fixed at one, so getItem is only ever asked for position 0.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return AboutPageFactory.create(position);
        }
    }

}
