/*
 * An AutoValue type pairing a title with a list of items; the generated subclass supplies the
 * fields, equals, hashCode and toString.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ValueBundle {
    public abstract String title();

    public abstract List<String> items();

}
