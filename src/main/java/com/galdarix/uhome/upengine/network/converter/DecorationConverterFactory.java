/*
 * A Retrofit converter factory that hands every conversion to the wrapped factory. For response
 * bodies it also runs the parsed object through each decorator in list order, each receiving the
 * previous one's result. Request-body and string conversions pass straight through. The decorator
 * list is held by reference and walked at each conversion, so decorators added later to a shared
 * list, such as the one from ResponseDecoratorList, apply to later responses.
 */
package com.galdarix.uhome.upengine.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 包装另一个转换器：应答先由它解析，再依次交给加工器列表。
 */
public class DecorationConverterFactory extends Converter.Factory {
    private final Converter.Factory factory;

    private final List<ResponseDecorator> decorators;

    public DecorationConverterFactory(Converter.Factory factory, List<ResponseDecorator> decorators) {
        this.factory = factory;
        this.decorators = decorators;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Converter<ResponseBody, ?> delegate = factory.responseBodyConverter(type, annotations, retrofit);
        // Returning null tells Retrofit this factory cannot handle the type, so Retrofit tries the
        // next factory it has.
        if (delegate == null) {
            return null;
        }
        return (Converter<ResponseBody, Object>) body -> {
            Object response = delegate.convert(body);
            for (ResponseDecorator decorator : decorators) {
                // A decorator may return a different object. The last result is what the call
                // yields, so it has to fit the declared return type or the caller gets a
                // ClassCastException.
                response = decorator.decorate(response);
            }
            return response;
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return factory.stringConverter(type, annotations, retrofit);
    }
}
