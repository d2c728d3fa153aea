/*
 * RestClient converter that passes String bodies and String responses through unchanged, labelled
 * as UTF-8 plain text.
 */
package unnamed;

import java.lang.reflect.Type;

/**
 * Converts String bodies as plain text, in both directions.
 */
public class ScalarConverterFactory implements RestClient.ConverterFactory {

    @Override
    public boolean handles(Type type) {
        // Only the exact String class matches, so any other type falls through to later factories.
        return type == String.class;
    }

    @Override
    public String contentType() {
        return "text/plain; charset=UTF-8";
    }

    @Override
    public String toBody(Object value) {
        return (String) value;
    }

    @Override
    public Object fromBody(String body, Type type) {
        return body;
    }
}
