/*
 * Holds the config section that ComponentManager reads. It has a dialog-button part with left,
 * middle and right text colour strings, and a toast part with padding, width and background. Both
 * parts are plain getter/setter beans, and either may be null when the config omits it, which is
 * why ComponentManager checks for null before using them.
 */
package com.galdarix.uhome.uplus.provider;

/**
 * 公共组件
 */

public class UpCommonWidget {
    private DialogButtonBean dialogButton;

    private ToastBean toast;

    public DialogButtonBean getDialogButton() {
        return dialogButton;
    }

    public void setDialogButton(DialogButtonBean dialogButton) {
        this.dialogButton = dialogButton;
    }

    public ToastBean getToast() {
        return toast;
    }

    public void setToast(ToastBean toast) {
        this.toast = toast;
    }

    /**
     * An inner, non-static class, so each instance belongs to an enclosing UpCommonWidget. Its
     * colour strings are later passed to Color.parseColor, so they must use a format that method
     * accepts.
     */
    public class DialogButtonBean {
        private String leftColor;
        private String middleColor;
        private String rightColor;

        public String getLeftColor() {
            return leftColor;
        }

        public void setLeftColor(String leftColor) {
            this.leftColor = leftColor;
        }

        public String getMiddleColor() {
            return middleColor;
        }

        public void setMiddleColor(String middleColor) {
            this.middleColor = middleColor;
        }

        public String getRightColor() {
            return rightColor;
        }

        public void setRightColor(String rightColor) {
            this.rightColor = rightColor;
        }
    }

    /**
     * The int fields read as 0 when the config leaves them unset.
     */
    public class ToastBean {
        private int textPaddingHorizontal;
        private int textWidth;
        private String background;

        public int getTextPaddingHorizontal() {
            return textPaddingHorizontal;
        }

        public void setTextPaddingHorizontal(int textPaddingHorizontal) {
            this.textPaddingHorizontal = textPaddingHorizontal;
        }

        public int getTextWidth() {
            return textWidth;
        }

        public void setTextWidth(int textWidth) {
            this.textWidth = textWidth;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }
    }
}
