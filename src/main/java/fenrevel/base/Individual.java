package fenrevel.base;

import fenrevel.base.scope.ScopeGeoArea;
import fenrevel.base.scope.ScopeOther;
import fenrevel.base.scope.ScopePublication;
import fenrevel.base.scope.ScopeStage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A taxon: its states and comment per descriptor, and its scopes.
 */
public class Individual extends BaseObject {
	private Map<Variable, List<State>> values = new HashMap<>();
	private Map<Variable, String> comments = new HashMap<>();
	/** the base's descriptors, for the completion */
	private List<Variable> variables = new ArrayList<>();
	private int scopeSex = -1;
	private ScopeStage scopeStage = null;
	private List<ScopeGeoArea> scopeGeoArea = new ArrayList<>();
	private List<ScopePublication> scopePublication = new ArrayList<>();
	private List<ScopeOther> scopeOther = new ArrayList<>();

	public Individual(String name, String description) {
		super(name, description);
	}// end constructor

	/** the taxon's states for a descriptor, null when it has no value */
	public List<State> getStates(Variable v) { return values.get(v); }
	public void setStates(Variable v, List<State> states) { values.put(v, states); }
	public String getComment(Variable v) { return comments.get(v); }
	public void setComment(Variable v, String comment) { comments.put(v, comment); }
	void setVariables(List<Variable> variables) { this.variables = variables; }

	/** true when the taxon has at least one state for the descriptor */
	public boolean hasValue(Variable v) {
		return getStates(v) != null && !getStates(v).isEmpty();
	}// end hasValue

	/** -1 when none, else an index into Utils.SCOPE_SEX_ARRAY */
	public int getScopeSex() { return scopeSex; }
	public void setScopeSex(int scopeSex) { this.scopeSex = scopeSex; }
	public ScopeStage getScopeStage() { return scopeStage; }
	public void setScopeStage(ScopeStage scopeStage) { this.scopeStage = scopeStage; }
	public List<ScopeGeoArea> getScopeGeoArea() { return scopeGeoArea; }
	public List<ScopePublication> getScopePublication() { return scopePublication; }
	public List<ScopeOther> getScopeOther() { return scopeOther; }

	/** true when any scope is set */
	public boolean isScope() {
		return scopeSex != -1 || scopeStage != null || !scopeGeoArea.isEmpty() || !scopePublication.isEmpty() || !scopeOther.isEmpty();
	}// end isScope

	/**
	 * A descriptor is forbidden (inapplicable) when its mother, followed up the chain, has a value
	 * for this taxon with none of the mother states. An unknown mother forbids nothing.
	 */
	public boolean variableIsForbidden(Variable v) {
		Variable mother = v.getMother();
		if (mother == null) return false;
		if (hasValue(mother) && Collections.disjoint(getStates(mother), v.getMotherStates())) return true;
		return variableIsForbidden(mother);
	}// end variableIsForbidden

	/** the share, in percent, of the applicable descriptors that have a value, rounded to decimals */
	public double getCompletePercent(int decimals) {
		int applicable = 0, filled = 0;
		for (Variable v : variables) {
			if (variableIsForbidden(v)) continue;
			applicable++;
			if (hasValue(v)) filled++;
		}// for
		if (applicable == 0) return 0;
		double scale = Math.pow(10, decimals);
		return Math.round(100.0 * filled / applicable * scale) / scale;
	}// end getCompletePercent
}// end Individual
