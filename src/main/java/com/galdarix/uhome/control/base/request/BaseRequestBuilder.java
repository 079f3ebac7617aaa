package com.galdarix.uhome.control.base.request;

/**
 * Base of the attribute-write builder: the setters of RequestBuilder2 return the write builder
 * itself, so a chain can end with its attribute name and value.
 */
public abstract class BaseRequestBuilder extends RequestBuilder2<OperationBuilder, Object> {
}
