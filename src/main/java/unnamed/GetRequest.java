package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a {@link ServerListApi} method as an HTTP GET of the given path, relative to the base URL.
 */
@Target(ElementType.METHOD)
public @interface GetRequest {
    String value();
}
