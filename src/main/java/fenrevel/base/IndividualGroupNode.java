package fenrevel.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the taxon groups tree: a group, or a taxon (leaf) under its group.
 */
public class IndividualGroupNode {
	private Group group;
	private Individual leaf;
	private IndividualGroupNode mother = null;
	private List<IndividualGroupNode> daughters = new ArrayList<>();

	public IndividualGroupNode(Group group, Individual leaf) {
		this.group = group;
		this.leaf = leaf;
	}// end constructor

	public Group getGroup() { return group; }
	public Individual getLeaf() { return leaf; }
	public IndividualGroupNode getMother() { return mother; }
	public List<IndividualGroupNode> getNodesDaughters() { return daughters; }

	public void setMother(IndividualGroupNode mother) {
		this.mother = mother;
		mother.daughters.add(this);
	}// end setMother
}// end IndividualGroupNode
