/*
 * Lets API calls declare Optional<T> bodies. createBodyConverter accepts only types whose raw type
 * is Optional, asks the client for a converter of the inner T, and wraps that converter. Each
 * conversion then yields Optional.ofNullable of the delegate's result, which is empty when the
 * delegate returns null.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

@IgnoreJRERequirement
public final class OptionalConverterFactory extends BodyConverter.Factory {
    /**
     * One shared instance is enough because the factory holds no state.
     */
    public static final OptionalConverterFactory INSTANCE = new OptionalConverterFactory();

    @IgnoreJRERequirement
    public static final class OptionalBodyConverter<T> implements BodyConverter<HttpBody, Optional<T>> {
        public final BodyConverter<HttpBody, T> delegate;

        public OptionalBodyConverter(BodyConverter<HttpBody, T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public final Optional<T> convert(HttpBody body) throws IOException {
            return Optional.ofNullable(this.delegate.convert(body));
        }
    }

    @Override
    public final BodyConverter<HttpBody, ?> createBodyConverter(Type type, Annotation[] annotations, ApiClient client) {
        if (TypeUtils.rawType(type) != Optional.class) {
            return null;
        }
        // The cast requires Optional to arrive parameterized. For Optional<String> the inner type
        // passed to the client is String.
        Type innerType = TypeUtils.parameterUpperBound(0, (ParameterizedType) type);
        OptionalBodyConverter optionalBodyConverter = new OptionalBodyConverter(client.bodyConverter(innerType, annotations));
        return optionalBodyConverter;
    }
}
