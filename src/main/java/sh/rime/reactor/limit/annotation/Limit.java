/*
 * Declares a runtime-visible annotation for methods or types that carries rate-limit settings for
 * reflective reading.
 */
package sh.rime.reactor.limit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * An annotation for rate limiting methods or types
 *
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Limit {

    String key() default "";

    // Window length counted in unit, so the defaults give one second.
    long expire() default 1;

    TimeUnit unit() default TimeUnit.SECONDS;

    int rate() default 1;

    boolean restrictIp() default false;

    boolean restrictUser() default false;

}
