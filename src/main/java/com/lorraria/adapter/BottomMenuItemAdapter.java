/*
 * Supplies the five bottom-menu pages to a ViewPager and remembers which page is currently shown.
 * The pages are created once in the constructor, so each position always returns the same fragment
 * instance. Calling update() triggers notifyDataSetChanged, which makes the pager call
 * getItemPosition for each attached page. Pages implementing Updateable refresh themselves there
 * while keeping their place.
 */
package com.lorraria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorraria.activity.DictFragment;
import com.lorraria.activity.HomeFragment;
import com.lorraria.activity.LeitnerBoxFragment;
import com.lorraria.activity.ProfileFragment;
import com.lorraria.activity.SearchNewFragment;
import com.lorraria.helper.Updateable;

import java.util.ArrayList;

public class BottomMenuItemAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment currentFragment;
    /**
     * -1 matches no page, so the first setPrimaryItem call always records a fragment.
     */
    private int lastPosition = -1;

    public BottomMenuItemAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);

        fragments.add(new ProfileFragment());
        fragments.add(new LeitnerBoxFragment());
        fragments.add(new SearchNewFragment());
        fragments.add(new DictFragment());
        fragments.add(new HomeFragment());
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Updateable) {
            ((Updateable)object).update();
        }
        // The default result keeps every page at its position instead of recreating it.
        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (lastPosition != position && getCurrentFragment() != object){
            lastPosition = position;
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Null until the pager first reports a primary item.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void update(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
