/*
 * Collects providers and resolves them once: until the first get() they wait in pendingSet, then
 * get() creates frozenSet, fills it with each provider's value and returns a read-only view. After
 * that, add() calls the provider at once, and equal values collapse into one entry.
 */
package app.bus;

import javax.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class DeferredSet implements Provider {
  static DeferredSet of(Collection multibinding) {
    return new DeferredSet(multibinding);
  }

  private volatile Set frozenSet = null;
  private volatile Set pendingSet = Collections.newSetFromMap(new ConcurrentHashMap());

  DeferredSet(Collection providers) {
    pendingSet.addAll(providers);
  }

  private synchronized void drainPending() {
    for (Provider p : (Set<Provider>) pendingSet) {
      frozenSet.add(p.get());
    }
    pendingSet = null;
  }

  synchronized void add(Provider provider) {
    if (frozenSet == null) pendingSet.add(provider);
    else frozenSet.add(provider.get());
  }

  @Override
  public Set get() {
    if (frozenSet == null) {
      synchronized (this) {
        if (frozenSet == null) {
          frozenSet = Collections.newSetFromMap(new ConcurrentHashMap());
          // frozenSet is assigned first because drainPending adds into it.
          drainPending();
        }
      }
    }
    return Collections.unmodifiableSet(frozenSet);
  }
}
