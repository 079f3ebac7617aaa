/*
 * Static helpers that fill message bodies and send them to mChatSessionId through the core of the
 * AVRManager singleton's chat session. Each call reads that shared state when it runs, so it needs
 * mChatSession and mChatSessionId set. The start-page, product and ERP messages also need
 * mChatParams. If any of these is missing, the resulting exception is caught and logged and
 * nothing is sent. The exception to this is the resource-id overload of sendTextMsg, whose
 * formatting runs outside any try.
 */
package cn.xiaoneng.avr.core;

import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.coreapi.SystemMessageBody;
import cn.xiaoneng.coreapi.TextMessageBody;
import cn.xiaoneng.utils.XNLOG;

public class MsgSender {

    /**
     * Sends msg as text with fixed style fields and the hide field set to the string 1.
     */
    public static void sendTextMsg(String msg){

        try{

            TextMessageBody tmb = new TextMessageBody();
            tmb.hide = 1 + "";
            tmb.textmsg = msg;
            tmb.fontsize = 20;
            tmb.color = "0x000000";
            tmb.italic = false;
            tmb.bold = false;
            tmb.underline = false;
            AVRManager.getInstance().mChatSession._core.sendTextMessage(AVRManager.getInstance().mChatSessionId, tmb);

            XNLOG.d("AVRInfo", "SendMsg Success, Msg : " + msg);
        }
        catch (Exception ex){

            XNLOG.e("AVRInfo", "SendMsg Failed : " + ex.toString());
        }
    }

    /**
     * Looks up the format string in the manager's context resources and fills it with replacement.
     * An exception here, such as having no context yet, reaches the caller.
     */
    public static void sendTextMsg(int msgResoureId, Object... replacement){

        sendTextMsg(String.format(AVRManager.getInstance().getContext().getResources().getString(msgResoureId), replacement));
    }

    public static void sendConsultStartPageMsg(){

        try{

            SystemMessageBody replybody = new SystemMessageBody();
            replybody.msgsubtype = 58;
            replybody.parentpagetitle = AVRManager.getInstance().mChatParams.startPageTitle;
            replybody.parentpageurl = AVRManager.getInstance().mChatParams.startPageUrl;
            AVRManager.getInstance().mChatSession._core.sendSystemMessage(AVRManager.getInstance().mChatSessionId, replybody);

            XNLOG.d("AVRInfo", "SendConsultStartPageMsg : ", "Success");
        }
        catch (Exception ex){

            XNLOG.e("AVRInfo", "sendConsultStartPageMsg Failed : " + ex.toString());
        }
    }

    public static void sendProductMsg(){

        try{

            ItemParamsBody itemparams = AVRManager.getInstance().mChatParams.itemparams;

            SystemMessageBody replybody1 = new SystemMessageBody();
            replybody1.msgsubtype = 55;
            replybody1.goodShowType = itemparams.clientgoodsinfo_type;
            replybody1.goodsid = itemparams.goods_id;
            replybody1.goodsshowurl = itemparams.goods_showurl;
            replybody1.itemparam = itemparams.itemparam;

            // Type 1 needs a non-blank goods id and type 2 a non-blank show url; any other type is
            // always sent. Example: type 1 with a goods id made only of spaces trims to length 0,
            // so nothing is sent and nothing is logged.
            if((itemparams.clientgoodsinfo_type != 1 || (replybody1.goodsid!=null && replybody1.goodsid.trim().length()!=0)) && (itemparams.clientgoodsinfo_type != 2 || (replybody1.goodsshowurl!=null && replybody1.goodsshowurl.trim().length()!=0))){

                AVRManager.getInstance().mChatSession._core.sendSystemMessage(AVRManager.getInstance().mChatSessionId, replybody1);//发送商品消息

                XNLOG.d("AVRInfo", "SendProductMsg : ", "Success");
            }
        }
        catch (Exception ex){

            XNLOG.e("AVRInfo", "SendProductMsg Failed : " + ex.toString());
        }
    }

    public static void sendErpMsg(){

        try{

            SystemMessageBody erpBody = new SystemMessageBody();
            erpBody.msgsubtype = 57;
            erpBody.erp = AVRManager.getInstance().mChatParams.erpParam;
            AVRManager.getInstance().mChatSession._core.sendSystemMessage(AVRManager.getInstance().mChatSessionId, erpBody);

            XNLOG.d("AVRInfo", "SendErpMsg : ", "Success");
        }
        catch (Exception ex){

            XNLOG.e("AVRInfo", "SendErpMsg Failed : " + ex.toString());
        }
    }

    /**
     * Sends chosen as the score and hintContent as the result text, with empty solve-status and
     * proposal text and the only-one flag set.
     */
    public static void sendEvaluationMessage(int chosen, String hintContent) {

        try {

            SystemMessageBody chatmessage = new SystemMessageBody();
            chatmessage.msgsubtype = 53;
            chatmessage.score = chosen;
            chatmessage.solvestatustext = "";
            chatmessage.scoreresult = hintContent;
            chatmessage.proposal = "";
            chatmessage.isonlyone = true;
            AVRManager.getInstance().mChatSession._core.sendSystemMessage(AVRManager.getInstance().mChatSessionId, chatmessage);

            XNLOG.d("AVRInfo", "SendEvaluationMsg : ", "Success");
        }
        catch (Exception ex){

            XNLOG.e("AVRInfo", "SendEvaluationMsg Failed : " + ex.toString());
        }
    }
}
