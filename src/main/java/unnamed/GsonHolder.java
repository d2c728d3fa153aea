/*
 * Two shared Gson instances that serialize only fields marked @Expose: one with indented output,
 * one compact.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonHolder {

    public static final Gson PRETTY_GSON = new GsonBuilder()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    public static final Gson COMPACT_GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

}
