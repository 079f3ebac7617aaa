/*
 * Base activity that builds a shared top title bar. onCreate inflates the bar layout into
 * topContentView, looks up its title, side text, side button, switch and title-row views into
 * protected fields, and hides the five title and side widgets. Subclasses then use the set methods
 * to fill in and reveal a widget, the hide methods to remove it, and the color methods to tint
 * text. Every helper uses fields assigned in onCreate, so it must run after super.onCreate.
 */
package com.galdarix.uhome.uplus.community;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IMBaseActivity extends FragmentActivity {

	protected ViewGroup topContentView;

	protected TextView topTitleTxt;
	protected TextView topLetTitleTxt;
	protected TextView topRightTitleTxt;

	protected ImageView topLeftBtn;
	protected ImageView topRightBtn;

	protected ImageView imgAnnoSwitch;
	protected RelativeLayout rlTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar is inflated with a null parent, so the lookups below search this detached tree
		// rather than the activity's content.
		topContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.imbase_activity, null);

		topTitleTxt = (TextView) topContentView.findViewById(R.id.im_title);
		topLetTitleTxt = (TextView) topContentView.findViewById(R.id.left_txt);
		topRightTitleTxt = (TextView) topContentView.findViewById(R.id.right_txt);

		topLeftBtn = (ImageView) topContentView.findViewById(R.id.left_btn);
		topRightBtn = (ImageView) topContentView.findViewById(R.id.right_btn);
		imgAnnoSwitch = (ImageView) topContentView.findViewById(R.id.img_anno_switch);
		rlTitle = (RelativeLayout) topContentView.findViewById(R.id.rl_title);
		// Only the title, the two side buttons and the two side texts start hidden; imgAnnoSwitch
		// and rlTitle keep the visibility the layout gives them.
		topTitleTxt.setVisibility(View.GONE);
		topRightBtn.setVisibility(View.GONE);
		topLeftBtn.setVisibility(View.GONE);
		topLetTitleTxt.setVisibility(View.GONE);
		topRightTitleTxt.setVisibility(View.GONE);

	};

	/**
	 * A null argument leaves the current text and visibility as they were; any other string is
	 * shown, the empty string included.
	 */
	protected void setTopTitle(String title) {
		if (title == null) {
			return;
		}
		topTitleTxt.setText(title);
		topTitleTxt.setVisibility(View.VISIBLE);
	};

	protected void setTopRightText(String text) {
		if (text == null) {
			return;
		}
		topRightTitleTxt.setText(text);
		topRightTitleTxt.setVisibility(View.VISIBLE);
	};

	/**
	 * A value of 0 or below counts as no icon: setTopRightButton(0) returns early, so the button
	 * stays as it was, which is hidden right after onCreate.
	 */
	protected void setTopRightButton(int resID) {
		if (resID <= 0) {
			return;
		}
		topRightBtn.setImageResource(resID);
		topRightBtn.setVisibility(View.VISIBLE);
	};

	protected void setTopLeftText(String text) {
		if (text == null) {
			return;
		}
		topLetTitleTxt.setText(text);
		topLetTitleTxt.setVisibility(View.VISIBLE);
	};

	protected void setTopLeftButton(int resID) {
		if (resID <= 0) {
			return;
		}
		topLeftBtn.setImageResource(resID);
		topLeftBtn.setVisibility(View.VISIBLE);
	};

	/**
	 * The hide methods only set GONE and keep the old text or image; the set methods overwrite the
	 * content as well as revealing it.
	 */
	protected void hideTopTitle() {
		topTitleTxt.setVisibility(View.GONE);
	};

	protected void hideTopLeftButton() {
		topLeftBtn.setVisibility(View.GONE);
		;
	};

	protected void hideTopRightButton() {
		topRightBtn.setVisibility(View.GONE);
		;
	};

	protected void hideTopLeftText() {
		topLetTitleTxt.setVisibility(View.GONE);
		;
	};

	protected void hideTopRightText() {
		topRightTitleTxt.setVisibility(View.GONE);
		;
	};

	/**
	 * The color setters leave visibility alone, so a color set on a hidden text shows once a set
	 * method reveals it.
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
}
