// Stand-in for Realm's RealmAsyncTask: a pending executeTransactionAsync; cancel stops it and its callbacks.
package io.realm;

import java.util.concurrent.Future;

public class RealmAsyncTask {
    volatile Future<?> future;
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
        if (future != null) future.cancel(false);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
