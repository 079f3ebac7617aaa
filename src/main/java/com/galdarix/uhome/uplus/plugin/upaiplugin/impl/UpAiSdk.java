/*
 * Holds one shared set of AI components for the plugin: an ASR recorder, an NLU engine, a TTS
 * player with an optional StreamTtsPlayer output, and a message manager. Each component is wrapped
 * in a small model object together with its callback and an attached flag. Storing a component
 * builds a new model, so its callback and flag start again as null and false. Every other setter
 * writes into the existing model and does nothing when that component has not been stored, while
 * getters return null or false in that case.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.impl;

import com.galdarix.uhome.uplus.plugin.upaiplugin.StreamTtsPlayer;
import com.calvidex.ai.IAsrRecorder;
import com.calvidex.ai.IAsrRecorderCallback;
import com.calvidex.ai.IMessageCallback;
import com.calvidex.ai.IMsgManager;
import com.calvidex.ai.INlu;
import com.calvidex.ai.INluCallback;
import com.calvidex.ai.ITtsPlayer;
import com.calvidex.ai.ITtsPlayerCallback;

/**
 * 内部管理单例
 */
public class UpAiSdk {
    /**
     * Each model stays null until its component's set method is called, and that null is what
     * drives the null and false results of the getters below.
     */
    private RecorderModel recorderModel;
    private NluModel nluModel;
    private PlayerModel playerModel;
    private MsgManagerModel msgManagerModel;
    private UpAiSdk(){

    }

    /**
     * Lazy holder: the nested class is initialised on the first getInstance call, and JVM class
     * initialisation creates exactly one UpAiSdk.
     */
    private static final class Singleton {
        private static final UpAiSdk instance = new UpAiSdk();
    }

    public static UpAiSdk getInstance() {
        return Singleton.instance;
    }
        public  IAsrRecorder getIAsrRecorder(){
            if(recorderModel==null){
                return null;
            }
            return  recorderModel.asrRecorder;
        }


    /**
     * Replaces the whole model, so the callback and flag kept for an earlier recorder are dropped;
     * for example, setAsrAttached(true) followed by setIAsrRecorder(r) leaves isAsrAttached
     * returning false. setNlu, setTtsPlayer and setIMsgManager reset their models the same way.
     */
    public  void setIAsrRecorder(IAsrRecorder  iAsrRecorder){
        recorderModel=new RecorderModel(iAsrRecorder);
    }
    /**
     * Ignored until a recorder has been stored; the NLU, player and message-manager callback and
     * flag setters follow the same rule.
     */
    public  void setAsrRecorderCallback(IAsrRecorderCallback  iAsrRecorderCallback){
        if(recorderModel!=null){
            recorderModel.iAsrRecorderCallback=iAsrRecorderCallback;
        }
    }

    public  IAsrRecorderCallback getAsrRecorderCallback(){
        if(recorderModel==null){
            return null;
        }
        return  recorderModel.iAsrRecorderCallback;
    }



    public  void setNlu(INlu  iNlu){
        nluModel=new NluModel(iNlu);
    }

    public  INlu getNlu(){
        if(nluModel==null){
            return null;
        }
        return  nluModel.nlu;
    }

    public  void setNluCallback(INluCallback  iAsrRecorderCallback){
        if(nluModel!=null){
            nluModel.iNluCallback=iAsrRecorderCallback;
        }
    }

    public  INluCallback getNluCallback(){
        if(nluModel==null){
            return null;
        }
        return  nluModel.iNluCallback;
    }
    public  void setTtsPlayer(ITtsPlayer  iTtsPlayer){
        playerModel=new PlayerModel(iTtsPlayer);
    }
    /**
     * Without a player model the stream player is not kept at all.
     */
    public  void setTtsImplPlayer(StreamTtsPlayer  streamTtsPlayer){
        if( playerModel==null){
            return;
        }
        // Only a different previous instance is released: setting A and then B releases A, while
        // setting A twice leaves A stored and unreleased.
        if(playerModel.streamTtsPlayer!=null&&playerModel.streamTtsPlayer!=streamTtsPlayer){
            playerModel.streamTtsPlayer.release();
        }
        playerModel.streamTtsPlayer=streamTtsPlayer;
    }

    /**
     * Does nothing unless both a player and a stream player are stored.
     */
    public  void removeStreamTtsPlayer(){
        if(   playerModel!=null&& playerModel.streamTtsPlayer!=null){
            // The ITtsPlayer is unhooked from the stream player before that stream player is
            // released.
            playerModel.player.setAudioPlayer(null);
            playerModel.streamTtsPlayer.release();
            // Clearing the slot makes getStreamTtsImplPlayer return null and stops a later
            // setTtsImplPlayer from releasing this instance again.
            playerModel.streamTtsPlayer=null;
        }

    }

    public  ITtsPlayer   getITtsPlayer(){
        if( playerModel==null){
            return null;
        }
        return  playerModel.player;
    }

    public  StreamTtsPlayer   getStreamTtsImplPlayer(){
        if( playerModel==null){
            return null;
        }
        return  playerModel.streamTtsPlayer;
    }

    public  void setTtsPlayerCallback(ITtsPlayerCallback  iTtsPlayerCallback){
        if(playerModel!=null){
            playerModel.iTtsPlayerCallback=iTtsPlayerCallback;
        }
    }

    public  ITtsPlayerCallback  getTtsPlayerCallback(){
        if(playerModel==null){
            return null;
        }
        return  playerModel.iTtsPlayerCallback;
    }


    /**
     * Attached flags are only stored and reported here; nothing in this class changes them on its
     * own.
     */
    public  void  setAsrAttached(boolean  attached){
        if(recorderModel!=null){
            recorderModel.isAsrAttached=attached;
        }
    }

    public  boolean   isAsrAttached(){
        if(recorderModel==null){
            return false;
        }
        return  recorderModel.isAsrAttached;
    }



    public  void  setNluAttached(boolean  attached){
        if(nluModel!=null){
            nluModel.isNluAttached=attached;
        }
    }

    public  boolean   isNluAttached(){
        if(nluModel==null){
            return false;
        }
        return  nluModel.isNluAttached;
    }


    public  void  setPlayerAttached(boolean  attached){
        if(playerModel!=null){
            playerModel.isPlayerAttached=attached;
        }
    }

    public  boolean   isPlayerAttached(){
        if(playerModel==null){
            return false;
        }
        return  playerModel.isPlayerAttached;
    }


    public  void  setIMsgManager(IMsgManager  iMsgManager){
        msgManagerModel=new MsgManagerModel(iMsgManager);
    }

    public  IMsgManager   getMsgManager(){
        if(msgManagerModel==null){
            return null;
        }
        return  msgManagerModel.iMsgManager;
    }




    public  boolean   isMsgManagerAttached(){
        if(msgManagerModel==null){
            return false;
        }
        return  msgManagerModel.isMsgManagerAttach;
    }

    public  void  setMsgManagerAttached(boolean managerAttached){
        if(msgManagerModel!=null){
            msgManagerModel.isMsgManagerAttach=managerAttached;
        }
    }

    public  IMessageCallback  getMsgManagerCallback(){
        if(msgManagerModel==null){
            return null;
        }
        return  msgManagerModel.iMessageCallback;
    }

    public  void  setMsgManagerCallback(IMessageCallback iMessageCallback){
        if(msgManagerModel!=null){
            msgManagerModel.iMessageCallback=iMessageCallback;
        }
    }

    /**
     * Per-component state holders. As inner classes, their private fields are read and written
     * directly by UpAiSdk.
     */
    class RecorderModel {
        public RecorderModel(IAsrRecorder asrRecorder) {
            this.asrRecorder = asrRecorder;
        }

        private IAsrRecorder asrRecorder;
        private IAsrRecorderCallback iAsrRecorderCallback;
        private boolean isAsrAttached;
    }


     class NluModel {
         public NluModel(INlu nlu) {
             this.nlu = nlu;
         }

         private INlu nlu;
         private INluCallback iNluCallback;
         private boolean isNluAttached;
     }

    class PlayerModel {
        public PlayerModel(ITtsPlayer player) {
            this.player = player;
        }
        /**
         * Set only through setTtsImplPlayer, and null while no stream output is in use.
         */
        private  StreamTtsPlayer streamTtsPlayer;
        private ITtsPlayer player;
        private ITtsPlayerCallback iTtsPlayerCallback;
        private boolean isPlayerAttached;
    }

    class  MsgManagerModel{

        public MsgManagerModel(IMsgManager iMsgManager) {
            this.iMsgManager = iMsgManager;
        }

        private IMsgManager iMsgManager ;  //消息管理类
         private  boolean isMsgManagerAttach;  //是否绑定
         private  IMessageCallback  iMessageCallback; //消息回调

    }


}
