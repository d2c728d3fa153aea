package common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson used to print event parameters in the logs.
 */
public final class JsonSerializer {
    public static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private JsonSerializer() {
    }
}
