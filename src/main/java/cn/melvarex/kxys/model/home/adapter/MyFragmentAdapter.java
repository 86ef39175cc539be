/*
 * Serves a prebuilt list of fragments to a ViewPager with matching tab titles. A null fragment
 * list yields no pages.
 */
package cn.melvarex.kxys.model.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.melvarex.kxys.base.BaseFragment;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {
   private List<BaseFragment> fragmentList;
   private String [] titles;

    public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList,String[] titles) {
        super(fm);
        this.fragmentList=fragmentList;
        this.titles=titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        int count=0;
        if(fragmentList!=null){
           count=fragmentList.size();
        }
        return count;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // A non-empty titles array must hold an entry for every page, or this throws. Null or
        // empty titles give blank tabs.
        if(titles!=null&&titles.length>0){
            return titles[position];
        }else {
            return "";
        }
    }

    /**
     * The body is empty and super is not called, so pages scrolled out of range are never detached
     * and keep their fragments and views.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
