/*
 * Message is a mutable record of one chat message: sender and receiver ids, direction, status,
 * time, content type and a MessageContent body, plus display and notification extras. Most members
 * are plain getters and setters. The three acting methods, send, markAsListened and
 * setDownloadCallback, hand their work to the shared ImClient instance. send passes the whole
 * message, while the other two pass only mId, so the id must be set before either is called.
 */
package com.galdarix.uhome.im.entity;

import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.lib.ImClient;

public class Message {
	/**
	 * Message id; markAsListened and setDownloadCallback pass it to ImClient as their key.
	 */
	private String mId;
	private MessageDirection mDirection;
	private MessageStatus mStatus;
	private long mTime;
	private String mSenderId;
	private String mReceiverId;
	private boolean mSystemMessage;
	private MessageContentType mContentType;
	/**
	 * Nothing in this class ties the concrete body class to mContentType, so callers set the two
	 * separately.
	 */
	private MessageContent mContent;
	private String remindEId;
	/**
	 * Starts false and is set through setListened or markAsListened.
	 */
	private boolean mListened;
    private String senderUserName; //发送者用户昵称
    private String senderUserAvatar; //发送者头像地址
    private String cmdType; //通知用
    private String gagEndTime; //禁言用
    private ContactType contactType;
    
    /**
     * 媒体文件的下载进度
     */
    private int progress;
	   
	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public MessageDirection getDirection() {
		return mDirection;
	}

	public void setDirection(MessageDirection direction) {
		this.mDirection = direction;
	}

	public MessageStatus getStatus() {
		return mStatus;
	}

	public void setStatus(MessageStatus status) {
		this.mStatus = status;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		this.mTime = time;
	}

	public String getSenderId() {
		return mSenderId;
	}

	public void setSenderId(String senderId) {
		this.mSenderId = senderId;
	}

	public String getReceiverId() {
		return mReceiverId;
	}

	public void setReceiverId(String receiverId) {
		this.mReceiverId = receiverId;
	}

	public boolean isSystemMessage() {
		return mSystemMessage;
	}

	public void setSystemMessage(boolean systemMessage) {
		this.mSystemMessage = systemMessage;
	}

	public MessageContentType getContentType() {
		return mContentType;
	}

	public void setContentType(MessageContentType contentType) {
		this.mContentType = contentType;
	}

	public MessageContent getContent() {
		return mContent;
	}

	public void setContent(MessageContent content) {
		this.mContent = content;
	}

	public boolean isListened() {
		return mListened;
	}

	public void setListened(boolean listened) {
		this.mListened = listened;
	}

	/**
	 * 发送消息，通过OperationCallback返回发送结果。
	 * 
	 * @param callback
	 *            发送结果回调
	 */
	public void send(OperationCallback<OperationResult> callback) {
		// The message object itself goes to the client, and the outcome is delivered through
		// callback rather than returned.
		ImClient.getInstance().sendMessage(this, callback);
	}

	/**
	 * 将当前消息标为已听状态
	 */
	public void markAsListened() {
		// The local flag is set first, so it reads true at once, whatever the client then does
		// with the id.
		mListened = true;
		ImClient.getInstance().markMessagesAsListened(mId);
	}

	/**
	 * 设置当前消息附件下载结果的回调
	 * 
	 * @param callback
	 *            附件下载结果回调
	 */
	public void setDownloadCallback(OperationCallback<OperationResult> callback) {
		// Registers the callback under mId, so it is bound to this message's id rather than to
		// this object.
		ImClient.getInstance().setDownloadCallback(mId, callback);
	}

	public void receive(OperationCallback<OperationResult> callback) {

	}

	@Override
	public String toString() {
		// Lists the core fields only; sender name and avatar, cmdType, gagEndTime, contactType,
		// remindEId and progress are left out.
		return "Message [" +
			   "mId=" + mId + ", " +
			   "mDirection=" + mDirection + ", " +
			   "mStatus=" + mStatus + ", " +
			   "mTime=" + mTime + ", " +
			   "mSenderId=" + mSenderId + ", " +
			   "mReceiverId=" + mReceiverId +", "+
			   "mSystemMessage="+mSystemMessage+", "+
			   "mContentType="+mContentType+", "+
			   "mContent="+mContent+", "+
			   "mListened="+mListened+
			    "]";
	}

	public String getRemindEId() {
		return remindEId;
	}

	public void setRemindEId(String remindEId) {
		this.remindEId = remindEId;
	}

    public int getProgress() {
        return progress;
    }

    /**
     * Stored as given, with no range enforced here.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getGagEndTime() {
        return gagEndTime;
    }

    public void setGagEndTime(String gagEndTime) {
        this.gagEndTime = gagEndTime;
    }

    public ContactType getContactType() {
        return contactType;
    }

    public void setContactType(ContactType contactType) {
        this.contactType = contactType;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public String getSenderUserAvatar() {
        return senderUserAvatar;
    }

    public void setSenderUserAvatar(String senderUserAvatar) {
        this.senderUserAvatar = senderUserAvatar;
    }

}
