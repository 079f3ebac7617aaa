/*
 * Drives a vertical, auto-scrolling pager of news pages, each showing a tag and a title, and falls
 * back to a default text view when there is nothing to show. The constructor connects the pager to
 * an adapter that shares mDynamicNewsViewList, then asks the server for news using the stored
 * resource version. On success the pages are rebuilt from ServiceManager's stored list through
 * refreshDynamicNews and setData. Pages start with an optional latest note, added only for a
 * logged-in user when the notepad is open, followed by the operation news items. Tapping a page
 * opens the note or a web window.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.note.NoteManager;
import com.galdarix.uhome.uplus.business.service.RescourceVersion;
import com.galdarix.uhome.uplus.business.service.ResourceVersionManager;
import com.galdarix.uhome.uplus.business.service.ServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.NoteInfo;
import com.galdarix.uhome.uplus.data.ServiceOperationNews;
import com.galdarix.uhome.uplus.data.UplusDynamicNewsResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.DynamicNewsViewPagerAdapter;
import com.galdarix.uhome.uplus.ui.widget.VerticalViewPager;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DynamicNewsController
{
	private static final String TAG = "DynamicNewsController";
	/**
	 * Note text longer than this many characters is cut in subTitleString.
	 */
	private static final int MAX_CONTENT_LENGTH = 13;
	private static final String CONTENT_SUFFIX = "...";

	private Context mContext;
	private VerticalViewPager mVerticalViewPager;
	private DynamicNewsViewPagerAdapter mDynamicNewsAdapter;
	/**
	 * Shared with the adapter, so setData fills this list in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<View> mDynamicNewsViewList;
	/**
	 * Set to true when setData produces at least one page and to false when it produces none. A
	 * null result leaves it unchanged.
	 */
	private boolean mIsShown = false;
	private TextView mDefaultNewsTextView;
	
	public DynamicNewsController(Context context, View dynamicNewsRootView)
	{
		mContext = context;
		
		mVerticalViewPager = (VerticalViewPager) dynamicNewsRootView.findViewById(R.id.vertical_viewpager);
		mDefaultNewsTextView = (TextView) dynamicNewsRootView.findViewById(R.id.default_dynamic_news);
		mVerticalViewPager.setChildViewClickable(true);
		mDynamicNewsViewList = new ArrayList<View>();
		mDynamicNewsAdapter = new DynamicNewsViewPagerAdapter();
		mDynamicNewsAdapter.setViewList(mDynamicNewsViewList);
		mVerticalViewPager.setAdapter(mDynamicNewsAdapter);
		
		// When no news list is stored, the stored version is reset to "0" before it is read and
		// sent below.
		if(ServiceManager.getInstance().getDynamicNewsList(context) == null){
			ResourceVersionManager.getInstance(context).updateVersion(
					RescourceVersion.VersionType.DYNAMIC_NEWS,String.valueOf(0));
		}
		
		String versionName = ResourceVersionManager.getInstance(mContext).getVersionCode(
				RescourceVersion.VersionType.DYNAMIC_NEWS);
		ServiceManager.getInstance().getDynamicNews(mContext, versionName,
				new ResultHandler<UplusResult>() {

					@Override
					public void onSuccess(UplusResult result) {
						// Any result that is not a news result hides the pager and shows the
						// default text. A news result is not used directly, because
						// refreshDynamicNews reads the list again from ServiceManager.
						if (result == null || !(result instanceof UplusDynamicNewsResult)) {
							mVerticalViewPager.setVisibility(View.GONE);
							mDefaultNewsTextView.setVisibility(View.VISIBLE);
							Log.d(TAG, "get dynamic news is null from server");
							return;
						}
						mVerticalViewPager.setVisibility(View.VISIBLE);
						mDefaultNewsTextView.setVisibility(View.GONE);
						refreshDynamicNews();
					}

					@Override
					public void onFailure(HDError error, UplusResult result) {
						// Failures are only logged, and the pager and default text keep their
						// current visibility.
						if (error != null)
							Log.e(TAG, "get dynamic news has erro from server and the error code=" + error.getCode() + ", info=" + error.getInfo());
						else
							Log.e(TAG, "get dynamic news has unkonwn error from server");
					}
				});
	}
	
	private void setData(UplusDynamicNewsResult dynamicNews)
	{
		// A null result leaves the current pages and visibility as they are.
		if(dynamicNews != null){
			if((mDynamicNewsViewList != null) && (mDynamicNewsViewList.size() > 0))
				mDynamicNewsViewList.clear();
			View newsView = null;
			// With exactly two pages the views are added once more
			do{
				// The note page is added only when its id is positive, and it always comes before
				// the operation news.
				if(dynamicNews.isNotepadOpen()){
					if((dynamicNews.getNoteInfo() != null) && (dynamicNews.getNoteInfo().getId() > 0)){
						newsView = getNotepadView(dynamicNews.getNoteInfo());
						mDynamicNewsViewList.add(newsView);
					}
				}
				if(dynamicNews.isOperNewsOpen() && (dynamicNews.getOperNews() != null)){
					for(ServiceOperationNews operNews : dynamicNews.getOperNews()){
						newsView = getOperationNewsView(operNews);
						mDynamicNewsViewList.add(newsView);
					}
				}
			}while(mDynamicNewsViewList.size() == 2);
			
			if(mDynamicNewsViewList.size() > 0){
				// Stopping first hides the pager, halts scrolling and removes its child views. The
				// new list is then attached from a clean state before the pager is shown and
				// scrolling restarts.
				stopDynamicNewsScroll();
				mIsShown = true;
				mVerticalViewPager.setVisibility(View.VISIBLE);
				mDefaultNewsTextView.setVisibility(View.GONE);
				mDynamicNewsAdapter.notifyDataSetChanged();
				mVerticalViewPager.startAutoScroll();
			}else {
				// With no entries the pager is hidden and the default text is shown.
				mIsShown = false;
				mVerticalViewPager.setVisibility(View.GONE);
				mDefaultNewsTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	private View getOperationNewsView(final ServiceOperationNews operNews)
	{
		View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.dynamic_news_content, null);
		
		TextView tagNameTextView = (TextView) contentView.findViewById(R.id.tv_tag_name);
		// An empty tag name hides the tag view instead of showing a blank label.
		if(!TextUtils.isEmpty(operNews.getTagName())){
			tagNameTextView.setText(operNews.getTagName());
		}else {
			tagNameTextView.setVisibility(View.GONE);
		}
		
		TextView tagTitleTextView = (TextView) contentView.findViewById(R.id.tv_tag_title);
		tagTitleTextView.setText(operNews.getTitle());
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "open news title=" + operNews.getTitle() + ", url=" + operNews.getLinkAddr());
				Analytics.onEvent(mContext, "1003100006");
				int urlType;
				// urlType is 1 when the link needs login and 0 otherwise, and the same login flag
				// is passed to openWebWindow.
				if(operNews.isNeedLogin()){
					urlType = 1;
				}else {
					urlType = 0;
				}
				WebParam webParam = new WebParam();
				webParam.setUrl(operNews.getLinkAddr());
				webParam.setUrlType(urlType);
				UIUtil.openWebWindow(mContext, webParam, operNews.isNeedLogin());
			}
		});
		return contentView;
	}
	
	private View getNotepadView(final NoteInfo noteInfo)
	{
		View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.dynamic_news_content, null);
		
		TextView tagNameTextView = (TextView) contentView.findViewById(R.id.tv_tag_name);
		// Note pages always use the fixed notepad label, and their title is the note content cut
		// by subTitleString.
		tagNameTextView.setText(R.string.notepad);
		
		TextView tagTitleTextView = (TextView) contentView.findViewById(R.id.tv_tag_title);
		tagTitleTextView.setText(subTitleString(noteInfo.getContent()));
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "notepad be clicked");
				Analytics.onEvent(mContext, "1003100006");
				NoteManager.getInstance(mContext).startNoteActivity(noteInfo);
			}
		});
		return contentView;
	}
	
	public void refreshDynamicNews()
	{
		UplusDynamicNewsResult dynamicNews = ServiceManager.getInstance().getDynamicNewsList(mContext);
		// The current user's latest updated note is attached only when the user is logged in and
		// the notepad is open. Otherwise the result is passed on with whatever note info it
		// already carries.
		if(UserManager.getInstance(mContext).isLogin(mContext)){
			if((dynamicNews != null) && dynamicNews.isNotepadOpen()){
				dynamicNews.setNoteInfo(NoteManager.getInstance(mContext).getNoteLatestUpdate(UserManager.getInstance(mContext).getCurrentUser().getId()));
			}
		}else {
			Log.d(TAG, "User not login so don't get notepad info");
		}
		setData(dynamicNews);
	}
	
	private String subTitleString(String title)
	{
		// For example, a 20-character note becomes its first 13 characters plus "...", 16
		// characters in all. Text of 13 characters or fewer, or empty or null text, is returned
		// unchanged.
		if(!TextUtils.isEmpty(title) && (title.length() > MAX_CONTENT_LENGTH)){
			return title.substring(0, MAX_CONTENT_LENGTH) + CONTENT_SUFFIX;
		}
		return title;
	}
	
	public void stopDynamicNewsScroll()
	{
		Log.i(TAG, "stopDynamicNewsScroll");
		// setData also calls this before each refresh, and the pager stays hidden until setData
		// makes it visible again.
		mVerticalViewPager.setVisibility(View.GONE);
		mVerticalViewPager.stopAutoScroll();
		mVerticalViewPager.removeAllViews();
	}
	
	public boolean isShown()
	{
		return mIsShown;
	}
	
}
