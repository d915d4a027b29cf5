/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.ioc.event;

import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.inject.Injector;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Delivers a posted event to each registered onEventMainThread(EventType) method, on the main thread. */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new ArrayList<Object>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        // A repeated register is ignored here, unlike greenrobot's EventBus, whose
        // onEventMainThread convention this follows, which throws for a subscriber that is already
        // registered.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
            return;
        }
        List<Object> copy;
        synchronized (this) {
            copy = new ArrayList<Object>(subscribers);
        }
        for (Object s : copy) {
            for (Method m : s.getClass().getMethods()) {
                if (m.getName().equals("onEventMainThread") && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0].isInstance(event)) {
                    Injector.invoke(s, m, event);
                }
            }
        }
    }
}
