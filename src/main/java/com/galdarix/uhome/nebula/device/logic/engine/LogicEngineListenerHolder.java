/*
 * Supplies two listeners: an event listener obtained for a given H5Event, and a general engine
 * listener obtained without arguments.
 */
package com.galdarix.uhome.nebula.device.logic.engine;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineEventListener;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;

public interface LogicEngineListenerHolder {

    LogicEngineEventListener getLogicEngineEventListener(H5Event event);

    LogicEngineListener getLogicEngineListener();
}
