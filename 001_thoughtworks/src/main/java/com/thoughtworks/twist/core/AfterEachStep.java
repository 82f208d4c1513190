/*
 * Method marker kept at runtime, so reflection such as AnnotatedMethodExecutor's can find it.
 */
package com.thoughtworks.twist.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface AfterEachStep {}
