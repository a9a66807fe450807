/*
 * Wraps one taxon as a tree node whose mother and daughter links are both set through setMother.
 */
package fenrevel.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A taxon in the taxon hierarchy.
 */
public class IndividualNode {
	private Individual leaf;
	private IndividualNode mother = null;
	private List<IndividualNode> daughters = new ArrayList<>();

	public IndividualNode(Individual leaf) {
		this.leaf = leaf;
	}// end constructor

	public Individual getLeaf() { return leaf; }
	public IndividualNode getMother() { return mother; }
	public List<IndividualNode> getNodesDaughters() { return daughters; }

	/**
	 * The daughter is appended without a duplicate check, so linking the same node twice lists it
	 * twice under the mother.
	 */
	public void setMother(IndividualNode mother) {
		this.mother = mother;
		mother.daughters.add(this);
	}// end setMother
}// end IndividualNode
