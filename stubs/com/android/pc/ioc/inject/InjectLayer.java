/* Stand-in for the LoonAndroid-style IoC framework (com.android.pc), written from this app's callers. */
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout to inflate, and the id of the container it goes into (0: the screen's own container); subclasses share it. */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
    int value();

    int parent() default 0;
}
