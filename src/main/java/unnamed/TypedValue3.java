/*
 * Holds a string value and always reports the same type tag.
 */
package unnamed;

public final class TypedValue3 implements TypeTagged {
	public final String value;

	public TypedValue3(String value) {
		this.value = value;
	}

	@Override
	public final int getType() {
		return 1852994675;
	}
}
