/*
 * Filters text typed or pasted into Android text fields, each filter returning null to accept the
 * edit unchanged, "" to reject it, or a shortened piece of it. The base class accepts everything
 * and holds one optional listener that the subclasses notify when they cut or reject input.
 * LengthFilter caps the field's total length and never keeps half of a surrogate pair. EmojiFilter
 * first drops whitespace-only input, rejects input holding any character outside its allowed
 * ranges, and otherwise hands the edit to the length check.
 */
package com.galdarix.uhome.uplus.binding.ui;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class TextInputFilter implements InputFilter {

    /**
     * Used as a max this never overflows the length check, because the amount subtracted from it
     * is never negative.
     */
    public static final int UNLIMIT_LEN = Integer.MAX_VALUE;

    private OnInputListner inputListner;

    public OnInputListner getInputListner() {
        return inputListner;
    }

    public void setInputListner(OnInputListner inputListner) {
        this.inputListner = inputListner;
    }

    /**
     * With no listener set, rejected input is dropped without any notice.
     */
    protected void notifyInputInvalide() {
        if (inputListner != null) {
            inputListner.onError(OnInputListner.ErrorType.INVALIDE_INPUT);
        }
    }

    protected void notifyInputOverLength() {
        if (inputListner != null) {
            inputListner.onError(OnInputListner.ErrorType.OVER_LENGTH);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Null tells the framework to keep the new text as typed, so the base filter allows any
        // input.
        return null;
    }

    public static class LengthFilter extends TextInputFilter {

        /**
         * the maximum length of input content
         */
        private int mMax;

        public LengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left for the new text: the max minus what stays in dest once the replaced range
            // dstart..dend is removed; e.g. max 10, dest length 8, nothing replaced gives keep 2.
            int keep = mMax - (dest.length() - (dend - dstart));

            if (keep <= 0) {
                //return empty text when the remained is 0
                notifyInputOverLength();
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                notifyInputOverLength(); // keep max
                // keep becomes an end index into source; with keep 2, source "abcde" and start 0
                // the result is "ab".
                keep += start;
                // If the last kept char is a high surrogate, it is dropped so the pair is not
                // split, and if nothing is left the edit is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

        public int getMax() {
            return mMax;
        }

        public void setMax(int max) {
            this.mMax = max;
        }
    }

    public static class EmojiFilter extends LengthFilter {
        public EmojiFilter() {
            this(UNLIMIT_LEN);
        }

        public EmojiFilter(int max) {
            super(max);
        }

        /**
         * 检测是否有emoji字符
         *
         * @return 含有emoji字符时返回true
         */
        public static boolean containsEmoji(String source) {
            // Scans the whole string, not only a start..end range.
            int len = source.length();
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                // isEmojiCharacter returns true for allowed chars, so any char outside its ranges
                // counts here; that covers every surrogate half, so any code point above 0xFFFF is
                // reported.
                if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                    return true;
                }
            }
            return false;
        }

        /**
         * 判断是否是普通字符（非Emoji）
         *
         * @param codePoint 比较的单个字符
         */
        private static boolean isEmojiCharacter(char codePoint) {
            // Allowed: 0x0, tab, line feed, carriage return, 0x20..0xD7FF and 0xE000..0xFFFD;
            // other control chars, surrogates, 0xFFFE and 0xFFFF fail.
            return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                    (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                    ((codePoint >= 0xE000) && (codePoint <= 0xFFFD));
        }

        private static boolean isSpace(String str) {
            // "\s*" also matches the empty string, so a deletion (empty source) also returns "",
            // which still removes the text.
            return Pattern.compile("\\s*").matcher(str).matches();
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Whitespace-only input is dropped without notifying the listener.
            if (isSpace(source.toString())) {
                return "";
            }

            if (containsEmoji(source.toString())) {
                notifyInputInvalide();
                return "";
            } else {
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }
    }

    public interface OnInputListner {

        enum ErrorType {
            OVER_LENGTH,
            INVALIDE_INPUT,
        }

        void onError(ErrorType errorType);
    }
}
