/*
 * Shows a horizontal row of fixed video effects and passes taps on to the caller through
 * FilterEffectAdapter. Each constructor builds the entry list and the adapter once. After that,
 * callers register an OnMagicEffectListener with setListener, may flag entries with showSameStyle,
 * and can hide the adapter's tip with hideTipView.
 */
package com.baidu.edit.multimedia.preview.effect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.edit.multimedia.preview.effect.FilterEffectAdapter;
import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.listener.OnMagicEffectListener;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.utils.ListUtils;
import com.baiduyun.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The inflated layout must contain a RecyclerView with id listview, which initView looks up and
 * fills.
 */
public class SelectFilterEffectView extends LinearLayout {

    protected RecyclerView mListView;
    protected FilterEffectAdapter mAdapter;
    /**
     * Starts as an empty list and is replaced in initView by the list from getEffectList, which is
     * the same list handed to the adapter's constructor.
     */
    private List<EffectData> mList = new ArrayList<>();

    public SelectFilterEffectView(Context context) {
        super(context);
        initView();
    }

    public SelectFilterEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelectFilterEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    /**
     * Every constructor calls this. setListener and hideTipView only reach the adapter once it has
     * run, and showSameStyle only finds entries to mark after it.
     */
    public void initView() {
        inflate(getContext(), R.layout.layout_edit_effect, this);
        mListView = findViewById(R.id.listview);
        // The list is horizontal and not reversed, so entries run left to right in the order
        // getEffectList adds them.
        mListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mList = getEffectList();
        mAdapter = new FilterEffectAdapter(mList, getContext());
        mAdapter.setRecyclerView(mListView);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Compares each entry's type number, turned into a decimal string, with the strings in
     * sameList. For example, an entry whose getType() returns 7 matches "7" but not "07". Flags
     * are only ever set to true here, never cleared, so a later call with a shorter list leaves
     * earlier marks in place.
     */
    public void showSameStyle(List<String> sameList) {
        if (ListUtils.isEmpty(sameList)) {
            return;
        }
        if (ListUtils.isEmpty(mList)) {
            return;
        }
        for (EffectData effectData : mList) {
            // A linear contains check on each entry, so the cost grows with entries times sameList
            // size.
            if (sameList.contains(String.valueOf(effectData.effectType.getType()))) {
                effectData.isSame = true;
            }
        }
    }


    /**
     * 特效按钮收集
     */
    private List<EffectData> getEffectList() {
        // Builds fifteen entries in display order, each pairing an icon, a label string and an
        // EffectType, with the same second argument 1 for all of them.
        List<EffectData> list = new ArrayList<>();
        list.add(new EffectData(R.mipmap.icon_record_soul, 1, getContext().getString(R.string.soul_out), EffectType.SOUL_OUT));
        list.add(new EffectData(R.mipmap.icon_fake, 1, getContext().getString(R.string.fake_effect),EffectType.D_FAKE));
        list.add(new EffectData(R.mipmap.icon_skin_needling, 1, getContext().getString(R.string.skin_needling_effect), EffectType.D_SKIN_NEEDLING));
        list.add(new EffectData(R.mipmap.icon_hallucination, 1, getContext().getString(R.string.hallucination_effect),EffectType.HALLUCINATION));
        list.add(new EffectData(R.mipmap.icon_waggle, 1, getContext().getString(R.string.waggle_effect),EffectType.WAGGLE));
        list.add(new EffectData(R.mipmap.icon_dizziness, 1, getContext().getString(R.string.dizziness_effect),EffectType.DIZZINESS));
        list.add(new EffectData(R.mipmap.icon_record_enlarge, 1, getContext().getString(R.string.scale_big),EffectType.SCALE_BIG));
        list.add(new EffectData(R.mipmap.icon_record_blackwhite, 1, getContext().getString(R.string.blac_and_wite_efect),EffectType.WHITE_BLACK));
        list.add(new EffectData(R.mipmap.icon_lr_mirror, 1, getContext().getString(R.string.lr_mirror_effect), EffectType.LR_MIRROR));
        list.add(new EffectData(R.mipmap.icon_tb_mirror, 1, getContext().getString(R.string.tb_mirror_effect),EffectType.TB_MIRROR));
        list.add(new EffectData(R.mipmap.icon_lrtb_mirror, 1, getContext().getString(R.string.lr_tb_mirror_effect), EffectType.LR_TB_MIRROR));
        list.add(new EffectData(R.mipmap.icon_record_three, 1, getContext().getString(R.string.three_frame), EffectType.THREE_FRAME));
        list.add(new EffectData(R.mipmap.icon_record_four, 1, getContext().getString(R.string.four_frame), EffectType.FOUR_FRAME));
        list.add(new EffectData(R.mipmap.icon_record_six, 1, getContext().getString(R.string.six_frame), EffectType.SIX_FRAME));
        list.add(new EffectData(R.mipmap.icon_record_more, 1, getContext().getString(R.string.nine_frame), EffectType.NINE_FRAME));
        return list;
    }

    public void hideTipView() {
        // The adapter is set in initView, so this check only matters if initView has not run.
        if (mAdapter != null) {
            mAdapter.hideTipView();
        }
    }

    public void setListener(OnMagicEffectListener listener) {
        // Stores the listener on the adapter only. If mAdapter were null the listener would be
        // dropped silently.
        if (mAdapter != null) {
            mAdapter.setListener(listener);
        }
    }
}
