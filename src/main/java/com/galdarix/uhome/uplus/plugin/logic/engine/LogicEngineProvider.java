/*
 * Supplies the plugin with every logic engine, or with one looked up by its id.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import java.util.List;

public interface LogicEngineProvider {

    List<LogicEngine> getEngineList();
    LogicEngine getEngineById(String logicEngineId);
}
