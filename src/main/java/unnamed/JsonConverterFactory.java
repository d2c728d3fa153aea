/*
 * Serializes request bodies and parses response bodies as JSON through one shared Gson, for any
 * Java type.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Converts bodies of any type as JSON with the given Gson.
 */
public class JsonConverterFactory implements RestClient.ConverterFactory {

    private final Gson gson;

    public JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Accepts every type, so a type Gson cannot map fails only later, in toBody or fromBody.
     */
    @Override
    public boolean handles(Type type) {
        return true;
    }

    @Override
    public String contentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public String toBody(Object value) {
        return gson.toJson(value);
    }

    @Override
    public Object fromBody(String body, Type type) {
        return gson.fromJson(body, type);
    }
}
