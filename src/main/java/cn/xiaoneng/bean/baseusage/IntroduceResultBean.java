/*
 * Mutable holder for an introduce response: a success flag, an error string and a list of results.
 * Each result pairs a list of items, each an url with an order number, with a library entry
 * holding a title and a description. Getters hand back the stored objects themselves, so changes
 * through a returned list show in the bean.
 */
package cn.xiaoneng.bean.baseusage;

import java.util.List;

public class IntroduceResultBean {

    /**
     * Stays false until setSuccess is called; result and error stay null unless set.
     */
    private boolean success;
    private List<IntroduceResult> result;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public List<IntroduceResult> getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResult(List<IntroduceResult> result) {
        this.result = result;
    }

    public void setError(String error) {
        this.error = error;
    }

    public static class IntroduceItem{

        private String url;
        /**
         * order is only stored; nothing here sorts by it, so getItems returns items in the order
         * they were set.
         */
        private int order;

        public String getUrl() {
            return url;
        }

        public int getOrder() {
            return order;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setOrder(int order) {
            this.order = order;
        }
    }

    public static class DragLibrary{
        private String title;
        private String describe;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }
    }

    public static class IntroduceResult{

        /**
         * Both fields stay null until their setters are called.
         */
        private List<IntroduceItem> items;
        private DragLibrary library;

        public DragLibrary getLibrary() {
            return library;
        }

        public List<IntroduceItem> getItems() {
            return items;
        }

        public void setLibrary(DragLibrary library) {
            this.library = library;
        }

        public void setItems(List<IntroduceItem> items) {
            this.items = items;
        }
    }
}
