/*
 * Keeps one instance per class in a static map, built on first request through its no-argument
 * constructor. Both methods lock the class, so concurrent first calls build only one instance;
 * after clear() the next request builds a new one.
 */
package com.valrera.android.xsbusi;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance per service class, created on first use.
 */
public class ServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
            }
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    static synchronized void clear() {
        services.clear();
    }
}
