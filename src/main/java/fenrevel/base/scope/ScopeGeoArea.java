package fenrevel.base.scope;

public class ScopeGeoArea extends Scope {
	public ScopeGeoArea(String value) {
		super(value);
	}// end constructor
}// end ScopeGeoArea
