/*
 * Fills a horizontal RecyclerView with filters and keeps track of which one is selected.
 * Construction starts loadList, which reads and copies the packages on an IO pool thread. Back on
 * the main handler it swaps them into mList, finds the previous selection again by id and notifies
 * OnFilterRequestSuccessListener. Taps and the left/right steps go through select(), which checks
 * bounds, highlights, scrolls and reports to OnFilterChangedListener; setItemLastSelected only
 * highlights. mList and mSelected change only on the main thread, while the worker builds a
 * separate list.
 */
package com.baidu.arview.filter.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.filter.bean.DuFilterItem;
import com.baidu.arview.filter.bean.FilterItem;
import com.baidu.arview.utils.FileUtils;
import com.baidu.arview.utils.GlideUtils;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;
import com.baiduyun.api.R;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Drives a horizontal filter list. The list is the original picture (id "1") followed by the filter
 * packages shipped in the assets as filter/&lt;name&gt;/ folders (PACKAGE_FILES), which are
 * copied into the app's files on first use. Taps and left/right steps select a filter and report it.
 */
public class SelectFilterController {
    private static final String ASSET_DIR = "filter";
    private static final String ORIGINAL_ID = "1";
    /** What a filter package folder holds: its config and its LUT image. */
    private static final String[] PACKAGE_FILES = {"filter_config.json", "lut.png"};

    private final RecyclerView mRecyclerView;
    private final Context mContext;
    private final List<FilterItem> mList = new ArrayList<>();
    private final FilterAdapter mAdapter = new FilterAdapter();
    /**
     * Index into mList of the highlighted item; -1 means none, and every row is compared against
     * it when bound.
     */
    private int mSelected = -1;
    private OnFilterChangedListener mOnFilterChangedListener;
    private OnFilterRequestSuccessListener mOnFilterRequestSuccessListener;

    public SelectFilterController(RecyclerView recyclerView, Context context) {
        mRecyclerView = recyclerView;
        mContext = context;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
        loadList();
    }

    private void loadList() {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the IO thread and builds a fresh list, so mList itself is not touched
                // off the main thread.
                final List<FilterItem> list = readFilters(mContext);
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        // Read before mList is replaced so the selection carries over by id; if
                        // the new list lacks that id, mSelected becomes -1.
                        FilterItem last = getItemLastSelected();
                        mList.clear();
                        mList.addAll(list);
                        mSelected = indexOf(last);
                        mAdapter.notifyDataSetChanged();
                        if (mOnFilterRequestSuccessListener != null) {
                            mOnFilterRequestSuccessListener.onFilterRequestSuccess();
                        }
                    }
                });
            }
        });
    }

    /** The original picture and every filter package, with packages copied out of the assets. */
    static List<FilterItem> readFilters(Context context) {
        List<FilterItem> list = new ArrayList<>();
        FilterItem original = new FilterItem();
        original.id = ORIGINAL_ID;
        original.name = context.getString(R.string.ugc_capture_filter_original);
        list.add(original);
        try {
            // Package folder names, in order; some asset managers also list the files inside them.
            TreeSet<String> folders = new TreeSet<>();
            for (String entry : context.getAssets().list(ASSET_DIR)) {
                // Keeps only the first path segment, so entries "warm" and "warm/lut.png" both
                // count once as folder "warm"; the TreeSet also sorts the names alphabetically.
                folders.add(entry.split("/")[0]);
            }
            String[] names = folders.toArray(new String[0]);
            File root = new File(context.getFilesDir(), ASSET_DIR);
            for (int i = 0; i < names.length; i++) {
                File dir = new File(root, names[i]);
                for (String file : PACKAGE_FILES) {
                    File dest = new File(dir, file);
                    // Copies a file only when it is absent, so later calls reuse the copies
                    // already in the files directory.
                    if (!dest.exists()) {
                        InputStream in = context.getAssets().open(ASSET_DIR + "/" + names[i] + "/" + file);
                        FileUtils.copyFile(in, dest.getAbsolutePath(), null);
                    }
                }
                JSONObject config = new JSONObject(FileUtils.readText(new File(dir, "filter_config.json")));
                // Ids start at "2" because "1" is the original: the first folder in sorted order
                // gets "2", the second "3". Ids follow sorted position, so a new folder earlier in
                // the order shifts the ids after it. A config without "name" falls back to the
                // folder name.
                list.add(new DuFilterItem(String.valueOf(i + 2), config.optString("name", names[i]),
                        dir.getAbsolutePath(), new File(dir, PACKAGE_FILES[1]).getAbsolutePath()));
            }
        } catch (Exception e) {
            // Any failure ends the loop, and the original plus the packages read before it stay in
            // the returned list.
            e.printStackTrace();
        }
        return list;
    }

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        mOnFilterChangedListener = listener;
    }

    public void setOnFilterRequestSuccessListener(OnFilterRequestSuccessListener listener) {
        mOnFilterRequestSuccessListener = listener;
    }

    public List<FilterItem> getList() {
        return mList;
    }

    public FilterItem getItemLastSelected() {
        return ListUtils.getItem(mList, mSelected);
    }

    /** Marks the item (matched by id) as chosen without reporting it; null clears the mark. */
    public void setItemLastSelected(FilterItem item, boolean forceScroll) {
        // A null or unknown item gives -1, so no row is highlighted; no listener is told either
        // way.
        mSelected = indexOf(item);
        mAdapter.notifyDataSetChanged();
        if (forceScroll && mSelected >= 0) {
            mRecyclerView.scrollToPosition(mSelected);
        }
    }

    public void setSelectedToRightIndex() {
        // With nothing selected (-1) this moves to index 1, the first package, not to the
        // original; at the last item select() ignores the step.
        select(Math.max(mSelected, 0) + 1);
    }

    public void setSelectedToLeftIndex() {
        // From index 0, or with nothing selected, the target is negative and select() does
        // nothing.
        select(mSelected - 1);
    }

    private int indexOf(FilterItem item) {
        for (int i = 0; item != null && i < mList.size(); i++) {
            // Ids are compared as strings; a list item with a null id never matches.
            if (mList.get(i).id != null && mList.get(i).id.equals(item.id)) {
                return i;
            }
        }
        return -1;
    }

    private void select(int position) {
        // Out-of-range positions are dropped without a report, including NO_POSITION (-1) from a
        // holder no longer in the adapter.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        mSelected = position;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.smoothScrollToPosition(position);
        if (mOnFilterChangedListener != null) {
            // Every call from this class passes showToast as true.
            mOnFilterChangedListener.onFilterChanged(mList.get(position), true, position);
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.ugc_filter_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FilterItem item = mList.get(position);
            TextView name = holder.itemView.findViewById(R.id.filter_name);
            ImageView icon = holder.itemView.findViewById(R.id.filter_icon);
            name.setText(item.name);
            // The highlight comes from mSelected, which is why every change to it is followed by
            // notifyDataSetChanged.
            holder.itemView.setSelected(position == mSelected);
            // The original has no bgurl and shows the bundled icon; each package shows its lut.png
            // as a circle.
            if (item.bgurl != null) {
                GlideUtils.loadImageCircle(mContext, item.bgurl, 0, 0, icon);
            } else {
                icon.setImageResource(R.drawable.ugc_filter_original);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than the bound one, so a row that
                    // moved since binding still selects its current item.
                    select(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(FilterItem filterItem, boolean showToast, int position);
    }

    public interface OnFilterRequestSuccessListener {
        void onFilterRequestSuccess();
    }
}
