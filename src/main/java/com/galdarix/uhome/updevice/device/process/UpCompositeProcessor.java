/*
 * Fans each device-update callback out to a list of UpDeviceProcessor instances, calling them in
 * list order with the same argument. Every dispatch holds the list's monitor for the whole loop,
 * so append and remove, which take the same lock, cannot interleave with a dispatch, and a call
 * from another thread waits until the loop ends. The Builder assembles the list, skipping nulls,
 * and build hands that same list object to the composite.
 */
package com.galdarix.uhome.updevice.device.process;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;

import java.util.ArrayList;
import java.util.List;

public class UpCompositeProcessor implements UpDeviceProcessor {

    /**
     * Used as the lock for every read and write in this class; it is the Builder's own list when
     * built through the Builder.
     */
    protected final List<UpDeviceProcessor> processors;

    /**
     * The list is stored as given, not copied; outside this package, construction goes through
     * subclasses or the Builder.
     */
    protected UpCompositeProcessor(final List<UpDeviceProcessor> list) {
        processors = list;
    }

    /**
     * Null is ignored; a processor appended while another thread dispatches is seen only by later
     * dispatches.
     */
    private void appendProcessor(UpDeviceProcessor processor) {
        if (processor == null) { return; }
        synchronized (processors) {
            processors.add(processor);
        }
    }

    /**
     * Removes the first equal entry, as List.remove does; null is ignored.
     */
    private void removeProcessor(UpDeviceProcessor processor) {
        if (processor == null) { return; }
        synchronized (processors) {
            processors.remove(processor);
        }
    }

    @Override
    public void processDeviceInfo(final UpDeviceInfo deviceInfo) {
        synchronized (processors) {
            // A processor that throws ends the loop: later processors miss this update and the
            // exception reaches the caller.
            for (UpDeviceProcessor processor : processors) {
                processor.processDeviceInfo(deviceInfo);
            }
        }
    }

    @Override
    public void processConnection(final UpDeviceConnection deviceConnection) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processConnection(deviceConnection);
            }
        }
    }

    @Override
    public void processSubDevList(List<UpDevice> subDevList) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processSubDevList(subDevList);
            }
        }
    }

    @Override
    public void processAttributes(final List<UpDeviceAttribute> upDeviceAttributes) {
        // The same list instance goes to every processor in turn, so a change one processor makes
        // to it is visible to the ones after it.
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processAttributes(upDeviceAttributes);
            }
        }
    }

    @Override
    public void processCautions(final List<UpDeviceCaution> upDeviceCautions) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processCautions(upDeviceCautions);
            }
        }
    }

    @Override
    public void processReceived(final String topic, final byte[] bytes) {
        // The same byte array is handed to each processor, so changes one makes to its contents
        // reach later processors.
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processReceived(topic, bytes);
            }
        }
    }

    @Override
    public void processDecodeResourceReceived(String topic, String data) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processDecodeResourceReceived(topic, data);
            }
        }
    }

    @Override
    public void processRealOnline(UpDeviceRealOnline upDeviceRealOnline) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processRealOnline(upDeviceRealOnline);
            }
        }
    }

    @Override
    public void processRealOnlineV2(UpDeviceRealOnlineV2 deviceRealOnline) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processRealOnlineV2(deviceRealOnline);
            }
        }
    }

    @Override
    public void processDeviceControlState(UpDeviceControlState deviceControlState) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processDeviceControlState(deviceControlState);
            }
        }
    }

    @Override
    public void processFaultInformationStateCode(Integer stateCode) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processFaultInformationStateCode(stateCode);
            }
        }
    }

    @Override
    public void processDeviceSleepState(UpDeviceSleepState upDeviceSleepState) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processDeviceSleepState(upDeviceSleepState);
            }
        }
    }

    @Override
    public void processBleState(UpDeviceConnection deviceConnection) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processBleState(deviceConnection);
            }
        }
    }

    @Override
    public void processDeviceOfflineCause(UpDeviceOfflineCause offlineCause) {
        synchronized (processors) {
            for (UpDeviceProcessor processor : processors) {
                processor.processDeviceOfflineCause(offlineCause);
            }
        }
    }


    /**
     * build passes this builder's list itself, so calls to append or remove made after build also
     * change the built composite's processors; for example append(a).build() followed by append(b)
     * leaves that composite dispatching to a and then b.
     */
    public static class Builder {
        /**
         * Duplicates are allowed, so a processor appended twice is called twice per update.
         */
        private final List<UpDeviceProcessor> list = new ArrayList<>(1);

        public Builder append(UpDeviceProcessor processor) {
            if (processor != null) {
                list.add(processor);
            }
            return this;
        }

        /**
         * Only the first occurrence goes: a processor appended twice and removed once is still
         * called once per update.
         */
        public Builder remove(UpDeviceProcessor processor) {
            if (processor != null) {
                list.remove(processor);
            }
            return this;
        }

        public UpCompositeProcessor build() {
            return new UpCompositeProcessor(list);
        }
    }
}
