/*
 * Registers the rate-limit aspect with a lazily resolved LimitProvider and a MessageSource, plus a
 * Redisson-backed LimitProvider over the reactive Redis client.
 */
package sh.rime.reactor.limit.autoconfigure;

import org.redisson.api.RedissonReactiveClient;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import sh.rime.reactor.limit.aspect.LimitAspect;
import sh.rime.reactor.limit.provider.LimitProvider;
import sh.rime.reactor.limit.provider.RedissonLimitProvider;

@Configuration
public class LimitAutoConfiguration {

    @Bean
    public LimitAspect limitAspect(ObjectProvider<LimitProvider> provider, MessageSource messageSource) {
        return new LimitAspect(provider, messageSource);
    }

    @Bean
    public LimitProvider redissonLimitProvider(RedissonReactiveClient redissonReactiveClient) {
        return new RedissonLimitProvider(redissonReactiveClient);
    }

}
