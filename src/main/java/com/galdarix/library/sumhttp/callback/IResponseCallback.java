/*
 * Receives either the parsed result on success or an exception on failure.
 */
package com.galdarix.library.sumhttp.callback;

public interface IResponseCallback<T> {
    void onSuccess(T body) ;
	
    void onError(Exception e);
}
