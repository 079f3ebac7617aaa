/*
 * Supplies a menu action view that holds an icon and a red dot, and forwards its clicks as an int
 * code to an OnClickListener. onCreateActionView must run before showRed or show, since it sets
 * the view fields they use. setOnClickListener may come before or after it, because the listener
 * is read at click time.
 */
package com.galdarix.uhome.uplus.business.community.view;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;

public class BadgeActionProvider extends ActionProvider {

    private OnClickListener onClickListener;
    private int clickWhat;

    private View view;
    private ImageView menuIcon;
    private ImageView menuRed;

    public BadgeActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.tab_height);
        // A square of tab_height pixels per side, set directly because the layout is inflated
        // without a parent.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(height, height);
        view = LayoutInflater.from(getContext()).inflate(R.layout.com_msg_menu_red, null, false);
        view.setLayoutParams(lp);
        menuIcon = (ImageView) view.findViewById(R.id.id_com_menu_icon);
        menuRed = (ImageView) view.findViewById(R.id.id_com_menu_red);
        view.setOnClickListener(onViewClickListener);
        return view;
    }

    public void setOnClickListener(int what, OnClickListener onClickListener) {
        this.clickWhat = what;
        this.onClickListener = onClickListener;
    }

    public void showRed(boolean isShow) {
        if (isShow) {
            menuRed.setVisibility(View.VISIBLE);
        } else {
            menuRed.setVisibility(View.GONE);
        }
    }

    public void show(boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks do nothing until a listener is set; after that, the code given to
            // setOnClickListener is passed on.
            if (null != onClickListener) {
                onClickListener.onClick(clickWhat);
            }
        }
    };

    public interface OnClickListener{
        void onClick(int what);
    }
}
