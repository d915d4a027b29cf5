/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.ioc.inject;

import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Acts on the annotations: fills @InjectView fields and the fields of an @InjectAll holder with the
 * views of the same id name, and makes an @InjectBinder view call its method on the owner.
 */
public class Injector {

    public static void inject(Object owner, View root) {
        for (Class<?> c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(InjectView.class)) {
                    setView(owner, owner, f, root);
                } else if (f.isAnnotationPresent(InjectAll.class)) {
                    Object holder = newHolder(owner, f.getType());
                    for (Field v : f.getType().getDeclaredFields()) {
                        if (!v.isSynthetic()) {
                            setView(owner, holder, v, root);
                        }
                    }
                    set(f, owner, holder);
                }
            }
        }
    }

    /** Calls the owner's @InjectInit methods. */
    public static void init(Object owner) {
        for (Method m : owner.getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(InjectInit.class)) {
                invoke(owner, m);
            }
        }
    }

    private static void setView(final Object owner, Object target, Field f, View root) {
        int id = root.getResources().getIdentifier(f.getName(), "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            return;
        }
        set(f, target, view);
        InjectBinder binder = f.getAnnotation(InjectBinder.class);
        if (binder != null) {
            final Method m = findMethod(owner.getClass(), binder.method());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoke(owner, m, v);
                }
            });
        }
    }

    private static Object newHolder(Object owner, Class<?> type) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructors()[0];
            ctor.setAccessible(true);
            return ctor.getParameterTypes().length == 0 ? ctor.newInstance() : ctor.newInstance(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method findMethod(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new IllegalStateException("no method " + name);
    }

    private static void set(Field f, Object target, Object value) {
        try {
            f.setAccessible(true);
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Invokes a method, private ones too, and lets what it throws through. */
    public static void invoke(Object target, Method m, Object... args) {
        try {
            m.setAccessible(true);
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
