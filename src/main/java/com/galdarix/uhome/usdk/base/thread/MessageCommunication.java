/*
 * Runs the request and response pipeline between SDK requests and the native layer. An outgoing
 * request takes one of two paths. sendRequest posts it to a private HandlerThread, where it is
 * prepared and handled, then sent directly through its INativeSender. addReqPacket instead queues
 * it, and SendMsgTrigger sends it. Incoming JSON arrives through onReceive, is parsed into
 * InComing items and queued, and ReceiveMsgTrigger drains the queue and hands each item to
 * BusinessReceiver. Both triggers run on the shared SingleExecutor. A native invalid-command code
 * becomes a locally built response that is fed back through onReceive.
 */
package com.galdarix.uhome.usdk.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.SingleExecutor;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.usdk.base.api.FunctionRsp;
import com.galdarix.uhome.usdk.base.api.IRequestResp;
import com.galdarix.uhome.usdk.base.event.IBizReceiveEvent;
import com.galdarix.uhome.usdk.base.event.IPackageReceive;
import com.galdarix.uhome.usdk.base.handler.RequestHandler;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.json.BasicResp;
import com.galdarix.uhome.usdk.base.json.InComing;
import com.galdarix.uhome.usdk.base.json.ProtocolProcessor;
import com.galdarix.uhome.usdk.base.json.req.BusiTransferReq;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageCommunication implements IPackageReceive {

    /**
     * A native return code that is answered locally with a built error response, rather than
     * treated as a send failure.
     */
    private static final int INVALID_CMD_ERR = -22005;

    /**
     * A concurrent queue, filled by addInComing and drained by ReceiveMsgTrigger without extra
     * locking.
     */
    private Queue<InComing> mReceiveQueue= new ConcurrentLinkedQueue<>();
    /**
     * A LinkedList, which is not thread-safe by itself, so it is only touched inside the
     * synchronized addReqPacket and removeSendPacket.
     */
    private Queue<BasicReq> mSendQueue= new LinkedList<>();

    private SingleExecutor mSingleExecutor = new SingleExecutor();

    /**
     * Each trigger is one reusable Callable, submitted again after every enqueue. A run drains its
     * whole queue, so a later run that finds the queue empty just returns.
     */
    private Callable<Object> mSendMsgTrigger = new SendMsgTrigger<>(this);
    private Callable<Object> mReceiveMsgTrigger = new ReceiveMsgTrigger<>(this);
    private IBizReceiveEvent mBizReceiveEvent  = new BusinessReceiver();

    private Handler mHandler;

    private MessageCommunication(){
        super();
        HandlerThread handlerThread = new HandlerThread("uSDK_MessageCommunication", -2);
        handlerThread.start();
        this.mHandler = new Handler(handlerThread.getLooper());

    }

    public static MessageCommunication newInstance(){
        return MessageCommunicationHolder.instance;
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    public <T> void sendRequest(BusiTransferReq req, FunctionRsp<T> callback) {
        this.sendRequest(req, req.getTimeout(), callback);
    }

    /**
     * The start time is taken on the caller's thread before posting, so time spent waiting in the
     * handler queue counts against the timeout.
     */
    public  void sendRequest(final BasicReq request, final int timeoutSecond, final IRequestResp callback){
        uSDKLogger.d("send request: %d-%s-%s, timeout = %d"
                , request.getSn()
                , request.getNativeSender().getClass().getSimpleName()
                , request.getClass().getSimpleName(), timeoutSecond);
        final long sysstartTime = System.currentTimeMillis();
        this.mHandler.post(() -> {
            long handlerMaxTime = timeoutSecond * 1000L;
            request.prepare(mHandler, handlerMaxTime, callback);
            request.handle();
            // If queue wait plus prepare and handle have already used up the budget, the request
            // is timed out instead of sent. For example, with timeoutSecond 5 the budget is 5000
            // ms, so if handle finishes 5200 ms after the call, triggerTimeout runs.
            if((sysstartTime + handlerMaxTime) < System.currentTimeMillis()){
                uSDKLogger.d("timeout so no send packet: %d-%s-%s"
                        , request.getSn()
                        , request.getNativeSender().getClass().getSimpleName()
                        , request.getClass().getSimpleName());
                request.triggerTimeout();
             }else{
                try {
                    // Sends synchronously on the handler thread. Any exception from submitPacket,
                    // including one raised for a failed native code, is reported as a send error.
                    MessageCommunication.this.submitPacket(request);
                } catch (Exception e) {
                    invokeSendError(request, e);
                }
            }

        });
    }



    private void invokeSendError(BasicReq request, Throwable e){
        if (this.mBizReceiveEvent != null) {
            this.mBizReceiveEvent.onSendError(request);
        }
        uSDKLogger.e("sendRequest [%s] exception, Exception [%s]", request, e);
    }


    /**
     * Throws if the request is null or its content is empty. Otherwise it enqueues the request and
     * schedules SendMsgTrigger to drain the queue.
     */
    public synchronized void addReqPacket(BasicReq request){
        if(request == null || TextUtils.isEmpty(request.getContent()) ){
            uSDKLogger.e("add request error,request is null!");
            throw new RuntimeException("request is null!");
        }
        if(this.mSingleExecutor == null){
            uSDKLogger.e("add request error,singleExecutor is null!");
            throw new RuntimeException("singleExecutor is null!");
        }
        this.mSendQueue.offer(request);
        uSDKLogger.d("add queue offer request " + request.getContent());
        this.mSingleExecutor.submit(this.mSendMsgTrigger);

    }

    synchronized BasicReq removeSendPacket(){
        return this.mSendQueue.poll();
    }

    /**
     * Calls the native sender and acts on its return code. 0 reports onSendFinished and returns
     * true. INVALID_CMD_ERR builds a response that carries that error and the request's sn, and
     * feeds it back through onReceive as if native code had delivered it. Any other code, or no
     * receiver event being set, ends in an IllegalArgumentException.
     */
    boolean submitPacket(BasicReq request) {
        if(request == null ){
            uSDKLogger.e("submit request error,request is null !");
            throw new IllegalArgumentException("request is null");
        }
        INativeSender iNativeSender = request.getNativeSender();
        if(iNativeSender == null){
            uSDKLogger.e("submit request error,sender is null !");
            throw new IllegalArgumentException("sender is null");
        }

        long start = System.currentTimeMillis();
        int ret = iNativeSender.sendReq(request);
        uSDKLogger.d("submitPacket sendReq <%d> ret %d cost %d", request.getSn(), ret, (System.currentTimeMillis() - start));
        uSDKLogger.maxLog(1, request.getClass().getSimpleName(), request.getContent());
        if(ret == 0){
            if (this.mBizReceiveEvent != null) {
                this.mBizReceiveEvent.onSendFinished(request);
                return true;
            }
        }else if(ret == INVALID_CMD_ERR){
            if (this.mBizReceiveEvent != null){
                String ntf = this.getInvalidCmdResult(request, ret);
                uSDKLogger.i("submit request return error<%d>! so create resp self<%s>", ret, ntf);
                if (ntf != null){
                    onReceive(ntf);
                }
                return true;
            }
        }
        uSDKLogger.e("submit request error,JNI send error <%d>!", ret);
        throw new IllegalArgumentException("JNI send error");
    }

    /**
     * Builds JSON shaped as {protocol: response}, using the response class and protocol name that
     * ProtocolProcessor maps to this request type. Returns null if either lookup fails or if the
     * response class cannot be created by reflection.
     */
    private String getInvalidCmdResult(BasicReq request, int errNo){
        Class<BasicResp> clz = ProtocolProcessor.getResponseClass(request.getClass());
        if (clz == null){
            return null;
        }
        String protocol = ProtocolProcessor.getProtocol(clz);
        if (TextUtils.isEmpty(protocol)){
            return null;
        }
        try {
            BasicResp resp = clz.newInstance();
            resp.setErrNo(errNo);
            resp.setSn(request.getSn());
            JSONObject ntfJson = new JSONObject();
            ntfJson.put(protocol, resp);
            return  ntfJson.toJSONString();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return  null;

    }

    /**
     * Exceptions from parsing or queuing are reported to the receiver event and logged, not
     * rethrown, so a malformed packet does not reach the caller.
     */
    @Override
    public void onReceive(String jsonPacket) {

        try{
            List<InComing> inComings = ProtocolProcessor.parser(jsonPacket);
            for (InComing inComing : inComings){
                this.addInComing(inComing);
            }
            if (inComings.size() == 0){
                uSDKLogger.i("receive InComing [%s], parser nothing");
            }
        }catch(Exception e){
            if (MessageCommunication.this.mBizReceiveEvent != null){
                MessageCommunication.this.mBizReceiveEvent.onParsePacketError(jsonPacket);
            }
            uSDKLogger.e("receive InComing [%s] exception,Exception [%s]", jsonPacket, e);
        }

    }

    /**
     * Queues one parsed item and schedules ReceiveMsgTrigger; a null item throws.
     */
    public void addInComing(InComing inComing){
        if(inComing == null){
            uSDKLogger.d("receive inComing error,inComing is null !");
            throw new RuntimeException("inComing is null!");
        }
        if(this.mSingleExecutor == null){
            uSDKLogger.d("receive inComing error,singleExecutor is null!");
            throw new RuntimeException("singleExecutor is null!");
        }
        this.mReceiveQueue.offer(inComing);
        this.mSingleExecutor.submit(this.mReceiveMsgTrigger);

    }

    /**
     * Returns null once the queue is empty, which ends the loop in ReceiveMsgTrigger.
     */
    public InComing removeReceivePacket() {
        return this.mReceiveQueue.poll();
    }

    /**
     * Hands the item to BusinessReceiver, which passes it on to ProtocolProcessor.handleInComing,
     * and logs how long that took.
     */
    public void handlerInComing(InComing inComing)  {
        long handlerStart = System.currentTimeMillis();
        if (this.mBizReceiveEvent != null) {
            this.mBizReceiveEvent.onReceive(inComing);
        }
        uSDKLogger.d("handlerInComing execute time <%d> inComing <%s>!", System.currentTimeMillis() - handlerStart, inComing.getClass().getSimpleName());
    }


    public void clearRequestCache(){
        RequestHandler.getInstance().clearCache();
    }

    static final class MessageCommunicationHolder {
        private static MessageCommunication instance = new MessageCommunication();
    }

}
