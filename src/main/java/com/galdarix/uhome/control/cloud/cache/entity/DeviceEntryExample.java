package com.galdarix.uhome.control.cloud.cache.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Query by example for the cloud device cache table: each Criteria holds conditions on the
 * columns of DeviceEntry ("user_id", "dev_id"), joined with "and"; DeviceSqlBuilder turns them
 * into a where clause with one placeholder per value.
 */
public class DeviceEntryExample {
    private final List<Criteria> oredCriteria = new ArrayList<>();

    /**
     * Starts the conditions of this example; the first Criteria created is kept.
     */
    public Criteria createCriteria() {
        Criteria criteria = new Criteria();
        if (oredCriteria.isEmpty()) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    public List<Criteria> getOredCriteria() {
        return oredCriteria;
    }

    public static class Criteria {
        private final List<Criterion> criteria = new ArrayList<>();

        public List<Criterion> getCriteria() {
            return criteria;
        }

        public Criteria andUserIdEqualTo(String value) {
            criteria.add(new Criterion("user_id =", value));
            return this;
        }

        public Criteria andDevIdEqualTo(String value) {
            criteria.add(new Criterion("dev_id =", value));
            return this;
        }

        public Criteria andDevIdIn(List<String> values) {
            criteria.add(new Criterion("dev_id in", values));
            return this;
        }
    }

    /**
     * One condition: a column with its operator, and the value (a List for "in").
     */
    public static class Criterion {
        private final String condition;
        private final Object value;

        Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }
    }
}
