package fenrevel.base.scope;

/**
 * A scope value; two scopes of the same kind and value are equal.
 */
public class Scope {
	private String value;

	public Scope(String value) {
		this.value = value;
	}// end constructor

	public String getScopeValue() { return value; }

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && value.equals(((Scope) o).value);
	}// end equals

	public int hashCode() {
		return value.hashCode();
	}// end hashCode

	public String toString() {
		return value;
	}// end toString
}// end Scope
