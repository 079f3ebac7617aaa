/*
 * A static locator supplies the application context and network-state objects built around the
 * NetStateRepository singleton. injectContext must run first: it stores the application context
 * and initializes the repository that every provider below returns or wraps. Each use-case
 * provider builds a new object per call, but all of them share the same repository instance.
 */
package com.galdarix.uhome.uplus.base;

import android.content.Context;

import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.base.net.IsNetConnected;
import com.galdarix.uhome.uplus.base.net.NetStateDataSource;
import com.galdarix.uhome.uplus.net.NetStateRepository;
import com.galdarix.uhome.uplus.base.net.SubscribeNetState;

import java.lang.ref.WeakReference;

public class BaseInjection {
    /**
     * Null until injectContext runs, so provideApplicationContext throws NullPointerException if
     * called earlier; afterwards it can return null once the context is collected.
     */
    private static WeakReference<Context> appContextWeakReference;

    public static void injectContext(Context context) {
        // Only the application context is kept, so a passed Activity is not held by this static
        // field.
        appContextWeakReference = new WeakReference<>(context.getApplicationContext());

        NetStateRepository.initialize(context);
    }

    public static Context provideApplicationContext() {
        return appContextWeakReference.get();
    }

    public static Context provideContext() {
        return provideApplicationContext();
    }

    public static NetStateRepository provideNetStateRepository() {
        return NetStateRepository.getInstance();
    }

    public static NetStateDataSource provideNetStateDataSource() {
        return provideNetStateRepository();
    }

    public static SubscribeNetState provideSubscribeNetState() {
        return new SubscribeNetState(provideNetStateDataSource());
    }

    public static GetNetState provideGetNetState() {
        return new GetNetState(provideNetStateDataSource());
    }

    public static IsNetConnected provideIsNetConnected() {
        return new IsNetConnected(provideNetStateDataSource());
    }

    /**
     * The context argument is ignored; the same network-state source as provideNetStateDataSource
     * is returned.
     */
    public static NetStateDataSource provideFamilyDataSource(Context context) {
        return provideNetStateDataSource();
    }

}
