/*
 * Holds the single shared cancel callback that CancelBridge hands to each job it cancels.
 */
package app.cancel;

import listeners.CancellableJob;

public interface CancelDefaults extends CancellableJob.JobState {
    static final Impl DEFAULT = Impl.INSTANCE;

    final class Impl implements CancellableJob.CancelCallback {
        static final Impl INSTANCE = new Impl();

        private Impl() { }

    }
}
