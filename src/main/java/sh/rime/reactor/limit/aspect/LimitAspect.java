/*
 * Applies rate limits to methods marked with @Limit, either directly or through their class. Both
 * advices end in limit, which builds a limiter key, runs the method, and then puts a permit check
 * from the LimitProvider ahead of the returned publisher.
 */
package sh.rime.reactor.limit.aspect;

import java.security.Principal;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.reactivestreams.Publisher;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;
import sh.rime.reactor.limit.annotation.Limit;
import sh.rime.reactor.limit.provider.LimitProvider;

@Aspect
public record LimitAspect(ObjectProvider<LimitProvider> provider, MessageSource messageSource) {

    @Around("@within(limit) && !@annotation(sh.rime.reactor.limit.annotation.Limit)")
    public Object limitType(ProceedingJoinPoint point, Limit limit) throws Throwable {
        return limit(point, limit);
    }

    @Around("@annotation(limit)")
    public Object limit(ProceedingJoinPoint point, Limit limit) throws Throwable {
        // An empty key falls back to the full signature. With restrictIp set, key "login" becomes
        // "login:" plus the request's remote host string.
        String key = limit.key().isEmpty() ? point.getSignature().toLongString() : limit.key();
        for (Object arg : point.getArgs()) {
            if (limit.restrictIp() && arg instanceof ServerHttpRequest request) {
                key += ":" + request.getRemoteAddress().getHostString();
            }
            if (limit.restrictUser() && arg instanceof Principal principal) {
                key += ":" + principal.getName();
            }
        }
        Object result = point.proceed();
        Mono<?> permit = provider.getObject().tryAcquire(key, limit.rate(), limit.expire(), limit.unit())
                .flatMap(granted -> granted ? Mono.empty() : Mono.error(new ResponseStatusException(
                        HttpStatus.TOO_MANY_REQUESTS,
                        messageSource.getMessage("limit.exceeded", null, "Too many requests", null))));
        // When the permit is refused, a 429 error arrives before the result's values. A Mono stays
        // a Mono, and anything else becomes a Flux.
        return result instanceof Mono<?> mono ? permit.then(mono) : permit.thenMany((Publisher<?>) result);
    }

}
