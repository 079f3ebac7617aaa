/*
 * Base activity that registers itself with UplusApplication in onCreate and removes itself in
 * onDestroy. It also builds a title bar whose title, side texts and side buttons all start hidden.
 * Subclasses call the set methods to fill and show an element, and the hide methods to remove it
 * again. The bar is inflated into topContentView, and this class does not attach it to the
 * activity's content.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;

public class BaseActivity extends Activity {
    private UplusApplication app;
    protected TextView topTitleTxt;
    protected TextView topLetTitleTxt;
    protected TextView topRightTitleTxt;
    protected ImageView topLeftBtn;
    protected ImageView topRightBtn;
    protected ViewGroup topContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context must be a QuinoxlessApplication whose application-like object is
        // a UplusApplication; otherwise these casts throw ClassCastException.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) getApplicationContext()).getApplicationLike();
        app.addActivity(this);

        // Inflated with a null parent, so the root's XML layout parameters are not applied until
        // the view is added to a parent.
        topContentView = (ViewGroup) LayoutInflater
                .from(this).inflate(R.layout.imbase_activity, null);
        topTitleTxt = (TextView) topContentView
                .findViewById(R.id.im_title);
        topLetTitleTxt = (TextView) topContentView
                .findViewById(R.id.left_txt);
        topRightTitleTxt = (TextView) topContentView
                .findViewById(R.id.right_txt);
        topLeftBtn = (ImageView) topContentView
                .findViewById(R.id.left_btn);
        topRightBtn = (ImageView) topContentView
                .findViewById(R.id.right_btn);

        // GONE rather than INVISIBLE, so hidden elements take no space in the bar.
        topTitleTxt.setVisibility(View.GONE);
        topRightBtn.setVisibility(View.GONE);
        topLeftBtn.setVisibility(View.GONE);
        topLetTitleTxt.setVisibility(View.GONE);
        topRightTitleTxt.setVisibility(View.GONE);
    }

    /**
     * 设置会话顶部title
     *
     * @param title
     */
    protected void setTopTitle(String title) {
        // A null title is ignored, leaving the current text and visibility unchanged; the other
        // text setters behave the same way.
        if (title != null) {
            topTitleTxt.setText(title);
            topTitleTxt.setVisibility(View.VISIBLE);
        }
    }

    protected void setTopRightText(String title) {
        if (title != null) {
            topRightTitleTxt.setText(title);
            topRightTitleTxt.setVisibility(View.VISIBLE);
        }
    }

    protected void setTopRightButton(int resID) {
        // A resource id of 0 or less is ignored, and the button keeps its current image and
        // visibility.
        if (resID > 0) {
            topRightBtn.setImageResource(resID);
            topRightBtn.setVisibility(View.VISIBLE);
        }
    }

    protected void setTopLeftText(String title) {
        if (title != null) {
            topLetTitleTxt.setText(title);
            topLetTitleTxt.setVisibility(View.VISIBLE);
        }
    }

    protected void setTopLeftButton(int resID) {
        if (resID > 0) {
            topLeftBtn.setImageResource(resID);
            topLeftBtn.setVisibility(View.VISIBLE);
        }
    }

    protected void hideTopTitle() {
        topTitleTxt.setVisibility(View.GONE);
    }

    protected void hideTopLeftButton() {
        topLeftBtn.setVisibility(View.GONE);
    }

    protected void hideTopRightButton() {
        topRightBtn.setVisibility(View.GONE);
    }

    protected void hideTopLeftText() {
        topLetTitleTxt.setVisibility(View.GONE);
    }

    protected void hideTopRightText() {
        topRightTitleTxt.setVisibility(View.GONE);
    }

    /**
     * The colour setters only change text colour; they do not make the element visible.
     */
    protected void setTopRightTextColor(int color) {
        topRightTitleTxt.setTextColor(color);
    }

    protected void setTopLeftTextColor(int color) {
        topLetTitleTxt.setTextColor(color);
    }

    protected void setTopColor(int color) {
        topTitleTxt.setTextColor(color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with addActivity in onCreate, so the application no longer holds this activity
        // once it is destroyed.
        app.removeActivity(this);
    }
}
