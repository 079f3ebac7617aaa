package com.galdarix.uhome.im.entity;

/**
 * The content of a text message: the text itself, encoded as it is.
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
        return mText;
    }

    @Override
    public void decode(String content) {
        mText = content;
    }
}
