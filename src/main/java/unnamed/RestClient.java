/*
 * Builds dynamic-proxy implementations of service interfaces, where each call on the proxy returns
 * an HttpCall describing one POST. newCall reads the method's HttpPost path, finds the HttpBody
 * argument and takes the response type from the HttpCall<T> return type. converterFor picks the
 * first registered factory that handles each type, and resolve joins the path to the base URL.
 * Converter factories are added on the Builder, whose list is copied when the client is built.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Small HTTP client that implements service interfaces: each method is annotated with
 * {@link HttpPost}, takes its request body as an {@link HttpBody} parameter and returns an
 * {@link HttpCall}. Bodies are converted by the first converter factory that handles their type.
 */
public final class RestClient {

    /** Turns request bodies into text and response text into objects. */
    public interface ConverterFactory {
        boolean handles(Type type);

        String contentType();

        String toBody(Object value);

        Object fromBody(String body, Type type);
    }

    private final String baseUrl;
    private final List<ConverterFactory> converterFactories;

    private RestClient(String baseUrl, List<ConverterFactory> converterFactories) {
        this.baseUrl = baseUrl;
        this.converterFactories = converterFactories;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods such as toString and hashCode run on the RestClient
                        // itself and are never turned into requests.
                        return method.invoke(this, args);
                    }
                    return newCall(method, args);
                });
    }

    private HttpCall<?> newCall(Method method, Object[] args) {
        HttpPost post = method.getAnnotation(HttpPost.class);
        if (post == null) {
            throw new IllegalArgumentException("Missing @HttpPost on " + method.getName());
        }

        Object body = null;
        Type bodyType = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        Type[] parameterTypes = method.getGenericParameterTypes();
        // If several parameters carry HttpBody, the last one wins; with none, the call has no
        // request text and no content type.
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof HttpBody) {
                    body = args[i];
                    bodyType = parameterTypes[i];
                }
            }
        }

        Type returnType = method.getGenericReturnType();
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Return type must be HttpCall<T>: " + method.getName());
        }
        // For HttpCall<User> this yields User, and a response converter is looked up for it
        // whether or not there is a body.
        Type responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];

        String requestText = null;
        String contentType = null;
        if (bodyType != null) {
            ConverterFactory requestConverter = converterFor(bodyType);
            // A null body argument still sets the content type from its declared type, but no text
            // is sent.
            requestText = body == null ? null : requestConverter.toBody(body);
            contentType = requestConverter.contentType();
        }
        return new HttpCall<>(resolve(post.value()), requestText, contentType, converterFor(responseType), responseType);
    }

    private ConverterFactory converterFor(Type type) {
        for (ConverterFactory factory : converterFactories) {
            if (factory.handles(type)) {
                return factory;
            }
        }
        throw new IllegalArgumentException("No converter for " + type);
    }

    /**
     * Absolute URLs pass through unchanged; otherwise exactly one slash joins the parts, so base
     * "x/" with "/y" gives "x/y", and base "x" with "y" also gives "x/y".
     */
    private String resolve(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return baseUrl + path.substring(1);
        }
        return baseUrl.endsWith("/") || path.startsWith("/") ? baseUrl + path : baseUrl + "/" + path;
    }

    public static final class Builder {

        private String baseUrl;
        /**
         * Callers add factories to this list directly; insertion order sets priority, because
         * converterFor returns the first factory that matches.
         */
        public final ArrayList<ConverterFactory> converterFactories = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RestClient build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            // Copying the list means factories added to the builder afterwards do not affect
            // clients that were already built.
            return new RestClient(baseUrl, new ArrayList<>(converterFactories));
        }
    }
}
