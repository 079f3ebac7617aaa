/*
 * Android InputFilter implementations that trim or reject text as it is typed into an editable
 * field, and report each rejection to an optional OnInputListner. The base filter accepts
 * everything. LengthFilter caps the total length. EmojiFilter drops whitespace-only or
 * emoji-bearing input, then applies the length cap. RegExpFilter either keeps only the regex
 * matches or rejects input that does not fully match. Each filter receives the inserted range
 * source[start,end) and the replaced range dest[dstart,dend), and its return value replaces the
 * inserted text, with null meaning keep it unchanged.
 */
package com.galdarix.uhome.uplus.phone.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.galdarix.uhome.uplus.base.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * InputFilter常用封装，过滤或者限制输入
 *
 */
public class TextInputFilter implements InputFilter {
    /**
     * Callback for rejected input, told which kind of rejection occurred.
     */
    public interface OnInputListner {
        enum ErrorType {
            OVER_LENGTH, INVALIDE_INPUT
        }

        void onError(ErrorType error);
    }
    /**
     * Marker for no length cap; RegExpFilter skips its length arithmetic entirely when maxLen
     * equals it.
     */
    public static final int UNLIMIT_LEN = Integer.MAX_VALUE;
    /**
     * Optional; when it is null, the notify methods do nothing.
     */
    private OnInputListner inputListner;

    public OnInputListner getInputListner() {
        return inputListner;
    }

    public void setInputListner(OnInputListner inputChangeListener) {
        this.inputListner = inputChangeListener;
    }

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
        // Null tells the framework to accept the inserted text as is, so the base filter never
        // changes input.
        return null;
    }

    /**
     * 限制输入框长度
     *
     */
    public static class LengthFilter extends TextInputFilter {
        private int mMax;

        public LengthFilter(int max) {
            mMax = max;
        }

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Room left after the edit is the cap minus the characters of dest that survive the
            // replacement: with cap 10, dest length 8 and 2 chars being replaced, keep = 10 - 6 =
            // 4.
            int keep = mMax - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                notifyInputOverLength();
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // The insertion is cut, and keep becomes an end index into source: with start 0
                // and keep 4, the first 4 chars are returned.
                keep += start;
                notifyInputOverLength();
                // Cutting right after a high surrogate would split a surrogate pair, so the cut
                // moves back one char; if that leaves nothing, the insertion is dropped.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

        /**
         * @return the maximum length enforced by this input filter
         */
        public int getMax() {
            return mMax;
        }

        public void setMax(int max){
            mMax = max;
        }
    }

    /**
     * 过滤EMOJI
     *
     */
    public static class EmojiFilter extends LengthFilter {
        public EmojiFilter() {
            // No practical length cap, so only the whitespace and emoji checks apply.
            super(Integer.MAX_VALUE);
        }

        public EmojiFilter(int size) {
            super(size);
        }

        /**
         * 检测是否有emoji字符
         *
         * @return 含有则返回true
         */
        public static boolean containsEmoji(String source) {
            // Scans the whole string char by char and returns true at the first char outside the
            // ranges accepted by isEmojiCharacter, such as control char 0x1, 0xFFFE, or either
            // half of a surrogate pair (0xD800 to 0xDFFF).
            int len = source.length();
            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);
                if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                    return true;
                }
            }
            return false;
        }

        /**
         * 判断是否是Emoji
         *
         * @param codePoint 比较的单个字符
         */
        private static boolean isEmojiCharacter(char codePoint) {
            // True for chars inside the listed ranges; a Java char never exceeds 0xFFFF, so
            // characters above that arrive as two surrogate halves, which fall in the gap between
            // 0xD7FF and 0xE000.
            return codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD || (codePoint >= 0x20 && codePoint <= 0xD7FF) || (codePoint >= 0xE000 && codePoint <= 0xFFFD) || (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
        }

        /**
         * True for an empty string or one made only of whitespace, because the pattern must match
         * zero or more whitespace chars across the whole input.
         */
        private static boolean isSpace(String str) {
            String c = "\\s*"; //包含0个或者多个空格
            Pattern pattern = Pattern.compile(c);
            Matcher matcher = pattern.matcher(str);
            return matcher.matches();
        }

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            CharSequence _source = null;
            // Tests all of source, not just start..end, and drops whitespace-only input without
            // notifying; an empty source, as in a deletion, also lands here, and returning "" then
            // still removes the text.
            if (isSpace(source.toString())) {
                //空格
                _source = "";
            } else if (containsEmoji(source.toString())) {
                notifyInputInvalide();
                _source = "";
            } else {
                //非Emoji
                _source = super.filter(source, start, end, dest, dstart, dend);
            }
            return _source;
        }
    }

    /**
     * 正则过滤，过滤掉正则不匹配的内容
     *
     */
    public static class RegExpFilter extends TextInputFilter {
        /**
         * Used as the log tag for the debug output in both filter modes.
         */
        private static final String TAG = "RegExpFilter";
        private String regExp;
        /**
         * Cap on the total text length; UNLIMIT_LEN disables it.
         */
        private int maxLen = Integer.MAX_VALUE;
        /**
         * Selects keepValideFilter when true and unkeepValideFilter when false.
         */
        private boolean keepValide = false;

        /**
         * @param maxLen   长度限制
         * @param validKeep 保留过滤后剩余的合法字符
         */
        public RegExpFilter(String regexp, int maxLen, boolean validKeep) {
            this.regExp = regexp;
            this.maxLen = maxLen;
            this.keepValide = validKeep;
        }

        public RegExpFilter(String regexp) {
            this(regexp, Integer.MAX_VALUE);
        }

        public RegExpFilter(String regexp, int maxLen) {
            this(regexp, maxLen, false);
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            return keepValide ? keepValideFilter(source, start, end, dest, dstart, dend)
                    : unkeepValideFilter(source, start, end, dest, dstart, dend);
        }

        private CharSequence keepValideFilter(CharSequence source, int start, int end,
                                              Spanned dest, int dstart, int dend) {

            Log.logger().debug(TAG, "dev source=" + source + ", start =" + start + ", end=" + end);
            Log.logger().debug(TAG, "dev dest  =" + dest + ", dstart=" + dstart + ", dend=" + dend);

            // The pattern is compiled on each call, and every match in the inserted range is
            // concatenated, so pattern [0-9] on "a1b2" yields "12".
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(source.subSequence(start, end));
            String vstr = "";
            while (m.find()) {
                vstr += m.group();
                Log.logger().debug(TAG, "matcher.group()=" + m.group());
            }

            // From here on, start and end index vstr instead of source.
            start = 0;
            end = vstr.length();
            Log.logger().debug(TAG, "start=" + start + ", end=" + end);
            if (end <= start) {
                return "";
            } else if (maxLen == UNLIMIT_LEN) {
                return vstr;
            } else {
                // Same room calculation and surrogate-aware cut as LengthFilter, applied to the
                // matched text rather than the raw insertion.
                int keep = maxLen - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    notifyInputOverLength();
                    return "";
                } else if (keep < end - start) {
                    keep += start;
                    if (Character.isHighSurrogate(vstr.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    notifyInputOverLength();
                    return vstr.subSequence(start, keep);
                }
            }

            // 只保留匹配的内容
            return vstr;
        }

        private CharSequence unkeepValideFilter(CharSequence source, int start, int end,
                                                Spanned dest, int dstart, int dend) {
            Log.logger().debug(TAG, "dev source=" + source + ", start =" + start + ", end=" + end);
            Log.logger().debug(TAG, "dev dest  =" + dest + ", dstart=" + dstart + ", dend=" + dend);


            // Pattern.matches requires the entire source, not just start..end, to match the regex;
            // otherwise all of it is rejected.
            if (!Pattern.matches(regExp, source)) {
                Log.logger().debug(TAG, "invalide");
                notifyInputInvalide();
                return "";
            } else if (maxLen == TextInputFilter.UNLIMIT_LEN) {
                return null;
            } else {
                // Unlike LengthFilter, an insertion that does not fit is dropped whole instead of
                // being cut.
                int keep = maxLen - (dest.length() - (dend - dstart));
                if (keep < end - start) {
                    Log.logger().debug(TAG, "outlen");
                    notifyInputOverLength();
                    return "";
                }
            }

            return null; // keep original
        }
    }
}
