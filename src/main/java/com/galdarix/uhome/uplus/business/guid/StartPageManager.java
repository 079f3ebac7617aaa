/*
 * Supplies launch-screen images A and B from rows stored per channel, and refreshes those rows
 * from the app server. fetchStartPageFromServer asks the server asynchronously, starts a cache
 * download for each image URL, replaces all stored rows and then sets isDataLoadedFromServer;
 * while that flag is false, getStartImage returns null. getStartImage reads the rows for the
 * current channel, keeps those whose start–end window contains the present second, and wraps page
 * A's or page B's URLs in an ImageInfo. Images live in the Universal Image Loader caches, and
 * getImageFromCache returns a bitmap only when one is already cached. init must run first, because
 * every database and server call reads the stored context.
 */
package com.galdarix.uhome.uplus.business.guid;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.database.StartPageDao;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDStartPage;
import com.galdarix.uhome.uplus.data.StartPage;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.util.CommonUtils;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartPageManager {
    public final static String TAG = "StartPageManager";
    private Context context;
    /**
     * Display times copied onto the results of getStartImageA and getStartImageB; an ImageInfo
     * built any other way keeps dispTime 0 unless it is set.
     */
    int pageADispTime = 2;
    int pageBDispTime = 3;
    private static StartPageManager sInstance;
    private ImageInfo imageInfoA, imageInfoB;
    /**
     * Written only in the fetch callback: true after a successful answer has been saved, false
     * after a failed one. A later failure therefore hides rows that an earlier success saved.
     */
    private boolean isDataLoadedFromServer = false;

    private StartPageManager() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static StartPageManager getInstance() {
        if (sInstance == null) {
            synchronized (StartPageManager.class) {
                if (sInstance == null) {
                    sInstance = new StartPageManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Keeps the application context because the singleton lives as long as the process, so it
     * should not hold a shorter-lived caller's context.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }


    /**
     * Also stores the result in imageInfoA, which becomes null when there is no page A.
     */
    public ImageInfo getStartImageA() {
        imageInfoA = getStartImage(PageType.PAGE_A);
        if (imageInfoA == null) {
            return null;
        } else {
            imageInfoA.setDispTime(pageADispTime);
            return imageInfoA;
        }
    }

    public ImageInfo getStartImageB() {
        imageInfoB = getStartImage(PageType.PAGE_B);
        if (imageInfoB == null) {
            return null;
        } else {
            imageInfoB.setDispTime(pageBDispTime);
            return imageInfoB;
        }
    }


    /**
     * Returns null when the latest fetch in this process has not succeeded, when the chosen page
     * is absent, or when its image URL is empty. An empty jump URL still yields an ImageInfo, so
     * callers must check getJumpUrl before following it.
     */
    public ImageInfo getStartImage(PageType type) {
        Log.d(TAG, "getStartImage start, type=" + type);
        ImageInfo imageInfo = null;
        if (isDataLoadedFromServer) {
            StartPage startPage = getStartPageFromCache();
            if (startPage != null) {
                String imgUrl = "";
                String pageUrl = "";
                StartPage.PageInfo pageInfo = null;
                switch (type) {
                    case PAGE_A:
                        pageInfo = startPage.getPageA();
                        break;
                    case PAGE_B:
                        pageInfo = startPage.getPageB();
                        break;
                }

                if (pageInfo != null) {
                    imgUrl = pageInfo.getImageUrl();
                    pageUrl = pageInfo.getJumpUrl();
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    imageInfo = new ImageInfo(imgUrl, pageUrl);
                }
            }
        }
        return imageInfo;
    }

    /**
     * Both bounds are exclusive, so a page whose start time equals the current second is skipped
     * until the next second. Times are compared as 14-digit strings, where string order and time
     * order agree because every string has the same length and contains only digits.
     */
    private StartPage getStartPageFromCache() {
        StartPageDao db = new StartPageDao(context);
        String channel = CommonUtils.getChannel(context);
        String time = transformDate(new Date());
        StartPage startPage;
        startPage = db.select(channel);


        ArrayList<StartPage.PageInfo> pageInfoList = new ArrayList<>();

        if (startPage.getPageList() != null) {
            for (StartPage.PageInfo pageInfo : startPage.getPageList()) {
                String startTime = transformDate(pageInfo.getStartTime());
                String endTime = transformDate(pageInfo.getEndTime());

                // A null start time becomes fourteen zeros and so never blocks a page. A null end
                // time also becomes fourteen zeros, which no current time is below, so that page
                // is always dropped.
                if (time.compareTo(startTime) > 0 && time.compareTo(endTime) < 0) {
                    pageInfoList.add(pageInfo);
                }
            }
        }

        // The object read from the database is changed in place: its list is replaced by the
        // filtered copy.
        startPage.setPageList(pageInfoList);
        return startPage;
    }

    public void fetchStartPageFromServer() {
        Log.d(TAG, "getStartPageFromServer");
        ConfigurationUtils configurationUtils = new ConfigurationUtils(context);
        String version = configurationUtils.appVersion;
        final String channel = CommonUtils.getChannel(context);
        int width = CommonUtils.getScreenWidth(context);
        int height = CommonUtils.getScreenHeight(context);
        String sourceId = "0";
        // The call returns at once and results arrive in onResult, so the flag and the stored rows
        // change some time after this method ends.
        ASProtocol.getInstance(context).getStartPages(context, channel, width, height, sourceId, version, new HCCallback<HDStartPage>() {
            @Override
            public void onResult(HDStartPage response, HDError error) {
                // Success requires a non-null error whose type is OK; anything else clears the
                // flag and leaves the stored rows as they were.
                if (error == null || error.getErrorType() != ErrorType.OK) {
                    isDataLoadedFromServer = false;
                    return;
                }

                if (response != null && response.getStartPage() != null) {
                    List<StartPage.PageInfo> startPageList = response.getStartPage().getPageList();
                    if (startPageList != null) {
                        for (StartPage.PageInfo pageInfo :
                                startPageList) {
                            // Stamping the channel lets getStartPageFromCache find these rows
                            // again through select(channel).
                            pageInfo.setChannel(channel);
                            // Downloads start before the rows are saved. Each one finishes on its
                            // own, and failures are only logged.
                            cacheImage(pageInfo.getImageUrl());
                        }
                    }
                }

                // Stored before the flag is set, so a reader that sees true finds the new rows. An
                // answer without a start page is saved as an empty one.
                saveStartPage(response != null && response.getStartPage() != null ? response.getStartPage() : new StartPage());
                isDataLoadedFromServer = true;
            }
        });
    }

    /**
     * Deletes every stored row before inserting, so the table holds only the latest answer;
     * nothing is merged from earlier answers.
     */
    private void saveStartPage(StartPage startPage) {

        StartPageDao db = new StartPageDao(context);
        db.deleteAllData();
        db.insert(startPage.getPageList());
    }


    private boolean isDiskCachedImage(String imageUrl) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DiskCache diskCache = imageLoader.getDiskCache();
        File diskFile = diskCache.get(imageUrl);
        return diskFile != null && diskFile.exists() && diskFile.isFile();
    }

    private boolean isMemoryCachedImage(String imageUrl) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        MemoryCache memoryCache = imageLoader.getMemoryCache();
        // Memory-cache keys carry a size suffix, so all keys for the URL are searched, and any
        // match counts as cached.
        List<String> urilist = MemoryCacheUtils.findCacheKeysForImageUri(imageUrl, memoryCache);
        return urilist != null && !urilist.isEmpty();
    }


    /**
     * Loads the image only to fill the memory and disk caches. The bitmap passed to
     * onLoadingComplete is not kept, and an empty URL starts no load.
     */
    private void cacheImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, ImageUtils.getImageOptions(true, true), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    Log.d(TAG, "onLoadingStarted s = " + s);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Log.d(TAG, "onLoadingFailed s = " + s);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Log.d(TAG, "onLoadingComplete s = " + s);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Checks the memory cache and then the disk cache before the blocking loadImageSync, so an
     * uncached URL returns null instead of downloading on the calling thread.
     */
    public Bitmap getImageFromCache(String imageUrl) {
        ImageLoader ImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!TextUtils.isEmpty(imageUrl) && (isMemoryCachedImage(imageUrl) || isDiskCachedImage(imageUrl))) {
            return ImageLoader.loadImageSync(imageUrl);
        } else {
            return null;
        }
    }

    /**
     * Unlike getStartImage, this ignores isDataLoadedFromServer, so it warms the caches from rows
     * saved in an earlier run; only pages active at this moment are loaded.
     */
    public void preLoadCacheImage() {
        StartPage startPage = getStartPageFromCache();
        for (StartPage.PageInfo pageInfo : startPage.getPageList()) {
            if (!TextUtils.isEmpty(pageInfo.getImageUrl())) {
                cacheImage(pageInfo.getImageUrl());
            }
        }
    }

    public enum PageType {
        PAGE_A, PAGE_B
    }

    /**
     * Result holder: getStartImage fills only the two URLs and leaves bitmap null for the caller
     * to set.
     */
    public static class ImageInfo {
        Bitmap bitmap;
        String imgUrl;
        String jumpUrl;
        int dispTime;

        public ImageInfo(String imgUrl, String jumpUrl) {
            this.imgUrl = imgUrl;
            this.jumpUrl = jumpUrl;
        }

        public ImageInfo(Bitmap bitmap, String jumpUrl) {
            this.bitmap = bitmap;
            this.jumpUrl = jumpUrl;
        }

        public ImageInfo(Bitmap bitmap, int dispTime, String jumpUrl) {
            this.bitmap = bitmap;
            this.dispTime = dispTime;
            this.jumpUrl = jumpUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public int getDispTime() {
            return dispTime;
        }

        public void setDispTime(int dispTime) {
            this.dispTime = dispTime;
        }
    }

    /**
     * 去除特殊字符
     */
    private String transformDate(String str) {
        // Drops every non-digit, then pads with zeros or cuts to 14 digits. Example: "12-34 56"
        // becomes "123456" and then "12345600000000"; twenty digits keep only the first fourteen.
        String rtn;
        if (str == null) {
            rtn = "00000000000000";
        } else {
            Pattern p = Pattern.compile("[^\\d]");
            Matcher m = p.matcher(str);
            rtn = m.replaceAll("").trim();
            rtn = (rtn + "00000000000000").substring(0, 14);
        }
        return rtn;
    }

    private String transformDate(Date date) {
        // Formats the current time in the default time zone with a 24-hour clock, giving the same
        // 14-digit shape as the string overload.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(date);
    }
}
