/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.ioc.view.listener;

/** A kind of listener that @InjectBinder can attach. */
public interface OnListener {
}
