/*
 * Hosts a ViewPager with a TabLayout attached. The inner adapter turns page index i into
 * SingleDictFragment.newInstance(i + 1) and takes its tab labels from the titles array, whose
 * length sets the page count. The pages are created through the child fragment manager, so they
 * belong to this fragment.
 */
package com.lorraria.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorraria.R;

/**
 * Dictionary tab: two SingleDictFragment pages under tabs, the English-Persian dictionary
 * (dictType 1) and the Oxford dictionary (dictType 2).
 */
public class DictFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dict, container, false);

        ViewPager pager = (ViewPager) v.findViewById(R.id.dict_pager);
        TabLayout tabs = (TabLayout) v.findViewById(R.id.dict_tabs);
        pager.setAdapter(new DictPagerAdapter(getChildFragmentManager()));
        tabs.setupWithViewPager(pager);
        return v;
    }

    private class DictPagerAdapter extends FragmentPagerAdapter {

        private final int[] titles = {R.string.main_dict_tab1, R.string.main_dict_tab2};

        DictPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets dictType 1 and page 1 gets dictType 2.
            return SingleDictFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, so a third page would need a third title
            // here.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }
}
