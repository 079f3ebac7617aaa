/*
 * Keeps an in-memory map of conversations keyed by contact id, filled from ImClient, and fires
 * EventCenter's list-changed event on each change. refreshConversationList rebuilds the map on a
 * background task. It clears the map, loads every conversation ImClient returns, then adds back
 * the locally held external conversations so they survive a refresh. External conversations sit
 * both in a second map and in the main one, and deletes and updates on them skip ImClient. Map
 * access goes through synchronized methods on the single instance.
 */
package com.galdarix.uhome.im;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.lib.EventCenter;
import com.galdarix.uhome.im.lib.ImClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话管理
 * 
 * */
public class ConversationManager {

	/**
	 * Lazily created shared instance.
	 */
	private static ConversationManager sInstance = null;
	/**
	 * Non-null while a refresh is running; onPostExecute sets it back to null.
	 */
	private RefreshAsyncTask mRefreshTask = null;
	/**
	 * Holds both ordinary and external conversations, keyed by contact id.
	 */
	private final Map<String, Conversation> mConversationMap = new HashMap<String, Conversation>();

	public static ConversationManager getInstance() {
		if (sInstance == null)
			sInstance = new ConversationManager();
		return sInstance;
	}

	private ConversationManager() {

	}

	/** 获取会话列表 */
	public synchronized List<Conversation> getConversationList() {
		// Returns a new list, so callers can iterate or modify it without touching the map.
		List<Conversation> list = new ArrayList<Conversation>();
		if (mConversationMap.size() > 0)
			list.addAll(mConversationMap.values());

		return list;
	}

	/** 根据会话id获取会话对象 */
	public synchronized Conversation getConversationByContactId(
			String contactId) {
		Conversation conversation = null;
		if (!TextUtils.isEmpty(contactId)) {
			if (mConversationMap.containsKey(contactId)) {
				conversation = mConversationMap.get(contactId);
			}
		}
		return conversation;
	}

	/** 刷新会话列表 */
	public void refreshConversationList(OperationCallback<OperationResult> callback) {
		// A call made while a refresh is still pending gets an immediate FAILURE and starts no
		// second task.
		if (mRefreshTask == null) {
			mRefreshTask = new RefreshAsyncTask(callback);
			mRefreshTask.execute();
		} else {
			if (callback != null) {
				OperationResult result = new OperationResult();
				result.setError(OperationError.FAILURE);
				result.setDesc("刷新任务已在执行！");
				callback.onResult(result);
			}
		}
	}

	@SuppressLint("NewApi")
	class RefreshAsyncTask extends
			AsyncTask<Void, Void, Map<String, Conversation>> {
		final OperationCallback<OperationResult> callback;
		RefreshAsyncTask(OperationCallback<OperationResult> cb){
			callback = cb;
		}
		@Override
		protected Map<String, Conversation> doInBackground(Void... params) {
			// Runs off the main thread; a null result leaves the current map as it was.
			return ImClient.getInstance().getAllConversations();
		}

		@Override
		protected void onPostExecute(Map<String, Conversation> result) {
			// Cleared before the callback runs, so the callback itself can start a new refresh.
			mRefreshTask = null;
			if (result != null) {
				// Clearing, loading and then re-adding externals means an external entry
				// overwrites any ImClient entry with the same id. Each step can notify, so one
				// refresh fires up to three change events.
				removeAll();
				putAll(result);
				putAll(mExternalConversations);
			}
			if(callback!=null){
				OperationResult or = new OperationResult();
				// SUCCESS is reported even when the result was null and the map was left
				// unchanged.
				or.setError(OperationError.SUCCESS);
				callback.onResult(or);
			}
		}
	}

	/** 创建一个新的会话 */
	public synchronized Conversation createConversation(String contactId,
			ContactType contactType) {
		// An empty id or null type returns null. An id already in the map returns that entry
		// unchanged; otherwise ImClient builds one and put adds it.
		Conversation conversation = null;
		if (!TextUtils.isEmpty(contactId) && contactType != null) {
			conversation =getConversationByContactId(contactId);
			if(conversation==null){
				conversation= ImClient.getInstance().getConversationByType(contactId, contactType);
			}
		}
		if (conversation != null) {
			put(conversation);
		}
		return conversation;
	}

	/** 创建一个新的外部会话 */
	public synchronized Conversation createExternalConversation(
			String contactId, ContactType contactType) {
		// Same lookup as createConversation, but the result is registered as external, including
		// an ordinary entry already in the map, so later deletes and updates skip ImClient.
		Conversation conversation = null;
		if (!TextUtils.isEmpty(contactId) && contactType != null) {
			conversation = getConversationByContactId(contactId);
			if (conversation == null) {
				conversation = ImClient.getInstance().getConversationByType(contactId, contactType);
			}
		}
		if (conversation != null) {
			putExternalConversation(conversation);
		}
		return conversation;
	}
	
	/** 根据会话id删除会话对象 */
	public synchronized boolean deleteConversationByContactId(String contactId) {
		boolean result = false;
		if (!TextUtils.isEmpty(contactId)) {
			// An external conversation is dropped only locally and counts as deleted; an ordinary
			// one leaves the map only if ImClient reports the delete succeeded.
			if(!isExternalConversation(contactId)){
				result = ImClient.getInstance().deleteConversation(contactId);	
			}else{
				result = true;
			}
			
			if (result) {
				remove(contactId);
			}
		}
		return result;

	}

	/** 更新会话 */
	public boolean updateConversation(Conversation conversation) {
		boolean result = false;
		// External conversations are never written through ImClient, so this returns false for
		// them.
		if (conversation != null && !isExternalConversation(conversation.getContactId())) {
			result = ImClient.getInstance().updateConversation(conversation);
		}
		return result;
	}

	/** 获取所有未读数 */
	public Map<String, Integer> getAllUnreadMessageCount() {
		return ImClient.getInstance().getAllUnreadMessageCount();
	}

	/** 获取某个会话未读数 */
	public int getUnreadMessageCount(String contactId) {
		return ImClient.getInstance().getUnreadMessageCount(contactId);
	}

	/** 获取某个会话未读消息 */
	public List<Message> getUnreadMessage(String contactId) {
		return ImClient.getInstance().getUnreadMessage(contactId);
	}
	
	
	/**
	 * Does nothing when ImClient has no EventCenter.
	 */
	public void notifyListChanged(){
		EventCenter eventCenter = ImClient.getInstance().getEventCenter();
		if(eventCenter!=null){
			eventCenter.notifyConversationListChanged();
		}
		
	}
	
	
	private synchronized void put(Conversation c){
		// An existing entry is never replaced, and listeners are notified only when a new id is
		// added.
		boolean isExists = false;
		if(c!=null){
			isExists = mConversationMap.containsKey(c.getContactId());
			if(!isExists){
				mConversationMap.put(c.getContactId(), c);
				notifyListChanged();
			}
		}
	}
	/**
	 * Entries with an empty key or a null value are skipped; unlike put, existing keys are
	 * overwritten, with one notification per non-empty map.
	 */
	private synchronized void putAll(Map<String,Conversation> c){
		if(c!=null&&c.size()>0){
			for(java.util.Map.Entry<String, Conversation> entry:c.entrySet()){
				if(!TextUtils.isEmpty(entry.getKey())&&entry.getValue()!=null){
					mConversationMap.put(entry.getKey(), entry.getValue());
				}
			}
			notifyListChanged();
		}	
	}
	
	private synchronized void remove(String conversationId){
		mConversationMap.remove(conversationId);
		notifyListChanged();
	}
	
	private synchronized void removeAll(){
		mConversationMap.clear();
		notifyListChanged();
	}
	
	
	
	
    //外部会话列表
	private final Map<String,Conversation> mExternalConversations = new HashMap<String,Conversation>();
	
	
	/**添加外部会话**/
	public synchronized void putExternalConversation(Conversation c){
		if(c!=null){
			// The external map always takes the new object, but put leaves the main map's entry in
			// place when the id is already there.
			mExternalConversations.put(c.getContactId(), c);
			put(c);
		}
	}
	
	/**删除外部会话**/
	public synchronized void removeExternalConversation(String chatId){
		if(!TextUtils.isEmpty(chatId)){
			// remove notifies even if the id was not in the main map.
			remove(chatId);
			mExternalConversations.remove(chatId);
		}
	}
	
	/**清空外部会话**/
	public synchronized void clearExternalConversation(){
		if(mExternalConversations.size()>0){
			// Each external id is removed from the main map with its own notification before the
			// external map is emptied.
			for (String key : mExternalConversations.keySet()) {
				remove(key);
			}
		}
		mExternalConversations.clear();
	}
	
	/**是否是外部会话**/
	public synchronized boolean isExternalConversation(String contactId){
		boolean result = false;
		if(!TextUtils.isEmpty(contactId)){
			if(mExternalConversations.size() > 0){
				result = mExternalConversations.containsKey(contactId);
			}
		}
		return result;
	}
}
