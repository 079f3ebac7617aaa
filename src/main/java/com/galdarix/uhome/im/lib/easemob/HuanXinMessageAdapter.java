/*
 * Translates between the Easemob SDK's EMMessage model and the app's own Message and
 * MessageContent entities, in both directions. Each convert overload fills a Message from an SDK
 * message, using the enum mappers for direction, status and type, and getMessageContent for the
 * body. getMessageContent picks a per-type builder by the body's class; each builder copies the
 * file, text or media fields and then calls decode with the content_extras attribute. The reverse
 * path, getMessageBody, picks a builder by content class that makes an SDK body from the content's
 * local file path. Every member is static and no state is shared, so calls may come in any order.
 */
package com.galdarix.uhome.im.lib.easemob;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.FileContent;
import com.galdarix.uhome.im.entity.ImageContent;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.MessageContent;
import com.galdarix.uhome.im.entity.MessageContentType;
import com.galdarix.uhome.im.entity.MessageDirection;
import com.galdarix.uhome.im.entity.MessageStatus;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.entity.TextContent;
import com.galdarix.uhome.im.entity.VideoContent;
import com.galdarix.uhome.im.entity.VoiceContent;

import java.io.File;

/**
 * 环信消息适配器
 */
public class HuanXinMessageAdapter {
    /**
     * 系统消息标记
     */
    public static final String ATTR_SYSTEM_MESSAGE = "is_system_message";
    /**
     * 控制信息标记
     */
    public static final String ATTR_REMIND_EID = "remindEId";
    /**
     * Attribute key read by both convert overloads into cmdType; a missing attribute leaves
     * cmdType null.
     */
    public static final String ATTR_CMD_TYPE = "cmdType";
    /**
     * Attribute key whose string value both convert overloads copy into gagEndTime, or null when
     * it is absent.
     */
    public static final String ATTR_GAG_END_TIME = "endTime";
    /**
     * 消息中的用户名、头像、扩展信息属性
     */
    public static final String ATTR_USER_NAME = "user_name";
    public static final String ATTR_USER_AVATAR = "user_avatar";
    /**
     * Attribute key for the extras string that every content builder passes to decode after
     * copying the body fields.
     */
    public static final String ATTR_CONTENT_EXTRAS = "content_extras";
    private static final String TAG = HuanXinMessageAdapter.class.getSimpleName();

    /**
     * 环信消息转换为通用消息
     * @param msg 环信消息
     * @return 通用消息
     */
    public static Message convert(EMMessage msg) {
        // Stays null when msg is null, so callers get null back rather than an empty Message.
        Message message = null;
        if (msg != null) {
            ChatType chatType = msg.getChatType();
            message = new Message();
            ContactType imType;
            // ChatRoom maps to CHATROOM and GroupChat to GROUP; any other chat type, such as a
            // one-to-one chat, falls through to PERSON.
            if (chatType == ChatType.ChatRoom)
                imType = ContactType.CHATROOM;
            else if (chatType == ChatType.GroupChat)
                imType = ContactType.GROUP;
            else
                imType = ContactType.PERSON;
            String id = msg.getMsgId();
            String senderId = msg.getFrom();
            String receiveId = msg.getTo();
            long time = msg.getMsgTime();
            Type type = msg.getType();
            MessageBody body = msg.getBody();
            // The attribute defaults to false, so only messages that explicitly carry
            // is_system_message=true count as system messages.
            boolean isSystemMessage = msg.getBooleanAttribute(ATTR_SYSTEM_MESSAGE, false);
            // Null when the message has no content_extras attribute; that null is passed on to
            // decode.
            String extras = msg.getStringAttribute(ATTR_CONTENT_EXTRAS, null);
            message.setId(id);
            message.setContactType(imType);
            // direct and status are read as public fields and must be non-null, because the
            // mappers switch on them.
            message.setDirection(getMessageDirection(msg.direct));
            message.setStatus(getMessageStatus(msg.status));
            message.setTime(time);
            message.setSenderId(senderId);
            message.setReceiverId(receiveId);
            message.setSystemMessage(isSystemMessage);
            message.setContentType(getMessageContentType(type));
            // Content stays null when the body is null or of a class getMessageContent does not
            // handle.
            message.setContent(getMessageContent(body, extras));
            message.setListened(msg.isListened());
            message.setRemindEId(msg.getStringAttribute(ATTR_REMIND_EID, null));
            // Progress is copied unchanged from the SDK message's public field.
            message.setProgress(msg.progress);
            message.setCmdType(msg.getStringAttribute(ATTR_CMD_TYPE, null));
            message.setGagEndTime(msg.getStringAttribute(ATTR_GAG_END_TIME, null));
            message.setSenderUserName(msg.getStringAttribute(ATTR_USER_NAME, null));
            message.setSenderUserAvatar(msg.getStringAttribute(ATTR_USER_AVATAR, null));
        }
        return message;
    }

    /**
     * 通知消息转换为通用消息
     * @param notification 通知消息
     * @return 通用消息
     */
    public static Message convert(Notification notification) {
        // Stays null only when notification is null; a notification without attrs still yields a
        // new Message with none of its fields set.
        Message message = null;
        if (notification != null) {
            message = new Message();
            // Every field except content comes from the notification's attached EMMessage.
            EMMessage msg = notification.getAttrs();
            if (msg != null) {
                message.setId(msg.getMsgId());
                message.setDirection(getMessageDirection(msg.direct));
                message.setStatus(getMessageStatus(msg.status));
                message.setTime(msg.getMsgTime());
                message.setSenderId(msg.getFrom());
                message.setReceiverId(msg.getTo());
                // Forced to true, regardless of any is_system_message attribute on the attached
                // message.
                message.setSystemMessage(true);
                message.setContentType(getMessageContentType(msg.getType()));
                // The notification itself becomes the content, so no body conversion runs and
                // content_extras is never decoded on this path; unlike the other overload, contact
                // type is not set here.
                message.setContent(notification);
                message.setListened(msg.isListened());
                message.setRemindEId(msg.getStringAttribute(ATTR_REMIND_EID, null));
                message.setProgress(msg.progress);
                message.setCmdType(msg.getStringAttribute(ATTR_CMD_TYPE, null));
                message.setGagEndTime(msg.getStringAttribute(ATTR_GAG_END_TIME, null));
                message.setSenderUserName(msg.getStringAttribute(ATTR_USER_NAME, null));
                message.setSenderUserAvatar(msg.getStringAttribute(ATTR_USER_AVATAR, null));
            }
        }
        return message;
    }

    //----------------------------------------------------------
    // 消息转换
    //----------------------------------------------------------

    public static MessageDirection getMessageDirection(Direct direct) {
        // A null direct throws NullPointerException in the switch; every value other than SEND
        // maps to RECEIVE.
        switch (direct) {
            case SEND:
                return MessageDirection.SEND;
            default:
                return MessageDirection.RECEIVE;
        }
    }

    /**
     * Inverse of getMessageDirection: SEND maps to SEND and everything else to RECEIVE; null input
     * throws NullPointerException.
     */
    public static Direct getDirect(MessageDirection direction) {
        switch (direction) {
            case SEND:
                return Direct.SEND;
            default:
                return Direct.RECEIVE;
        }
    }

    /**
     * INPROGRESS becomes PROCESSING, FAIL becomes FAILURE and SUCCESS stays SUCCESS; any other
     * status, such as CREATE, becomes CREATE.
     */
    public static MessageStatus getMessageStatus(Status status) {
        switch (status) {
            case INPROGRESS:
                return MessageStatus.PROCESSING;
            case FAIL:
                return MessageStatus.FAILURE;
            case SUCCESS:
                return MessageStatus.SUCCESS;
            default:
                return MessageStatus.CREATE;
        }
    }

    /**
     * Mirror of getMessageStatus, so those four statuses round-trip unchanged.
     */
    public static Status getStatus(MessageStatus status) {
        switch (status) {
            case PROCESSING:
                return Status.INPROGRESS;
            case FAILURE:
                return Status.FAIL;
            case SUCCESS:
                return Status.SUCCESS;
            default:
                return Status.CREATE;
        }
    }

    /**
     * CMD keeps its own type; TXT and any unlisted SDK type map to TEXT.
     */
    public static MessageContentType getMessageContentType(Type type) {
        switch (type) {
            case IMAGE:
                return MessageContentType.IMAGE;
            case VOICE:
                return MessageContentType.VOICE;
            case VIDEO:
                return MessageContentType.VIDEO;
            case FILE:
                return MessageContentType.FILE;
            case CMD:
                return MessageContentType.CMD;
            default:
                return MessageContentType.TEXT;
        }
    }

    /**
     * There is no CMD branch, so MessageContentType.CMD becomes Type.TXT; of the shared types,
     * only CMD does not round-trip through getMessageContentType.
     */
    public static Type getType(MessageContentType type) {
        switch (type) {
            case IMAGE:
                return Type.IMAGE;
            case VOICE:
                return Type.VOICE;
            case VIDEO:
                return Type.VIDEO;
            case FILE:
                return Type.FILE;
            default:
                return Type.TXT;
        }
    }

    /**
     * Returns null for null content or for a content class that matches none of the five
     * instanceof checks.
     */
    public static MessageBody getMessageBody(MessageContent content) {
        MessageBody body = null;
        if (content != null) {
            if (content instanceof TextContent)
                body = getTextMessageBody((TextContent) content);
            else if (content instanceof VoiceContent)
                body = getVoiceMessageBody((VoiceContent) content);
            else if (content instanceof ImageContent)
                body = getImageMessageBody((ImageContent) content);
            else if (content instanceof VideoContent)
                body = getVideoMessageBody((VideoContent) content);
            else if (content instanceof FileContent)
                body = getFileMessageBody((FileContent) content);

        }
        return body;
    }

    //----------------------------------------------------------
    // 消息内容转换
    //----------------------------------------------------------

    public static MessageContent getMessageContent(MessageBody body, String extras) {
        // Picks the builder by the body's runtime class; an unmatched or null body returns null.
        MessageContent content = null;
        if (body != null) {
            if (body instanceof TextMessageBody)
                content = getTextContent((TextMessageBody) body, extras);
            else if (body instanceof VoiceMessageBody)
                content = getVoiceContent((VoiceMessageBody) body, extras);
            else if (body instanceof ImageMessageBody)
                content = getImageContent((ImageMessageBody) body, extras);
            else if (body instanceof VideoMessageBody)
                content = getVideoContent((VideoMessageBody) body, extras);
            else if (body instanceof NormalFileMessageBody)
                content = getFileContent((NormalFileMessageBody) body, extras);
        }
        return content;
    }

    public static TextContent getTextContent(TextMessageBody body, String extras) {
        TextContent content = null;
        if (body != null) {
            content = new TextContent();
            content.setText(body.getMessage());
            // decode runs after the text is set and receives null when the message had no extras
            // attribute.
            content.decode(extras);
        }
        return content;
    }

    public static VoiceContent getVoiceContent(VoiceMessageBody body, String extras) {
        VoiceContent content = null;
        if (body != null) {
            content = new VoiceContent();
            content.setFileName(body.getFileName());
            content.setRemoteUri(body.getRemoteUrl());
            content.setLocalUri(body.getLocalUrl());
            // The voice duration comes from the body's length value.
            content.setDuration(body.getLength());
            content.decode(extras);
        }
        return content;
    }

    public static ImageContent getImageContent(ImageMessageBody body, String extras) {
        ImageContent content = null;
        if (body != null) {
            content = new ImageContent();
            content.setFileName(body.getFileName());
            content.setRemoteUri(body.getRemoteUrl());
            content.setLocalUri(body.getLocalUrl());
            // Width and height are copied as reported by the SDK image body.
            content.setWidth(body.getWidth());
            content.setHeight(body.getHeight());
            content.setThumbnailUrl(body.getThumbnailUrl());
            content.decode(extras);
        }
        return content;
    }

    public static VideoContent getVideoContent(VideoMessageBody body, String extras) {
        VideoContent content = null;
        if (body != null) {
            content = new VideoContent();
            content.setFileName(body.getFileName());
            content.setRemoteUri(body.getRemoteUrl());
            content.setLocalUri(body.getLocalUrl());
            content.setThumbnailUrl(body.getThumbnailUrl());
            // Like voice, the video duration comes from getLength.
            content.setDuration(body.getLength());
            content.decode(extras);
        }
        return content;
    }

    public static FileContent getFileContent(NormalFileMessageBody body, String extras) {
        FileContent content = null;
        if (body != null) {
            content = new FileContent();
            content.setFileName(body.getFileName());
            content.setRemoteUri(body.getRemoteUrl());
            content.setLocalUri(body.getLocalUrl());
            // Only name and both URIs are copied; the file body carries no size or duration here.
            content.decode(extras);
        }
        return content;
    }

    //----------------------------------------------------------
    // 消息内容反向转换
    //----------------------------------------------------------

    public static TextMessageBody getTextMessageBody(TextContent content) {
        // The text is passed straight to the SDK body; null content gives a null body.
        TextMessageBody body = null;
        if (content != null)
            body = new TextMessageBody(content.getText());
        return body;
    }

    public static VoiceMessageBody getVoiceMessageBody(VoiceContent content) {
        VoiceMessageBody body = null;
        if (content != null) {
            // The body is built from the local path only, so a null local URI makes the File
            // constructor throw NullPointerException; the remote URI is ignored on this path.
            File file = new File(content.getLocalUri());
            body = new VoiceMessageBody(file, content.getDuration());
        }
        return body;
    }

    public static ImageMessageBody getImageMessageBody(ImageContent content) {
        ImageMessageBody body = null;
        if (content != null) {
            // Only the local file is given to the SDK image body; width, height and thumbnail from
            // the content are not passed on.
            File file = new File(content.getLocalUri());
            body = new ImageMessageBody(file);
        }
        return body;
    }

    public static VideoMessageBody getVideoMessageBody(VideoContent content) {
        VideoMessageBody body = null;
        if (content != null) {
            File file = new File(content.getLocalUri());
            // file.length() gives the size in bytes, or 0 when the local file does not exist, e.g.
            // a 2048-byte clip passes 2048; the thumbnail URL is passed unchanged.
            body = new VideoMessageBody(file, content.getThumbnailUrl(), content.getDuration(), file.length());
        }
        return body;
    }

    public static NormalFileMessageBody getFileMessageBody(FileContent content) {
        NormalFileMessageBody body = null;
        if (content != null) {
            File file = new File(content.getLocalUri());
            // As with images, only the local file path is handed to the SDK body.
            body = new NormalFileMessageBody(file);
        }
        return body;
    }
}
