/*
 * FutureTask subtype that wraps a Callable and adds no behaviour.
 */
package io.github.elbevex.hexagon2;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class Task<T> extends FutureTask<T> {

  public Task(Callable<T> callable) {
    super(callable);
  }
}
