/*
 * Backs LimitProvider with a Redisson rate limiter named by the key.
 */
package sh.rime.reactor.limit.provider;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.redisson.api.RateType;
import org.redisson.api.RedissonReactiveClient;

import reactor.core.publisher.Mono;

public record RedissonLimitProvider(RedissonReactiveClient client) implements LimitProvider {

    @Override
    public Mono<Boolean> tryAcquire(String key, int rate, long expire, TimeUnit unit) {
        var limiter = client.getRateLimiter(key);
        // trySetRate leaves an existing rate untouched, so the first configured rate persists, and
        // OVERALL shares it across all clients.
        return limiter.trySetRate(RateType.OVERALL, rate, Duration.of(expire, unit.toChronoUnit()))
                .then(limiter.tryAcquire());
    }

}
