/*
 * Binds PreviewStickerInfo rows into name cells and marks the row equal to mCurrent, where
 * equality goes by sticker name alone, so the range does not matter. A tap goes to select: if the
 * sticker's resource file exists, choose runs at once; otherwise StickerServer.download runs on
 * the io pool and its result is posted back through SafeHandler, where choose runs or a no-network
 * toast is shown. choose stores the new current sticker, redraws every row, and only then tells
 * the listener.
 */
package com.baidu.arview.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.sticker.bean.PreviewStickerInfo;
import com.baidu.arview.sticker.helper.StickerServer;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.MToast;
import com.baidu.ugc.utils.SafeHandler;
import com.baiduyun.api.R;

import java.util.List;

/**
 * The sticker list of the preview screen, with the current sticker marked. A tap on a sticker whose
 * resource is not here yet fetches it first; the choice is reported once it is here.
 */
public class PreviewStickerAdapter extends RecyclerView.Adapter<PreviewStickerAdapter.ViewHolder> {
    private final Context mContext;
    private List<PreviewStickerInfo> mData;
    private PreviewStickerInfo mCurrent;
    private OnItemSelectedListener mListener;

    public PreviewStickerAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setData(List<PreviewStickerInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setCurrentSelectSticker(PreviewStickerInfo info) {
        mCurrent = info;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_preview_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PreviewStickerInfo info = ListUtils.getItem(mData, position);
        // Rows with no info or no sticker item are not bound at all.
        if (PreviewStickerInfo.isNull(info)) {
            return;
        }
        holder.mName.setText(info.fufaceItem.name);
        holder.itemView.setSelected(info.equals(mCurrent));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time rather than bind time, so it follows
                // later list changes; it is -1 when the row is no longer in the adapter.
                select(holder.getAdapterPosition(), info);
            }
        });
    }

    private void select(final int position, final PreviewStickerInfo info) {
        if (info.fufaceItem.isResLoaded()) {
            choose(position, info);
            return;
        }
        // The position and info captured at tap time are the ones reported after the download,
        // even if the list has changed meanwhile.
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                final boolean loaded = StickerServer.download(mContext, info.fufaceItem);
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            choose(position, info);
                        } else {
                            MToast.showToastMessage(mContext.getString(R.string.ugc_capture_not_network));
                        }
                    }
                });
            }
        });
    }

    private void choose(int position, PreviewStickerInfo info) {
        // The row is marked before the listener is told, so the list already shows the new choice
        // when the listener runs.
        setCurrentSelectSticker(info);
        if (mListener != null) {
            mListener.onItemSelected(position, info);
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.getCount(mData);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tv_sticker_name);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, PreviewStickerInfo info);
    }
}
