/*
 * Keeps one process-wide registry of washing machine procedures, at most one per MAC address, with
 * MACs compared ignoring case. The singleton is created lazily with double-checked locking on a
 * volatile field. Both list methods synchronize on the instance, so lookups and replacements do
 * not interleave.
 */
package com.galdarix.uhome.uplus.business.device;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.WashMachineProcedure;

import java.util.ArrayList;
import java.util.List;

public class WashMachineManager {

    private static final String TAG = WashMachineManager.class.getSimpleName();
    private List<WashMachineProcedure> procList = new ArrayList<>();
    private static volatile WashMachineManager mManager = null;

    public static WashMachineManager getInstance() {
        if (mManager == null) {
            synchronized (WashMachineManager.class) {
                if (mManager == null) {
                    mManager = new WashMachineManager();
                }
            }
        }
        return mManager;
    }

    public synchronized WashMachineProcedure getCurrentProc(String devMac) {
        if (procList.size() == 0) {
            Log.e(TAG, "procList is null or size is 0 so return");
            return null;
        }
        for (WashMachineProcedure proc : procList) {
            if (proc == null) {
                continue;
            }
            // The match ignores case, so "aa:bb" finds a procedure stored under "AA:BB".
            if (devMac.equalsIgnoreCase(proc.getWashMachineMac())) {
                return proc;
            }
        }
        Log.e(TAG, "can not find procedure by mac " + devMac);
        return null;
    }

    public synchronized void addProcToList(WashMachineProcedure proc) {
        if (procList.size() == 0) {
            procList.add(proc);
            return;
        }
        for (WashMachineProcedure procTmp : procList) {
            String deviceMac = procTmp.getWashMachineMac();
            // An entry with the same MAC, ignoring case, is removed before the new one is
            // appended, so the replacement ends up last in the list.
            if (deviceMac.equalsIgnoreCase(proc.getWashMachineMac())) {
                procList.remove(procTmp);
                // Leaving the loop right after remove avoids continuing to iterate a list that was
                // just modified.
                break;
            }
        }
        procList.add(proc);
    }

}
