/*
 * Keeps typed values as nodes of a path tree in the delegate's node table, plus a map of memory
 * strings that lives only in this object. Each typed put appends when the node is missing and
 * updates it otherwise; append first builds any missing ancestors with the same type and a default
 * value, all inside one transaction. Reads fall back to the caller's default when the node is
 * missing, has another type or fails to parse. After each successful change, node listeners on the
 * node and on every ancestor are called, while memory-string listeners hear only their exact key.
 */
package com.galdarix.uhome.uplus.storage;

import com.galdarix.uhome.uplus.storage.delegate.StorageDelegate;
import com.galdarix.uhome.uplus.storage.node.UpBooleanNode;
import com.galdarix.uhome.uplus.storage.node.UpDoubleNode;
import com.galdarix.uhome.uplus.storage.node.UpFloatNode;
import com.galdarix.uhome.uplus.storage.node.UpIntegerNode;
import com.galdarix.uhome.uplus.storage.node.UpLongNode;
import com.galdarix.uhome.uplus.storage.node.UpNodeData;
import com.galdarix.uhome.uplus.storage.node.UpNodeType;
import com.galdarix.uhome.uplus.storage.node.UpStringNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 路径树存储: 节点名以 {@link UpStorage#SEPARATOR} 分隔成路径, 追加节点时按同一类型补建缺失的父节点;
 * 节点值保存在 {@link StorageDelegate} 的节点表中, 内存字符串只存在于本进程.
 */
public class UpStorageManager implements UpStorage {

    /**
     * Every node read, write and transaction goes through this delegate; the manager keeps no copy
     * of node values.
     */
    private final StorageDelegate dao;
    /**
     * ConcurrentHashMap rejects null keys and values, which is why the memory-string methods guard
     * null keys and turn a null value into a delete.
     */
    private final Map<String, String> memoryStrings = new ConcurrentHashMap<>();
    /**
     * Keyed by node path; notifyNode also visits the entry of every ancestor, so a listener on a
     * parent hears changes beneath it.
     */
    private final Map<String, Set<OnDataChangeListener>> nodeListeners = new ConcurrentHashMap<>();
    /**
     * Keyed by exact memory-string key, with no path walk.
     */
    private final Map<String, Set<OnDataChangeListener>> dataListeners = new ConcurrentHashMap<>();

    /**
     * @param dao      节点表
     * @param createDd 为true时立即打开数据库, 使节点表在首次读写前建好
     */
    public UpStorageManager(StorageDelegate dao, boolean createDd) {
        this.dao = dao;
        if (createDd) {
            // No write occurs between begin and end, and setTransactionSuccessful is not called,
            // so this pair commits nothing.
            dao.beginTransaction();
            dao.endTransaction();
        }
    }

    // ---------------------------------------------------------------- listeners

    @Override
    public void registerNodeChangeListener(String key, OnDataChangeListener listener) {
        // Registering the same listener twice for one key keeps a single entry, since each key
        // maps to a set.
        add(nodeListeners, key, listener);
    }

    @Override
    public void unregisterNodeChangeListener(String key, OnDataChangeListener listener) {
        remove(nodeListeners, key, listener);
    }

    @Override
    public void registerDataChangeListener(String key, OnDataChangeListener listener) {
        add(dataListeners, key, listener);
    }

    @Override
    public void unregisterDataChangeListener(String key, OnDataChangeListener listener) {
        remove(dataListeners, key, listener);
    }

    /**
     * Static and synchronized, so add and remove take turns on the class lock across all managers;
     * remove therefore cannot drop an emptied set while add is putting a listener into it. Null
     * keys or listeners are ignored.
     */
    private static synchronized void add(Map<String, Set<OnDataChangeListener>> map, String key, OnDataChangeListener listener) {
        if (key == null || listener == null) {
            return;
        }
        Set<OnDataChangeListener> set = map.get(key);
        if (set == null) {
            // CopyOnWriteArraySet lets notify iterate a snapshot while listeners are added or
            // removed, and it ignores duplicates.
            set = new CopyOnWriteArraySet<>();
            // The cast holds because both listener maps are ConcurrentHashMap; putIfAbsent keeps
            // whichever set got in first.
            Set<OnDataChangeListener> old = ((ConcurrentHashMap<String, Set<OnDataChangeListener>>) map).putIfAbsent(key, set);
            if (old != null) {
                set = old;
            }
        }
        set.add(listener);
    }

    private static synchronized void remove(Map<String, Set<OnDataChangeListener>> map, String key, OnDataChangeListener listener) {
        if (key == null) {
            return;
        }
        Set<OnDataChangeListener> set = map.get(key);
        if (set != null) {
            set.remove(listener);
            // An emptied set is dropped, so the map holds only keys that have listeners; a null or
            // unknown listener leaves the set unchanged.
            if (set.isEmpty()) {
                map.remove(key);
            }
        }
    }

    /**
     * 节点变化通知该节点及其各级父节点上的监听.
     */
    private void notifyNode(String name, String action) {
        // Walks from the changed node up to its root. For example, for a/b/c (writing SEPARATOR as
        // /), the listeners on a/b/c, a/b and a are each called, every time with key a/b/c rather
        // than the path they registered on.
        String path = name;
        while (path != null) {
            Set<OnDataChangeListener> set = nodeListeners.get(path);
            if (set != null) {
                for (OnDataChangeListener l : set) {
                    l.onDataChanged(this, action, name);
                }
            }
            path = parentOf(path);
        }
    }

    private void notifyData(String key, String action) {
        Set<OnDataChangeListener> set = dataListeners.get(key);
        if (set != null) {
            for (OnDataChangeListener l : set) {
                l.onDataChanged(this, action, key);
            }
        }
    }

    // ---------------------------------------------------------------- put / get

    @Override
    public void clearAllNodes() {
        // Deletes only top-level nodes and relies on the delegate's deleteNode to remove
        // descendants; deeper entries in the list taken beforehand are skipped by the parent
        // check. Each notification names a root, and since notifyNode walks only upward, listeners
        // registered on deeper paths are not called.
        for (UpNodeData node : dao.searchAllNode()) {
            if (parentOf(node.getName()) == null && dao.deleteNode(node.getName())) {
                notifyNode(node.getName(), OnDataChangeListener.DELETE);
            }
        }
    }

    @Override
    public boolean putBooleanValue(String name, boolean value) {
        // Values are kept as text, here "true" or "false"; put fails when the name exists with
        // another type.
        return put(name, UpNodeType.BOOLEAN, String.valueOf(value));
    }

    @Override
    public boolean getBooleanValue(String name, boolean defaultValue) {
        // Boolean.parseBoolean never throws and gives false for any text other than true in any
        // case, so this getter needs no catch.
        String v = get(name, UpNodeType.BOOLEAN);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    @Override
    public boolean putIntValue(String name, int value) {
        return put(name, UpNodeType.INTEGER, String.valueOf(value));
    }

    @Override
    public int getIntValue(String name, int defaultValue) {
        // Text that does not parse as an int, such as "2.5" or a number beyond int range, yields
        // the default instead of throwing.
        try {
            String v = get(name, UpNodeType.INTEGER);
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean putLongValue(String name, long value) {
        return put(name, UpNodeType.LONG, String.valueOf(value));
    }

    @Override
    public long getLongValue(String name, long defaultValue) {
        try {
            String v = get(name, UpNodeType.LONG);
            return v == null ? defaultValue : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean putFloatValue(String name, float value) {
        return put(name, UpNodeType.FLOAT, String.valueOf(value));
    }

    @Override
    public float getFloatValue(String name, float defaultValue) {
        try {
            String v = get(name, UpNodeType.FLOAT);
            return v == null ? defaultValue : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean putDoubleValue(String name, double value) {
        return put(name, UpNodeType.DOUBLE, String.valueOf(value));
    }

    @Override
    public double getDoubleValue(String name, double defaultValue) {
        try {
            String v = get(name, UpNodeType.DOUBLE);
            return v == null ? defaultValue : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean putStringValue(String name, String value) {
        // A null value is allowed: append stores it as is, and update treats it as equal to a
        // stored null.
        return put(name, UpNodeType.STRING, value);
    }

    @Override
    public String getStringValue(String name, String defaultValue) {
        // Unlike the other getters, a STRING node whose stored value is null returns null, not the
        // default; ancestors that append builds for a string node hold null.
        UpNodeData node = find(name);
        if (node == null || node.getType() != UpNodeType.STRING) {
            return defaultValue;
        }
        return node.getValue();
    }

    @Override
    public boolean updateNode(String name, boolean value) {
        // Each updateNode overload changes only an existing node of the same type and never
        // creates one.
        return update(name, UpNodeType.BOOLEAN, String.valueOf(value));
    }

    @Override
    public boolean updateNode(String name, int value) {
        return update(name, UpNodeType.INTEGER, String.valueOf(value));
    }

    @Override
    public boolean updateNode(String name, long value) {
        return update(name, UpNodeType.LONG, String.valueOf(value));
    }

    @Override
    public boolean updateNode(String name, float value) {
        return update(name, UpNodeType.FLOAT, String.valueOf(value));
    }

    @Override
    public boolean updateNode(String name, double value) {
        return update(name, UpNodeType.DOUBLE, String.valueOf(value));
    }

    @Override
    public boolean updateNode(String name, String value) {
        return update(name, UpNodeType.STRING, value);
    }

    @Override
    public boolean appendNode(String name, boolean value) {
        // Each appendNode overload fails when the name already exists.
        return append(name, UpNodeType.BOOLEAN, String.valueOf(value));
    }

    @Override
    public boolean appendNode(String name, int value) {
        return append(name, UpNodeType.INTEGER, String.valueOf(value));
    }

    @Override
    public boolean appendNode(String name, long value) {
        return append(name, UpNodeType.LONG, String.valueOf(value));
    }

    @Override
    public boolean appendNode(String name, float value) {
        return append(name, UpNodeType.FLOAT, String.valueOf(value));
    }

    @Override
    public boolean appendNode(String name, double value) {
        return append(name, UpNodeType.DOUBLE, String.valueOf(value));
    }

    @Override
    public boolean appendNode(String name, String value) {
        return append(name, UpNodeType.STRING, value);
    }

    @Override
    public boolean deleteNode(String name) {
        // Checking first makes a missing name return false with no notification. Descendants are
        // deleted along with the node, but only the node and its ancestors are notified.
        if (!isValidName(name) || find(name) == null) {
            return false;
        }
        boolean ok = dao.deleteNode(name);
        if (ok) {
            notifyNode(name, OnDataChangeListener.DELETE);
        }
        return ok;
    }

    // ---------------------------------------------------------------- sub nodes

    @Override
    public List<UpBooleanNode> getBooleanSubNodes(String name) {
        List<UpBooleanNode> list = new ArrayList<>();
        // Boolean and string children have no numeric order, so they are always sorted by name.
        for (UpNodeData d : children(name, UpNodeType.BOOLEAN, null)) {
            list.add(new UpBooleanNode(d.getName(), Boolean.parseBoolean(d.getValue()), d.getCreateTime(), d.getUpdateTime()));
        }
        return list;
    }

    @Override
    public List<UpIntegerNode> getIntSubNodes(String name, UpOrderedType type) {
        List<UpIntegerNode> list = new ArrayList<>();
        for (UpNodeData d : children(name, UpNodeType.INTEGER, type)) {
            // number parses the text as a double and the cast truncates it, so "3.9" gives 3;
            // unparsable or null text gives 0, and values beyond int range saturate at the int
            // bounds.
            list.add(new UpIntegerNode(d.getName(), (int) number(d), d.getCreateTime(), d.getUpdateTime()));
        }
        return list;
    }

    @Override
    public List<UpLongNode> getLongSubNodes(String name, UpOrderedType type) {
        List<UpLongNode> list = new ArrayList<>();
        for (UpNodeData d : children(name, UpNodeType.LONG, type)) {
            // longNumber keeps full long precision, which a round trip through double would lose
            // above 2^53.
            list.add(new UpLongNode(d.getName(), longNumber(d), d.getCreateTime(), d.getUpdateTime()));
        }
        return list;
    }

    @Override
    public List<UpFloatNode> getFloatSubNodes(String name, UpOrderedType type) {
        List<UpFloatNode> list = new ArrayList<>();
        for (UpNodeData d : children(name, UpNodeType.FLOAT, type)) {
            list.add(new UpFloatNode(d.getName(), (float) number(d), d.getCreateTime(), d.getUpdateTime()));
        }
        return list;
    }

    @Override
    public List<UpDoubleNode> getDoubleSubNodes(String name, UpOrderedType type) {
        List<UpDoubleNode> list = new ArrayList<>();
        for (UpNodeData d : children(name, UpNodeType.DOUBLE, type)) {
            list.add(new UpDoubleNode(d.getName(), number(d), d.getCreateTime(), d.getUpdateTime()));
        }
        return list;
    }

    @Override
    public List<UpStringNode> getStringSubNodes(String name) {
        List<UpStringNode> list = new ArrayList<>();
        for (UpNodeData d : children(name, UpNodeType.STRING, null)) {
            list.add(new UpStringNode(d.getName(), d.getValue(), d.getCreateTime(), d.getUpdateTime()));
        }
        return list;
    }

    // ---------------------------------------------------------------- memory strings

    @Override
    public void putMemoryString(String key, String value) {
        // A null key is ignored, and a null value deletes the key, since the map cannot hold
        // nulls.
        if (key == null) {
            return;
        }
        if (value == null) {
            deleteMemoryString(key);
            return;
        }
        // put returns the old value: no old value means APPEND, different text means UPDATE, and
        // the same text sends no notification.
        String old = memoryStrings.put(key, value);
        if (old == null) {
            notifyData(key, OnDataChangeListener.APPEND);
        } else if (!old.equals(value)) {
            notifyData(key, OnDataChangeListener.UPDATE);
        }
    }

    @Override
    public String getMemoryString(String key, String defaultValue) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        String value = key == null ? null : memoryStrings.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public void deleteMemoryString(String key) {
        // Only a key that was present triggers DELETE.
        if (key != null && memoryStrings.remove(key) != null) {
            notifyData(key, OnDataChangeListener.DELETE);
        }
    }

    @Override
    public void clearMemoryString() {
        // Keys are copied before clear so each removed key still gets a DELETE; listeners run
        // after the map is empty.
        List<String> keys = new ArrayList<>(memoryStrings.keySet());
        memoryStrings.clear();
        for (String key : keys) {
            notifyData(key, OnDataChangeListener.DELETE);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isValidName(String name) {
        // Rejects null, empty, a leading or trailing separator and a doubled separator, so every
        // segment of a valid name is non-empty. For example (writing SEPARATOR as /), a/b passes
        // while /a, a/ and a//b fail.
        if (name == null || name.isEmpty() || name.startsWith(SEPARATOR) || name.endsWith(SEPARATOR)) {
            return false;
        }
        return !name.contains(SEPARATOR + SEPARATOR);
    }

    private static String parentOf(String name) {
        int i = name.lastIndexOf(SEPARATOR);
        // The test is i > 0 because valid names never start with the separator, and a top-level
        // name has no parent; a/b/c gives a/b, then a, then null.
        return i > 0 ? name.substring(0, i) : null;
    }

    private UpNodeData find(String name) {
        // Invalid names never reach the delegate and read as absent.
        return isValidName(name) ? dao.searchNode(name) : null;
    }

    private String get(String name, UpNodeType type) {
        UpNodeData node = find(name);
        // A missing node, another type and a stored null all become null here, which callers turn
        // into their default.
        if (node == null || node.getType() != type) {
            return null;
        }
        return node.getValue();
    }

    private boolean put(String name, UpNodeType type, String value) {
        UpNodeData node = find(name);
        // append and update each look the node up again, so the outcome comes from their own
        // checks.
        if (node == null) {
            return append(name, type, value);
        }
        return update(name, type, value);
    }

    private boolean update(String name, UpNodeType type, String value) {
        UpNodeData node = find(name);
        // A type mismatch fails rather than changing the node's type.
        if (node == null || node.getType() != type) {
            return false;
        }
        // An unchanged value returns true without a write or a notification.
        if (value == null ? node.getValue() == null : value.equals(node.getValue())) {
            return true;
        }
        // The row is addressed by uuid; on success the node and each ancestor are notified with
        // UPDATE.
        boolean ok = dao.updateNode(node.getUuid(), type, value);
        if (ok) {
            notifyNode(name, OnDataChangeListener.UPDATE);
        }
        return ok;
    }

    /**
     * 追加节点: 节点已存在, 或某个已存在的父节点类型不同则失败; 缺失的父节点以默认值补建, 全部在一个事务里.
     */
    private boolean append(String name, UpNodeType type, String value) {
        if (!isValidName(name) || dao.searchNode(name) != null) {
            return false;
        }
        List<String> missingParents = new ArrayList<>();
        // Walks up from the parent, inserting each missing ancestor at the front so creation runs
        // root first. It stops at the first existing ancestor, whose type must match; ancestors
        // above it are not checked. Appending INTEGER a/b/c when only INTEGER a exists gives
        // [a/b]; if a were STRING, the call fails before any write.
        for (String parent = parentOf(name); parent != null; parent = parentOf(parent)) {
            UpNodeData p = dao.searchNode(parent);
            if (p == null) {
                missingParents.add(0, parent);
            } else if (p.getType() != type) {
                return false;
            } else {
                break;
            }
        }
        List<String> created = new ArrayList<>();
        // The result of beginTransaction is folded into ok, so success needs a transaction that
        // began and a created node.
        boolean ok = dao.beginTransaction();
        try {
            for (String parent : missingParents) {
                if (dao.createNode(parent, type, defaultValue(type)) == null) {
                    // Returning here still runs endTransaction in finally, with
                    // setTransactionSuccessful never called.
                    return false;
                }
                created.add(parent);
            }
            ok = ok && dao.createNode(name, type, value) != null;
            if (ok) {
                dao.setTransactionSuccessful();
            }
        } finally {
            dao.endTransaction();
        }
        // Notifications wait until the transaction has ended successfully: created ancestors
        // first, root first, then the node. Since each notification walks upward, a listener on a
        // hears one APPEND per new node, for example a/b and then a/b/c.
        if (ok) {
            for (String parent : created) {
                notifyNode(parent, OnDataChangeListener.APPEND);
            }
            notifyNode(name, OnDataChangeListener.APPEND);
        }
        return ok;
    }

    private static String defaultValue(UpNodeType type) {
        // Filler value for ancestors that append builds: false for BOOLEAN, null for STRING and 0
        // for every numeric type.
        switch (type) {
            case BOOLEAN:
                return "false";
            case STRING:
                return null;
            default:
                return "0";
        }
    }

    private static double number(UpNodeData d) {
        try {
            // Null or unparsable text counts as 0, which also sorts such nodes as zero.
            return d.getValue() == null ? 0 : Double.parseDouble(d.getValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long longNumber(UpNodeData d) {
        try {
            return d.getValue() == null ? 0 : Long.parseLong(d.getValue());
        } catch (NumberFormatException e) {
            // Falls back to double parsing, so text such as "5.0" still yields 5 and unparsable
            // text yields 0.
            return (long) number(d);
        }
    }

    /**
     * 直接子节点(不含孙节点); 父节点不存在或类型不同时为空. 数值节点按值排序, 其余按名称.
     */
    private List<UpNodeData> children(String name, UpNodeType type, final UpOrderedType order) {
        // The parent must itself exist with the same type; otherwise the result is an empty list,
        // which callers only iterate.
        UpNodeData parent = find(name);
        if (parent == null || parent.getType() != type) {
            return Collections.emptyList();
        }
        // The delegate returns all descendants, possibly null, so direct children are filtered
        // here. Under a, a/b is kept and a/b/c is dropped, and children of another type are
        // dropped as well.
        List<UpNodeData> all = dao.searchChildren(name);
        List<UpNodeData> direct = new ArrayList<>();
        if (all != null) {
            for (UpNodeData d : all) {
                if (name.equals(parentOf(d.getName())) && d.getType() == type) {
                    direct.add(d);
                }
            }
        }
        // A null order sorts by name with String.compareTo, so a/10 comes before a/9; the numeric
        // getters also take this path when passed null.
        if (order == null) {
            Collections.sort(direct, new Comparator<UpNodeData>() {
                @Override
                public int compare(UpNodeData a, UpNodeData b) {
                    return a.getName().compareTo(b.getName());
                }
            });
        } else {
            Collections.sort(direct, new Comparator<UpNodeData>() {
                @Override
                public int compare(UpNodeData a, UpNodeData b) {
                    // LONG values compare as longs to keep precision; the other numeric types
                    // compare as doubles, and DESC reverses the sign.
                    int c = a.getType() == UpNodeType.LONG
                            ? Long.compare(longNumber(a), longNumber(b))
                            : Double.compare(number(a), number(b));
                    return order == UpOrderedType.DESC ? -c : c;
                }
            });
        }
        return direct;
    }
}
