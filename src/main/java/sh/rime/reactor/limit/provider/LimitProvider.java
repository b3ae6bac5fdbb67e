/*
 * Contract for reactively checking whether a keyed request fits a rate within a time window.
 */
package sh.rime.reactor.limit.provider;

import java.util.concurrent.TimeUnit;

import reactor.core.publisher.Mono;

public interface LimitProvider {

    Mono<Boolean> tryAcquire(String key, int rate, long expire, TimeUnit unit);

}
