/*
 * Shows a push message in the MAlertDialog layout, taking the title, text and button labels from
 * the message body's view. Each button's tag holds the call id of the matching message button.
 * onClick compares that tag with the call ids of the page and device-control extras, then finishes
 * the hosting activity.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.message.entity.ExtData;
import com.galdarix.uhome.uplus.message.entity.ExtDataDevControl;
import com.galdarix.uhome.uplus.message.entity.ExtDataPage;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.entity.ViewButton;

import java.util.List;

public class PushDialog extends MAlertDialog {
	private Message msg;
	private Context ctx;

	/**
	 * The context must be an Activity, because onClick casts it in order to finish it.
	 */
	public PushDialog(Context context, int buttons, Message msg) {
		super(context, buttons, null);
		ctx = context;
		this.msg = msg;
	}

	public PushDialog(Context context, int buttons, View contentView, Message msg) {
		super(context, buttons, contentView, null);
		ctx = context;
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.galdarix.uhome.uplus.message.entity.View view = msg.getBody().getView();
		tvTitle.setText(view.getTitle());
		tvContent.setText(view.getContent());
		// 消息类型99只显示“知道了”按钮
		if (msg.getMsgType() == 99) {
			// Type 99 only relabels the right button and sets no call id tag.
			btnRight.setText(R.string.haveknow);
		} else {
			List<ViewButton> btns = view.getBtns();
			// One button goes to the right slot, two go to left and right, and three go to left,
			// middle and right. Any other count leaves the labels unset.
			if (btns.size() == 1) {
				btnRight.setText(btns.get(0).getText());
				btnRight.setTag(btns.get(0).getCallId());
			} else if (btns.size() == 2) {
				btnLeft.setText(btns.get(0).getText());
				btnLeft.setTag(btns.get(0).getCallId());

				btnRight.setText(btns.get(1).getText());
				btnRight.setTag(btns.get(1).getCallId());
			} else if (btns.size() == 3) {
				btnLeft.setText(btns.get(0).getText());
				btnLeft.setTag(btns.get(0).getCallId());
				btnMiddle.setText(btns.get(1).getText());
				btnMiddle.setTag(btns.get(1).getCallId());
				btnRight.setText(btns.get(2).getText());
				btnRight.setTag(btns.get(2).getCallId());
			}

		}
	}

	@Override
	public void onClick(View v) {
		ExtData extData = msg.getBody().getExtData();
		// Without ext data the click leaves the dialog and the activity as they are. With ext
		// data, the hosting activity is finished after the checks.
		if (extData != null) {
			ExtDataPage page = extData.getPage();
			if (page != null) {
				// The tag must be an Integer call id, as set in onCreate; the cast throws on any
				// other type.
				Integer callId = (Integer) v.getTag();
				if (callId == page.getCallId()) {
				}
			}
			ExtDataDevControl control = extData.getDevControl();
			if (control != null) {
				Integer callId = (Integer) v.getTag();
				if (callId == control.getCallId()) {
				}
			}
			((Activity) ctx).finish();
		}

	}

}
