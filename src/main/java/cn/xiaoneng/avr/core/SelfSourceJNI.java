/*
 * Loads the native audio library once at class load and keeps one shared listener. Registering a
 * non-null listener initialises native audio parameters, and getAudioBytesPerSample returns that
 * listener's latest recorded frame.
 */
package cn.xiaoneng.avr.core;

import cn.xiaoneng.avr.audio.IXNStatusListener;
import cn.xiaoneng.utils.XNLOG;

public class SelfSourceJNI {

    static{
        // Runs once, when the class is first loaded; an Exception or a missing library is only
        // printed.
        try{
            System.loadLibrary("apm-xiaoneng");
        }catch (Exception | UnsatisfiedLinkError e){
            e.printStackTrace();
        }
    }

    private static IXNStatusListener iXNStatusListener;

    public static void setXNStatusListener(IXNStatusListener mIXNStatusListener, int channels, int samples) {
        iXNStatusListener = mIXNStatusListener;
        if (iXNStatusListener != null){
            // Native initialisation runs only for a non-null listener. Passing null just clears
            // the listener, so later frame requests return null.
            String initResult = initAudioData(channels, samples);
            XNLOG.i("jni initResult="+initResult);//是否初始化成功
        }
    }

    public static byte[] getAudioBytesPerSample(){
        byte[] buffer = null;
        if (iXNStatusListener != null){
            // Returns null when no listener is set.
            buffer = iXNStatusListener.onRecordFrame();
        }
        return buffer;
    }

    /***
        初始化jni中参数
    */
    public static native String initAudioData(int channels, int samples);
}
