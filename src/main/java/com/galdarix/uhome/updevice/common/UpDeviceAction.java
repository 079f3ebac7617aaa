/*
 * Binds an action implementation to one fixed name. The public execute(action, params) compares
 * the requested action with that name and only on a match passes control to the subclass's
 * protected execute(params). On a mismatch it throws UnknownActionException inside the stream, so
 * subscribers receive it as an error. The getParam helpers read values from the parameter map and
 * return null when the map is null or the key is blank. Equality and hash code look only at the
 * runtime class and the name.
 */
package com.galdarix.uhome.updevice.common;

import com.galdarix.uhome.updevice.exception.UpDeviceException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

public abstract class UpDeviceAction implements UpDeviceExecutable {

    private final String name;

    public UpDeviceAction(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null rather than throwing when the value is absent or of another type. For example,
     * key "count" mapped to Integer 3 and requested as String.class yields null.
     */
    protected <T> T getParam(final Map<String, ?> params, final String key, final Class<T> type) {
        if (params == null
                || UpDeviceHelper.isBlank(key)
                || type == null) return null;

        final Object val = params.get(key);

        return type.isInstance(val) ? type.cast(val) : null;
    }

    /**
     * The cast is unchecked, so a value of the wrong type fails with ClassCastException where the
     * caller assigns the result, not inside this method.
     */
    protected <T> T getParamUnsafe(final Map<String, ?> params, final String key) {
        if (params == null
                || UpDeviceHelper.isBlank(key)) return null;

        @SuppressWarnings("unchecked")
        T val = (T) params.get(key);

        return val;
    }

    @Override
    public final <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final String action, final Map<String, ?> params) {
        // The comparison is wrapped in an Observable so that the subclass's execute(params) runs
        // only on subscription. A mismatch thrown inside flatMap then arrives as onError instead
        // of escaping to the caller.
        return Observable.just(UpDeviceHelper.equals(this.name, action))
                .flatMap(new Function<Boolean, ObservableSource<UpDeviceResult<ExtraData>>>() {
                    @Override
                    public ObservableSource<UpDeviceResult<ExtraData>> apply(Boolean supported) throws Exception {
                        if (!supported) {
                            throw new UpDeviceException.UnknownActionException(action + "不能被此UpDeviceAction处理");
                        }
                        return UpDeviceAction.this.execute(params);
                    }
                });
    }

    protected abstract <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(final Map<String, ?> params);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        UpDeviceAction action = (UpDeviceAction) obj;

        return this.name.equals(action.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return "UpDeviceAction{" +
                "name='" + name + '\'' +
                '}';
    }
}
