package com.baidu.edit.multimedia.preview.subtitle.text;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Serves a fixed list of ready-made page views to a ViewPager, with optional titles matched by
 * index; each page is the view object itself, so isViewFromObject only has to compare identity.
 */
public class StylePagerAdapter extends PagerAdapter {

    private List<View> viewList;
    private List<String> tabStrList;

    StylePagerAdapter(List<View> viewList, List<String> tabStrList) {
        this.viewList = viewList;
        this.tabStrList = tabStrList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (viewList != null ? viewList.size() : 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added again each time its page is rebuilt; this works because
        // destroyItem removes it from the container first.
        View child = viewList.get(position);
        container.addView(child, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return child;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list, or a position past its end, gives an empty title instead of an
        // exception.
        if (tabStrList != null && position < tabStrList.size()) {
            return tabStrList.get(position);
        }
        return "";
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
