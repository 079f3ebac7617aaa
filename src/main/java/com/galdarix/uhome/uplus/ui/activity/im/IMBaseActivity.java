/*
 * Base activity for IM screens that inflates a shared top-bar layout and exposes its views to
 * subclasses through protected fields. onCreate hides the title, both buttons and both side texts,
 * and does not set topContentView as the activity content. Subclasses reveal parts with the set
 * methods and hide them again with the hide methods. The set methods ignore null text and resource
 * IDs that are not positive.
 */
package com.galdarix.uhome.uplus.ui.activity.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class IMBaseActivity extends FragmentActivity {
	/**
	 * These two views are looked up but not hidden in onCreate, so they keep the visibility given
	 * in the layout.
	 */
	protected ImageView imgAnnoSwitch;
	protected RelativeLayout rlTitle;
	protected ViewGroup topContentView;
	protected ImageView topLeftBtn;
	protected TextView topLetTitleTxt;
	protected ImageView topRightBtn;
	protected TextView topRightTitleTxt;
	protected TextView topTitleTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a null root, the layout_ attributes of the inflated root are not applied until the
		// view is added to a parent.
		topContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.imbase_activity, null);
		topTitleTxt = (TextView) topContentView.findViewById(R.id.im_title);
		topLetTitleTxt = (TextView) topContentView.findViewById(R.id.left_txt);
		topRightTitleTxt = (TextView) topContentView.findViewById(R.id.right_txt);
		topLeftBtn = (ImageView) topContentView.findViewById(R.id.left_btn);
		topRightBtn = (ImageView) topContentView.findViewById(R.id.right_btn);
		imgAnnoSwitch = (ImageView) topContentView.findViewById(R.id.img_anno_switch);
		rlTitle = (RelativeLayout) topContentView.findViewById(R.id.rl_title);
		// All five start hidden, so only the elements a subclass sets become visible.
		topTitleTxt.setVisibility(View.GONE);
		topRightBtn.setVisibility(View.GONE);
		topLeftBtn.setVisibility(View.GONE);
		topLetTitleTxt.setVisibility(View.GONE);
		topRightTitleTxt.setVisibility(View.GONE);
	}

	/**
	 * A null title leaves the view unchanged, whether hidden or showing earlier text; use
	 * hideTopTitle to hide it.
	 */
	protected void setTopTitle(String title) {
		if (title != null) {
			topTitleTxt.setText(title);
			topTitleTxt.setVisibility(View.VISIBLE);
		}
	}

	protected void setTopRightText(String text) {
		if (text != null) {
			topRightTitleTxt.setText(text);
			topRightTitleTxt.setVisibility(View.VISIBLE);
		}
	}

	protected void setTopRightButton(int resID) {
		// A resID of 0 or below is ignored, so passing 0 cannot hide the button; use
		// hideTopRightButton instead.
		if (resID > 0) {
			topRightBtn.setImageResource(resID);
			topRightBtn.setVisibility(View.VISIBLE);
		}
	}

	protected void setTopLeftText(String text) {
		if (text != null) {
			topLetTitleTxt.setText(text);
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
	 * Changes only the text color; visibility is unchanged.
	 */
	protected void setTopRightTextColor(int color) {
		topRightTitleTxt.setTextColor(color);
	}

	protected void setTopLeftTextColor(int color) {
		topLetTitleTxt.setTextColor(color);
	}

	/**
	 * Colors only the center title text, not the side texts or the buttons.
	 */
	protected void setTopColor(int color) {
		topTitleTxt.setTextColor(color);
	}
}
