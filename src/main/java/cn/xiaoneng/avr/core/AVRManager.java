/*
 * Singleton that ties one chat session to the audio and remote-video helpers and passes their
 * callbacks on to one external AVRListener. init stops chats for the setting and destroys all
 * sessions. It then stores the setting, params and uid, initialises both helpers with this object
 * as their listener, resets status and installs the caller's listener; release undoes these steps.
 * onConnectSuccess with ids stores the session and client ids that every status update sends, and
 * the chat session id that MsgSender targets. It then sends the start-page, product and ERP
 * messages. Most callbacks just forward to mAVRListener when one is set, while the
 * connection-lost, net-invalid, divert and call-status callbacks act on state first.
 */
package cn.xiaoneng.avr.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.remote.RemoteVideoHelper;
import cn.xiaoneng.avr.signal.SignalingParser;
import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.chatcore.XNSDKCore;
import cn.xiaoneng.chatsession.ChatSession;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.utils.XNLOG;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AVRManager implements AVRListener {

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * every field at its declared default.
     */
    private static AVRManager mInstance = null;

    private Context mContext = null;

    /**
     * The one external listener. Every forwarding callback checks it for null, so events that
     * arrive before addListener or after removeListener are dropped.
     */
    private AVRListener mAVRListener = null;

    public String mSettingId = null;
    public ChatParamsBody mChatParams = null;

    /**
     * Copied from GlobalParam in init. notifyTalkerChanged skips this uid when looking for the
     * other party, and every status update sends it.
     */
    public String mUid = null;
    /**
     * Null until onConnectSuccess with ids stores it; updateAVRStatus puts it, together with
     * mClientId, into every status message.
     */
    public String mSessionId = null;
    public String mClientId = null;

    //Core
    public ChatSession mChatSession = null;
    /**
     * Target id for every message MsgSender sends through mChatSession.
     */
    public String mChatSessionId = null;
    public Map<String, Integer> mUsersOnTalking = null;

    //Status
    public ChatBaseUser mCurrentServiceUser = null;
    /**
     * notifyDivert passes it unchanged to onDivert; resetStatus sets it back to false.
     */
    public boolean mDivertOn = false;
    public boolean mWaitTooLong = false;
    /**
     * Cleared by onConnectLost and set back to true by onConnectSuccess with ids and by
     * resetStatus.
     */
    public boolean mNetAllowEvaluate = true;

    private AVRManager() {

    }

    public static AVRManager getInstance() {

        if (mInstance == null) {

            mInstance = new AVRManager();
        }

        return mInstance;
    }

    public Context getContext(){

        return mContext;
    }

    /**
     * Stopping the chat for this setting and destroying every existing session come first, so no
     * earlier session is still running when the helpers start. Both helpers get this object as
     * their listener, so their events pass through the overrides below. An exception stops the
     * remaining steps and is only logged, so the caller's listener may be left uninstalled.
     */
    public void init(final Context context, final String settingid, final ChatParamsBody chatParams,
                     boolean audioDefaultSpeaker, AVRListener avrListener){

        try
        {
            XNLOG.d("AVRInfo", "AVRManager Init Start");

            XNSDKCore.getInstance().stopChatBySetting(settingid);
            XNSDKCore.getInstance().destroyAllChatSession();

            mContext = context;

            mSettingId = settingid;
            mChatParams = chatParams;

            mUid = GlobalParam.getInstance()._uid;

            AudioHelper.getInstance().init(context, audioDefaultSpeaker, this);
            RemoteVideoHelper.getInstance().init(context, this);

            resetStatus();

            addListener(avrListener);

            XNLOG.d("AVRInfo", "AVRManager Init Success");
        }
        catch (Exception ex)
        {
            XNLOG.e("AVRInfo", "AVRManager Init Failed : " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Puts the four status fields back to their start values. init and release both call it, so a
     * new call never inherits divert or evaluation state, and the talker is chosen afresh.
     */
    private void resetStatus(){

        mCurrentServiceUser = null;
        mDivertOn = false;
        mWaitTooLong = false;
        mNetAllowEvaluate = true;
    }

    /**
     * Ends the chat before releasing audio and video, then drops the listener and resets status.
     * One try covers every step, so an exception in an early step skips the later ones; for
     * example, the listener stays installed if releasing audio throws.
     */
    public void release(){

        try
        {
            XNLOG.d("AVRInfo", "AVRManager Release Start");

            //End Consult
            destroyCurrentChatSession();

            //Audio
            AudioHelper.getInstance().release();

            //Video
            RemoteVideoHelper.getInstance().release();

            //Listener
            removeListener();

            //Status
            resetStatus();

            XNLOG.d("AVRInfo", "AVRManager Release Success");
        }
        catch (Exception ex)
        {
            XNLOG.e("AVRInfo", "AVRManager Release Failed : " + ex.toString());
            ex.printStackTrace();
        }
    }

    public void addListener(AVRListener avrListener){

        mAVRListener = avrListener;

        XNLOG.d("AVRInfo", "AVRListener add listener, listener : " + mAVRListener);
    }

    public void removeListener(){

        mAVRListener = null;

        XNLOG.d("AVRInfo", "AVRListener remove listener, listener : " + mAVRListener);
    }

    /**
     * Re-sends the current state to the listener in this order: the talker, then each helper's own
     * sync, then divert when audio is in CALL while remote video has not started. The divert path
     * calls notifyTalkerChanged a second time through onDivert.
     */
    public void syncStatus(){

        try{

            XNLOG.d("AVRInfo", "AVRManager syncStatus Start");

            notifyTalkerChanged();

            //Video
            RemoteVideoHelper.getInstance().syncStatus();

            //Audio
            AudioHelper.getInstance().syncStatus();

            if(CallStatus.CALL.equals(AudioHelper.getInstance().mStatus) && !RemoteVideoHelper.getInstance().isStart()){

                notifyDivert();
            }

            XNLOG.d("AVRInfo", "AVRManager syncStatus Success");
        }
        catch (Exception ex){

            XNLOG.e("AVRInfo", "AVRManager syncStatus Failed : " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Stops the chat through the session's own core and does nothing when no session is set. The
     * mChatSession reference itself is kept.
     */
    public void destroyCurrentChatSession(){

        if(mChatSession != null) {

            mChatSession._core.stopChatBySession(mChatSession.getChatSessionId());

            XNLOG.d("AVRManager.mChatSession has been released");
        }
    }

    public void notifyDivert(){

        try{

            XNLOG.d("AVRInfo", "AVRManager Divert Changed Start : " + mDivertOn);

            onDivert(mDivertOn);

            XNLOG.d("AVRInfo", "AVRManager Divert Changed Success : " + mDivertOn);
        }
        catch (Exception ex){

            XNLOG.e("AVRInfo", "AVRManager Divert Changed Failed : " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * With two or more users in the session, walks them, skipping mUid, and makes each other user
     * mCurrentServiceUser unless it already has that uid. A talker is reported only when the
     * current user's uid contains the fixed marker and its status is 1, and the walk stops there.
     * Example: users me, A without the marker, and B with it and status 1. A is taken and not
     * reported, then B is taken and reported. The walk follows the map's own iteration order.
     */
    public void notifyTalkerChanged() {

        try {

            if (mChatSession != null && mChatSession._chatUsers != null) {

                if (mChatSession._chatUsers.size() >= 2) {

                    Set<String> uids = mChatSession._chatUsers.keySet();

                    Iterator<String> userIds = uids.iterator();

                    while (userIds.hasNext()) {

                        String userId = userIds.next();

                        if (!TextUtils.equals(mUid, userId)) {

                            ChatBaseUser chatUser = mChatSession._chatUsers.get(userId);

                            if (chatUser != null) {

                                if (mCurrentServiceUser == null || !mCurrentServiceUser.uid.equals(userId)) {

                                    mCurrentServiceUser = chatUser;
                                }
                            }

                            // If no user matches, the last other user examined stays in
                            // mCurrentServiceUser and nothing is reported.
                            if (mCurrentServiceUser != null && mCurrentServiceUser.uid.contains("_ISME9754_T2D_") && mCurrentServiceUser.status == 1) {

                                onTalkerChanged(mCurrentServiceUser);

                                XNLOG.d("AVRInfo", "Talker Changed Success");

                                break;
                            }
                        }
                    }
                } else {

                    // Fewer than two users means no other party is present; the loss is reported
                    // only while audio has joined a channel.
                    if(AudioHelper.getInstance().hasJoin()){

                        onConnectLost();
                    }
                }
            }
        } catch (Exception ex) {

            XNLOG.e("AVRInfo", "Talker Changed Failed : " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Sends an audio status change, with -10000 filling the video and remote slots. The two other
     * update methods follow the same pattern for their own slots.
     */
    public void updateAStatus(int aStatus, long channelStartTime, int subAVR){

        updateAVRStatus(aStatus, -10000, -10000, channelStartTime, subAVR);
    }

    public void updateVStatus(int vStatus, long channelStartTime, int subAVR){

        updateAVRStatus(-10000, vStatus, -10000, channelStartTime, subAVR);
    }

    public void updateRStatus(int rStatus, long channelStartTime, int subAVR){

        updateAVRStatus(-10000, -10000, rStatus, channelStartTime, subAVR);
    }

    /**
     * Builds the JSON through SignalingParser from the stored uid, client id and session id, then
     * publishes it with acknowledgement. Without a chat session the message is built but not sent.
     * Failures are logged and not rethrown.
     */
    private void updateAVRStatus(int aStatus, int vStatus, int rStatus, long channelStartTime, int subAVR){

        try{

            XNLOG.d("AVRInfo", "UpdateAVRStatus Start, A : " + aStatus + ", V : " + vStatus + ", R : " + rStatus + ", ChannelStartTime : " + channelStartTime + ", SubAVR : " + subAVR);

            String jsonStr = SignalingParser.updateAVRStatus(mUid, mClientId, mSessionId, aStatus, vStatus, rStatus, channelStartTime, subAVR);

            if(mChatSession != null){

                mChatSession.publishVisitorMSGWithACK(jsonStr);
            }

            XNLOG.d("AVRInfo", "UpdateAVRStatus Success");
        }
        catch (Exception ex){

            XNLOG.e("AVRInfo", "UpdateAVRStatus Failed : " + ex.toString());
        }
    }

    /**
     * Null params are ignored. The start-page, product and ERP messages are sent again only when
     * no params are stored yet or the new params differ from the current ones by hashCode.
     */
    public void updateChatParams(Context pContext, String pSettingid, ChatParamsBody chatParams){

        try {

            if (chatParams != null && (mChatParams == null || chatParams.hashCode() != mChatParams.hashCode())) {

                mChatParams = chatParams;

                //send some message
                MsgSender.sendConsultStartPageMsg();

                MsgSender.sendProductMsg();

                MsgSender.sendErpMsg();
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * The ids are stored before any message goes out because MsgSender reads mChatSessionId when
     * sending. Evaluation is allowed again after an earlier loss, and the listener hears of
     * success only after the three messages.
     */
    public void onConnectSuccess(String pSessionId, String pClientId, String pChatSessionId){

        try
        {
            XNLOG.d("AVRInfo", "Connect Success");

            mSessionId = pSessionId;
            mClientId = pClientId;

            mChatSessionId = pChatSessionId;

            mNetAllowEvaluate = true;

            MsgSender.sendConsultStartPageMsg();

            MsgSender.sendProductMsg();

            MsgSender.sendErpMsg();

            onConnectSuccess();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectSuccess() {

        if(mAVRListener != null){

            mAVRListener.onConnectSuccess();
        }
    }

    @Override
    public void onConnectFailed() {

        if(mAVRListener != null){

            mAVRListener.onConnectFailed();
        }
    }

    /**
     * Evaluation is disabled and the audio channel is left before the listener is told, so both
     * happen even when no listener is set.
     */
    @Override
    public void onConnectLost(){

        mNetAllowEvaluate = false;

        AudioHelper.getInstance().leaveChannel();

        if(mAVRListener != null){

            mAVRListener.onConnectLost();
        }
    }

    @Override
    public void onConnectWeak() {

        if(mAVRListener != null){

            mAVRListener.onConnectWeak();
        }
    }

    /**
     * Runs the whole connection-lost handling first, so a listener receives onConnectLost and then
     * onNetInvalid.
     */
    @Override
    public void onNetInvalid() {

        onConnectLost();

        if(mAVRListener != null){

            mAVRListener.onNetInvalid();
        }
    }

    @Override
    public void onEvaluate(){

        if(mAVRListener != null){

            mAVRListener.onEvaluate();
        }
    }

    /**
     * Refreshes the talker first, so a listener may receive onTalkerChanged before onDivert.
     */
    @Override
    public void onDivert(boolean divert){

        notifyTalkerChanged();

        if(mAVRListener != null){

            mAVRListener.onDivert(divert);
        }
    }

    @Override
    public void onTalkerChanged(ChatBaseUser currentUser){

        if(mAVRListener != null){

            mAVRListener.onTalkerChanged(currentUser);
        }
    }

    @Override
    public void onBusy(){

        if(mAVRListener != null){

            mAVRListener.onBusy();
        }
    }

    @Override
    public void onHangOff(){

        if(mAVRListener != null){

            mAVRListener.onHangOff();
        }
    }

    /**
     * Only CALL triggers a talker refresh, and every status is then forwarded. notifyTalkerChanged
     * catches its own exceptions, so forwarding still happens if it fails.
     */
    @Override
    public void onCallStatusChanged(CallStatus callStatus){

        try
        {
            XNLOG.w("AVRInfo", "CallStatus", "AVRManager CallStatus : " + callStatus);

            switch (callStatus){

                case CALL:
                    notifyTalkerChanged();
                    break;
            }

            if(mAVRListener != null){

                mAVRListener.onCallStatusChanged(callStatus);
            }
        }
        catch (Exception ex)
        {
            XNLOG.e("AVRInfo", "CallStatus", "Exeption in AVRManager CallStatus : " + callStatus);
            ex.printStackTrace();
        }
    }

    @Override
    public void onMuteChanged(boolean isMute){

        if(mAVRListener != null){

            mAVRListener.onMuteChanged(isMute);
        }
    }

    @Override
    public void onRouteChanged(boolean isSpk){

        if(mAVRListener != null){

            mAVRListener.onRouteChanged(isSpk);
        }
    }

    @Override
    public void onVolumeChanged(int streamType, int volume){

        if(mAVRListener != null){

            mAVRListener.onVolumeChanged(streamType, volume);
        }
    }

    /**
     * Unlike the other callbacks, this one is not forwarded to mAVRListener.
     */
    @Override
    public void onFileTransfer(String s, boolean b){

        //Not Care
    }

    @Override
    public void onSecondChanged(long l, String s){

        if(mAVRListener != null){

            mAVRListener.onSecondChanged(l, s);
        }
    }

    @Override
    public void onRemoteOrVideoTip(int mode, boolean tip, boolean notice){

        if(mAVRListener != null){

            mAVRListener.onRemoteOrVideoTip(mode, tip, notice);
        }
    }

    @Override
    public void onRemoteOrVideoStatus(int mode, boolean status, boolean notice, StopReason reason){

        if(mAVRListener != null){

            mAVRListener.onRemoteOrVideoStatus(mode, status, notice, reason);
        }
    }

    @Override
    public void onRemoteOrVideoShare(int mode, boolean share, boolean notice){

        if(mAVRListener != null){

            mAVRListener.onRemoteOrVideoShare(mode, share, notice);
        }
    }

    @Override
    public void onRemoteOrVideoLight(int mode, boolean on, boolean notice){

        if(mAVRListener != null){

            mAVRListener.onRemoteOrVideoLight(mode, on, notice);
        }
    }

    @Override
    public void onVideoChanged(Bitmap bitmap, int width, int height){

        if(mAVRListener != null){

            mAVRListener.onVideoChanged(bitmap, width, height);
        }
    }
}
