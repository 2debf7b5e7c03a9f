/*
 * Caches the first value from the wrapped provider using double-checked locking, then drops the
 * provider; a sentinel marks the unset state, so a null result is cached too.
 */
package app.bus;

import javax.inject.Provider;

public class Lazy implements Provider {
  private static final Object UNINITIALIZED = new Object();
  private volatile Provider provider;
  private volatile Object value = UNINITIALIZED;

  public Lazy(Provider provider) {
    this.provider = provider;
  }

  @Override
  public Object get() {
    Object tmp = value;
    if (tmp == UNINITIALIZED) {
      synchronized (this) {
        tmp = value;
        if (tmp == UNINITIALIZED) {
          value = tmp = provider.get();
          provider = null;
        }
      }
    }
    return tmp;
  }
}
