/*
 * Extends OperationResult with the outcome of a logic calculation: a set of changed attributes, a
 * list of cautions and a visible attribute count. The collections start empty and are exposed
 * directly by their getters, so callers fill them in place. isWarning reports whether any caution
 * was added.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalcLogicResult extends OperationResult {

    /**
     * Defaults to 0 and is left out of toString.
     */
    private int visibleAttrCount;

    /**
     * A HashSet, so an Attribute reported as changed twice is kept once, according to Attribute's
     * equals and hashCode.
     */
    private final Set<Attribute> changedAttrList = new HashSet<>();

    private final List<Caution> cautionList = new ArrayList<>();

    public CalcLogicResult(UpDeviceResult.ErrorCode errorCode, String extraData) {
        super(errorCode, extraData);
    }

    public Set<Attribute> getChangedAttrSet() {
        return changedAttrList;
    }

    public List<Caution> getCautionList() {
        return cautionList;
    }

    public int getVisibleAttrCount() {
        return visibleAttrCount;
    }

    public void setVisibleAttrCount(int visibleAttrCount) {
        this.visibleAttrCount = visibleAttrCount;
    }

    public boolean isWarning() {
        return !cautionList.isEmpty();
    }

    @Override
    public String toString() {
        return "CalcLogicResult{" +
                "changedAttrList=" + changedAttrList +
                ", cautionList=" + cautionList +
                "} " + super.toString();
    }

    /**
     * Reuses an existing result when one is given and overwrites only its error code and extra
     * data, so collected attributes and cautions survive. With null it builds a fresh result with
     * empty collections.
     */
    public static CalcLogicResult setErrorCodeAndData(CalcLogicResult operationResult, UpDeviceResult.ErrorCode errorCode, String extraData) {
        if (operationResult == null) {
            return new CalcLogicResult(errorCode, extraData);
        }
        operationResult.setErrorCode(errorCode);
        operationResult.setExtraData(extraData);
        return operationResult;
    }
}
