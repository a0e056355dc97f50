/*
 * Process-wide singleton that owns at most one current AiPhotoScanTask and caches what it
 * delivers: the list of normal album types and the smart album list. load starts a new scan on
 * AsyncTask.THREAD_POOL_EXECUTOR, unless one is running or a result from today exists and no
 * MediaStore image change was seen. A ContentObserver on external images only raises a flag, so a
 * rescan happens on the next load. configEntity must run before load, because it supplies the
 * Context and config the task is built with. Most getters delegate to the current task and return
 * null or 0 when there is none.
 */
package com.baidu.ugc.aiphoto;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.feedcv.aiphoto.api.AiPhotoSdkManager;
import com.baidu.feedcv.aiphoto.api.CoverSelectInfo;
import com.baidu.ugc.bean.AlbumConfigEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.utils.ListUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AlbumDataManager {

    /**
     * Compared against the run type in the task result listener, to tell smart album results from
     * the others.
     */
    public static final String SMART_ALBUM = "smart_album";
    public static final String AI_MODEL = "ai_model";
    public static final String NORMAL_ALBUM = "normal_album";

    /**
     * Clones handed out by getSelectedList for mSelectedListTag; null forces a rebuild from the
     * task.
     */
    public ArrayList<LocalAlbumInfo> mLocalAlbumInfos;
    private List<String> mResult;
    private List<String> mSmartAlbumList;
    private OnLoadResultListener mListener = null;
    /**
     * Date of the last started load, with the month 1-based to match checkIfSameDay.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Set by ImageContentObserver and cleared when a reload starts.
     */
    private boolean mCameraDBChanged = false;
    private String mSelectedTitle = "";
    private String mSelectedAlbumTitle;
    private String mSelectedListTag;

    public String getSDKVersion() {
        return "1.2";
    }

    /**
     * Formats in the default time zone, with locale-dependent pattern text such as month and
     * weekday names written in Chinese.
     */
    public static String getDateToString(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(date);
    }

    /**
     * Returns 0 for null or empty input. A parse failure prints the stack trace and returns the
     * current time, since date keeps its initial new Date().
     */
    public static long getStringToDate(String dateString, String pattern) {
        if (TextUtils.isEmpty(dateString)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    AiPhotoScanTask mAlbumLoadTask;

    private Context mContext;
    private AlbumConfigEntity mAlbumConfigEntity;
    private ContentObserver mObserver;

    private static volatile AlbumDataManager mInstance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static AlbumDataManager getInstance() {

        if (mInstance == null) {
            synchronized (AlbumDataManager.class) {
                if (mInstance == null) {
                    mInstance = new AlbumDataManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 使用 AsyncTask.THREAD_POOL_EXECUTOR 加载相册
     *
     * @param type 加载任务的类型
     */
    public void load(String type) {
        // May start nothing; see the early returns in initData.
        initData(type);
    }

    public void setLoadListener(OnLoadResultListener listener) {
        this.mListener = listener;
    }

    /**
     * False before the first load, because the stored fields are still 0 and the current year is
     * never 0.
     */
    public boolean checkIfSameDay() {
        Calendar calendar = Calendar.getInstance();

        return mYear == calendar.get(Calendar.YEAR)
                && mMonth == (calendar.get(Calendar.MONTH) + 1)
                && mDay == calendar.get(Calendar.DAY_OF_MONTH);
    }

    private String mAIModelPath;

    public void configAIModelPath(String aIModelPath, Context context) {
        mAIModelPath = aIModelPath;
        // Configures the SDK with the model path and also keeps it for getmAIModelPath.
        AiPhotoSdkManager.config(aIModelPath, context);
    }

    public void configEntity(Context context, AlbumConfigEntity entity) {
        mAlbumConfigEntity = entity;
        // The observer of an earlier call is dropped, so only one is ever registered.
        if (mObserver != null) {
            // Unregisters through the previous Context, before mContext is replaced.
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        }
        mContext = context;
        registerContentObserver();
    }

    public HashMap<String, Integer> getAITypeIndex() {
        // Returns null when no task exists.
        HashMap typeIndex = null;
        if (mAlbumLoadTask != null) {
            typeIndex = mAlbumLoadTask.getAiTypeIndex();
        }
        return typeIndex;
    }

    public String getAIVersion() {
        return AiPhotoSdkManager.getVersion();
    }

    public int getAllPhotoNum() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getSourceCount();
        } else {
            return 0;
        }
    }

    public List<String> getAlbumTypeList() {
        return mResult;
    }

    public int getAlbumTypeListSize() {
        if (mResult != null) {
            return mResult.size();
        }

        return 0;
    }

    public CoverSelectInfo getSmartCover(ArrayList<CoverSelectInfo> selectInfos, String type) {
        // Cover choice is done entirely by the SDK for the given candidates and type.
        return AiPhotoSdkManager.getInstance().chooseCover(selectInfos, type);
    }

    public List<String> getmSmartAlbumList() {
        return mSmartAlbumList;
    }

    public int getSmartAlbumListSize() {
        if (mSmartAlbumList != null) {
            return mSmartAlbumList.size();
        }
        return 0;
    }

    /**
     * The getter and setter both use mSelectedAlbumTitle; mSelectedListTag is the separate cache
     * key used by getSelectedList.
     */
    public String getSelectedAlbumTitle() {
        return mSelectedAlbumTitle;
    }

    public void setSelectedAlbumTitle(String selectedTitle) {
        this.mSelectedAlbumTitle = selectedTitle;
    }

    public void resetSelectedAlbumTitle() {
        // Clearing the tag makes the next getSelectedList read fresh from the task.
        mSelectedListTag = null;
        mSelectedAlbumTitle = null;
    }

    public String getmAIModelPath() {
        return mAIModelPath;
    }

    public LocalAlbumInfo getThumbnail(String typeTag) {
        if (mAlbumLoadTask != null) {
            // Returns null before the first load.
            return mAlbumLoadTask.getAlbumCover(typeTag);
        }
        return null;
    }

    public void updateThumbnail(String typeTag, LocalAlbumInfo localAlbumInfo) {
        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.putAlbumCover(typeTag, localAlbumInfo);
        }
    }

    public ArrayList<LocalAlbumInfo> getSelectedList(String typeTag) {
        ArrayList<LocalAlbumInfo> selectedPhotos = null;
        // An empty tag gets a fresh empty list and leaves the cache untouched.
        if (TextUtils.isEmpty(typeTag)) {
            return new ArrayList<>(1);
        } else if (typeTag.equals(mSelectedListTag) && !ListUtils.isEmpty(mLocalAlbumInfos)) {
            // On a cache hit the same list object is returned, so a caller's edits stay in the
            // cache until setSelectedList or a different tag.
            return mLocalAlbumInfos;
        } else {
            // A new tag replaces the cache key before the task is queried.
            mSelectedListTag = typeTag;
        }

        selectedPhotos = mAlbumLoadTask.getSelectedPhotos(typeTag);
        if (ListUtils.isEmpty(selectedPhotos)) {
            mLocalAlbumInfos = null;
            return new ArrayList<>(1);
        } else {
            ArrayList<LocalAlbumInfo> container = new ArrayList<>(selectedPhotos.size());
            for (LocalAlbumInfo info : selectedPhotos) {
                // Each entry is cloned, so edits made by the UI do not change the list stored in
                // the task until setSelectedList is called.
                container.add(info.clone());
            }
            mLocalAlbumInfos = container;
        }
        return mLocalAlbumInfos;
    }

    public void setSelectedList(String typeTag, ArrayList<LocalAlbumInfo> list) {
        // Drops the cache so the next getSelectedList returns the list just stored.
        mLocalAlbumInfos = null;

        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.putSelectedPhotos(typeTag, list);
        }
    }

    public long getFirstFive() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getFirstResultTime();
        } else {
            return 0;
        }
    }

    public long getTotalTime() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getTotalTime();
        } else {
            return 0;
        }
    }

    private void initData(String type) {

        // A load request while a scan is running is ignored rather than queued.
        if (mAlbumLoadTask != null && mAlbumLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // Skips the rescan when results exist, the day has not changed and no image change was
        // observed; otherwise the flag is consumed here.
        if (mResult != null && checkIfSameDay() && !mCameraDBChanged) {
            return;
        }
        mCameraDBChanged = false;

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.setResultListener(null);
            mAlbumLoadTask.setTaskListener(null);
            mAlbumLoadTask = null;
        }
        mAlbumLoadTask = new AiPhotoScanTask(mContext, mAlbumConfigEntity, new OnTaskResultListener() {
                    @Override
                    public void onResult(boolean success, String curRunType, Object object) {

                        // SMART_ALBUM results go to mSmartAlbumList and any other type to mResult;
                        // notifyUI always receives mResult, which may still be null after a smart
                        // album result.
                        if (success && object != null && object instanceof List) {

                            if (SMART_ALBUM.equals(curRunType)) {
                                mSmartAlbumList = (List<String>) object;

                            } else {
                                mResult = (List<String>) object;
                            }

                            if (mListener != null) {
                                mListener.notifyUI(mResult);
                            }

                        }

                    }
                });
        // Cleared before the new scan, so the size getters return 0 until results arrive, and a
        // scan that delivers nothing leads to a rescan on the next load.
        mResult = null;
        mSmartAlbumList = null;
        // The listener set at this moment is handed to the task; a later setLoadListener does not
        // reach a task that is already running.
        mAlbumLoadTask.setResultListener(mListener);
        // The type string becomes the task's single background parameter.
        mAlbumLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type);

    }

    /**
     * 注册内容观察者
     */
    private void registerContentObserver() {
        // Change callbacks run on the main thread; with notifyForDescendants false, notifications
        // for individual descendant image URIs are not delivered.
        mObserver = new ImageContentObserver(mContext, new Handler(Looper.getMainLooper()));
        Uri insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        mContext.getContentResolver().registerContentObserver(insertUri, false, mObserver);
    }

    /**
     * 相册监听
     */
    public class ImageContentObserver extends ContentObserver {

        public ImageContentObserver(Handler handler) {
            super(handler);
        }

        public ImageContentObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only marks the data stale; nothing reloads until load is called.
            mCameraDBChanged = true;
        }
    }

    public void setSelectedAndWaitTitle(String title) {
        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.setPendingType(title);
        }
    }

    public void startAIModule(String state, String type) {

        // Ignored unless both a UI listener and a task exist.
        if (mListener != null && mAlbumLoadTask != null) {

            mAlbumLoadTask.startAiModule(state, type);
        }

    }

    public interface OnLoadResultListener {

        public void notifyUI(List<String> tag);

        public void faceDetectSuccess(String path, LocalAlbumInfo albumInfo);

    }

}
