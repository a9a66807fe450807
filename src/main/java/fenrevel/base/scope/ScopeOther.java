package fenrevel.base.scope;

public class ScopeOther extends Scope {
	public ScopeOther(String value) {
		super(value);
	}// end constructor
}// end ScopeOther
