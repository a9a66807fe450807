package fenrevel.base.scope;

public class ScopeStage extends Scope {
	public ScopeStage(String value) {
		super(value);
	}// end constructor
}// end ScopeStage
