/*
 * Broadcast receiver that reacts to phone activity only while the audio helper is in CALL status.
 * An outgoing-call broadcast updates the audio status at once. Any other broadcast registers
 * mlistener for call-state changes, which reports ringing, pick-up and hang-up through
 * AudioHelper.updateStatus; on pick-up it also leaves the audio channel. mTelephonyManager keeps
 * the manager used for registering so the listener can unregister itself.
 */
package cn.xiaoneng.avr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.xiaoneng.avr.audio.AudioHelper;
import cn.xiaoneng.avr.audio.AudioListener;
import cn.xiaoneng.utils.XNLOG;

public class PhoneReceiver extends BroadcastReceiver {

    private TelephonyManager mTelephonyManager;

    /**
     * Every state passes -10000 as the first argument to updateStatus. For the second, ringing
     * passes 10000 like an outgoing call, pick-up passes 10001 and hang-up passes -10000.
     */
    private PhoneStateListener mlistener = new PhoneStateListener(){

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);

            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:
                    AudioHelper.getInstance().updateStatus(-10000, 10000);
                    XNLOG.e("AVRInfo", "PhoneStatus", "Ring, IncommingNum : " + incomingNumber);
                    break;
                // Hang-up unregisters through the stored manager; if none is stored, the listener
                // stays registered.
                case TelephonyManager.CALL_STATE_IDLE:
                    AudioHelper.getInstance().updateStatus(-10000, -10000);
                    XNLOG.e("AVRInfo", "PhoneStatus", "Hang");
                    if (mTelephonyManager != null) {
                        mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    XNLOG.e("AVRInfo", "PhoneStatus", "Pick");
                    AudioHelper.getInstance().updateStatus(-10000, 10001);
                    AudioHelper.getInstance().leaveChannel();
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context,Intent intent){

        // Outside CALL status the broadcast is ignored and no listener is registered.
        if(AudioListener.CallStatus.CALL.equals(AudioHelper.getInstance().mStatus)){

            Log.e("PhoneStatus", "ction : " + intent.getAction());

            if(Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())){

                AudioHelper.getInstance().updateStatus(-10000, 10000);

                String outgoingNumber= intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

                XNLOG.e("AVRInfo", "PhoneStatus", "Out, OutgoingNum : " + outgoingNumber);
            }
            else{

                //开始监听电话的状态
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The listener keeps receiving call-state changes after onReceive returns, until
                // the line goes idle.
                mTelephonyManager = tm;
                tm.listen(mlistener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }
}
