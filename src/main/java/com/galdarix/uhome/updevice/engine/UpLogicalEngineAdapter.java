/*
 * Serves as the base logical engine that subclasses extend. It keeps a ready flag that setup sets
 * and reset clears. It also holds three name-keyed registries, for caution decoders, attribute
 * decoders and attribute encoders, which subclasses fill and query through the protected helpers.
 * Its own decode methods emit one empty list and its encode method emits nothing, so a subclass
 * that does not override them yields no cautions, attributes or commands. Every registry access
 * locks on the map object itself, so registration and lookup may happen on different threads.
 */
package com.galdarix.uhome.updevice.engine;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.adapter.UpDeviceCommand;
import com.galdarix.uhome.updevice.adapter.UpOriginalAttribute;
import com.galdarix.uhome.updevice.adapter.UpOriginalCaution;
import com.galdarix.uhome.updevice.advance.UpAdvanceDeviceBroker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpLogicalEngineAdapter implements UpLogicalEngine {

    protected static final List<UpLogicalCaution> EMPTY_CAUTIONS = new ArrayList<UpLogicalCaution>(0);
    protected static final List<UpLogicalAttribute> EMPTY_ATTRIBUTES = new ArrayList<UpLogicalAttribute>(0);

    /**
     * An AtomicBoolean lets ready() see the value written by setup or reset on another thread
     * without extra locking.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);
    private final Map<String, CautionDecoder> cautionDecoderMap = new HashMap<String, CautionDecoder>();
    private final Map<String, AttributeDecoder> attributeDecoderMap = new HashMap<String, AttributeDecoder>();
    private final Map<String, AttributeEncoder> attributeEncoderMap = new HashMap<String, AttributeEncoder>();

    @Override
    public boolean ready() {
        return ready.get();
    }

    /**
     * 注意：继承此类，请调用父类的setup。
     * @param broker    当前设备的高级访问引擎。
     */
    @Override
    public Observable<Boolean> setup(final UpAdvanceDeviceBroker broker) {
        // The flag is set when setup is called, before and regardless of any subscription. So
        // ready() is already true even if nobody subscribes to the returned Observable.
        ready.set(true);
        return Observable.just(true);
    }

    /**
     * 注意：继承此类，请调用父类的reset。
     * @param broker    当前设备的高级访问引擎。
     */
    @Override
    public Observable<Boolean> reset(final UpAdvanceDeviceBroker broker) {
        // The flag is likewise cleared at call time. The registries are not touched, so registered
        // decoders and encoders survive a reset followed by setup.
        ready.set(false);
        return Observable.just(true);
    }

    @Override
    public Observable<List<UpLogicalCaution>> decodeCautionList(final UpAdvanceDeviceBroker broker, final List<UpOriginalCaution> originalCautionList) {
        return Observable.create(new ObservableOnSubscribe<List<UpLogicalCaution>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UpLogicalCaution>> s) throws Exception {
                // The input list is ignored, and a new empty list is emitted.
                s.onNext(new ArrayList<UpLogicalCaution>(0));
                s.onComplete();
            }
        });
    }

    @Override
    public Observable<List<UpLogicalAttribute>> decodeAttributeList(final UpAdvanceDeviceBroker broker, final List<UpOriginalAttribute> originalAttributeList) {
        return Observable.create(new ObservableOnSubscribe<List<UpLogicalAttribute>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UpLogicalAttribute>> s) throws Exception {
                // Like caution decoding, this emits a single empty list and then completes, so
                // subscribers see onNext exactly once.
                s.onNext(new ArrayList<UpLogicalAttribute>(0));
                s.onComplete();
            }
        });
    }

    @Override
    public Observable<UpDeviceCommand> encodeDeviceCommand(final UpAdvanceDeviceBroker broker, final String groupName, final List<UpLogicalAttribute> logicalAttributeList) {
        // Completes without any onNext, unlike the decode methods. A subscriber expecting one
        // command, for example via singleOrError, receives NoSuchElementException.
        return Observable.empty();
    }

    /**
     * Returns null when nothing is registered under the name. This includes null or empty names,
     * since the put helper never stores those.
     */
    protected CautionDecoder getCautionDecoder(String cautionName) {
        return getFromMap(cautionDecoderMap, cautionName);
    }

    protected void putCautionDecoder(String cautionName, CautionDecoder cautionDecoder) {
        putIntoMap(cautionDecoderMap, cautionName, cautionDecoder);
    }

    protected void removeCautionDecoder(String cautionName) {
        removeFromMap(cautionDecoderMap, cautionName);
    }

    protected void clearCautionDecoders() {
        clearMap(cautionDecoderMap);
    }

    protected AttributeDecoder getAttributeDecoder(String attributeName) {
        return getFromMap(attributeDecoderMap, attributeName);
    }

    protected void putAttributeDecoder(String attributeName, AttributeDecoder attributeDecoder) {
        putIntoMap(attributeDecoderMap, attributeName, attributeDecoder);
    }

    protected void removeAttributeDecoder(String attributeName) {
        removeFromMap(attributeDecoderMap, attributeName);
    }

    protected void clearAttributeDecoders() {
        clearMap(attributeDecoderMap);
    }

    protected AttributeEncoder getAttributeEncoder(String attributeName) {
        return getFromMap(attributeEncoderMap, attributeName);
    }

    protected void putAttributeEncoder(String attributeName, AttributeEncoder attributeEncoder) {
        putIntoMap(attributeEncoderMap, attributeName, attributeEncoder);
    }

    protected void removeAttributeEncoder(String attributeName) {
        removeFromMap(attributeEncoderMap, attributeName);
    }

    protected void clearAttributeEncoders() {
        clearMap(attributeEncoderMap);
    }


    /**
     * Locking on the map itself puts every get, put, remove and clear on the same monitor, because
     * a plain HashMap gives no guarantees under concurrent access.
     */
    private <T> T getFromMap(Map<String, T> map, String key) {
        synchronized (map) {
            return map.get(key);
        }
    }

    private <T> void putIntoMap(Map<String, T> map, String key, T value) {
        // Null or empty keys and null values are dropped silently, so a null lookup result always
        // means "not registered". A repeated key replaces the earlier entry.
        if (!TextUtils.isEmpty(key) && value != null) {
            synchronized (map) {
                map.put(key, value);
            }
        }
    }

    /**
     * Returns the removed value, though the protected remove methods discard it. Removing an
     * absent name changes nothing.
     */
    private <T> T removeFromMap(Map<String, T> map, String key) {
        synchronized (map) {
            return map.remove(key);
        }
    }

    private void clearMap(Map<?, ?> map) {
        synchronized (map) {
            map.clear();
        }
    }
}
