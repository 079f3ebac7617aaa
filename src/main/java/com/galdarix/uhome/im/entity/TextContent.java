package com.galdarix.uhome.im.entity;

import org.json.JSONObject;

/**
 * The content of a text message. The text itself travels in the message body; like the other
 * contents, encode and decode carry only the extras, and a text has none: it encodes as an empty
 * JSON object and decoding leaves the text as the body set it.
 */
public class TextContent extends MessageContent {

    private String mText;

    public TextContent() {
    }

    public TextContent(String text) {
        this.mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    @Override
    public String encode() {
        return new JSONObject().toString();
    }

    /**
     * A text has no extras to read, so the text is kept whatever the extras hold.
     */
    @Override
    public void decode(String content) {
    }
}
