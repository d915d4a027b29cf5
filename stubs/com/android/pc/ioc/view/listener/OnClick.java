/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.ioc.view.listener;

/** The click listener kind of @InjectBinder. */
public class OnClick implements OnListener {
}
