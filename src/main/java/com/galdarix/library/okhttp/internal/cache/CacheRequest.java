package com.galdarix.library.okhttp.internal.cache;

import okio.Sink;

import java.io.IOException;

/**
 * Hook for writing the content of a cache entry when a response body will be stored.
 * If the response body's stream is closed and this request's body is not
 * fully written, it will be discarded.
 */
public interface CacheRequest {
  /** Returns a stream to which the response body must be written. */
  Sink body() throws IOException;

  /**
   * Aborts this request. This discards all data written so far, and causes calls to {@link
   * Sink#write} and {@link Sink#close()} to fail.
   */
  void abort();
}
