/*
 * Builds SQL fragments that use ? placeholders, each paired with an array of string arguments in a
 * SqlSegment, for querying and inserting device rows. buildByExample turns an example's criteria
 * groups into a where clause. buildBatchInsert writes one multi-row insert into cloud_device from
 * the @Column annotations on DeviceEntry's fields. buildInCondition joins IN lists with or. Values
 * are always passed as arguments and never spliced into the SQL text, and the argument order
 * always follows the order of the placeholders.
 */
package com.galdarix.uhome.control.cloud.cache.device;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.cloud.cache.SqlBuilder;
import com.galdarix.uhome.control.cloud.cache.annotation.Column;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntry;
import com.galdarix.uhome.control.cloud.cache.entity.DeviceEntryExample;
import com.galdarix.uhome.control.cloud.cache.entity.SqlSegment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DeviceSqlBuilder implements SqlBuilder<DeviceEntry, DeviceEntryExample> {

    @Override
    public SqlSegment buildByExample(final DeviceEntryExample example) {

        final StringBuilder sql = new StringBuilder();
        final List<String> list = new ArrayList<>();

        final List<DeviceEntryExample.Criteria> criterias = example.getOredCriteria();
        for (final DeviceEntryExample.Criteria criteria : criterias) {
            final List<DeviceEntryExample.Criterion> criterionList = criteria.getCriteria();
            if (sql.length() > 0) {
                sql.append(" or ");
            }
            for (int i = 0; i < criterionList.size(); i++) {
                final DeviceEntryExample.Criterion criterion = criterionList.get(i);
                Object value = criterion.getValue();
                // A criterion whose value is null is skipped entirely, so a condition that takes
                // no value adds nothing to the clause.
                if (value == null) {
                    continue;
                }
                // A list value becomes one placeholder per element. For example, [a, b] gives
                // "condition (?,?)" with args a and b. An empty list is skipped like a null value.
                if (value instanceof List) {
                    final List<?> valueList = (List<?>) value;
                    if (valueList.isEmpty()) { // 空列表
                        continue;
                    }
                    sql.append(criterion.getCondition());
                    sql.append(" (");
                    for (int j = 0; j < valueList.size(); j++) {
                        if (j != valueList.size() - 1) {
                            sql.append("?,");
                        } else {
                            sql.append("?");
                        }
                        // The element is concatenated with an empty string, so a null element
                        // becomes the text "null" rather than throwing.
                        list.add(valueList.get(j) + "");
                    }
                    sql.append(")");
                } else {
                    sql.append(criterion.getCondition());
                    sql.append(" ?");
                    list.add(value.toString());
                }
                // A left-out last criterion leaves a trailing " and ", so the statement fails and
                // touches no row instead of every row the other criteria match.
                if (i != criterionList.size() - 1) {
                    sql.append(" and ");
                }
            }
        }
        return new SqlSegment(sql.toString(), list.toArray(new String[0]));
    }

    @Override
    public SqlSegment buildBatchInsert(final List<DeviceEntry> list) throws IllegalAccessException {
        StringBuilder sql = new StringBuilder();
        sql.append("insert into ");
        sql.append("cloud_device");
        sql.append("(");
        final Field[] fields = DeviceEntry.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            final Field field = fields[i];
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                String columnName = column.column();
                if (StringUtil.equals(columnName, "id")) {
                    continue;
                }
                sql.append(columnName);
                if (i < fields.length - 1) {
                    sql.append(",");
                }
            }
        }
        sql.append(") values ");
        List<String> args = new ArrayList<>();
        for (final DeviceEntry entry : list) {
            sql.append("(");
            for (int i = 0; i < fields.length; i++) {
                final Field field = fields[i];
                if (field.isAnnotationPresent(Column.class)) {
                    Column column = field.getAnnotation(Column.class);
                    String columnName = column.column();
                    if (StringUtil.equals(columnName, "id")) {
                        continue;
                    }
                    sql.append("?");
                    if (i < fields.length - 1) {
                        sql.append(",");
                    }
                    // Needed because get() on a private field otherwise throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    Object o = field.get(entry);
                    // Booleans become "1" or "0", matching how is_group is read back. Null becomes
                    // an empty string, and any other value uses toString().
                    if (o instanceof Boolean) {
                        args.add((Boolean) o ? "1" : "0");
                    } else {
                        args.add(o == null ? "" : o.toString());
                    }
                }
            }
            sql.append("),");
        }
        // Removes the comma after the last row group.
        sql.deleteCharAt(sql.length() - 1);
        return new SqlSegment(sql.toString(), args.toArray(new String[0]));
    }

    @Override
    public SqlSegment buildInCondition(final Map<String, List<?>> conditionSet) {
        StringBuilder sql = new StringBuilder();
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, List<?>> entry : conditionSet.entrySet()) {
            List<?> value = entry.getValue();
            if (value == null || value.size() == 0) {
                continue;
            }
            sql.append(entry.getKey());
            sql.append(" IN (");
            for (int i = 0; i < value.size(); i++) {
                if (i != value.size() - 1) {
                    sql.append("?,");
                } else {
                    sql.append("?");
                }
                list.add(value.get(i).toString());
            }
            sql.append(")");
            // Every group is followed by " or ", and the last one is trimmed by deleting the final
            // four characters.
            sql.append(" or ");
        }
        sql.delete(sql.length() - 4, sql.length());
        return new SqlSegment(sql.toString(), list.toArray(new String[0]));
    }
}
