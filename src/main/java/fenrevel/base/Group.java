package fenrevel.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of descriptors, or a group of taxa (then its members sit in IndividualGroupNodes).
 */
public class Group extends BaseObject {
	private List<Variable> variables = new ArrayList<>();

	public Group(String name, String description) {
		super(name, description);
	}// end constructor

	public List<Variable> getVariables() { return variables; }

	public int getNbVariables() {
		return variables.size();
	}// end getNbVariables

	public Variable getVariableAt(int i) {
		return variables.get(i);
	}// end getVariableAt
}// end Group
