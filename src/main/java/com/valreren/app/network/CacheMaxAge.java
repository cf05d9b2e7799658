/*
 * Method annotation that sets how long CacheControlInterceptor lets a response stay fresh; RUNTIME
 * retention is needed because the interceptor reads it by reflection from the Retrofit Invocation.
 */
package com.valreren.app.network;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheMaxAge {

    int maxAge() default 10;

    TimeUnit maxAgeType() default TimeUnit.SECONDS;

    int maxStale() default 7;

    TimeUnit maxStaleType() default TimeUnit.DAYS;
}
