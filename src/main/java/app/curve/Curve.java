/*
 * Abstract curve contract: evaluate at parameter t for a given order, or fill values, floats or
 * derivatives into caller arrays.
 */
package app.curve;

public abstract class Curve {

	public abstract double evaluate(double t, int order);

	public abstract void fillValues(double t, double values[]);

	public abstract void fillFloats(double t, float values[]);

	public abstract void fillDerivatives(double t, double v[]);
}
