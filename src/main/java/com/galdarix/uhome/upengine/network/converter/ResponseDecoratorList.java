/*
 * Holds a copy-on-write list handed out by reference. It can be given to
 * DecorationConverterFactory and still be changed while responses are being converted.
 */
package com.galdarix.uhome.upengine.network.converter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一类服务的应答加工器列表，可在Retrofit建好后增删
 */
public class ResponseDecoratorList {
    private final List<ResponseDecorator> list = new CopyOnWriteArrayList<>();

    public List<ResponseDecorator> list() {
        return list;
    }
}
