/*
 * Groups one network-config strategy, two RSSI strategy objects and a user-bind flag into a single
 * JSON-mapped bean. The strategy field nests a StrategyDto. The two RSSI types come from the
 * com.galdarix.uhome.usdk.base.api package, and this class only stores and returns their
 * references.
 */
package com.galdarix.library.sumhttp.bean.dto;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.api.BLERSSIStrategy;
import com.galdarix.uhome.usdk.base.api.QCRSSIStrategy;

/**
 * 配网策略
 */
public class CloudStrategyDTO {

    @JSONField(name = "strategy")
    private StrategyDto strategy;

    @JSONField(name = "bleRSSIStrategy")
    private BLERSSIStrategy bleRSSIStrategy;

    @JSONField(name = "qcRSSIStrategy")
    private QCRSSIStrategy qcRSSIStrategy;

    /**
     * The JSON key "bLEIsUserBind" differs in case from the field name, so the annotation is what
     * links them. As a Boolean it can be null, so a caller must check it before unboxing.
     */
    @JSONField(name = "bLEIsUserBind")
    private Boolean bleIsUserBind;

    public StrategyDto getStrategy() {
        return strategy;
    }

    public void setStrategy(StrategyDto strategy) {
        this.strategy = strategy;
    }

    public BLERSSIStrategy getBleRSSIStrategy() {
        return bleRSSIStrategy;
    }

    public void setBleRSSIStrategy(BLERSSIStrategy bleRSSIStrategy) {
        this.bleRSSIStrategy = bleRSSIStrategy;
    }

    public QCRSSIStrategy getQcRSSIStrategy() {
        return qcRSSIStrategy;
    }

    public void setQcRSSIStrategy(QCRSSIStrategy qcRSSIStrategy) {
        this.qcRSSIStrategy = qcRSSIStrategy;
    }

    public Boolean getBleIsUserBind() {
        return bleIsUserBind;
    }

    public void setBleIsUserBind(Boolean bleIsUserBind) {
        this.bleIsUserBind = bleIsUserBind;
    }

    /**
     * Each nested object is printed through its own toString, and a null reference prints as null.
     */
    @Override
    public String toString() {
        return "CloudStrategyDTO{" +
                "strategy=" + strategy +
                ", bleRSSIStrategy=" + bleRSSIStrategy +
                ", qcRSSIStrategy=" + qcRSSIStrategy +
                ", bleIsUserBind=" + bleIsUserBind +
                '}';
    }
}
