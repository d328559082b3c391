/*
 * Wraps one service in a Binder; whoever receives this binder gets that same instance back from
 * getService.
 */
package io.github.elbevex.hexagon2.app;

import android.app.Service;
import android.os.Binder;

public class ServiceBinder<T extends Service> extends Binder {
    private final T service;

    public ServiceBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}
