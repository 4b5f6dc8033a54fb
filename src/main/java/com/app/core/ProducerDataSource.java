/*
 * Exposes a producer-backed data source whose work is done in AbstractProducerDataSource; this
 * subclass adds only a factory method.
 */
package com.app.core;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.producers.Producer;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Implements a data source supplied by a producer.
 */
@ThreadSafe
public class ProducerDataSource<T> extends AbstractProducerDataSource<T> {

  /**
   * Private, so instances come only from create, which returns them typed as the DataSource
   * interface.
   */
  private ProducerDataSource(
      Producer<T> producer,
      com.facebook.imagepipeline.producers.SettableProducerContext settableProducerContext,
      RequestListener requestListener) {
    super(producer, settableProducerContext, requestListener);
  }

  public static <T> DataSource<T> create(
      Producer<T> producer,
      com.facebook.imagepipeline.producers.SettableProducerContext settableProducerContext,
      RequestListener requestListener) {
    return new ProducerDataSource<T>(producer, settableProducerContext, requestListener);
  }
}
