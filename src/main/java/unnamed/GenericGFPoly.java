/*
 * A polynomial with Galois field coefficients, stored highest degree first, as used in
 * Reed-Solomon coding. The constructor normalises the array so its first coefficient is non-zero
 * unless the polynomial is zero, and addOrSubtract, getDegree and toString rely on that. Addition
 * XORs aligned coefficients, so the same method also subtracts.
 */
package unnamed;

public final class GenericGFPoly {
    public final int[] coefficients;
    public final GaloisField field;

    public GenericGFPoly(GaloisField field, int[] coefficients) {
        // An empty coefficient array is rejected before anything is stored.
        if (coefficients.length == 0) {
            FieldValidation.throwIllegalArgument();
            throw null;
        }
        this.field = field;
        int length = coefficients.length;
        // Strip leading zero coefficients
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            // All zeros collapses to {0}, the single zero polynomial. Otherwise the leading zeros
            // are dropped: {0,0,3,1} becomes {3,1}, of degree 1.
            if (firstNonZero != length) {
                int[] trimmed = new int[length - firstNonZero];
                this.coefficients = trimmed;
                System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
                return;
            } else {
                this.coefficients = new int[]{0};
                return;
            }
        }
        // With no leading zero, the caller's array is kept as is, so later writes to it change
        // this polynomial.
        this.coefficients = coefficients;
    }

    public final GenericGFPoly addOrSubtract(GenericGFPoly other) {
        if (this.field.equals(other.field)) {
            int[] smaller = this.coefficients;
            // After normalisation a first coefficient of 0 means the zero polynomial, so adding it
            // returns the other operand itself.
            if (smaller[0] == 0) {
                return other;
            }
            int[] larger = other.coefficients;
            if (larger[0] == 0) {
                return this;
            }
            // Swap so that smaller names the shorter array.
            if (smaller.length > larger.length) {
                int[] temp = smaller;
                smaller = larger;
                larger = temp;
            }
            int[] sum = new int[larger.length];
            int lengthDiff = larger.length - smaller.length;
            // The longer polynomial's extra high-degree terms pass through; the rest are XORed,
            // aligned from the low end. {1,0,1} + {1,1} gives {1,1,0}.
            System.arraycopy(larger, 0, sum, 0, lengthDiff);
            for (int i = lengthDiff; i < larger.length; i++) {
                sum[i] = smaller[i - lengthDiff] ^ larger[i];
            }
            // The constructor trims any leading zeros left by cancelling: {1,1} + {1,0} gives
            // {0,1}, stored as {1}.
            return new GenericGFPoly(this.field, sum);
        }
        ArgumentErrors.fail("GenericGFPolys do not have same GenericGF field");
        return null;
    }

    /**
     * Correct because the array's first entry is non-zero except for the zero polynomial, which
     * has degree 0.
     */
    public final int getDegree() {
        return this.coefficients.length - 1;
    }

    @Override
    public final String toString() {
        // The capacity is only a size hint.
        StringBuilder result = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            // Reads from the end of the array because coefficients are stored highest degree
            // first.
            int coefficient = this.coefficients[this.coefficients.length - 1 - degree];
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                // A coefficient of 1 is left out on non-constant terms. Others print as a power of
                // a via the log table, so a log value of 3 prints a^3 and 0 prints 1.
                if (degree == 0 || coefficient != 1) {
                    if (coefficient == 0) {
                        FieldValidation.throwIllegalArgument();
                        return null;
                    }
                    int alphaPower = this.field.logTable[coefficient];
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
