/*
 * Keeps a user's notes in step across the local note table, alarm reminders and the app server,
 * and mirrors the server's device type list into a local table. Most write methods change the
 * local row first and report success to the caller at once. They then call the server
 * asynchronously, and its callback stores the returned note id or version. Sync work goes through
 * the shared mNoteSyncHandler, which syncNoteList creates. The server callbacks post numbered
 * messages to it: -1 with a NoteErrorInfo, 0, 1 with a version, and 7. The "note_sync" preference
 * picks the sync mode and decides whether note versions are saved.
 */
package com.galdarix.uhome.uplus.business.note;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.database.NoteDao;
import com.galdarix.uhome.uplus.business.database.NoteDeviceInfoDao;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDDevType;
import com.galdarix.uhome.uplus.data.HDDevTypeListResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDNewNoteVersionResult;
import com.galdarix.uhome.uplus.data.HDNoteListResult;
import com.galdarix.uhome.uplus.data.HDNoteVersionResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.NoteDeviceInfo;
import com.galdarix.uhome.uplus.data.NoteErrorInfo;
import com.galdarix.uhome.uplus.data.NoteInfo;
import com.galdarix.uhome.uplus.data.UplusDevTypeListResult;
import com.galdarix.uhome.uplus.data.UplusNoteListResult;
import com.galdarix.uhome.uplus.data.UplusNoteResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.activity.NoteInfoActivity;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 便签模块
 */
public class NoteManager {

	private static final String TAG = NoteManager.class.getSimpleName();

	public static final int PAGE_SIZE = 20;

	public static final String DEFAULT_NOTE_TYPE_CODE = "00";

	/**
	 * Bundle key under which startNoteActivity stores the serialized note.
	 */
	public static final String INTENT_NOTE_INFO = "note_info";
	public static final String INTENT_NOTE_DEVICE_TYPE = "note_device_type";
	public static final String INTENT_NOTE_DEVICE_TYPE_VERSION = "note_device_type_version";

	/**
	 * Builds DAOs bound to the given context and takes the shared RemindHelper and ASProtocol
	 * instances; being private, instances come only from getInstance.
	 */
	private NoteManager(Context context) {

		this.mContext = context;
		this.noteDao = new NoteDao(context);
		this.helper = RemindHelper.getInstance();
		this.asp = ASProtocol.getInstance(context);
		this.mNoteDeviceInfoDao = new NoteDeviceInfoDao(context);
	}

	/**
	 * Lazily creates the single instance; the context passed on the first call is kept for the
	 * life of the instance, and contexts passed later are ignored.
	 */
	public static NoteManager getInstance(Context context) {
		if (mNoteManager == null) {
			mNoteManager = new NoteManager(context);
		}
		return mNoteManager;
	}

	/**
	 * Always loads the requested local page into handler first, then acts on the "note_sync" mode:
	 * 0 gives the new sync handler to the listener, 1 asks the server for the note version (the
	 * reply arrives as message what 1), and 2 reports onFailure(null) to the listener. Any other
	 * mode stops after the local load, and a missing listener turns modes 0 and 2 into no-ops.
	 */
	public void syncNoteList(final User user, final int currPage, ResultHandler<UplusNoteListResult> handler) {

		// Replaced on every call, so later server callbacks in this class post to the handler of
		// the most recent sync; it must exist before getSNoteVersion runs, because that callback
		// uses it.
		mNoteSyncHandler = new NoteSyncHandler(mContext, currPage, handler, NoteManager.this);
		String userId = user.getId();
		long homeId = user.getHomeId();
		// first get Local note list
		getNativeNoteList(user, null, currPage, handler);
		// A missing preference reads as 0, the listener-driven mode.
		int type = PreferencesUtils.getInt(mContext, "note_sync", 0);
		// 1: sync with version compare
		switch (type) {
		case 0:
			// Hand the sync handler to the listener
			if (mOnNoteSyncListener != null) {
				mOnNoteSyncListener.onOperate(mNoteSyncHandler);
			}
			break;
		case 1:
			Log.d(TAG, "sync compare version");
			// first get note version from server
			getSNoteVersion(mContext, homeId, userId);
			break;
		case 2:
			if (mOnNoteSyncListener != null) {
				mOnNoteSyncListener.onFailure(null);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Replaces the user's server-backed local notes with the server's page. It merges delay times,
	 * cancels the old reminders, deletes the non-native rows, inserts the server list and sets the
	 * new reminders. Each failure posts what -1 with its own error code and stops, and success
	 * posts what 0.
	 */
	void getSyncNoteList(final User user, final int currPage) {
		String userId = user.getId();
		long homeId = user.getHomeId();
		asp.getNoteList(mContext, homeId, userId, null, currPage, new HCCallback<HDNoteListResult>() {

			@Override
			public void onResult(HDNoteListResult t, HDError error) {
				Log.d(TAG, "onResult t=" + t + ",error=" + error);
				// Any non-OK result skips all local changes and posts ERROR_DOWNLOAD_SERVER.
				if (error.getErrorType() == ErrorType.OK) {
					// get note list from server
					if (t.getNoteList() != null && !t.getNoteList().isEmpty()) {
						Log.d(TAG, "NoteManager getNoteList from Server is not empty!");
						// DelayTime compare
						for (int i = 0; i < t.getNoteList().size(); i++) {
							NoteInfo noteFromServer = t.getNoteList().get(i);
							Log.d(TAG, "noteId=" + noteFromServer.getNoteId());
							NoteInfo noteFormDao = noteDao.selectNoteByNoteId(noteFromServer.getNoteId());
							// Set delayTime to be last Alarm
							try {
								if (null != noteFormDao) {
									String delayDateFormDaoStr = noteFormDao.getDelayTime();
									String reminderDataFromServerStr = noteFromServer.getReminderTime();
									// A value that does not parse as "yyyy-MM-dd HH:mm", or a null
									// one, throws, and the catch below posts ERROR_DATE_FORMAT and
									// returns before any row or reminder is touched.
									Date delayDateFormDao = new SimpleDateFormat("yyyy-MM-dd HH:mm")
											.parse(delayDateFormDaoStr);
									Date reminderDataFromServer = new SimpleDateFormat("yyyy-MM-dd HH:mm")
											.parse(reminderDataFromServerStr);
									// Local delay time is longer, use native,
									// otherwise use Server's
									if (delayDateFormDao.getTime() > reminderDataFromServer.getTime()) {
										noteFromServer.setDelayTime(delayDateFormDaoStr);
									} else {
										noteFromServer.setDelayTime(reminderDataFromServerStr);
									}

								} else {
									// With no local copy, the delay starts equal to the reminder
									// time.
									noteFromServer.setDelayTime(noteFromServer.getReminderTime());
								}
							} catch (Exception e) {
								Log.e(TAG, "getSyncNoteList date format exception");
								Message message = mNoteSyncHandler.obtainMessage();
								NoteErrorInfo mNoteErrorInfo = new NoteErrorInfo();
								mNoteErrorInfo.setErrorCode(NoteErrorInfo.ErrorCode.ERROR_DATE_FORMAT);
								mNoteErrorInfo.setError("date format yyyy-MM-dd HH:mm error");
								message.obj = mNoteErrorInfo;
								message.what = -1;
								mNoteSyncHandler.sendMessage(message);
								return;
							}
						}

						// cancel all the origin noteList's alarm
						List<NoteInfo> list = noteDao.selectNoteListByState(user.getId(), 1);
						// Reminders of the user's state-1 notes are cancelled before the rows are
						// deleted.
						for (NoteInfo noteInfo : list) {
							helper.cancleRemind(mContext, noteInfo);
						}
						// delete the user's non-native notes
						int hasDeleted = noteDao.delNoteByUserIdNoNative(user.getId());
						if (hasDeleted >= 0) {
							Log.d(TAG, "delNoteByUserIdNoNative succeed");
						} else {
							Message message = mNoteSyncHandler.obtainMessage();
							NoteErrorInfo mNoteErrorInfo = new NoteErrorInfo();
							mNoteErrorInfo.setErrorCode(NoteErrorInfo.ErrorCode.ERROR_DOWNLOAD_DELETE);
							mNoteErrorInfo.setError("failure download delete error");
							message.obj = mNoteErrorInfo;
							message.what = -1;
							mNoteSyncHandler.sendMessage(message);
							return;
						}
						// save the note list from server
						if (noteDao.insert(t.getNoteList())) {
							// Set Local Alarm
							List<NoteInfo> l = noteDao.selectNoteListByState(user.getId(), 0);
							// After the insert succeeds, reminders are registered for every
							// state-0 note of the user read back from the table.
							for (NoteInfo noteInfo : l) {
								helper.setRemind(mContext, noteInfo);
							}
							// download to Dao success!
							mNoteSyncHandler.sendEmptyMessage(0);
						} else {
							// download to Dao failure!
							Message message = mNoteSyncHandler.obtainMessage();
							NoteErrorInfo mNoteErrorInfo = new NoteErrorInfo();
							mNoteErrorInfo.setErrorCode(NoteErrorInfo.ErrorCode.ERROR_DOWNLOAD_INSERT);
							mNoteErrorInfo.setError("failure download insert error");
							message.obj = mNoteErrorInfo;
							message.what = -1;
							mNoteSyncHandler.sendMessage(message);
							return;
						}

					} else {
						// get note list from server is null
						mNoteSyncHandler.sendEmptyMessage(0);
						// With an empty server page, success (what 0) is posted first. After that
						// the state-1 reminders are cancelled and the non-native rows removed, so
						// the local table matches the empty server list.
						Log.d(TAG, "UserManager getNoteList from Server is empty!");
						// delete local noteInfo first
						List<NoteInfo> list = noteDao.selectNoteListByState(user.getId(), 1);
						for (NoteInfo noteInfo : list) {
							helper.cancleRemind(mContext, noteInfo);
						}
						noteDao.delNoteByUserIdNoNative(userId);
					}
				} else {
					// download from server failure!
					Message message = mNoteSyncHandler.obtainMessage();
					NoteErrorInfo mNoteErrorInfo = new NoteErrorInfo();
					mNoteErrorInfo.setErrorCode(NoteErrorInfo.ErrorCode.ERROR_DOWNLOAD_SERVER);
					mNoteErrorInfo.setError("failure download server error");
					message.obj = mNoteErrorInfo;
					message.what = -1;
					mNoteSyncHandler.sendMessage(message);
				}

			}
		});
	}

	/**
	 * Reads one page of the user's notes off the main thread and delivers it through
	 * handler.onSuccess on the main thread, tagged with currPage. A null or empty deviceType reads
	 * all types, and any other value filters by that type. This path never calls onFailure.
	 */
	public void getNativeNoteList(final User user, final String deviceType, final int currPage, final ResultHandler<UplusNoteListResult> handler) {
		new AsyncTask<String, Integer, List<NoteInfo>>() {

			@Override
			protected List<NoteInfo> doInBackground(String... arg0) {
				List<NoteInfo> list = null;
				String userId = user.getId();
				if (!TextUtils.isEmpty(deviceType)) {
					list = noteDao.selectNoteListByDeviceTypeInCount(userId, deviceType, currPage);
				} else {
					list = noteDao.selectNoteList(userId, currPage);
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<NoteInfo> list) {
				UplusNoteListResult ret = new UplusNoteListResult(currPage, list);
				handler.onSuccess(ret);
			}
		}.execute();
	}

	/**
	 * 
	 * @param user
	 * @param deviceType
	 *            设备类型
	 * @param currPage
	 * @param handler
	 */
	public void getNoteList(final User user, final String deviceType, final int currPage, final ResultHandler<UplusNoteListResult> handler) {
		// The handler can be called twice: once with the local page, and again after the server
		// rows are inserted and the page is reread. A server error reaches onFailure after the
		// local success has already been delivered.
		getNativeNoteList(user, deviceType, currPage, handler);
		String userId = user.getId();
		long homeId = user.getHomeId();
		asp.getNoteList(mContext, homeId, userId, deviceType, currPage, new HCCallback<HDNoteListResult>() {

			@Override
			public void onResult(HDNoteListResult t, HDError error) {
				Log.d(TAG, "onResult t=" + t + ",error=" + error);
				if (error.getErrorType() == ErrorType.OK) {
					// Server rows are inserted without first removing local ones, so merging
					// duplicates is left to the DAO insert.
					noteDao.insert(t.getNoteList());
					getNativeNoteList(user, deviceType, currPage, handler);
					// After each successful server reload, the listener, if set, gets onSuccess
					// with type 2.
					if (null != mOnNoteSyncListener) {
						mOnNoteSyncListener.onSuccess(2);
					}

				} else {
					handler.onFailure(error, null);
				}

			}
		});
	}

	/**
	 * Asks the server only when the local page is empty. In that case the result holds the
	 * server's page number and list directly rather than a reread of the table; otherwise the
	 * local page is returned.
	 */
	public void getNoteList(final User user, final int currPage, final ResultHandler<UplusNoteListResult> handler) {

		getNativeNoteList(user, null, currPage, new ResultHandler<UplusNoteListResult>() {

			@Override
			public void onSuccess(UplusNoteListResult e) {
				if (e.getNoteInfos().isEmpty()) {

					String userId = user.getId();
					long homeId = user.getHomeId();
					asp.getNoteList(mContext, homeId, userId, null, currPage, new HCCallback<HDNoteListResult>() {

						@Override
						public void onResult(HDNoteListResult t, HDError error) {
							Log.d(TAG, "onResult t=" + t + ",error=" + error);
							if (error.getErrorType() == ErrorType.OK) {

								noteDao.insert(t.getNoteList());
								UplusNoteListResult ret = new UplusNoteListResult(t.getCurrentPage(), t.getNoteList());
								handler.onSuccess(ret);

							} else {
								handler.onFailure(error, null);
							}

						}
					});

				} else {
					UplusNoteListResult ret = new UplusNoteListResult(currPage, e.getNoteInfos());
					handler.onSuccess(ret);
				}
			}

			// Left empty, because getNativeNoteList never reports a failure.
			@Override
			public void onFailure(HDError error, UplusNoteListResult e) {

			}
		});
	}

	/**
	 * Posts the server's note version string as what 1, or on error a NoteErrorInfo with
	 * ERROR_VERSION and the server's info as what -1. mNoteSyncHandler must already be set by
	 * syncNoteList.
	 */
	void getSNoteVersion(Context context, long homeId, String userId) {
		asp.getNoteVersion(context, homeId, userId, new HCCallback<HDStringResult>() {

			@Override
			public void onResult(HDStringResult t, HDError error) {
				Log.d(TAG, "onResult t=" + t + ",error=" + error);
				// The message is obtained before the branch, so both outcomes are sent by the
				// single sendMessage below.
				Message message = mNoteSyncHandler.obtainMessage();
				if (error.getErrorType() == ErrorType.OK) {
					Log.d(TAG, "sync compare version success");
					message.obj = t.getValue();
					message.what = 1;
				} else {
					Log.d(TAG, "sync compare version failure");
					NoteErrorInfo mNoteErrorInfo = new NoteErrorInfo();
					mNoteErrorInfo.setErrorCode(NoteErrorInfo.ErrorCode.ERROR_VERSION);
					mNoteErrorInfo.setError(error.getInfo());
					message.obj = mNoteErrorInfo;
					message.what = -1;
				}
				mNoteSyncHandler.sendMessage(message);
			}
		});
	}

	/**
	 * A top note first clears every other top flag of the user; if that fails, the note is not
	 * saved and error "99998" is reported. The note is stored as state 1, gets its reminder, and
	 * success is reported before the upload, so the caller never learns the upload result.
	 */
	public void addNote(final NoteInfo noteInfo, final ResultHandler<UplusNoteResult> handler) {
		// 先将置顶的便签置顶状态全部清空
		if (noteInfo.isTop()) {
			if (!clearNoteTop(noteInfo)) {
				if (handler != null) {
					final HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
							"99998", null);
					handler.onFailure(error, null);
				}
				return;
			}
		}
		// State 1 marks the row as added locally; the upload callback moves it to 0.
		noteInfo.setState(1);
		long ret = noteDao.insert(noteInfo);
		if (ret > 0) {
			// The table's row id becomes the note's local id, narrowed from long to int.
			noteInfo.setId((int) ret);
			helper.setRemind(mContext, noteInfo);
			if (handler != null) {
				UplusNoteResult result = new UplusNoteResult(null, noteInfo);
				handler.onSuccess(result);
			}

			ArrayList<NoteInfo> list = new ArrayList<NoteInfo>();
			list.add(noteInfo);
			asp.saveNoteInfo(mContext, list,new HCCallback<HDNewNoteVersionResult>() {

				@Override
				public void onResult(HDNewNoteVersionResult t, HDError error) {
					Log.d(TAG, "onResult t=" + t + ",error=" + error);
					if (error.getErrorType() == ErrorType.OK
							&& !t.getList().isEmpty()) {
						ContentValues values = new ContentValues();
						values.put("state", 0);
						values.put("note_id", t.getList().get(0).getNoteId());
						values.put("version", t.getList().get(0)
								.getNoteVersion());
						// Matched by user and local id, because the row has no server note_id
						// until this update.
						String whereClause = "user_id = ? and id = ?";
						String[] whereArgs = new String[] {
								noteInfo.getUserId(),
								noteInfo.getId() + "" };
						noteDao.update(values, whereClause, whereArgs);

						setPreferencesNoteVersion(t.getNoteVersion());
					}

				}
			});

		} else {
			if (handler != null) {
				HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						null);
				handler.onFailure(error, null);
			}
		}

	}

	/**
	 * Uploads a batch and, on OK, copies state 0, the server note id and the version into each
	 * note by position, then writes them back. noteInfos must be an ArrayList because of the cast,
	 * and the reply list must be at least as long as the input.
	 */
	void addSNoteList(final List<NoteInfo> noteInfos) {
		asp.saveNoteInfo(mContext, (ArrayList<NoteInfo>) noteInfos, new HCCallback<HDNewNoteVersionResult>() {

			@Override
			public void onResult(HDNewNoteVersionResult t, HDError error) {
				Log.d(TAG, "onResult t=" + t + ",error=" + error);
				if (error.getErrorType() == ErrorType.OK) {
					// set Version
					for (int i = 0; i < noteInfos.size(); i++) {
						NoteInfo object = noteInfos.get(i);
						HDNewNoteVersionResult.NoteVersion newData = t.getList().get(i);
						object.setState(0);
						object.setNoteId(newData.getNoteId());
						object.setVersion(newData.getNoteVersion());
					}
					// update note list
					noteDao.update(noteInfos);
					setPreferencesNoteVersion(t.getNoteVersion());
				}

			}
		});
	}

	/**
	 * Local-only save: returns true only if at least one row changed, and no server call or
	 * reminder change is made. Top clearing happens first and is not undone if the update then
	 * fails.
	 */
	public boolean setNativeNote(NoteInfo noteInfo) {
		boolean ret = false;
		// 先将置顶的便签置顶状态全部清空
		if (noteInfo.isTop()) {
			if (!clearNoteTop(noteInfo)) {
				return ret;
			}
		}
		int result = noteDao.update(noteInfo);
		if (result > 0) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Changes only the status column of the row with this local id, with no user filter and no
	 * server call.
	 */
	public boolean setNativeNoteStatus(int mId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		String whereClause = "id = ?";
		String[] whereArgs = { String.valueOf(mId) };
		int result = noteDao.update(values, whereClause, whereArgs);
		return result > 0 ? true : false;
	}

	
	/**
	 * Marks the note as state 2 and updates it locally, reports success, refreshes the reminder
	 * for status 0, then force-uploads the note. On OK only the version column and the version
	 * preference are updated.
	 */
	public void setNote(final NoteInfo noteInfo,final ResultHandler<UplusNoteResult> handler) {
		// 先将置顶的便签置顶状态全部清空
		if (noteInfo.isTop()) {// 如果是置顶
			if (!clearNoteTop(noteInfo)) {
				if (handler != null) {
					final HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR,
							"99998", null);
					handler.onFailure(error, null);
				}
				return;
			}

		}

		noteInfo.setState(2);
		int ret = noteDao.update(noteInfo);
		if (ret > 0) {
			if (handler != null) {
				UplusNoteResult result = new UplusNoteResult(null, noteInfo);
				handler.onSuccess(result);
			}
			// 如果状态为执行，如果闹钟换了，取消之前的闹钟，添加新的闹钟，
			if (noteInfo.getStatus() == 0) {
				// Only notes with status 0 get their reminder rescheduled; other statuses keep
				// whatever alarm they had.
				helper.updateRemind(mContext, noteInfo);
			}
			asp.forceUpdateNoteInfo(mContext, noteInfo, new HCCallback<HDNoteVersionResult>() {

				@Override
				public void onResult(HDNoteVersionResult t, HDError error) {
					Log.d(TAG, "onResult t=" + t + ",error=" + error);
					if (error.getErrorType() == ErrorType.OK) {
						ContentValues values = new ContentValues();
						values.put("version", t.getVersion());
						String whereClause = "user_id = ? and id = ?";
						String[] whereArgs = new String[] {
								noteInfo.getUserId(), noteInfo.getId() + "" };
						noteDao.update(values, whereClause, whereArgs);

						setPreferencesNoteVersion(t.getNoteVersion());
					}
				}
			});
		} else {
			if (handler != null) {
				HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						null);
				handler.onFailure(error, null);
			}
		}
	}

	/**
	 * Writes the status, rereads the full row by id and passes it to setNote, which also marks it
	 * state 2 and uploads it. If no row has this id, handler is never called.
	 */
	public void setNoteStaus(int id, int status,ResultHandler<UplusNoteResult> handler) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		String whereClause = "id=?";
		String mId = String.valueOf(id);
		String[] whereArgs = { mId };
		noteDao.update(values, whereClause, whereArgs);
		NoteInfo noteInfo = noteDao.selectNoteById(id);
		Log.d(TAG, "setNoteStaus note=" + noteInfo);
		if (noteInfo != null) {
			setNote(noteInfo,handler);
		}
	}

	/**
	 * Starts a sequential upload of every note, working from the last index to the first.
	 */
	void setSNoteList(List<NoteInfo> noteInfos) {
		setSNoteList(noteInfos, noteInfos.size());
	}

	/**
	 * Each server callback starts the next upload whether or not it succeeded, so an error does
	 * not stop the chain. With three notes the order is index 2, 1, 0, and then what 7 is posted;
	 * an empty list posts 7 at once.
	 */
	private void setSNoteList(final List<NoteInfo> noteInfos, final int position) {

		if (position > 0) {
			NoteInfo noteinfo = noteInfos.get(position - 1);

			asp.forceUpdateNoteInfo(mContext, noteinfo, new HCCallback<HDNoteVersionResult>() {

				@Override
				public void onResult(HDNoteVersionResult t, HDError error) {
					Log.d(TAG, "onResult t=" + t + ",error=" + error);
					if (error.getErrorType() == ErrorType.OK) {
						// After each successful upload, the sync handler keeps the latest server
						// note version.
						mNoteSyncHandler.mNoteVersion = t.getNoteVersion();
						setPreferencesNoteVersion(t.getNoteVersion());
					}
					setSNoteList(noteInfos, position - 1);
				}
			});
		} else {
			// upload to server success
			mNoteSyncHandler.sendEmptyMessage(7);
		}
	}

	/**
	 * Deletion is soft at first: the row is set to state 3, and a result of 0 updated rows still
	 * counts as success. After the reminder is cancelled, the server is asked to delete by server
	 * note id; only on OK is the local row removed by local id and the returned version saved.
	 */
	public void delNote(final NoteInfo noteInfo ,final ResultHandler<UplusStringResult> handler) {
		
		// 本地的
		noteInfo.setState(3);
		int ret = noteDao.update(noteInfo);
		if (ret >= 0) {
			if (handler!= null) {
				UplusStringResult result = new UplusStringResult(null);
				handler.onSuccess(result);
				}
			
			helper.cancleRemind(mContext, noteInfo);

			// 服务器的
			String userId = noteInfo.getUserId();
			long homeId = noteInfo.getHomeId();
			String deleteValue = noteInfo.getNoteId();
			asp.deleteNoteInfo(mContext, homeId, userId, deleteValue, new HCCallback<HDStringResult>() {

				@Override
				public void onResult(HDStringResult t, HDError error) {
					Log.d(TAG, "onResult t=" + t + ",error=" + error);
					if (error.getErrorType() == ErrorType.OK) {
						noteDao.delNoteById(noteInfo.getId());
						setPreferencesNoteVersion(t.getValue());
					}

				}
			});

		} else {
			if (handler != null) {
				HDError error = new HDError(ErrorType.REQUEST_PARAMETER_ERROR, "99998",
						null);
				handler.onFailure(error, null);
			}
		}

	}

	/**
	 * Deletes several notes on the server in one request and reports to the sync handler: what 0
	 * on success, or what -1 with ERROR_UPLOAD_DELETE.
	 */
	void delSNoteList(final User user, final List<NoteInfo> nodeInfos) {

		String userId = user.getId();
		long homeId = user.getHomeId();
		// Ids are joined with commas and the trailing comma is cut: ids "a" and "b" give "a,b,"
		// and then "a,b". An empty list leaves "" and sends it as is.
		String deleteValue = "";
		for (int i = 0; i < nodeInfos.size(); i++) {
			NoteInfo object = nodeInfos.get(i);
			deleteValue += object.getNoteId() + ",";
		}
		if (deleteValue.length() != 0)
			deleteValue = deleteValue.substring(0, deleteValue.length() - 1);
		asp.deleteNoteInfo(mContext, homeId, userId, deleteValue, new HCCallback<HDStringResult>() {

			@Override
			public void onResult(HDStringResult t, HDError error) {
				Log.d(TAG, "onResult t=" + t + ",error=" + error);
				if (error.getErrorType() == ErrorType.OK) {
					mNoteSyncHandler.mNoteVersion = t.getValue();
					setPreferencesNoteVersion(t.getValue());
					// upload to server success
					mNoteSyncHandler.sendEmptyMessage(0);
				} else {
					// upload to server failure
					Message message = mNoteSyncHandler.obtainMessage();
					NoteErrorInfo mNoteErrorInfo = new NoteErrorInfo();
					mNoteErrorInfo.setErrorCode(NoteErrorInfo.ErrorCode.ERROR_UPLOAD_DELETE);
					mNoteErrorInfo.setError("failure upload delete error");
					message.obj = mNoteErrorInfo;
					message.what = -1;
					mNoteSyncHandler.sendMessage(message);
				}

			}
		});

	}

	/**
	 * An empty or null code returns null without a lookup; otherwise the row's icon is resolved
	 * from the code.
	 */
	public NoteDeviceInfo getDeviceType(String devCode) {
		NoteDeviceInfo deviceTypeInfo = null;
		if (!TextUtils.isEmpty(devCode)) {
			NoteDeviceInfoDao noteDao = new NoteDeviceInfoDao(mContext);
			deviceTypeInfo = noteDao.selectDeviceByCode(devCode);
			deviceTypeInfo.setIcon(deviceTypeInfo.getIconByCode(devCode));
		}
		return deviceTypeInfo;
	}

	/**
	 * Reads every stored device type and resolves each icon from its code.
	 */
	public List<NoteDeviceInfo> getDeviceTypeList() {
		NoteDeviceInfoDao noteDao = new NoteDeviceInfoDao(mContext);
		List<NoteDeviceInfo> list = noteDao.selectAllDevice();
		for (NoteDeviceInfo noteDeviceInfo : list) {
			noteDeviceInfo.setIcon(noteDeviceInfo.getIconByCode(noteDeviceInfo.getDevCode()));
		}
		return list;
	}

	/**
	 * A null list from the DAO counts as 0.
	 */
	public int getDeviceTypeCount() {
		NoteDeviceInfoDao noteDao = new NoteDeviceInfoDao(mContext);
		List<NoteDeviceInfo> list = noteDao.selectAllDevice();
		return list != null ? list.size() : 0;
	}

	/**
	 * Only OK, HTTP_ERROR and UHOME_PROTOCOL_ERROR are handled; any other error type reaches
	 * neither handler method.
	 */
	public void getDeviceTypeVersion(final ResultHandler<UplusStringResult> handler) {
		HCCallback<HDStringResult> callBack = new HCCallback<HDStringResult>() {

			@Override
			public void onResult(HDStringResult t, HDError error) {
				final UplusStringResult result = new UplusStringResult();
				switch (error.getErrorType()) {
				case OK:
					result.setValue(t.getValue());
					handler.onSuccess(result);
					break;
				case HTTP_ERROR:
				case UHOME_PROTOCOL_ERROR:
					handler.onFailure(error, result);
				}
			}
		};

		ASProtocol.getInstance(mContext).getDevTypeVersion(mContext, callBack);
	}

	/**
	 * Downloads the device type list and syncs it to the local database.
	 * 
	 * @param handler
	 *            receives the result of the sync
	 */
	public void syncDevieType(final ResultHandler<UplusResult> handler) {

		// On OK, an earlier SyncDeviceTypeDataTask still held is cancelled and replaced, so only
		// the newest response is written to the table.
		HCCallback<HDDevTypeListResult> callBack = new HCCallback<HDDevTypeListResult>() {

			@Override
			public void onResult(HDDevTypeListResult t, HDError error) {
				switch (error.getErrorType()) {
				case OK:
					if (mSyncDeviceTypeDataTask != null) {
						mSyncDeviceTypeDataTask.cancel(true);
						mSyncDeviceTypeDataTask = null;
					}
					mSyncDeviceTypeDataTask = new SyncDeviceTypeDataTask(t, handler);
					mSyncDeviceTypeDataTask.execute();
					break;
				case HTTP_ERROR:
				case UHOME_PROTOCOL_ERROR:
					handler.onFailure(error, new UplusResult());
				}
			}
		};

		ASProtocol.getInstance(mContext).getDevTypeList(mContext, callBack);
	}

	public void registerRemind(NoteInfo mNoteInfo) {
		helper.setRemind(mContext, mNoteInfo);
	}

	public void registerRemind(List<NoteInfo> lNoteInfos) {
	}

	public void cancelRemind(NoteInfo mNoteInfo) {
		helper.cancleRemind(mContext, mNoteInfo);
	}

	public void cancelRemind(List<NoteInfo> lNoteInfos) {
	}

	public void updateRemind(NoteInfo mNoteInfo) {
		helper.updateRemind(mContext, mNoteInfo);
	}

	public void updateRemind(List<NoteInfo> lNoteInfos) {
	}

	/**
	 * Linear search over the stored device types: returns the code of the first entry whose number
	 * matches, or null if none does.
	 */
	public String getDeviceTypeByDevNum(int devNum) {
		List<NoteDeviceInfo> list = getDeviceTypeList();
		for (NoteDeviceInfo noteDeviceInfo : list) {
			if (noteDeviceInfo.getDevNum() == devNum) {
				return noteDeviceInfo.getDevCode();
			}
		}
		return null;
	}

	// Maps a device type code to its device number, 0 if unknown
	private int getDevNumByDevCode(String devCode) {
		int result = 0;

		// Example: "04" gives 0x0002. "14", null and any code not listed give 0.
		if ("01".equals(devCode)) {
			result = 0x0005;
		} else if ("02".equals(devCode)) {
			result = 0x0001;
		} else if ("03".equals(devCode)) {
			result = 0x0003;
		} else if ("04".equals(devCode)) {
			result = 0x0002;
		} else if ("05".equals(devCode)) {
			result = 0x0004;
		} else if ("06".equals(devCode)) {
			result = 0x0006;
		} else if ("07".equals(devCode)) {
			result = 0x0008;
		} else if ("08".equals(devCode)) {
			result = 0x0010;
		} else if ("09".equals(devCode)) {
			result = 0x0009;
		} else if ("10".equals(devCode)) {
			result = 0x0012;
		} else if ("11".equals(devCode)) {
			result = 0x1001;
		} else if ("12".equals(devCode)) {
			result = 0x1003;
		} else if ("13".equals(devCode)) {
			result = 0x1002;
		} else if ("14".equals(devCode)) {
			// no device number for this code, stays 0
		} else if ("15".equals(devCode)) {
			result = 0x0011;
		} else if ("16".equals(devCode)) {
			result = 0x0013;
		} else if ("17".equals(devCode)) {
			result = 0x1004;
		}

		return result;
	}

	/**
	 * Clears the top flag on all of the user's notes, including this note's stored row. The caller
	 * still holds isTop, so its own later write sets the flag again. Returns false only if the DAO
	 * reports a negative count.
	 */
	private boolean clearNoteTop(NoteInfo noteInfo) {
		boolean ret;
		ContentValues values = new ContentValues();
		values.put("is_top", "0");
		String whereClause = "user_id = ? and is_top = ?";
		String[] whereArgs = new String[] { noteInfo.getUserId(), "1" };
		int tagTop = noteDao.update(values, whereClause, whereArgs);
		ret = tagTop >= 0 ? true : false;
		return ret;
	}

	public OnNoteSyncListener getOnNoteSyncListener() {
		return mOnNoteSyncListener;
	}

	/**
	 * Holds a single listener; setting a new one replaces the old one.
	 */
	public void setOnNoteSyncListener(OnNoteSyncListener onNoteSyncListener) {
		this.mOnNoteSyncListener = onNoteSyncListener;
	}

	public void removeOnNoteSyncListener() {
		this.mOnNoteSyncListener = null;
	}

	/**
	 * Converts the server's device types into NoteDeviceInfo objects with device numbers and does
	 * not touch the table. Any non-OK result calls onFailure with the still-empty result.
	 */
	public void getDevTypeList(Context context,
			final ResultHandler<UplusDevTypeListResult> handler) {
		final UplusDevTypeListResult result = new UplusDevTypeListResult();
		ASProtocol.getInstance(context).getDevTypeList(context,
				new HCCallback<HDDevTypeListResult>() {

					@Override
					public void onResult(HDDevTypeListResult t, HDError error) {
						switch (error.getErrorType()) {
						case OK: {
							ArrayList<NoteDeviceInfo> list = new ArrayList<NoteDeviceInfo>();
							for (int i = 0; i < t.getList().size(); i++) {
								HDDevType hdDevType = t.getList().get(i);
								NoteDeviceInfo info = new NoteDeviceInfo();
								info.setDevCode(hdDevType.getDevType());
								info.setDevName(hdDevType.getDevName());
								info.setVersion(hdDevType.getVersion());
								// The icon URL is only copied when the server sent one.
								if (hdDevType.getIconUrl() != null) {
									info.setUrl(hdDevType.getIconUrl());
								}
								info.setDevNum(getDevNumByDevCode(hdDevType.getDevType()));
								list.add(info);
							}

							result.setList(list);
							handler.onSuccess(result);
						}
							break;
						default: {
							handler.onFailure(error, result);
						}
							break;
						}
					}
				});
	}

	/**
	 * Replaces the local device type table only when the server version is non-null and differs
	 * from the saved one. The new version is saved after the insert, so a failed download keeps
	 * the old version and the next call retries.
	 */
	public void syncDevTypeList(final Context context,final ResultHandler<UplusResult>handler) {

		// Read once, before the network calls; the callbacks compare against this captured value.
		String noteDevTypeVersion = PreferencesUtils.getString(context,
				"note_dev_type_version");
		
		getDeviceTypeVersion(new ResultHandler<UplusStringResult>() {

			@Override
			public void onSuccess(final UplusStringResult e) {
				Log.d(TAG, "getVersion succeed DevTypeVersion="+e.getValue());
				 final String newDevTypeVersion = e.getValue();
			 // A null server version is treated as current, so no download happens.
			 if (e.getValue()!=null&&!e.getValue().equals(noteDevTypeVersion)) {
				 Log.d(TAG, "have new Version");

				getDevTypeList(context, new ResultHandler<UplusDevTypeListResult>() {

					@Override
					public void onSuccess(UplusDevTypeListResult e) {
						Log.d(TAG, "download new devlist succeed");
						// clear list
						NoteDeviceInfoDao deviceInfo = new NoteDeviceInfoDao(
								context);
						deviceInfo.clear();
						deviceInfo.insert(e.getList());
						
						PreferencesUtils.putString(context,
								"note_dev_type_version",
								newDevTypeVersion);
						handler.onSuccess(e);

					}

					@Override
					public void onFailure(HDError error,
							UplusDevTypeListResult e) {
						Log.d(TAG, "download new devlist error");
						handler.onFailure(error, e);
					}
				});
			} else {
				Log.d(TAG, "current is newest");
				handler.onSuccess(e);
			}
			}

			@Override
			public void onFailure(HDError error, UplusStringResult e) {
				Log.d(TAG, "getVersion error");
				handler.onFailure(error, e);
			}
		});

	}

	/**
	 * Save the note version to preferences
	 * @param noteVersion
	 */
	public void setPreferencesNoteVersion(String noteVersion) {
		// The version is saved only in sync mode 1, the only mode that asks the server for it.
		if (PreferencesUtils.getInt(mContext, "note_sync", 0) == 1) {
			PreferencesUtils.putString(mContext, "note_version", noteVersion);
		}
	}

	public NoteInfo getNoteLatestUpdate(String userId) {
		return noteDao.getNoteLatestUpdate(userId);

	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the stored context, which need not be an Activity, start the
	 * note screen.
	 */
	public void startNoteActivity(NoteInfo noteInfo) {
		Intent intent = new Intent(mContext, NoteInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_NOTE_INFO, noteInfo);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Replaces the local device type table from a server response off the main thread, then
	 * reports on the main thread.
	 */
	private class SyncDeviceTypeDataTask extends AsyncTask<Boolean, Integer, Boolean> {
		private HDDevTypeListResult mHDListResult;
		private ResultHandler<UplusResult> mHandler;

		public SyncDeviceTypeDataTask(HDDevTypeListResult list, ResultHandler<UplusResult> handler) {
			mHDListResult = list;
			mHandler = handler;
		}

		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			boolean ret = false;
			// A null or empty list leaves the table untouched and results in onFailure with a
			// default HDError.
			if (mHDListResult != null && mHDListResult.getList() != null && mHDListResult.getList().size() > 0) {
				Log.d(TAG, "Will sync data to local database and the device type count is "
						+ mHDListResult.getList().size());
				// Only the first element's type is checked; the loop below casts every element.
				if (mHDListResult.getList().get(0) instanceof HDDevType) {
					List<NoteDeviceInfo> deviceInfoList = new ArrayList<NoteDeviceInfo>();
					for (int i = 0; i < mHDListResult.getList().size(); i++) {
						HDDevType devType = (HDDevType) mHDListResult.getList().get(i);
						NoteDeviceInfo deviceInfo = new NoteDeviceInfo(devType.getDevName(), devType.getDevType());
						deviceInfo.setUrl(devType.getIconUrl());
						deviceInfo.setVersion(devType.getVersion());
						deviceInfoList.add(deviceInfo);
					}
					// clear Device Type table
					mNoteDeviceInfoDao.clear();
					mNoteDeviceInfoDao.insert(deviceInfoList);
					ret = true;
				} else {
					Log.d(TAG, "HDListResult can note convert to HDDevType, so break");
				}
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			UplusResult uplusResult = new UplusResult();
			if (result) {
				mHandler.onSuccess(uplusResult);
			} else {
				mHandler.onFailure(new HDError(), uplusResult);
			}
		}

	}

	private NoteDao noteDao;
	private Context mContext;
	/**
	 * Null until syncNoteList runs; the sync callbacks post to whichever handler it holds when
	 * they fire.
	 */
	private NoteSyncHandler mNoteSyncHandler;
	private OnNoteSyncListener mOnNoteSyncListener;
	private RemindHelper helper;
	private ASProtocol asp;
	/**
	 * The single shared instance created by getInstance.
	 */
	private static NoteManager mNoteManager;

	/**
	 * The most recently started device type write, kept so a newer server response can cancel it.
	 */
	private SyncDeviceTypeDataTask mSyncDeviceTypeDataTask;
	private NoteDeviceInfoDao mNoteDeviceInfoDao;

	public static final String CLOSE_ALARM = "CloseAlarm";
	public static final String DELAY_ALARM = "DelayAlarm";

	/**
	 * Callbacks for sync events: onOperate gets the handler in mode 0, onFailure receives null in
	 * mode 2, and onSuccess receives 2 after a server list load. onAlarm is not called from this
	 * class.
	 */
	public interface OnNoteSyncListener {
		void onSuccess(int type);

		void onFailure(NoteErrorInfo e);

		void onOperate(NoteSyncHandler handler);

		void onAlarm(int state);

	}

}
