/*
 * Shows a progress dialog with an optional message and a spinning image, and dismisses it itself
 * when a timer fires. Each show call replaces the content view, restarts the animation and swaps
 * in a new Timer, cancelling the old one. dismiss cancels the pending timer before closing, so an
 * earlier timeout is dropped.
 */
package com.galdarix.uhome.uplus.qqmusicauth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.qqmusicauth.R;
import com.galdarix.uhome.uplus.qqmusicauth.log.QQMusicAuthLog;

import java.util.Timer;
import java.util.TimerTask;

public class AuthProgressDialog extends Dialog
{

	public static final int MSG_PROGRESS_TIME_OUT = 0x1;
	private static final String TAG="PluginsProgressDialog";
	/**
	 * Timeout in seconds; it is multiplied by 1000 when scheduled, so the default 90 gives 90000
	 * ms.
	 */
	private int timeoutTime=90;
	private final Context mContext;
	private Timer mTimer;


	public AuthProgressDialog(Context context)
	{
		super(context, R.style.PluginProgressDialog);
		setCancelable(true);
		mContext=context;
	}

	public AuthProgressDialog(Context context, int theme)
	{
		super(context, theme);
		mContext=context;
	}

	public AuthProgressDialog(Context context, boolean cancelable) {
		super(context, R.style.PluginProgressDialog);
		setCancelable(cancelable);
		mContext=context;
	}

	public void show(int message_id) {
		show(message_id, true);
	}

	public void show(int message_id, boolean cancelable) {
		setContentView(R.layout.plugins_progress_dialog);
		setCancelable(cancelable);
		TextView tv_message = (TextView) findViewById(R.id.message);
		// A message id of 0 hides the text view instead of setting its text.
		if (message_id != 0) {
			tv_message.setVisibility(View.VISIBLE);
			tv_message.setText(message_id);
		} else {
			tv_message.setVisibility(View.GONE);
		}
		ImageView img = (ImageView) findViewById(R.id.img);
		img.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.plugins_progress_img));
		try {
			super.show();
			final Timer timer= new Timer();
			// Cancelling the previous timer leaves only the newest timeout pending.
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = timer;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						AuthProgressDialog.this.dismiss();
						this.cancel();
						timer.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},timeoutTime*1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show( int message_id, boolean cancelable,int timeoutTime )

	{
		
		// Stored in the field, so this timeout also applies to later show calls that pass none.
		this.timeoutTime=timeoutTime;
		 show(message_id, cancelable);
	}
	@Override
	public void dismiss(){
		if (mContext==null){
			QQMusicAuthLog.logger().error( "view is finish so stop dismiss" );
			return;
		}
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			super.dismiss();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
