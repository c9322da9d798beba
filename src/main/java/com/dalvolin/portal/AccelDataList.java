/*
 * An immutable-reference pair of a cache tag (from `TaggedData`) and a list of nodes. Counting and
 * iteration go straight to that list. Subclasses name the concrete data type.
 */
package com.dalvolin.portal;

import java.util.Iterator;
import java.util.List;

/**
 * 加速数据的列表。本类提供数据的枚举功能
 */
public abstract class AccelDataList extends TaggedData implements AccelNodeIterable {

    /**
     * Holds the list reference passed in, so changes made to that list by the caller show through
     * `getCount` and `iterator`.
     */
    private final List<AccelNode> nodes;

    public AccelDataList(String tag, List<AccelNode> nodes) {
        super(tag);
        this.nodes = nodes;
    }

    public final int getCount() {
        return this.nodes.size();
    }

    @Override
    public Iterator<AccelNode> iterator() {
        return this.nodes.iterator();
    }

    @Override
    public String toString() {
        // For example, three JSON-parsed nodes print as
        // "[AccelDataList_PortalData<AccelNodeList_PortalData_Json>, count = 3]".
        return String.format("[AccelDataList_PortalData<%s>, count = %d]", getTypeName(), getCount());
    }

    /**
     * 派生类返回此实例的实例数据类型名称
     *
     * @return 实例数据类型名称
     */
    @Override
    public abstract String getTypeName();

}
