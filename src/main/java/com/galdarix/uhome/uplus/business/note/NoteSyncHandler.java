/*
 * Runs note synchronisation as a message-driven state machine on this handler's thread. First a
 * sync-support flag is saved. Then the server version is compared with the stored one and with the
 * number of locally changed rows, and that result picks upload or download steps. Each step posts
 * the next message back to this same handler. mState and mNoteVersion carry the outcome across
 * messages until MSG_SYNC_SUCCEED saves the version, notifies the listener and reloads the current
 * page. Steps that hand work to NoteManager post nothing further themselves.
 */
package com.galdarix.uhome.uplus.business.note;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.database.NoteDao;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.NoteErrorInfo;
import com.galdarix.uhome.uplus.data.NoteInfo;
import com.galdarix.uhome.uplus.data.UplusNoteListResult;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.List;

public class NoteSyncHandler extends Handler {
    private static final String TAG = NoteSyncHandler.class.getSimpleName();
    
    private Context mContext;
    private NoteManager mNoteManager;
    /**
     * Page passed to every list reload and download request made during this sync.
     */
    private int currPage;
    private ResultHandler<UplusNoteListResult> handler;
    /**
     * Set only by the version comparison; it is read on success to report the outcome and to
     * decide whether the list must be reloaded.
     */
    public int mState;
    /**
     * Server version received in MSG_SYNC_VERSION; on success it is saved as the new local
     * version.
     */
    public String mNoteVersion;

    /**
     * Terminal results of a sync run; a failure carries a NoteErrorInfo in msg.obj.
     */
    public static final int MSG_SYNC_SUCCEED = 0;
    public static final int MSG_SYNC_FAILURE = -1;
    
    /**
     * Intermediate steps; the four *_SAME values are both message codes and possible values of
     * mState.
     */
    public static final int MSG_SYNC_VERSION = 1;
    public static final int MSG_SYNC_ALL_SAME = 2;
    public static final int MSG_SYNC_VERSION_SAME = 3;
    public static final int MSG_SYNC_ALTER_SAME = 4;
    public static final int MSG_SYNC_NEVER_SAME = 5;
    public static final int MSG_SYNC_UPLOAD_UPDATE = 6;
    public static final int MSG_SYNC_UPLOAD_DELETE = 7;
    public static final int MSG_SYNC_DOWNLOAD = 8;
    public static final int MSG_SYNC_NEED = 9;
    public static final int MSG_SYNC_UNNEED = 10;
    
    /**
     * Values written to the "note_sync" preference.
     */
    public static final int SYNC_STATUS_NULL = 0;        
    public static final int SYNC_STATUS_OK = 1;          
    public static final int SYNC_STATUS_NO = 2;     
    
    /**
     * The handler binds to the calling thread's looper, so messages sent here run on that thread.
     */
    public NoteSyncHandler(Context mContext, int page, ResultHandler<UplusNoteListResult> handler, NoteManager noteManager) {
        this.mContext = mContext;
        this.mNoteManager = noteManager;
        this.currPage = page;
        this.handler = handler;
    }

    /**
     * The current user, a fresh NoteDao and the listener are fetched again for each message, so a
     * listener set mid-sync is picked up by the next step.
     */
    @Override
    public void handleMessage(Message msg) {
        User user = UserManager.getInstance(mContext).getCurrentUser() ;
        NoteDao noteDao = new NoteDao(mContext);
        NoteManager.OnNoteSyncListener mOnNoteSyncListener = mNoteManager.getOnNoteSyncListener();
        
        switch (msg.what) {
        case MSG_SYNC_FAILURE:
            Log.d(TAG, "sync handler failure");
            if (mOnNoteSyncListener != null) {
                mOnNoteSyncListener.onFailure((NoteErrorInfo)msg.obj);
            }
            break;
        case MSG_SYNC_SUCCEED: {
            Log.d(TAG, "sync handler succeed");
            
            // An empty string replaces null so the stored version is never null.
            mNoteVersion = (mNoteVersion == null ? "" : mNoteVersion);            
            mNoteManager.setPreferencesNoteVersion(mNoteVersion);
            
            if (mOnNoteSyncListener != null) {
                mOnNoteSyncListener.onSuccess(mState);
            }
            
            // When nothing changed on either side, the list on screen is still current and is not
            // reloaded.
            if (mState != MSG_SYNC_ALL_SAME) {
                // view change after sync
                mNoteManager.getNoteList(user, currPage, handler);
            }
            
            // add waiting for sync data, no need view change
            String sql = "user_id = ? and state = ?";
            // Rows in state "1" are still waiting to be added, and they are handed to NoteManager
            // after the run finishes.
            String[] param = new String[] { user.getId(), "1" };
            List<NoteInfo> list = noteDao.selectNoteListAll(sql, param) ;
            if (!list.isEmpty()) {
                mNoteManager.addSNoteList(list);
            }
            break;
        }
        case MSG_SYNC_VERSION: {
            Log.d(TAG, "sync handler compare version");
            // locally stored version
            String oldVersion = PreferencesUtils.getString(mContext, "note_version");
            // msg.obj must be the server version string, or the equals call below fails.
            mNoteVersion = (String) msg.obj;
            
            //update or delete 
            String where = "user_id = ? and (state = ? or state = ?)";
            String [] whereValue = { user.getId(), "2", "3" };
            // Rows in states "2" and "3" are local edits and deletions not yet sent to the server.
            int count = noteDao.selectNoteCount(where, whereValue);
            
            if (count == 0) {
                // no local changes waiting for upload
                if (!mNoteVersion.equals(oldVersion) && !"1".equals(mNoteVersion)) {
                    // Example: with stored version "4", server version "5" and no pending rows,
                    // the result is ALTER_SAME, which leads to a download only. A server version
                    // of "1" counts as unchanged whatever the stored value is.
                    mState = MSG_SYNC_ALTER_SAME;
                    sendEmptyMessage(MSG_SYNC_ALTER_SAME);
                } else {
                    mState = MSG_SYNC_ALL_SAME;
                    sendEmptyMessage(MSG_SYNC_ALL_SAME);
                }
            } else {
                // local changes waiting for upload
                if (!mNoteVersion.equals(oldVersion) && !"1".equals(mNoteVersion)) {
                    // Local changes exist and the server version also moved, so this path goes
                    // straight to a download and does not pass through the upload steps.
                    mState = MSG_SYNC_NEVER_SAME;
                    sendEmptyMessage(MSG_SYNC_NEVER_SAME);
                } else {
                    // Versions match but local edits are pending, so the edits are uploaded first.
                    mState = MSG_SYNC_VERSION_SAME;
                    sendEmptyMessage(MSG_SYNC_VERSION_SAME);
                }
            }
            
            break;
        }
        // Each case below only forwards to the next step, so the branch taken in MSG_SYNC_VERSION
        // decides the whole route.
        case MSG_SYNC_ALL_SAME: {
            Log.d(TAG, "sync handler all same");
            sendEmptyMessage(MSG_SYNC_SUCCEED);
            break;
        }
        case MSG_SYNC_VERSION_SAME: {
            Log.d(TAG, "sync handler version same");
            sendEmptyMessage(MSG_SYNC_UPLOAD_UPDATE);
            break;
        }
        case MSG_SYNC_ALTER_SAME: {
            Log.d(TAG, "sync handler alter same");
            sendEmptyMessage(MSG_SYNC_DOWNLOAD);
            break;
        }
        case MSG_SYNC_NEVER_SAME: {
            Log.d(TAG, "sync handler never same");
            Log.d(TAG, "sync handler alter same");
            sendEmptyMessage(MSG_SYNC_DOWNLOAD);
            break;
        }
        case MSG_SYNC_UPLOAD_UPDATE: {
            Log.d(TAG, "sync handler upload update");
            //check locally changed data, update to server, 
            String sql = "user_id = ? and state = ?";
            String[] param = new String[] { user.getId(), "2" };
            List<NoteInfo> list = noteDao.selectNoteListAll(sql, param);
            // If edited rows exist, NoteManager uploads them and this handler sends nothing more;
            // otherwise the run moves on to deletions.
            if (!list.isEmpty()) {
                mNoteManager.setSNoteList(list);
            } else {
                sendEmptyMessage(MSG_SYNC_UPLOAD_DELETE);
            }
            break;
        }
        case MSG_SYNC_UPLOAD_DELETE: {
            Log.d(TAG, "sync handler upload delete");
            //check locally deleted data, update to server,
            String sql = "user_id = ? and state = ?";
            String[] param = new String[] { user.getId(), "3" };
            List<NoteInfo> list = noteDao.selectNoteListAll(sql, param);
            // Same pattern as updates: the NoteManager call takes over, and only an empty list
            // ends the run with success here.
            if (!list.isEmpty()) {
                mNoteManager.delSNoteList(user, list);
            } else {
                sendEmptyMessage(MSG_SYNC_SUCCEED);
            }
            break;
        }
        case MSG_SYNC_DOWNLOAD: {
            Log.d(TAG, "sync handler download");
            // Downloads the server list for the current page; this handler posts no follow-up
            // message itself.
            mNoteManager.getSyncNoteList(user, currPage);
            break;
        }
        // Entry point when the server supports sync: the flag is saved and the version request
        // starts the comparison.
        case MSG_SYNC_NEED: {
            // note sync, 1 for support
            PreferencesUtils.putInt(mContext, "note_sync", SYNC_STATUS_OK);
            
            Log.d(TAG, "sync compare version");
            mNoteManager.getSNoteVersion(mContext, user.getHomeId(), user.getId());
            
            break;
        }
        // Only the flag is saved; no sync steps run.
        case MSG_SYNC_UNNEED: {
            // note sync, 2 for non-support
            PreferencesUtils.putInt(mContext, "note_sync", SYNC_STATUS_NO);
            break;
        }
        default:
            Log.i(TAG, TAG + " switch default");
            break;
        }
    }
}
