/*
 * Builds the rows of a group-notification list and picks a layout and click behaviour from each
 * notification's type string, compared without regard to case. getView inflates a new row on every
 * call and fills it from the notification's description. It sends taps to the callback set through
 * setButtonClickCallback, passing the notification and a Type that names the action. The callback
 * is read when the tap happens, so it can be set after rows are drawn. Unknown types and any
 * exception thrown while building a row give an empty View.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.entity.NotificationMessageConstant;
import com.galdarix.uhome.uplus.R;

import java.util.List;

public class GroupNotificationAdapter extends BaseAdapter {
	private static final String TAG = GroupNotificationAdapter.class
			.getSimpleName();

	/**
	 * Action reported to the callback: APPLY_TO_JOIN from the reapply button on a refusal,
	 * AGREE_TO_INVITE from the agree button on an invite with status 0, and JOINED from tapping
	 * the text of an audit or no-audit join, or the button on an invite with status 1.
	 */
	public enum Type {
		APPLY_TO_JOIN, AGREE_TO_INVITE, JOINED
	}

	private Context context;
	/**
	 * Stored as given, not copied, so the caller's later changes show up after a data-set-changed
	 * notification.
	 */
	private List<Notification> notificationList;
	private IButtonClickCallback callback;
	private LayoutInflater inflater;
	/**
	 * Shared across getView calls and overwritten by each one, so it only holds the description of
	 * the row built last.
	 */
	private String text;

	public GroupNotificationAdapter(Context context,
			List<Notification> notificationList) {
		this.context = context;
		this.notificationList = notificationList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notificationList.size();
	}

	@Override
	public Object getItem(int position) {
		return notificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids move when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view;
		try {
			// A bad position makes get throw, and the catch below turns that into an empty row.
			final Notification notification = (Notification) getItem(position);
			// Holds the lookups for this call only and is never attached to the view.
			final Holder holder = new Holder();
			String type = notification.getType();
			text = notification.getDescription();
			// Rows waiting for a join answer show text only, with the click listener cleared.
			if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_WAIT
					.toString().equalsIgnoreCase(type)) {
				view = inflater.inflate(
						R.layout.adapter_group_notification_item_no_btn,
						parent, false);
				holder.tvContent = (TextView) view
						.findViewById(R.id.tvContent);
				// A null or empty description shows as an empty string.
				holder.tvContent.setText(TextUtils.isEmpty(text) ? ""
						: text);
				holder.btn = null;
				holder.tvContent.setOnClickListener(null);
			} else if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_AUDIT
					.toString().equalsIgnoreCase(type)
					|| NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_NO_AUDIT
							.toString().equalsIgnoreCase(type)) {
				view = inflater.inflate(
						R.layout.adapter_group_notification_item_no_btn,
						parent, false);
				holder.tvContent = (TextView) view
						.findViewById(R.id.tvContent);
				holder.tvContent.setText(TextUtils.isEmpty(text) ? ""
						: text);
				holder.btn = null;
				holder.tvContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.onClick(notification, Type.JOINED);
						}
					}
				});
			} else if (NotificationMessageConstant.Type.GROUP_REFUSE_JOIN
					.toString().equalsIgnoreCase(type)) {
				view = inflater.inflate(
						R.layout.adapter_group_notification_item_one_btn,
						parent, false);
				holder.tvContent = (TextView) view
						.findViewById(R.id.tvContent);
				holder.btn = (Button) view.findViewById(R.id.btn);
				holder.tvContent.setText(TextUtils.isEmpty(text) ? ""
						: text);
				holder.tvContent.setOnClickListener(null);
				// findViewById returns null if the layout has no such id, so the button is only
				// set up when it exists.
				if (holder.btn != null) {
					holder.btn
							.setText(context
									.getString(R.string.group_notification_btn_reapply));
					holder.btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (callback != null) {
								callback.onClick(notification,
										Type.APPLY_TO_JOIN);
							}
						}
					});

				}
			} else if (NotificationMessageConstant.Type.GROUP_INVITE_USER
					.toString().equalsIgnoreCase(type)) {
				view = inflater.inflate(
						R.layout.adapter_group_notification_item_one_btn,
						parent, false);
				holder.tvContent = (TextView) view
						.findViewById(R.id.tvContent);
				holder.btn = (Button) view.findViewById(R.id.btn);
				holder.tvContent.setText(TextUtils.isEmpty(text) ? ""
						: text);
				holder.tvContent.setOnClickListener(null);
				if (holder.btn != null) {
					// Status 0 shows an agree button and status 1 shows an already-joined button.
					// Any other status keeps the layout's default button with no listener.
					if (notification.getStatus() == 0) {
						holder.btn
								.setText(context
										.getString(R.string.group_notification_btn_agree));
						holder.btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (callback != null) {
									callback.onClick(notification,
											Type.AGREE_TO_INVITE);
								}
							}
						});

					} else if (1 == notification.getStatus()) {
						holder.btn
								.setText(context
										.getString(R.string.group_notification_btn_already_joined));
						holder.btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (callback != null) {
									callback.onClick(notification, Type.JOINED);
								}
							}
						});
					}
				}
			} else {
				// Reached for a type that matches none of the constants, including a null type,
				// because equalsIgnoreCase(null) is false.
				view = new View(context);
			}
		} catch (Exception e) {
			// For example, a null notification throws NullPointerException at getType.
			view = new View(context);
		}
		return view;
	}

	private class Holder {
		TextView tvContent;
		Button btn;
	}

	public IButtonClickCallback getCallback() {
		return callback;
	}

	public void setButtonClickCallback(IButtonClickCallback callback) {
		this.callback = callback;
	}

	public interface IButtonClickCallback {
		public void onClick(Notification notification, Type type);
	}

}
