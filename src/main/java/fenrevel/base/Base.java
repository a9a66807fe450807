package fenrevel.base;

import fenrevel.base.scope.ScopeGeoArea;
import fenrevel.base.scope.ScopeOther;
import fenrevel.base.scope.ScopePublication;
import fenrevel.base.scope.ScopeStage;

import java.util.ArrayList;
import java.util.List;

/**
 * The descriptive base as the loaders fill it.
 */
public class Base extends BaseObject implements IBase {
	private String help = null;
	private List<Variable> variables = new ArrayList<>();
	private List<Individual> individuals = new ArrayList<>();
	private List<Group> groups = new ArrayList<>();
	private List<Group> individualGroups = new ArrayList<>();
	private List<IndividualNode> individualNodes = new ArrayList<>();
	private List<IndividualGroupNode> individualGroupNodes = new ArrayList<>();
	private List<ScopeStage> stagesScopes = new ArrayList<>();
	private List<ScopeGeoArea> geoAreaScopes = new ArrayList<>();
	private List<ScopePublication> publicationScopes = new ArrayList<>();
	private List<ScopeOther> otherScopes = new ArrayList<>();

	public Base(String name) {
		super(name, null);
	}// end constructor

	/** the help text, else the description when the base has none */
	public String getHelp() {
		return help == null || help.isEmpty() ? getDescription() : help;
	}// end getHelp

	public void setHelp(String help) { this.help = help; }
	public List<Variable> getVariables() { return variables; }
	public List<Individual> getIndividuals() { return individuals; }
	public List<Group> getIndividualGroups() { return individualGroups; }
	public List<ScopeStage> getStagesScopes() { return stagesScopes; }
	public List<ScopeGeoArea> getGeoAreaScopes() { return geoAreaScopes; }
	public List<ScopePublication> getPublicationScopes() { return publicationScopes; }
	public List<ScopeOther> getOtherScopes() { return otherScopes; }

	public int getNbGroups() {
		return groups.size();
	}// end getNbGroups

	public Group getGroupAt(int i) {
		return groups.get(i);
	}// end getGroupAt

	public List<Variable> getVariablesWithoutGroup() {
		List<Variable> res = new ArrayList<>(variables);
		for (Group g : groups) res.removeAll(g.getVariables());
		return res;
	}// end getVariablesWithoutGroup

	public String getIndividualVarComment(Individual ind, Variable v) {
		return ind.getComment(v);
	}// end getIndividualVarComment

	public IndividualNode getIndividualNodeByLeaf(Individual ind) {
		for (IndividualNode n : individualNodes) if (n.getLeaf() == ind) return n;
		return null;
	}// end getIndividualNodeByLeaf

	public IndividualNode getIndNodeByName(String name) {
		for (IndividualNode n : individualNodes) if (name.equals(n.getLeaf().getName())) return n;
		return null;
	}// end getIndNodeByName

	/** the leaf nodes of this taxon, each under its group */
	public List<IndividualGroupNode> getIndividualGroupNodeByLeaf(Individual ind) {
		List<IndividualGroupNode> res = new ArrayList<>();
		for (IndividualGroupNode g : individualGroupNodes) {
			for (IndividualGroupNode d : g.getNodesDaughters()) if (d.getLeaf() == ind) res.add(d);
		}// for
		return res;
	}// end getIndividualGroupNodeByLeaf

	public IndividualGroupNode getIndividualNodeByGroupId(int index) {
		for (IndividualGroupNode g : individualGroupNodes) if (g.getGroup().getIndex() == index) return g;
		return null;
	}// end getIndividualNodeByGroupId

	public void addVariable(Variable v) {
		variables.add(v);
		v.setIndex(variables.size());
	}// end addVariable

	public void addIndividual(Individual ind) {
		individuals.add(ind);
		ind.setIndex(individuals.size());
		ind.setVariables(variables);
		individualNodes.add(new IndividualNode(ind));
	}// end addIndividual

	public void addGroup(Group g) {
		groups.add(g);
		g.setIndex(groups.size());
	}// end addGroup

	/** adds a taxon group under its mother group node (or at the top when null) and returns its node */
	public IndividualGroupNode addIndividualGroup(Group g, IndividualGroupNode mother) {
		individualGroups.add(g);
		g.setIndex(individualGroups.size());
		IndividualGroupNode node = new IndividualGroupNode(g, null);
		if (mother != null) node.setMother(mother);
		individualGroupNodes.add(node);
		return node;
	}// end addIndividualGroup

	/** the matrix: one row a taxon, one column a descriptor, the taxon's states in the cells */
	public String toHtml() {
		StringBuilder sb = new StringBuilder("<html><body><h2>" + getName() + "</h2><table border=\"1\"><tr><th></th>");
		for (Variable v : variables) sb.append("<th>").append(v.getName()).append("</th>");
		sb.append("</tr>");
		for (Individual ind : individuals) {
			sb.append("<tr><th>").append(ind.getName()).append("</th>");
			for (Variable v : variables) {
				List<State> states = ind.getStates(v);
				sb.append("<td>");
				if (states != null) sb.append(State.names(states));
				sb.append("</td>");
			}// for
			sb.append("</tr>");
		}// for
		return sb.append("</table></body></html>").toString();
	}// end toHtml
}// end Base
