package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules parsed from the rule config.
 */
public final class RuleStore {
    private static final List<Object> RULES = new ArrayList<>();

    private RuleStore() {
    }

    public static List<Object> rules() {
        return RULES;
    }

    /**
     * Turns the config JSON into rules of the store.
     */
    public interface Parser {
        void parse(JSONObject config) throws JSONException;
    }
}
