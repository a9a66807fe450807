package fenrevel.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A descriptor: its states, its weight, and the mother descriptor and states under which it applies.
 */
public class Variable extends BaseObject {
	private List<State> states = new ArrayList<>();
	private int weight = 1;
	private Variable mother = null;
	private List<State> motherStates = new ArrayList<>();
	private List<Variable> daughters = new ArrayList<>();

	public Variable(String name, String description) {
		super(name, description);
	}// end constructor

	public List<State> getStates() { return states; }
	public int getWeight() { return weight; }
	public void setWeight(int weight) { this.weight = weight; }
	public Variable getMother() { return mother; }
	public List<State> getMotherStates() { return motherStates; }
	public List<Variable> getDaughters() { return daughters; }

	/** adds a state, indexed from 1 in this descriptor */
	public void addState(State s) {
		states.add(s);
		s.setIndex(states.size());
	}// end addState

	/** this descriptor applies only when the mother has one of the mother states */
	public void setMother(Variable mother, List<State> motherStates) {
		this.mother = mother;
		this.motherStates = motherStates;
		mother.daughters.add(this);
	}// end setMother
}// end Variable
