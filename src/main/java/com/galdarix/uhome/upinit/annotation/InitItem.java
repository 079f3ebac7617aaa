/*
 * Holds one startup entry read from JSON: name, type, class path and priority. compareTo fixes the
 * run order in a sorted set, while equals and hashCode look only at the name.
 */
package com.galdarix.uhome.upinit.annotation;

/**
 * 初始化配置项，按类型、优先级、名称排序
 */
public class InitItem implements Comparable<InitItem> {

    /**
     * 初始化项名称，唯一
     */
    private String name;

    /**
     * 初始化项类型，即组件/套件
     */
    private InitType type;

    /**
     * 初始化项类路径
     */
    private String path;

    /**
     * 初始化项优先级
     */
    private int priority;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public InitType getType() {
        return type;
    }

    public void setType(InitType type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(InitItem that) {
        int result = 0;
        if (this.type != that.type) {
            // Only COMPONENT is singled out, so a COMPONENT item precedes an item of any other
            // type.
            if (this.type == InitType.COMPONENT) {
                result = -1;
            } else {
                result = 1;
            }
        }
        if (result == 0) {
            // Subtraction gives descending priority. For this=2 and that=5 the result is 3, so the
            // priority-5 item sorts first.
            result = that.priority - this.priority;
        }
        if (result == 0) {
            // Names break the remaining ties in natural String order.
            result = this.name.compareTo(that.name);
        }
        return result;
    }

    @Override
    public boolean equals(Object that) {
        // Equality uses the name alone, unlike compareTo, which also weighs type and priority.
        return this == that || (that instanceof InitItem && name.equals(((InitItem) that).name));
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "InitItem{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", path='" + path + '\'' +
                ", priority=" + priority +
                '}';
    }
}
