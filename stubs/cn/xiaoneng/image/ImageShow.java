// Stand-in for cn.xiaoneng.image.ImageShow of the Xiaoneng customer-service SDK (not in the tree, not served): only the
// member the app calls. Loads the picture with Glide, showing the default picture meanwhile and the error picture on failure.
package cn.xiaoneng.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageShow {

    private static ImageShow sInstance;

    private final Context mContext;

    private ImageShow(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ImageShow getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageShow(context);
        }
        return sInstance;
    }

    /** type, cacheKey, listener and extra are the SDK's cache and callback options; this stand-in has no own cache. */
    public void DisplayImage(int type, String cacheKey, String url, ImageView view, Object listener,
                             int defaultResId, int errorResId, Object extra) {
        if (view == null) {
            return;
        }
        if (url == null || url.isEmpty()) {
            view.setImageResource(defaultResId);
            return;
        }
        Glide.with(mContext).load(url).placeholder(defaultResId).error(errorResId).into(view);
    }
}
