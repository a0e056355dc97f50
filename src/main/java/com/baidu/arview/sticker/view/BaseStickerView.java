package com.baidu.arview.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.widget.LoadingView;
import com.baidu.edit.multimedia.preview.effect.StickerRequestManager;

import java.util.List;

/**
 * A sticker panel: it asks StickerRequestManager for the sticker list and hands it, later, to
 * notifyStickerUpdate (null when the list could not be had). Subclasses build their views and set
 * mLoadingView.
 */
public abstract class BaseStickerView extends FrameLayout {
    protected LoadingView mLoadingView;

    public BaseStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadStickerDatas() {
        StickerRequestManager.request(new StickerRequestManager.RequestCallback<DuStickerItem>() {
            @Override
            public void onSuccess(List<DuStickerItem> list) {
                notifyStickerUpdate(list);
            }

            @Override
            public void onFail() {
                notifyStickerUpdate(null);
            }
        }, StickerRequestManager.REQUEST_SOURCE.EXPOSED);
    }

    public abstract void notifyStickerUpdate(List<DuStickerItem> stickerItemList);

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
}
