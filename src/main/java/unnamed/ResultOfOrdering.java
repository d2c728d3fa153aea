/*
 * Orders values by applying a function to each and comparing the results with another ordering.
 * Two instances are equal when both their function and their ordering are equal. hashCode and
 * toString are derived from the same pair.
 */
package unnamed;

import com.google.common.base.Function;

import java.io.Serializable;
import java.util.Arrays;

public final class ResultOfOrdering<F, T> extends ComparatorBase<F> implements Serializable {
    private static final long serialVersionUID = 0;
    public final Function<F, ? extends T> function;
    public final ComparatorBase<T> ordering;

    public ResultOfOrdering(Function<F, ? extends T> function, ComparatorBase<T> ordering) {
        // getClass serves as a null check, so a null function or ordering fails at construction
        // instead of at the first comparison.
        function.getClass();
        this.function = function;
        ordering.getClass();
        this.ordering = ordering;
    }

    public final int compare(F f, F f2) {
        Function<F, ? extends T> fn = this.function;
        // The function runs once per argument on every comparison; e.g. with a length function and
        // natural order, "ab" sorts before "abc" since 2 < 3.
        return this.ordering.compare(fn.apply(f), fn.apply(f2));
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ResultOfOrdering) {
            ResultOfOrdering resultOfOrdering = (ResultOfOrdering) obj;
            if (this.function.equals(resultOfOrdering.function) && this.ordering.equals(resultOfOrdering.ordering)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances hash equally.
        return Arrays.hashCode(new Object[]{this.function, this.ordering});
    }

    public final String toString() {
        String valueOf = String.valueOf(this.ordering);
        String valueOf2 = String.valueOf(this.function);
        // Capacity is the two strings plus 13 characters for ".onResultOf(" and ")"; e.g.
        // "natural" and "length" give "natural.onResultOf(length)".
        StringBuilder stringBuilder = new StringBuilder((valueOf.length() + 13) + valueOf2.length());
        stringBuilder.append(valueOf);
        stringBuilder.append(".onResultOf(");
        stringBuilder.append(valueOf2);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
