/*
 * Inflates the panel, wires the "none" cell, then asks StickerRequestManager for the exposed
 * sticker list with itself as the callback; onSuccess rebuilds the sticker cells behind the first
 * child. A tap on a cell whose resource is not here downloads it on the io pool and, once loaded,
 * replays the same click, so marking the cell and telling the host happen only when the file
 * exists. mSelectedView holds the one marked cell. mListener comes from onAttach and stays null
 * when the host does not implement the interface.
 */
package com.baidu.arview.sticker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.sticker.helper.StickerServer;
import com.baidu.edit.multimedia.preview.effect.StickerRequestManager;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.SafeHandler;
import com.baiduyun.api.R;

import java.util.List;

/**
 * The sticker panel: a "none" cell, then a cell for each sticker. A tap selects the cell and sends
 * its sticker (null for none) to the host activity, which implements {@link OnStickerSelectedListener}.
 */
public class StickerFragment extends Fragment implements StickerRequestManager.RequestCallback<DuStickerItem> {
    private OnStickerSelectedListener mListener;
    private LinearLayout mStickerList;
    private View mSelectedView;

    public interface OnStickerSelectedListener {
        void sendValue(DuStickerItem item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStickerSelectedListener) {
            mListener = (OnStickerSelectedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ugc_capture_sticker_panel, container, false);
        mStickerList = root.findViewById(R.id.ll_sticker_list);
        // The null item marks the "none" cell; its tap skips the download check and sends null.
        bind(root.findViewById(R.id.tv_sticker_none), null);
        StickerRequestManager.request(this, StickerRequestManager.REQUEST_SOURCE.EXPOSED);
        return root;
    }

    /** Shows the sticker list after the "none" cell. */
    @Override
    public void onSuccess(List<DuStickerItem> list) {
        // The answer can arrive after the fragment has left its context; then no cells are built.
        if (getContext() == null) {
            return;
        }
        // Keeps the first child and drops the rest, so a repeated answer replaces the old cells
        // instead of adding more; for example, 5 children give removeViews(1, 4).
        mStickerList.removeViews(1, mStickerList.getChildCount() - 1);
        for (DuStickerItem item : list) {
            TextView cell = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.ugc_capture_sticker_item, mStickerList, false);
            cell.setText(item.name);
            bind(cell, item);
            mStickerList.addView(cell);
        }
    }

    @Override
    public void onFail() {
    }

    private void bind(View cell, final DuStickerItem item) {
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (item != null && !item.isResLoaded()) {
                    ThreadPool.io().execute(new Runnable() {
                        @Override
                        public void run() {
                            final boolean loaded = StickerServer.download(v.getContext(), item);
                            SafeHandler.getInst().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loaded) {
                                        // Replays the tap on the same cell; with the resource now
                                        // loaded it passes the check and goes on to select.
                                        onClick(v);
                                    } else {
                                        MToast.showToastMessage(v.getContext().getString(R.string.ugc_capture_not_network));
                                    }
                                }
                            });
                        }
                    });
                    return;
                }
                // The old cell is unmarked first so only one cell shows as selected.
                if (mSelectedView != null) {
                    mSelectedView.setSelected(false);
                }
                v.setSelected(true);
                mSelectedView = v;
                if (mListener != null) {
                    mListener.sendValue(item);
                }
            }
        });
    }
}
