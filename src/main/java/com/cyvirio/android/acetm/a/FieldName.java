/*
 * Runtime-retained annotation that can only be placed on fields and carries one name string, which
 * reflection can read at run time.
 */
package com.cyvirio.android.acetm.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldName {
    String name() default "";
}
