package fenrevel.identification.identifier;

import fenrevel.base.Individual;
import fenrevel.base.State;
import fenrevel.base.Variable;

import java.util.Collections;
import java.util.List;

/**
 * One step of an identification: a descriptor and the states chosen for it.
 */
public class IdentificationStep {
	private Variable var;
	private List<State> states;

	public IdentificationStep(Variable var, List<State> states) {
		this.var = var;
		this.states = states;
	}// end constructor

	public Variable getVar() { return var; }

	/** the taxon has a value, applicable, with none of the chosen states */
	public boolean isError(Individual ind) {
		return ind.hasValue(var) && !ind.variableIsForbidden(var) && Collections.disjoint(ind.getStates(var), states);
	}// end isError

	/** the steps list shows the descriptor and its chosen states */
	public String toString() {
		return var.getName() + ": " + State.names(states);
	}// end toString
}// end IdentificationStep
