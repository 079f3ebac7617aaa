/*
 * Package-private static helpers for the engine. They copy attribute, caution and
 * business-attribute models, look up group commands and value-range data items by linear search,
 * and delegate a range check to ValueRangeUtils. Each clone helper returns null both for null
 * input and when clone() throws CloneNotSupportedException, logging the latter, so callers must
 * handle null. Lookups return the first match in list order, or null or -1 when nothing matches.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.BusinessAttr;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.GroupCommand;
import com.galdarix.uhome.uplus.logic.model.ValueRange;

import java.util.Collection;
import java.util.List;

/**
 * 内部工具类，不提供外部访问
 */
final class LogicEngineUtils {

    static Attribute clone(Attribute deviceAttr) {
        if (deviceAttr != null) {
            try {
                return deviceAttr.clone();
            } catch (CloneNotSupportedException e) {
                Log.logger().error("Attribute['" + deviceAttr.getName() + "'] clone failed. " + e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    static Caution clone(Caution deviceCaution) {
        if (deviceCaution != null) {
            try {
                return deviceCaution.clone();
            } catch (CloneNotSupportedException e) {
                Log.logger().error("Caution['" + deviceCaution.getName() + "'] clone failed. " + e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    static BusinessAttr clone(BusinessAttr businessAttr) {
        if (businessAttr != null) {
            try {
                return businessAttr.clone();
            } catch (CloneNotSupportedException e) {
                Log.logger().error("BusinessAttr['" + businessAttr.getName() + "'] clone failed." + e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first group command whose name equals name exactly, or whose code matches
     * through CommonHelper.equals. A null name returns null before the list is read. Within one
     * entry the name is checked before the code, but list order decides between different matching
     * entries.
     */
    static GroupCommand getGroupCommandByName(List<GroupCommand> groupCommandList, String name) {
        if (name == null) return null;

        for (GroupCommand groupCommand : groupCommandList) {
            if (name.equals(groupCommand.getName())) {
                return groupCommand;
            }
            if (CommonHelper.equals(name, groupCommand.getCode())) {
                return groupCommand;
            }
        }
        return null;
    }

    /**
     * Returns the first group command whose attribute names include every given name. With names
     * {a} and commands [{a,b}, {a}], the first one wins. Null or empty input gives null.
     */
    static GroupCommand getGroupCommandByAttrList(List<GroupCommand> groupCommandList, Collection<String> attributeNameList) {
        if ((attributeNameList == null) || attributeNameList.isEmpty()) return null;

        for (GroupCommand groupCommand : groupCommandList) {
            if (groupCommand.getAttrNameList().containsAll(attributeNameList)) {
                return groupCommand;
            }
        }
        return null;
    }

    /**
     * Null entries are skipped, and each item's data is compared with CommonHelper.equals.
     */
    static ValueRange.DataItem getDataItem(ValueRange.DataItem[] dataItems, String dataValue) {
        for (ValueRange.DataItem item : dataItems) {
            if (item == null) continue;
            if (CommonHelper.equals(item.getData(), dataValue)) return item;
        }
        return null;
    }

    /**
     * Compares by reference, not equals, so only the very instance held in the array, such as one
     * returned by getDataItem, yields its index; anything else gives -1.
     */
    static int getDataItemIndex(ValueRange.DataItem[] dataItems, ValueRange.DataItem dataItem) {
        if (dataItems == null) return -1;
        if (dataItem == null) return -1;

        for (int i = 0; i < dataItems.length; i++) {
            if (dataItem == dataItems[i]) return i;
        }
        return -1;
    }

    static boolean checkValueRange(String dataValue, ValueRange valueRange) {
        return ValueRangeUtils.contains(valueRange, dataValue);
    }
}
