/*
 * Checks that a @Limit method with default settings refuses a second call in the context built
 * from this class.
 */
package sh.rime.reactor.limit.annotation;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

@EnableAutoConfiguration
class LimitTest {

    @Limit
    public Mono<?> call() {
        return Mono.empty();
    }

    @Test
    void secondCallFails() {
        var bean = new AnnotationConfigApplicationContext(LimitTest.class).getBean(LimitTest.class);
        bean.call().block();
        // The test expects the default limit to admit one call, so blocking on the second call
        // must throw ResponseStatusException.
        assertThrows(ResponseStatusException.class, () -> bean.call().block());
    }

}
