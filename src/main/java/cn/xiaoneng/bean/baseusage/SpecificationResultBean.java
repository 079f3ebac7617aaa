package cn.xiaoneng.bean.baseusage;

import java.util.List;

/**
 * Response of the specification request: one entry per parameter, grouped by its tag.
 */
public class SpecificationResultBean {

    private List<Specification> result;

    public List<Specification> getResult() {
        return result;
    }

    /**
     * One parameter: the group it belongs to, its name and its value.
     */
    public static class Specification {

        private String tag;
        private String name;
        private String value;

        public String getTag() {
            return tag;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
