package fenrevel.base.scope;

import fenrevel.base.BaseObjectResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A publication scope, with its links.
 */
public class ScopePublication extends Scope {
	private List<BaseObjectResource> links = new ArrayList<>();

	public ScopePublication(String value) {
		super(value);
	}// end constructor

	public List<BaseObjectResource> getLinks() { return links; }
}// end ScopePublication
