/*
 * Runs a three-step HTTP exchange with a search site for the number in mSearchNum, then hands the
 * final response text to a FetchRegCallback. fetchData schedules step one on FetchHandler. Each
 * step's response callback posts the next step's message after a one-second delay, so cookie
 * collection, token extraction and the final POST run in order through the handler. Cookies from
 * step one are kept in mSessions and the token from step two in mH, and later steps read both. A
 * bad status or a missing token ends the chain through fetchError.
 */
package com.galdarix.uhome.uplus.basic.reg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class FetchReg007 {
    private static final String TAG = "FetchReg007";
    private Context mContext;
    private FetchRegCallback mFetchCallback;

    /**
     * Distinct what-codes that FetchHandler switches on; the step methods are only invoked through
     * these messages.
     */
    private static final int MSG_FETCH_STEP1 = 4096; //获取cookie
    private static final int MSG_FETCH_STEP2 = 8192; //获取H
    private static final int MSG_FETCH_STEP3 = 12288; //获取register
    private static final int MSG_FETCH_SUCESS = 16384; //获取成功
    private FetchHandler mHandler;

    /**
     * Cookie tokens from Set-Cookie headers, kept free of duplicates; the list is never cleared,
     * so calling fetchData again on the same instance reuses and extends earlier tokens.
     */
    private ArrayList<String> mSessions = new ArrayList<>();

    String mUa = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.101 Safari/537.36";
    String mSearchNum = "13000000000";
    /**
     * Set in fetchH only when the pattern matches, otherwise it keeps its previous value, so on a
     * repeated run an old non-empty token would still let step three proceed.
     */
    String mH = "";
    private String mCookie;

    public FetchReg007(Context context) {
        mContext = context;
        mHandler = new FetchHandler();
    }

    /**
     * Each step reads mSearchNum when it runs, so this should be set before fetchData; if it is
     * never set, the default number is queried.
     */
    public void setSearchNum(String searchNum) {
        this.mSearchNum = searchNum;
    }

    /**
     * Replaces any earlier callback and starts step one after one second; the result arrives later
     * through the callback, not as a return value.
     */
    public void fetchData(FetchRegCallback fetchRegCallback) {
        this.mFetchCallback = fetchRegCallback;
        mHandler.sendEmptyMessageDelayed(MSG_FETCH_STEP1, 1000);
    }

    private void fetchCookie() {
        String url = "http://www.reg007.com/";
        Log.i(TAG, "fetchCookie");
        BasicHeader uaHeader = new BasicHeader("User-Agent", mUa);
        Header[] headers = new Header[] {uaHeader};

        HttpRequestManager.get(mContext, url, headers, new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                Log.i(TAG, "statusCode=" + statusCode);
                if (statusCode == 200 && headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        if (TextUtils.equals(headers[i].getName(), "Set-Cookie")) {
                            // Splitting on spaces stores each piece separately, e.g. "sid=1;
                            // path=/" gives "sid=1;" and "path=/", and both are sent back in later
                            // Cookie headers.
                            String[] tmp = headers[i].getValue().split(" ");
                            for (int j = 0; j < tmp.length; j++) {
                                if (!mSessions.contains(tmp[j])) {
                                    mSessions.add(tmp[j]);
                                }
                            }
                        }
                    }
                    // Moves on after any 200 response, even one with no Set-Cookie header; later
                    // steps then send an empty Cookie header.
                    mHandler.sendEmptyMessageDelayed(MSG_FETCH_STEP2, 1000);
                } else {
                    fetchError("fetchCookie errror");
                }
            }
        });
    }

    private void fetchH() {
        String url = "http://www.reg007.com/search?q=";
        url += mSearchNum;
        BasicHeader uaHeader = new BasicHeader("User-Agent", mUa);

        // Joins the stored tokens with single spaces; trim drops the space after the last token.
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < mSessions.size(); i++) {
            strBuf.append(mSessions.get(i) + " ");
        }
        BasicHeader cookieHeader = new BasicHeader("Cookie", strBuf.toString().trim());
        BasicHeader refHeader = new BasicHeader("Referer", "http://www.reg007.com/");
        Header[] headers = new Header[] {uaHeader,cookieHeader, refHeader};


        HttpRequestManager.get(mContext, url, headers, new HttpRequestManager.RequestTextCallback() {
            @Override
            public void onResult(int statusCode, Header[] headers, String response) {
                Log.i(TAG, "statusCode=" + statusCode + ", response="+response);
                if (HttpStatus.SC_OK == statusCode) {
                    // Captures the text between the quotes of var h="..."; e.g. var h="x9" sets mH
                    // to x9.
                    Pattern pattern = Pattern.compile("var h=\"([^\"]*)\"");
                    Matcher matcher = pattern.matcher(response);
                    if (matcher.find()) {
                        mH = matcher.group(1);
                    }
                    Log.i(TAG, "h=" + mH);
                    // An empty token fails the chain instead of posting without one.
                    if (!TextUtils.isEmpty(mH)) {
                        mHandler.sendEmptyMessageDelayed(MSG_FETCH_STEP3, 1000);
                    } else {
                        fetchError("fetchH errror");
                    }
                } else {
                    fetchError("fetchH errror");
                }
            }
        });
    }

    private void fetchReg() {
        String url = "http://www.reg007.com/search/ajax";
        BasicHeader uaHeader = new BasicHeader("User-Agent", mUa);
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < mSessions.size(); i++) {
            strBuf.append(mSessions.get(i) + " ");
        }
        mCookie = strBuf.toString().trim() + " q=" + mSearchNum;
        BasicHeader cookieHeader = new BasicHeader("Cookie", strBuf.toString().trim());
        BasicHeader refHeader = new BasicHeader("Referer", "http://www.reg007.com/");
        BasicHeader xReqfHeader = new BasicHeader("X-Requested-With", "XMLHttpRequest");
        BasicHeader contentHeader = new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        Header[] headers = new Header[] {uaHeader, cookieHeader, refHeader, xReqfHeader, contentHeader};

        // Form body, e.g. number 13000000000 and token x9 give q=13000000000&h=x9&i=0&t=0; neither
        // value is URL-encoded.
        String data = "q=" + mSearchNum + "&h=" + mH + "&i=0&t=0";

        try {
            // If encoding throws, the exception is only printed and neither callback method is
            // called.
            StringEntity entity = new StringEntity(data);
            HttpRequestManager.post(mContext, url, headers, entity, new HttpRequestManager.RequestTextCallback() {
                @Override
                public void onResult(int statusCode, Header[] headers, String response) {
                    Log.i(TAG, "statusCode=" + statusCode + ", response="+response);
                    if (HttpStatus.SC_OK == statusCode) {
                        // Passes the body as msg.obj so onSuccess is delivered through the
                        // handler, like the step methods.
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_SUCESS, response));
                    } else {
                        fetchError("fetchReg errror");
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the chain, since no further step message is posted after this.
     */
    private void fetchError(String data) {
        if (mFetchCallback != null) {
            mFetchCallback.onFail(data);
        }
        Log.i(TAG, "fetchError " + data);
    }

    private void fetchSuccess(String data) {
        if (mFetchCallback != null) {
            mFetchCallback.onSuccess(data);
        }
    }

    public interface FetchRegCallback {
        void onFail(String data);

        void onSuccess(String data);
    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
     * created FetchReg007.
     */
    class FetchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FETCH_STEP1:
                    fetchCookie();
                    break;
                case MSG_FETCH_STEP2:
                    fetchH();
                    break;
                case MSG_FETCH_STEP3:
                    fetchReg();
                    break;
                case MSG_FETCH_SUCESS:
                    String respose = (String)msg.obj;
                    fetchSuccess(respose);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
