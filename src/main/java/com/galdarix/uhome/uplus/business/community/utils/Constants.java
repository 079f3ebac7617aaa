/*
 * Holds shared keys, request codes and item-type values for the community screens, plus helpers
 * that open a URL in the app's web window and that fetch a page to pull out its first image and
 * title.
 */
package com.galdarix.uhome.uplus.business.community.utils;

import android.content.Context;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.util.WebParam;

import java.io.IOException;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 常量类
 */
public class Constants {
    // 小组数据
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP = "group";
    public static final int PAGE_COUNT = 2;
    public static final int PAGE_HOME_COUNT = 1;
    public static final int PAGE_HOT = 1;
    public static final int PAGE_NEW = 2;
    //发布页面数据
    public static final int RELEASE_RESULT = 1;
    public static final String RELEASE_DATA = "release_data";
    public static final String TYPE_TEXT = "publishChar";
    public static final String TYPE_PHOTO = "publishPic";
    public static final String TYPE_LINK = "publishLink";
    //添加小组数据
    public static final int ADD_GROUP_RESULT = 1;
    public static final String ADD_GROUP_DATA = "add_group_data";
    // adapter 设置不同的item类型
    public static final int ITEM_NAME = 1;
    /**
     * Item types 1 to 7 differ from each other, but the same numbers recur in other groups;
     * RELEASE_RESULT and ADD_GROUP_RESULT are both 1.
     */
    public static final int ITEM_CONTENT = 2;
    public static final int ITEM_LINK = 3;
    public static final int ITEM_COMMENT = 4;
    public static final int ITEM_LIKE = 5;
    public static final int ITEM_DELETE = 6;
    public static final int ITEM_COMMUNITY = 7;
    // 消息通知
    public static final int MSG_NOTICE = 1;
    public static final int MSG_NOTICE_NO = 2;
    public static final int MSG_NOTICE_READ = 3;


    /**
     * Builds a WebParam with the URL, URL type 0 and the share flag, and opens it with false as
     * openWebWindow's last argument.
     */
    public static void  jumpDetailPage(Context mContext,String url,boolean isShare){
        WebParam mWebParam = new WebParam();
        mWebParam.setUrl(url);
        mWebParam.setUrlType(0);
        mWebParam.setIsShowShare(isShare);
        UIUtil.openWebWindow(
                mContext, mWebParam, false);
    }

    /**
     * Sets the same WebParam fields and makes the same openWebWindow call as jumpDetailPage.
     */
    public static void  jumpDetailPageFromOther(Context mContext,String url,boolean isShare){
        WebParam mWebParam = new WebParam();
        mWebParam.setUrl(url);
        mWebParam.setUrlType(0);
        mWebParam.setIsShowShare(isShare);
        UIUtil.openWebWindow(
                mContext, mWebParam, false);
    }


    // 返回 "首张图片地址 标题"，出错时返回空串
    public static String parseHtmlUrl(String html) {
        // Stays "" unless the whole try block completes, which makes "" the result on any caught
        // exception.
        String tagUrl="";
        String picUrl="";
        try {
            // The argument is fetched as a URL with a blocking request and an 8000 ms timeout, so
            // this must run off the Android main thread. IOException and IllegalArgumentException
            // are caught, and then "" is returned.
            Document doc= Jsoup.connect(html).timeout(8000).get();
            String timetile= doc.title();
            Elements links = doc.select("img[data-src^=http://img]");
            String attrKey="data-src";
            //html 加载不了网页图片的情况
            if(links.size()==0){
                // Without this switch, a .png or .jpg match would be read by data-src, which those
                // selectors do not require.
                attrKey="src";
                links=doc.select("img[src$=.png]");
                if(links.size()==0){
                    links=doc.select("img[src$=.jpg]");
                }
            }
            Iterator<Element> iterator = links.iterator();
            if (iterator.hasNext())
            {
                // Only the first match is used, and the attribute it was matched by is read and
                // resolved against the page address.
                String imagePath=iterator.next().select("img").attr("abs:"+attrKey);
                Log.d("网络图片地址",timetile+" ="+imagePath);
                if(!imagePath.contains("http")){
                    imagePath="http:"+imagePath;
                }

                picUrl=imagePath;

            }
            // With no matching image picUrl stays "", so a page titled News yields " News", which
            // starts with a space.
            tagUrl=picUrl+" "+timetile;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return tagUrl;

    }
}
