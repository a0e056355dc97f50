package com.baidu.arview.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.sticker.helper.StickerServer;
import com.baidu.arview.widget.LoadingView;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.ugc.utils.SafeHandler;

import java.util.List;

/**
 * A sticker panel: it fetches the sticker list off the main thread and hands it, later, to
 * notifyStickerUpdate (null when the list could not be had). Subclasses build their views and set
 * mLoadingView.
 */
public abstract class BaseStickerView extends FrameLayout {
    protected LoadingView mLoadingView;

    public BaseStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadStickerDatas() {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                final List<DuStickerItem> list = StickerServer.requestList(getContext());
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStickerUpdate(list);
                    }
                });
            }
        });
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
