package cn.xiaoneng.bean.baseusage;

import java.util.List;

/**
 * Response of the product picture request: one entry per picture.
 */
public class PictureResultBean {

    private List<Picture> result;

    public List<Picture> getResult() {
        return result;
    }

    /**
     * One product picture, by its address.
     */
    public static class Picture {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
