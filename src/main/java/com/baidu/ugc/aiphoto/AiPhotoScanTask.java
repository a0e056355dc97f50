/*
 * Builds photo albums from the device's camera media and scores the photos inside each one.
 * doInBackground reads images and, when the config allows, videos from MediaStore into
 * localPhotos. It groups them under three kinds of key: the configured main date range, each
 * configured sub album, and each calendar day, where holiday days get a holiday title. Groups with
 * at least minPhotoNum items are ordered into albumOrder and given a cover, and the task listener
 * receives that order. Each group is then scored by face detection and its top items stored per
 * key, while setPendingType lets another thread move one album to the front of that work.
 */
package com.baidu.ugc.aiphoto;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.FaceDetector;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ugc.MediaProcessorSdk;
import com.baidu.ugc.bean.AlbumConfigEntity;
import com.baidu.ugc.bean.AlbumEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class AiPhotoScanTask extends AlbumAsyncTask<String,Void,Boolean> {

    /**
     * Static, so every instance shares one worker thread and AlbumSearchRunnable jobs from all
     * tasks run one at a time in submission order.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    public static long lastRunTime = 0L;

    /**
     * Atomic because setPendingType is called from another thread while the album loop in
     * doInBackground reads and clears this field; the loop clears only the request it scored.
     */
    private final AtomicReference<String> pendingType = new AtomicReference<>("");

    /**
     * Holiday names used by formatAlbumTitle; when a config is given, the constructor appends a
     * randomly chosen configured suffix to each one.
     */
    private String newYearTitle = "元旦";
    private String labourDayTitle = "五一";
    private String nationalDayTitle = "国庆节";
    private String valentinesTitle = "情人节";
    private String springFestivalTitle = "春节";
    private String fatherDayTitle = "父亲节";
    private String motherDayTitle = "母亲节";
    private String childrenDayTitle = "儿童节";

    private long firstResultTime;
    private long totalTime;

    private Context appContext = null;

    private List<LocalAlbumInfo> localPhotos = new ArrayList<>();
    private HashMap<String, ArrayList<LocalAlbumInfo>> albumGroups = new HashMap<>();
    /**
     * Insertion-ordered, so album keys come out in the order their first item was seen in the
     * sorted localPhotos.
     */
    private LinkedHashMap<String, Integer> albumCounts = new LinkedHashMap<String, Integer>();

    /**
     * Final album order handed to the task listener and also exposed through resultHolder; theme
     * albums are spliced into it after the day albums are added.
     */
    private List<String> albumOrder = Collections.synchronizedList(new LinkedList<String>());
    List<String> pendingAlbums = Collections.synchronizedList(new LinkedList<String>());
    Map<String, LocalAlbumInfo> albumCovers = Collections.synchronizedMap(new HashMap<String, LocalAlbumInfo>());
    /**
     * Per album key, the items chosen by scoreAndSelectPhotos, or replaced through
     * putSelectedPhotos.
     */
    Map<String, ArrayList<LocalAlbumInfo>> selectedPhotosByAlbum = Collections.synchronizedMap(new HashMap<String, ArrayList<LocalAlbumInfo>>());
    HashMap<String, Integer> aiTypeIndex = new HashMap<>();

    /**
     * startAiModule submits no job for a non-empty type that is listed here.
     */
    ArrayList<String> processedTypes = new ArrayList<>();

    private StringBuilder scanLog = null;

    /**
     * Counts every image or video with an accepted file suffix, including ones later dropped for
     * shape, duration or a missing file.
     */
    private int sourceCount = 0;
    private int sourceWithLocationCount = 0;

    private int currentYear;
    private int currentMonth;
    private int currentDay;

    private String dateString;

    AlbumConfigEntity albumConfig;

    /**
     * Copied from the config in the constructor and left at zero without one; minPhotoNum sets
     * both the album threshold and the fallback pick count.
     */
    int minPhotoNum;
    private int maxPhotoNum;
    private String mainStartDate;
    private String mainEndDate;
    private String mainTitle;
    int selectPhotoNum;
    private ArrayList<AlbumEntity> subAlbums;

    protected String extraText = "";
    protected boolean resultFlag = false;
    protected Object resultHolder = null;
    //扫描监听
    protected OnTaskResultListener taskListener = null;

    public long getTotalTime() {
        return totalTime;
    }

    public ArrayList<LocalAlbumInfo> getSelectedPhotos( String key){
        return selectedPhotosByAlbum.get(key);
    }
    public LocalAlbumInfo getAlbumCover(String key){
        return albumCovers.get(key);
    }
    public void setPendingType(String pendingType) {
        this.pendingType.set(pendingType);
    }

    public HashMap<String, Integer> getAiTypeIndex(){
        return aiTypeIndex;
    }

    public int getSourceCount() {
        return sourceCount;
    }

    public long getFirstResultTime() {
        return firstResultTime;
    }

    public void setTaskListener(OnTaskResultListener taskListener) {
        this.taskListener = taskListener;
    }

    private AlbumDataManager.OnLoadResultListener resultListener;

    public void setResultListener(AlbumDataManager.OnLoadResultListener listener){
        this.resultListener = listener;
    }

    /**
     * Uses the application context so the task does not hold an Activity. It records today's date
     * and reads the album limits and theme ranges from the config, if one is given.
     */
    public AiPhotoScanTask(Context context, AlbumConfigEntity albumConfig, OnTaskResultListener taskListener) {
        appContext = context.getApplicationContext();
        resultHolder = albumOrder;
        setTaskListener(taskListener);
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12; for example, the sixth of
        // June gives "2019.6.6".
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        dateString = currentYear + "." + currentMonth + "." + currentDay;
        this.albumConfig = albumConfig;
        if(albumConfig!=null){
            Random random = new Random();
            ArrayList<String> titleSuffix = this.albumConfig.mTitleSuffix;
            int size = titleSuffix.size();
            newYearTitle +=titleSuffix.get(random.nextInt(size));
            labourDayTitle +=titleSuffix.get(random.nextInt(size));
            nationalDayTitle +=titleSuffix.get(random.nextInt(size));
            valentinesTitle +=titleSuffix.get(random.nextInt(size));
            springFestivalTitle +=titleSuffix.get(random.nextInt(size));
            fatherDayTitle +=titleSuffix.get(random.nextInt(size));
            motherDayTitle +=titleSuffix.get(random.nextInt(size));
            childrenDayTitle +=titleSuffix.get(random.nextInt(size));

            minPhotoNum = this.albumConfig.minPhotoNum;
            maxPhotoNum = this.albumConfig.maxPhontoNum;
            mainStartDate = this.albumConfig.mainStart;
            mainEndDate = this.albumConfig.mainEnd;
            mainTitle = this.albumConfig.mainTitle;
            selectPhotoNum = this.albumConfig.selectPhotoNum;
            subAlbums = this.albumConfig.subAlbumList;
        }
    }

    /**
     * Works in four steps: it scans images and videos into localPhotos, buckets them into keyed
     * groups, then publishes the qualifying album order to the listener, and finally scores each
     * album in that order. Any exception during scanning or grouping is written to scanLog and
     * ends the task with false; success appends 'Y' to scanLog.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        long startT = AlbumDataManager.getStringToDate(mainStartDate,"yyyy-MM-dd");
        long endT = AlbumDataManager.getStringToDate(mainEndDate,"yyyy-MM-dd");
        scanLog = new StringBuilder();
        sourceCount = 0;
        sourceWithLocationCount = 0;
        final long startTime = System.currentTimeMillis();

        // Default video duration bounds in milliseconds (3 s to 10 min), used when the config
        // values do not parse.
        int minTimeLimit = 3000;
        int maxTimeLimit = 600000;
        scanLog.append("defRange[").append(minTimeLimit).append(',').append(maxTimeLimit).append("], ");
        try {
            // Config values are in seconds; "15" gives 15000 ms. If max parses but min does not,
            // only max is replaced.
            maxTimeLimit = Integer.parseInt(albumConfig.maxTimePhotoLimit) * 1000;
            minTimeLimit = Integer.parseInt(albumConfig.minTimePhotoLimit) * 1000;
            scanLog.append("Range[").append(minTimeLimit).append(',').append(maxTimeLimit).append("], ");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Cursor cursor = null;
        try {
            // Only these bucket names are queried, newest first by DATE_TAKEN, which MediaStore
            // gives in milliseconds.
            String[] param = new String[]{"Camera", "相机", "DCIM", "Selfie"};
            cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IN (?,?,?,?)",
                    param,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if (cursor == null) {
                scanLog.append("sqlQurey:null, ");
                return false;
            }
            scanLog.append("sqlQureySize:").append(cursor.getCount()).append(", ");
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
            int heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
            int latitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE);
            int longitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE);
            int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
            int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(dataColumn);
                if(TextUtils.isEmpty(filePath)){
                    scanLog.append('E');
                    continue;
                }
                int index = filePath.lastIndexOf('.');
                if(index < 0){
                    scanLog.append(".");
                    continue;
                }
                String suffix = filePath.substring(index).toLowerCase();
                boolean isMediaType = ".png".equals(suffix) || ".jpeg".equals(suffix) || ".jpg".equals(suffix);
                if (!isMediaType) {
                    scanLog.append(suffix);
                    continue;
                }

                // Counted before the width and aspect checks, so sourceCount also includes images
                // rejected below.
                sourceCount++;

                long fileSize = cursor.getLong(sizeColumn);
                int width = cursor.getInt(widthColumn);
                int height = cursor.getInt(heightColumn);
                if (width <= 0) {
                    scanLog.append("width <= 0");
                    continue;
                }
                // Height divided by width. A 4000x3000 landscape gives 0.75 and is kept, while
                // 4000x3200 gives 0.8 and is skipped. Portrait or square images are skipped only
                // above 2.5, so 1080x2400 (2.22) is kept and 1000x3000 (3.0) is not.
                float whRatio = (float) height / width;
                if (width > height) {
                    if (whRatio > 3 / 4F) {
                        scanLog.append("3:4");
                        continue;
                    }
                } else {
                    if (whRatio > 5 / 2F) {
                        scanLog.append("2.5");
                        continue;
                    }
                }
                /* size ratio ok */
                double latitude = cursor.getDouble(latitudeColumn);
                double longitude = cursor.getDouble(longitudeColumn);
                long dateTaken = cursor.getLong(dateColumn);
                // Counts only items with both coordinates positive; a zero or negative coordinate
                // is treated as having no location.
                if (latitude > 0 && longitude > 0) {
                    sourceWithLocationCount++;
                }

                LocalAlbumInfo albumInfo = new LocalAlbumInfo();
                albumInfo.setUri(filePath);
                albumInfo.setSize(fileSize);
                albumInfo.width = width;
                albumInfo.height = height;
                albumInfo.date = dateTaken;
                albumInfo.imageId = cursor.getInt(imageIdColumn);
                localPhotos.add(albumInfo);
            }
        } catch (Exception e) {
            scanLog.append(e.getMessage()).append(',');
            return result;
        } finally {
            if (cursor != null) {
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    scanLog.append('<');
                } catch (Exception e) {
                    scanLog.append(e.getMessage()).append(',');
                    return result;
                }
            }
        }

        // The video cursor is always opened and its count logged, but its rows are read only when
        // videoMixSwitch is 1.
        cursor = null;
        try {
            String[] param = new String[]{"Camera", "相机", "DCIM", "Video"};
            cursor = appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IN (?,?,?,?)",
                    param,
                    MediaStore.Video.VideoColumns.DATE_ADDED + " DESC");
            if (cursor == null) {
                scanLog.append("sqlQurey:null, ");
                return result;
            }
            scanLog.append("sqlQureySize:").append(cursor.getCount()).append(", ");
            if (albumConfig.videoMixSwitch == 1) {
                int videoPathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
                int videoSizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
                int videoWidthColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH);
                int videoHeightColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT);
                int videoDateColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED);
                int videoLatitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.LATITUDE);
                int videoLongitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.LONGITUDE);

                while (cursor.moveToNext()) {
                    String videoPath = cursor.getString(videoPathColumn);
                    if(TextUtils.isEmpty(videoPath)){
                        scanLog.append('E');
                        continue;
                    }
                    int index = videoPath.lastIndexOf('.');
                    if(index < 0){
                        scanLog.append(".");
                        continue;
                    }
                    String suffix = videoPath.substring(index).toLowerCase();
                    boolean isMediaType = ".mp4".equals(suffix) || ".mov".equals(suffix);
                    if (!isMediaType) {
                        scanLog.append(suffix);
                        continue;
                    }
                    sourceCount++;
                    // MediaStore video duration is in milliseconds, the same unit as the limits
                    // above.
                    long duration = cursor.getInt(durationColumn);
                    long videoSize = cursor.getLong(videoSizeColumn);
                    int videoWidth = cursor.getInt(videoWidthColumn);
                    int videoHeight = cursor.getInt(videoHeightColumn);
                    long dateValue = cursor.getLong(videoDateColumn);
                    // Videos outside the configured duration bounds are skipped without a log
                    // mark.
                    if (duration <= maxTimeLimit && duration >= minTimeLimit) {
                        /* pick */
                        double latitude = cursor.getDouble(videoLatitudeColumn);
                        double longitude = cursor.getDouble(videoLongitudeColumn);
                        if (latitude > 0 && longitude > 0) {
                            sourceWithLocationCount++;
                        }
                        File file = new File(videoPath);
                        if (file.exists()) {
                            LocalAlbumInfo albumInfo = new LocalAlbumInfo();
                            albumInfo.setUri(videoPath);
                            // DATE_ADDED is in seconds; multiplying by 1000 puts videos on the
                            // same millisecond scale as image DATE_TAKEN, so they sort and group
                            // alongside the images.
                            albumInfo.date = dateValue * 1000;
                            albumInfo.setDuration(duration);
                            albumInfo.setSize(videoSize);
                            albumInfo.width = videoWidth;
                            albumInfo.heigth = videoHeight;
                            // mediaType 1 marks a video; scoreAndSelectPhotos gives these a random
                            // score instead of running face detection.
                            albumInfo.mediaType = 1;
                            albumInfo.startTime = (long) (albumConfig.videoStartTime * 1000);
                            albumInfo.endTime = (long) (albumConfig.videoEndTime * 1000);
                            if (duration > maxTimeLimit) {
                                albumInfo.durationType = 2;
                            } else if (duration < minTimeLimit) {
                                albumInfo.durationType = 1;
                            } else {
                                albumInfo.durationType = 0;
                            }
                            localPhotos.add(albumInfo);
                        } else {
                            scanLog.append('N');
                        }
                    }
                }
            }
        } catch (Exception e) {
            scanLog.append(e.getMessage()).append(',');
            return result;
        } finally {
            if (cursor != null) {
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    scanLog.append('<');
                } catch (Exception e) {
                    scanLog.append(e.getMessage()).append(',');
                    return result;
                }
            }
        }

        try {
            // Uses LocalAlbumInfo's own ordering, which fixes both the order of items inside each
            // group and the first-seen order of keys in albumCounts.
            Collections.sort(localPhotos);

            for(LocalAlbumInfo localAlbumInfo : localPhotos){
                // Both bounds are inclusive. Main and sub album groups receive clone() results,
                // while the day group below receives the list's own object.
                if (startT <= localAlbumInfo.date && localAlbumInfo.date <= endT) {
                    if (albumCounts.get(mainTitle) != null){
                        albumCounts.put(mainTitle, albumCounts.get(mainTitle) + 1);
                        albumGroups.get(mainTitle).add(localAlbumInfo.clone());
                    }
                    else {
                        albumCounts.put(mainTitle, 1);
                        ArrayList<LocalAlbumInfo> photos = new ArrayList<>();
                        photos.add(localAlbumInfo.clone());
                        albumGroups.put(mainTitle, photos);
                    }
                }
                for(AlbumEntity subAlbum : subAlbums){
                    // Recomputed for every item, and the end is pushed to 23:59:59 so that items
                    // from the whole last day fall in range.
                    subAlbum.startTime = AlbumDataManager.getStringToDate(subAlbum.start,"yyyy-MM-dd");
                    subAlbum.endTime = AlbumDataManager.getStringToDate(subAlbum.end +" 23:59:59","yyyy-MM-dd HH:mm:ss");
                    if(subAlbum.startTime <= localAlbumInfo.date && localAlbumInfo.date <= subAlbum.endTime){
                        String key = subAlbum.title + ";" + subAlbum.subTitle;
                        if(albumCounts.get(key) != null){
                            albumCounts.put(key,albumCounts.get(key) + 1);
                            albumGroups.get(key).add(localAlbumInfo.clone());
                        }else {
                            albumCounts.put(key, 1);
                            ArrayList<LocalAlbumInfo> photos = new ArrayList<>();
                            photos.add(localAlbumInfo.clone());
                            albumGroups.put(key, photos);
                        }
                    }
                }
                // Day key built from the date, for example "2019.3.05", or a holiday title such as
                // the national day name followed by ";2019年".
                String key = formatAlbumTitle(AlbumDataManager.getDateToString(localAlbumInfo.date,"yyyy.M.dd"));
                if(albumCounts.get(key) != null){
                    albumCounts.put(key,albumCounts.get(key) + 1);
                    albumGroups.get(key).add(localAlbumInfo);
                }else {
                    albumCounts.put(key, 1);
                    ArrayList<LocalAlbumInfo> photos = new ArrayList<>();
                    photos.add(localAlbumInfo);
                    albumGroups.put(key, photos);
                }
            }
        } catch (Exception e) {
            scanLog.append(e.getMessage()).append(',');
            return result;
        }

        List<String> subAlbumList = new ArrayList<>();
        // Only groups with at least minPhotoNum items become albums. Main and sub album keys go to
        // subAlbumList, and day keys go straight into albumOrder. Each album takes the first item
        // of its group as its cover unless a cover is already set.
        for (String key : albumCounts.keySet()) {
            if (albumCounts.get(key) >= minPhotoNum) {
                if(!collectSubAlbumKey(key, subAlbumList)){
                    albumOrder.add(key);
                }

                if (!albumCovers.containsKey(key))
                    albumCovers.put(key, albumGroups.get(key).get(0).clone());
                // Rewritten for each qualifying key while albumOrder holds five or fewer entries,
                // so it ends at the time the last such key was processed.
                if (albumOrder.size() <= 5) {
                    firstResultTime = System.currentTimeMillis() - startTime;
                }
            }

        }
        // The main album is always first in subAlbumList when it qualifies, so theme albums then
        // lead the order: [main, s1, d1, d2]. Without it they go after the first day album: [d1,
        // s1, d2], or at the front if no day album qualified.
        if(subAlbumList.size()>0 && subAlbumList.get(0).equals(mainTitle)){
            albumOrder.addAll(0,subAlbumList);
        }else if(albumOrder.size()>0){
            albumOrder.addAll(1,subAlbumList);
        }else {
            albumOrder.addAll(0,subAlbumList);
        }

        // Publishes the album order before any scoring, so the listener gets albums without
        // selections yet.
        if(taskListener != null)
            taskListener.onResult(true,null,albumOrder);

        // Queues one search job with no type; it does nothing when aiSwitch is 0.
        startAiModule(params[0], null);

        String lastAiType = "";
        // Scores each album in display order. Before each step, it first serves any album
        // requested through setPendingType.
        for (String type : albumOrder) {

            String pending = pendingType.get();
            // A pending request for a different album is scored ahead of the current one. It is
            // cleared only if no newer request replaced it in the meantime.
            if(!TextUtils.isEmpty(pending) && !pending.equals(type)){
                lastAiType = pending;
                scoreAndSelectPhotos(albumGroups.get(pending), pending);
                pendingType.compareAndSet(pending, "");
            }
            // Skips the album most recently scored on request, so it is not scored again when the
            // loop reaches it.
            if(!TextUtils.isEmpty(lastAiType) && lastAiType.equals(type)){
                continue;
            }
            ArrayList<LocalAlbumInfo> faceAlbumInfoArrayList = albumGroups.get(type);
            scoreAndSelectPhotos(faceAlbumInfoArrayList, type);
        }
        totalTime = System.currentTimeMillis() - startTime;

        // Reports source counts, total time and the number of albums with a cover, only when a
        // report callback is registered.
        if(MediaProcessorSdk.getInstance().getUgcSdkReportCallback()!=null){
            List<AbstractMap.SimpleEntry<String, String>> extList = new ArrayList<>(1);
            extList.add(new AbstractMap.SimpleEntry<>("source_cnt",Long.toString(sourceCount)));
            extList.add(new AbstractMap.SimpleEntry<>("source_with_loc_cnt",Long.toString(sourceWithLocationCount)));
            extList.add(new AbstractMap.SimpleEntry<>("time",Long.toString(totalTime)));
            extList.add(new AbstractMap.SimpleEntry<>("total_cnt",Integer.toString(albumCovers.size())));
            MediaProcessorSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_timeline", "perf_timeline",
                    "", "", null, "", "", "", extList);
        }

        scanLog.append('Y');
        return true;
    }

    /**
     * Returns true when the key is the main album or any sub album key. The main key is put at
     * index 0 of subAlbumList and sub keys are appended, so the main album stays first.
     */
    private boolean collectSubAlbumKey(String key, List<String> subAlbumList){
        boolean isSubAlbum=false;
        if(key.equals(mainTitle)){
            subAlbumList.add(0,key);
            isSubAlbum=true;
        }else {
            for(AlbumEntity subAlbum : subAlbums){
                if(key.equals(subAlbum.title + ";"+ subAlbum.subTitle)){
                    subAlbumList.add(key);
                    isSubAlbum=true;
                }
            }
        }
        return isSubAlbum;
    }

    /**
     * Submits an AlbumSearchRunnable on the shared single-thread executor. It returns without
     * submitting when aiSwitch is 0 or the type is non-empty and listed in processedTypes; a null
     * or empty type always passes that check.
     */
    public void startAiModule(String state, String type){
        Log.w("jdoe","startAIModuletye is " +type);
        if(albumConfig.aiSwitch == 0){
            return;
        }
        if(!TextUtils.isEmpty(type)){
            if(processedTypes.contains(type))
                return;
        }
        executor.submit(new AlbumSearchRunnable(this,type, state));
    }

    /**
     * Works on the group list in place, removing items whose file is missing or cannot be decoded,
     * then sorts it and stores the picks under the type key. An item that already has a positive
     * score keeps it, so scoring a group again only re-sorts and re-picks.
     */
    public void scoreAndSelectPhotos(ArrayList<LocalAlbumInfo> faceAlbumInfoArrayList, String type){
        ArrayList<LocalAlbumInfo> selectedPhotos = new ArrayList<>();
        Iterator<LocalAlbumInfo> it = faceAlbumInfoArrayList.iterator();
        LocalAlbumInfo info;
        Random random = new Random();
        while (it.hasNext()){
            info = it.next();
            File file = new File(info.uri);
            // Removing from the shared group also shrinks the album's list in albumGroups.
            if (!file.exists()) {
                it.remove();
                continue;
            }
            if(info.score > 0){
                continue;
            }
            if(info.mediaType == 1){
                // Videos get a score from 10 to 29 with no face detection.
                info.score = random.nextInt(20)+10;
                continue;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bmap = null;
            try {
                // Tries the small MediaStore thumbnail by image id first, in RGB_565, because
                // FaceDetector accepts only that format.
                bmap = MediaStore.Images.Thumbnails.getThumbnail(appContext.getContentResolver(), info.imageId, MediaStore.Images.Thumbnails.MINI_KIND, options);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
            if(bmap != null){
                // FaceDetector is sized to the bitmap and finds at most 20 faces; findFaces
                // returns the count found.
                FaceDetector faceDetector = new FaceDetector(bmap.getWidth(), bmap.getHeight(), 20);
                FaceDetector.Face[] faces = new FaceDetector.Face[20];
                info.faceNum = faceDetector.findFaces(bmap, faces);
            }
            else{
                // Without a thumbnail, the file is decoded at a quarter of each side; for example,
                // 4000x3000 becomes 1000x750.
                options.inSampleSize = 4;
                Bitmap obmap = BitmapFactory.decodeFile(info.uri, options);
                if(obmap == null){
                    it.remove();
                    continue;
                }
                // The decoder may not honour RGB_565 and may give an odd width, neither of which
                // FaceDetector takes, so such a bitmap is drawn into an even-width RGB_565 one.
                if(obmap.getConfig() != Bitmap.Config.RGB_565 || obmap.getWidth() % 2 != 0){
                    // Rounds the width up to even: 1001 becomes 1002, while 1000 stays 1000. The
                    // extra column stays blank.
                    Bitmap evenMap = Bitmap.createBitmap((obmap.getWidth() + 1) / 2 * 2, obmap.getHeight(), Bitmap.Config.RGB_565);
                    new Canvas(evenMap).drawBitmap(obmap, 0, 0, null);
                    obmap.recycle();
                    obmap = evenMap;
                }
                FaceDetector faceDetector = new FaceDetector(obmap.getWidth(), obmap.getHeight(), 20);
                FaceDetector.Face[] faces = new FaceDetector.Face[20];
                info.faceNum = faceDetector.findFaces(obmap, faces);
                bmap = obmap;
            }
            bmap.recycle();
            // Items with faces score 20 to 39 and items without score 0 to 9, so any face image
            // outranks any faceless one, and videos (10 to 29) fall between or overlap the face
            // range.
            if(info.faceNum > 0){
                info.score = random.nextInt(20)+20;
            }else {
                info.score = random.nextInt(10);
            }
        }
        int size = faceAlbumInfoArrayList.size();
        // For example, with 30 items left, selectPhotoNum 0, minPhotoNum 6 and maxPhotoNum 20: six
        // items are marked selected and the first twenty are stored.
        int albumSize = Math.min(size, selectPhotoNum == 0 ? minPhotoNum : selectPhotoNum);
        int selectedPhotoSize = Math.min(size, maxPhotoNum);
        // If removals dropped the group below minPhotoNum, the unsorted group list itself is
        // stored and no face-detect callback fires.
        if(size < minPhotoNum){
            selectedPhotosByAlbum.put(type,faceAlbumInfoArrayList);
        }else {
            Collections.sort(faceAlbumInfoArrayList,new AlbumScoreComparator(this));
            for(int i=0;i<albumSize;++i){
                faceAlbumInfoArrayList.get(i).isSelected = true;
            }
            selectedPhotos.addAll(faceAlbumInfoArrayList.subList(0, selectedPhotoSize));
            selectedPhotosByAlbum.put(type, selectedPhotos);
            if(resultListener!=null){
                // Passes the type and a clone of the first item after sorting.
                resultListener.faceDetectSuccess(type, faceAlbumInfoArrayList.get(0).clone());
            }
        }
    }

    /**
     * Returns the cover previously stored under the key, or null if none.
     */
    public LocalAlbumInfo putAlbumCover(String key,LocalAlbumInfo value){
        return albumCovers.put(key, value);
    }

    /**
     * Replaces any list already stored under the key.
     */
    public void putSelectedPhotos(String key, ArrayList<LocalAlbumInfo> value){
        selectedPhotosByAlbum.remove(key);
        selectedPhotosByAlbum.put(key,value);
    }

    /**
     * Takes a "yyyy.M.dd" string and splits it at the first dot. Fixed holidays match on month and
     * day, for example "1.01" or "10.03". Dated holidays match the full string against listed
     * days, such as "2019.2.03". A match returns the holiday title plus ";" plus the year plus
     * "年". Any other date, or a string without a dot past index 0, is returned unchanged.
     */
    public String formatAlbumTitle(String title) {
        int index = title.indexOf(".");
        if (index > 0) {
            String year = title.substring(0, index);
            String dateTitle = title.substring(index + 1);
            String subTitle;
            // Tests whether the candidate occurs in the literal list, so "10.05" matches the
            // national day range while "10.08" does not.
            if ("1.01".contains(dateTitle)) {
                subTitle = newYearTitle;
            } else if ("5.01".contains(dateTitle)) {
                subTitle = labourDayTitle;
            } else if ("10.01, 10.02, 10.03, 10.04, 10.05, 10.06, 10.07".contains(dateTitle)) {
                subTitle = nationalDayTitle;
            } else if ("2.14".contains(dateTitle)) {
                subTitle = valentinesTitle;
            } else if ("2019.2.03".contains(title)) {
                subTitle = springFestivalTitle;
            } else if ("2018.6.17,2019.6.16, 2020.6.21".contains(title)) {
                subTitle = fatherDayTitle;
            } else if ("2018.5.13,2019.5.12, 2020.5.10".contains(title)) {
                subTitle = motherDayTitle;
            } else if ("2018.6.01,2019.6.01, 2020.6.01".contains(title)) {
                subTitle = childrenDayTitle;
            } else {
                subTitle = null;
            }
            // The ";" separator gives the same title;subTitle shape as the sub album keys.
            if (!TextUtils.isEmpty(subTitle)) {
                StringBuilder titleBuilder = new StringBuilder(subTitle);
                titleBuilder.append(";").append(year).append("年");
                title = titleBuilder.toString();
            }
        }
        return title;
    }
}
