/*
 * Implements a chain of profile sources: execute asks the subclass's loadProfile for JSON text
 * and, when that text is non-empty, parses it with Gson into clazz. When the text is null or
 * empty, the call passes to nextLoader, and the chain ends with null.
 */
package com.galdarix.uhome.uplus.fabricengine.provider.loader;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public abstract class AbstractProfileLoader<T> {
    protected final Class<T> clazz;
    protected AbstractProfileLoader<T> nextLoader;

    public AbstractProfileLoader(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void setNextLoader(AbstractProfileLoader<T> nextLoader) {
        this.nextLoader = nextLoader;
    }

    public T execute() {
        String profileStr = loadProfile();
        if (profileStr != null && !profileStr.isEmpty()) {
            // A malformed profile makes parse return null, and execute then does not consult
            // nextLoader, so only missing text falls through the chain, never bad text.
            return parse(profileStr);
        }
        if (nextLoader != null) {
            return nextLoader.execute();
        }
        return null;
    }

    abstract String loadProfile();

    private T parse(String profileStr) {
        if (profileStr != null) {
            Gson gson = new Gson();
            T profile = null;
            try {
                profile = gson.fromJson(profileStr, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
            return profile;
        }
        return null;
    }

}
