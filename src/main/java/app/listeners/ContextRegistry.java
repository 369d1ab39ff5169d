/*
 * Holds the current Android Context and pushes it to registered ContextListeners. A listener added
 * while a context is set is called at once, and setContext calls every registered listener with
 * the new value. clearContext drops the value without notifying anyone.
 */
package app.listeners;

import android.content.Context;

import app.checks.Preconditions;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextRegistry {
    private volatile Context context;
    /**
     * Copy-on-write set: a duplicate listener is ignored, and setContext iterates over a snapshot.
     */
    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

    public final void addListener(ContextListener listener) {
        Preconditions.checkNotNull(listener, "listener");
        // Read once into a local, so the null check and the callback see the same value even if
        // another thread changes the field.
        Context context = this.context;
        if (context != null) {
            listener.onContextAvailable(context);
        }
        this.listeners.add(listener);
    }

    public final void setContext(Context context) {
        Preconditions.checkNotNull(context, "context");
        this.context = context;
        Iterator<ContextListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            ((ContextListener) it.next()).onContextAvailable(context);
        }
    }

    public final void clearContext() {
        this.context = null;
    }
}
