/*
 * Builds the subtitle style panel as a ViewPager with three pages in fixed order: text, stroke and
 * shadow, each seeded from the SubTitleConfig and given the same IChangeSubtitleListener. Tab
 * titles are kept in a parallel list, so the pages and titles match by index. init must run before
 * anything else uses the pager, and bindViewPager, which it calls last, colors the selected tab
 * blue and the others white. mCurPos holds the tab index that is currently highlighted.
 */
package com.baidu.edit.multimedia.preview.subtitle.text;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.edit.multimedia.preview.subtitle.IChangeSubtitleListener;
import com.baidu.edit.multimedia.preview.subtitle.base.BaseChangeView;
import com.baidu.edit.multimedia.preview.subtitle.shadow.ShadowChangeView;
import com.baidu.edit.multimedia.preview.subtitle.stroken.StrokeChangeView;
import com.baidu.processor.view.tablayout.SmartTabLayout;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baiduyun.api.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the SmartTabLayout page listener does any work; the TabLayout tab callbacks below have
 * empty bodies.
 */
public class StyleController implements TabLayout.BaseOnTabSelectedListener {

    /**
     * Index of the highlighted tab, so onPageSelected knows which title to turn white again; it
     * starts at 0 to match the first tab colored in bindViewPager.
     */
    private int mCurPos = 0;

    private Context mContext;
    private View rootView;
    private IChangeSubtitleListener iChangeSubtitle;

    private SmartTabLayout mTabLayout;
    private ViewPager mViewPager;

    private StylePagerAdapter mPagerAdapter;
    private SubTitleConfig mSubTitleConfig;

    public StyleController(Context context, View rootView,
                           IChangeSubtitleListener iChangeSubtitle,
                           SubTitleConfig subTitleConfig) {
        this.mContext = context;
        this.rootView = rootView;
        this.iChangeSubtitle = iChangeSubtitle;
        this.mSubTitleConfig = subTitleConfig;
    }

    /**
     * Both views are looked up from rootView, so that layout must contain these ids before init is
     * called.
     */
    public void init() {

        mTabLayout = rootView.findViewById(R.id.tablayout_subtitle_color);
        mViewPager = rootView.findViewById(R.id.vp_subtitle_color);

        List<View> viewList = new ArrayList<>();
        TextChangeView textChangeView = new TextChangeView(mContext, mSubTitleConfig.mDefaultChsTextSize);
        textChangeView.setIChangeSubtitle(iChangeSubtitle);
        viewList.add(textChangeView);

        // Without a stroke config the base default is used; otherwise the configured width is
        // truncated to an int, so 2.8 becomes 2.
        int strokeWidth = BaseChangeView.DEFAULT_STROKE_THICKNESS;
        if (mSubTitleConfig.chineseStrokeConfig != null) {
            strokeWidth = (int) mSubTitleConfig.chineseStrokeConfig.strokeWidth;
        }
        StrokeChangeView strokeChangeView = new StrokeChangeView(mContext, strokeWidth, BaseChangeView.DEFAULT_STROKE_TRANSPARENT);
        strokeChangeView.setIChangeSubtitle(iChangeSubtitle);
        viewList.add(strokeChangeView);

        // Shadow alpha comes from the alpha channel of mShadowColor, not from the shadow config:
        // alpha 153 gives 153 / 255 = 0.6, which ShadowChangeView turns into progress 60. The
        // configured dx is truncated to a whole number.
        float dx = BaseChangeView.DEFAULT_SHADOW_SIZE;
        float alpha = BaseChangeView.DEFAULT_SHADOW_TRANSPARENT;
        if (mSubTitleConfig.chineseShadowConfig != null) {
            dx = (int) mSubTitleConfig.chineseShadowConfig.shadowDx;
            alpha = Color.alpha(mSubTitleConfig.mShadowColor) / 255f;
        }
        ShadowChangeView shadowChangeView = new ShadowChangeView(mContext, dx, alpha);
        shadowChangeView.setIChangeSubtitle(iChangeSubtitle);
        viewList.add(shadowChangeView);

        // The titles must stay in the same order as the views added to viewList, because the
        // adapter pairs them by position.
        List<String> tabStrList = new ArrayList<>();
        tabStrList.add("文字");
        tabStrList.add("描边");
        tabStrList.add("阴影");

        mPagerAdapter = new StylePagerAdapter(viewList, tabStrList);
        mViewPager.setAdapter(mPagerAdapter);

        this.bindViewPager();

    }

    private void bindViewPager() {
        mTabLayout.setViewPager(mViewPager);
        // Tab views are read in a posted runnable so that the tabs built by setViewPager exist
        // before getTabAt is called. The page listener is attached there as well, so page changes
        // made before the runnable runs do not recolor any tab.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TextView selectTab = mTabLayout.getTabAt(0).findViewById(R.id.tv_tab_msg_indicator);
                selectTab.setTextColor(mContext.getResources().getColor(R.color.color_0083ff));
                mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        TextView preTab = mTabLayout.getTabAt(mCurPos).findViewById(R.id.tv_tab_msg_indicator);
                        preTab.setTextColor(mContext.getResources().getColor(R.color.white));
                        TextView selectTab = mTabLayout.getTabAt(position).findViewById(R.id.tv_tab_msg_indicator);
                        selectTab.setTextColor(mContext.getResources().getColor(R.color.color_0083ff));
                        mCurPos = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        });
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
