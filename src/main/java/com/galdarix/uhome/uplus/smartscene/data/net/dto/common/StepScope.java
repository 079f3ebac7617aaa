/*
 * Serialized numeric range with unit, step and bounds, which the scope expansion code parses from
 * JSON and walks into options.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.dto.common;

public class StepScope {
    public String unit;
    public double step;
    public double minValue;
    public double maxValue;
}
