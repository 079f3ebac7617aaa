/*
 * Turns AV status notifications from the server into call, video and remote-stream actions, and
 * builds the status-update request the client sends back. responseStatusNotification parses each
 * user entry and separates the local user, matched against AVRManager's mUid, from the others. It
 * counts the other users' audio, remote and video statuses, then passes those counts to the audio,
 * video and remote handlers in that order. The value -10000 marks an absent status, both when
 * parsing and when updateAVRStatus decides which fields to write. State is shared through the
 * AVRManager, AudioHelper and RemoteVideoHelper singletons.
 */
package cn.xiaoneng.avr.signal;

import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.audio.AudioListener;
import cn.xiaoneng.avr.core.AVRManager;
import cn.xiaoneng.avr.remote.RemoteVideoHelper;
import cn.xiaoneng.utils.XNLOG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:signaling parser
 */
public class SignalingParser {

    /**********************************Response AVRSignal Begin***********************************/

    public static void responseStatusNotification(JSONArray arrayNotify) {
        // Sentinel for a missing AVR_A, AVR_R or AVR_V key; it matches no case in the handlers
        // below, so a missing status leads to no action.
        final int initialAvr = -10000;
        try {
            // Notifications are dropped entirely while AVRManager's mWaitTooLong flag is set, so
            // no shared state changes.
            if ((null == arrayNotify) || AVRManager.getInstance().mWaitTooLong) {
                return;
            }
            XNLOG.e("AVRSignal","Start Parse AVRSignal, Json : " + arrayNotify.toString());
            // The user list sits at index 2 of the notification array; each element is read as a
            // string and parsed as its own JSON object.
            JSONArray audioInfoJsonArr = arrayNotify.getJSONArray(2);
            List<AVRInfo> audioInfoList = new ArrayList<>();
            Map<String, Integer> audioInfoMap = new ConcurrentHashMap<>();
            AVRInfo objInfo;
            for (int index = 0; index < audioInfoJsonArr.length(); index++) {
                String s = audioInfoJsonArr.getString(index);
                JSONObject userJsonObj = new JSONObject(s);
                objInfo = new AVRInfo();
                // optString gives an empty string for an absent key and optInt without a default
                // gives 0, so a missing useridInt becomes 0 while missing statuses become the
                // sentinel.
                objInfo.userid = userJsonObj.optString("userid");
                objInfo.AVR_A = userJsonObj.optInt("AVR_A", initialAvr);
                objInfo.channelKey = userJsonObj.optString("channelKey");
                objInfo.recordingKey = userJsonObj.optString("recordingKey");
                objInfo.useridInt = userJsonObj.optInt("useridInt");
                objInfo.AVR_R = userJsonObj.optInt("AVR_R", initialAvr);
                objInfo.remoteCode = userJsonObj.optString("remoteCode");
                objInfo.AVR_V = userJsonObj.optInt("AVR_V", initialAvr);
                objInfo.videoCode = userJsonObj.optString("videoCode");

                audioInfoList.add(objInfo);
            }

            boolean containSelf = false;
            int myAStatus = initialAvr;
            int sumOfOtherAUnsigned = 0;
            int sumOfOtherAPositive = 0;
            int sumOfOtherANegative = 0;
            // sumOfUsers counts every entry, including the local user's own.
            int sumOfUsers = audioInfoList.size();

            int myRStatus = initialAvr;
            int sumOfOtherRPositive = 0;
            String remoteCode = "";

            int sumOfOtherVPositive = 0;
            String videoCode = "";
            int myVStatus = initialAvr;

            for (AVRInfo info : audioInfoList)
            {
                XNLOG.e("Signal","UID : " + info.userid);

                // Own entry: its statuses are kept and its audio keys are copied to AudioHelper
                // before any handler runs; if several entries carry the local id, the last one
                // wins.
                if (info.userid.equals(AVRManager.getInstance().mUid)) {
                    containSelf = true;
                    myAStatus = info.AVR_A;
                    AudioHelper.getInstance().mChannelKey = info.channelKey;
                    AudioHelper.getInstance().mRecordingKey = info.recordingKey;
                    AudioHelper.getInstance().mUserIdInt = info.useridInt;

                    myRStatus = info.AVR_R;

                    myVStatus = info.AVR_V;

                } else {
                    // The codes are overwritten for each other user, so with several others the
                    // last one's remoteCode and videoCode are used.
                    remoteCode = info.remoteCode;
                    videoCode = info.videoCode;
                    // Maps each other user's id to its numeric id; a repeated id keeps the later
                    // value.
                    audioInfoMap.put(info.userid, info.useridInt);
                    // Audio statuses other than 1, 0 and -1 fall into no tally.
                    switch (info.AVR_A) {
                        case 0:
                            sumOfOtherAUnsigned++;
                            break;
                        case 1:
                            sumOfOtherAPositive++;
                            break;
                        case -1:
                            sumOfOtherANegative++;
                            break;
                    }

                    // For remote and video only the value 1 is counted, since the handlers only
                    // check whether some other user is at 1.
                    switch (info.AVR_R) {
                        case 1:
                            sumOfOtherRPositive++;
                            break;
                    }

                    switch (info.AVR_V) {
                        case 1:
                            sumOfOtherVPositive++;
                            break;
                    }

                }
            }

            XNLOG.e("AVRSignal","sumOfUsers : " + sumOfUsers + "\n"
                    + "SelfUID : " + AVRManager.getInstance().mUid + "\n"
                    + "containSelf : " + containSelf + "\n"
                    + "myAStatus : " + myAStatus + "\n"
                    + "\tsumOfOtherAUnsigned : " + sumOfOtherAUnsigned + "\n"
                    + "\tsumOfOtherAPositive : " + sumOfOtherAPositive + "\n"
                    + "\tsumOfOtherANegative : " + sumOfOtherANegative + "\n"
                    + "myVStatus : " + myVStatus + "\n"
                    + "\tsumOfOtherVPositive : " + sumOfOtherVPositive + "\n"
                    + "myRStatus : " + myRStatus + "\n"
                    + "\tsumOfOtherRPositive : " + sumOfOtherRPositive);


            // Without an own entry nothing is passed on, so mUsersOnTalking and the call state
            // stay as they were.
            if (!containSelf) {
                return;
            }

            // The new map replaces the previous one and holds only the other users. Each handler
            // below catches its own exceptions, so a failure in one does not stop the next.
            AVRManager.getInstance().mUsersOnTalking = audioInfoMap;
            /**语音通信状态判定*/
            responseASignal(myAStatus, sumOfOtherAUnsigned, sumOfOtherAPositive, sumOfOtherANegative, sumOfUsers);
            /**视频通信状态判定*/
            responseVSignal(myVStatus, sumOfOtherVPositive, videoCode);
            /**拉流状态判定*/
            responseRSignal(myRStatus, sumOfOtherRPositive, remoteCode);

        } catch (JSONException e) {
            // JSON errors can only arise while parsing the first loop, before any shared state is
            // touched, so a malformed notification is logged and ignored.
            e.printStackTrace();
        }
    }

    /**
     * Decides the call action from the local audio status and the others' tallies; any status
     * other than -1, 0 or 1 does nothing.
     */
    private static void responseASignal(int myAStatus, int sumOfOtherAUnsigned, int sumOfOtherAPositive, int sumOfOtherANegative, int sumOfUsers) {
        try {
            XNLOG.e("AVRSignal","CallSignal", "ResponseASignal, MyAStatus : " + myAStatus);

            switch (myAStatus) {
                // Own status -1: an active call triggers onHangOff and leaves the channel; outside
                // a call nothing happens.
                case -1:
                    if (AudioListener.CallStatus.CALL.equals(AudioHelper.getInstance().mStatus)) {
                        AudioHelper.getInstance().mCallListener.onHangOff();
                        //退出频道
                        AudioHelper.getInstance().leaveChannel();
                    }
                    break;
                // Own status 0: an active call leaves the channel without onHangOff; outside a
                // call the user is prompted only if some other user is at 1.
                case 0:

                    if (AudioListener.CallStatus.CALL.equals(AudioHelper.getInstance().mStatus)) {
                        //退出频道
                        AudioHelper.getInstance().leaveChannel();
                    } else {
                        //提示用户去选择
                        if (sumOfOtherAPositive > 0) {
                            AudioHelper.getInstance().tip();
                        }
                    }
                    break;
                // Own status 1 during a call: if another user is also at 1 the call goes on and
                // only divert may change. Otherwise any user at 0 or -1 ends the call with
                // onHangOff, status -1 and leaving the channel.
                case 1:
                    if (AudioListener.CallStatus.CALL.equals(AudioHelper.getInstance().mStatus)) {
                        if (sumOfOtherAPositive > 0) {
                            // Divert is evaluated only with three or more entries. Example: others
                            // at 1 and 0 give positive 1 and negative 0, so divert begins; others
                            // at 1 and -1, or at 1 and 1, end it. notifyDivert runs in both cases.
                            if (sumOfUsers > 2) {
                                if((sumOfOtherANegative > 0) || (sumOfOtherAPositive>1)){
                                    XNLOG.e("AVRSignal","CallSignal", "Divert end");
                                    AVRManager.getInstance().mDivertOn = false;
                                }else{
                                    XNLOG.e("AVRSignal","CallSignal", "Divert begin");
                                    AVRManager.getInstance().mDivertOn = true;
                                }
                                AVRManager.getInstance().notifyDivert();
                            }
                            break;
                        }
                        if (sumOfOtherAUnsigned > 0) {

                            AudioHelper.getInstance().mCallListener.onHangOff();

                            AudioHelper.getInstance().updateStatus(-1);
                            AudioHelper.getInstance().leaveChannel();

                            break;
                        }
                        if (sumOfOtherANegative > 0) {
                            AudioHelper.getInstance().mCallListener.onHangOff();

                            AudioHelper.getInstance().updateStatus(-1);
                            AudioHelper.getInstance().leaveChannel();

                            break;
                        }
                        break;
                    } else {
                        // Own status 1 outside a call: checks run in priority order. Any other
                        // user at 1 joins the channel even if others are at 0 or -1; else one at 0
                        // means waiting and a talker change; else one at -1 reports busy.
                        if (sumOfOtherAPositive > 0) {
                            AudioHelper.getInstance().joinChannel();
                            break;
                        }
                        if (sumOfOtherAUnsigned > 0) {

                            AudioHelper.getInstance().waitJoin();

                            AVRManager.getInstance().notifyTalkerChanged();
                            break;
                        }
                        if (sumOfOtherANegative > 0) {
                            AudioHelper.getInstance().mCallListener.onBusy();
                        }
                    }

                    break;
            }
        }catch (Exception e){
            // An exception from a listener or helper stops the rest of the branch, but steps
            // already done are not undone.
            e.printStackTrace();
        }
    }

    /**
     * Acts only when own video status is 0 and some other user is at 1: RemoteVideoHelper gets
     * mode 1 and the last other user's videoCode before tip() is called. Exceptions are swallowed
     * without logging.
     */
    private static void responseVSignal(int myVStatus, int sumOfOtherVPositive, String videoCode) {
        try {
            XNLOG.e("AVRSignal","VideoSignal", "MyVStatus : " + myVStatus);

            switch (myVStatus) {
                case 0:
                    if (sumOfOtherVPositive > 0) {
                        XNLOG.e("AVRSignal","VideoSignal", "Tip, VideoCode : " + videoCode);
                        //提示视频通信
                        RemoteVideoHelper.getInstance().setMode(1);
                        RemoteVideoHelper.getInstance().setCode(videoCode);
                        RemoteVideoHelper.getInstance().tip();
                    }
                    break;
            }
        }catch (Exception e){}
    }

    /**
     * Same pattern as responseVSignal but with mode 0 and remoteCode on the same
     * RemoteVideoHelper; if both fire for one notification, the remote settings are applied last.
     */
    private static void responseRSignal(int myRStatus, int sumOfOtherRPositive, String remoteCode) {
        try {
            XNLOG.e("AVRSignal","RemoteSignal", "MyRStatus : " + myRStatus);

            switch (myRStatus) {
                case 0:
                    if (sumOfOtherRPositive > 0) {
                        XNLOG.e("AVRSignal","RemoteSignal", "Tip, RemoteCode : " + remoteCode);
                        //提示拉流
                        RemoteVideoHelper.getInstance().setMode(0);
                        RemoteVideoHelper.getInstance().setCode(remoteCode);
                        RemoteVideoHelper.getInstance().tip();
                    }
                    break;
            }
        }catch (Exception e){}
    }
    /**********************************Response AVRSignal End***********************************/

    public static String updateAVRStatus(String userId, String clientId, String sessionId, int aStatus, int vStatus, int rStatus, long channelStartTime, int subAVR) {
        // Builds a remoteUpdateUserAVR request whose params are userId, clientId, sessionId and an
        // object with only the non-sentinel statuses. Example: aStatus 1, all other statuses
        // -10000 and channelStartTime 0 give params [userId, clientId, sessionId, {"AVR_A":1}].
        final int initialAvr = -10000;
        try {
            JSONObject sendmsg = new JSONObject();
            sendmsg.put("method", "remoteUpdateUserAVR");
            JSONArray methodparams = new JSONArray();
            methodparams.put(userId);
            methodparams.put(clientId);
            methodparams.put(sessionId);
            JSONObject object = new JSONObject();
            //语音
            if (aStatus != initialAvr) {
                object.put("AVR_A", aStatus);
            }
            //视频
            if (vStatus != initialAvr) {
                object.put("AVR_V", vStatus);
            }
            //子电话状态
            if (subAVR != initialAvr) {
                object.put("subAVR", subAVR);
            }
            //拉流
            if (rStatus != initialAvr) {
                object.put("AVR_R", rStatus);
            }
            //开始时间
            if (0 != channelStartTime) {
                object.put("achannelstarttime", channelStartTime);
            }
            methodparams.put(object);
            sendmsg.put("params", methodparams);

            XNLOG.e("AVRSignal","UpdateAVRStatus : " + sendmsg.toString());

            return sendmsg.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws, so callers get null instead of a message.
        return null;
    }
}
