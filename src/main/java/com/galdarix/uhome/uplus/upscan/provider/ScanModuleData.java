package com.galdarix.uhome.uplus.upscan.provider;

/**
 * The scan page's look as the platform configures it: drawable names for the scan line, the
 * permission button and the four corners of the finder frame. An empty or unknown name leaves the
 * page's default drawable (ScanUtil.getScanDrawableId).
 */
public class ScanModuleData {

    private String scanLineIcon;
    private String scanButtonBackground;
    private ScanBoderLineBean scanBoderLine;

    public String getScanLineIcon() {
        return scanLineIcon;
    }

    public void setScanLineIcon(String scanLineIcon) {
        this.scanLineIcon = scanLineIcon;
    }

    public String getScanButtonBackground() {
        return scanButtonBackground;
    }

    public void setScanButtonBackground(String scanButtonBackground) {
        this.scanButtonBackground = scanButtonBackground;
    }

    public ScanBoderLineBean getScanBoderLine() {
        return scanBoderLine;
    }

    public void setScanBoderLine(ScanBoderLineBean scanBoderLine) {
        this.scanBoderLine = scanBoderLine;
    }

    /**
     * Drawable names of the finder frame's corners.
     */
    public static class ScanBoderLineBean {
        private String leftTop;
        private String rightTop;
        private String leftBottom;
        private String rightBottom;

        public String getLeftTop() {
            return leftTop;
        }

        public void setLeftTop(String leftTop) {
            this.leftTop = leftTop;
        }

        public String getRightTop() {
            return rightTop;
        }

        public void setRightTop(String rightTop) {
            this.rightTop = rightTop;
        }

        public String getLeftBottom() {
            return leftBottom;
        }

        public void setLeftBottom(String leftBottom) {
            this.leftBottom = leftBottom;
        }

        public String getRightBottom() {
            return rightBottom;
        }

        public void setRightBottom(String rightBottom) {
            this.rightBottom = rightBottom;
        }
    }
}
