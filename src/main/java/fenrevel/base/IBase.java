/*
 * The contract the loaders fill and the exports read, implemented by Base. Objects added through
 * it get 1-based indexes in order of addition.
 */
package fenrevel.base;

import fenrevel.base.scope.ScopeGeoArea;
import fenrevel.base.scope.ScopeOther;
import fenrevel.base.scope.ScopePublication;
import fenrevel.base.scope.ScopeStage;

import java.util.List;

/**
 * A descriptive base: descriptors, taxa, groups, hierarchies and scopes.
 */
public interface IBase {
	String getName();
	void setName(String name);
	String getDescription();
	void setDescription(String description);
	String getHelp();
	void setHelp(String help);

	List<Variable> getVariables();
	List<Individual> getIndividuals();
	/** descriptor groups */
	int getNbGroups();
	/**
	 * i is 0-based, while each group's own index is 1-based: readXpx subtracts 1 from the file's
	 * index before calling it.
	 */
	Group getGroupAt(int i);
	List<Variable> getVariablesWithoutGroup();
	List<Group> getIndividualGroups();
	String getIndividualVarComment(Individual ind, Variable v);

	IndividualNode getIndividualNodeByLeaf(Individual ind);
	IndividualNode getIndNodeByName(String name);
	List<IndividualGroupNode> getIndividualGroupNodeByLeaf(Individual ind);
	/**
	 * Matches a taxon group's 1-based index, as the taxagroup record gives it; null when no group
	 * has it.
	 */
	IndividualGroupNode getIndividualNodeByGroupId(int index);

	List<ScopeStage> getStagesScopes();
	List<ScopeGeoArea> getGeoAreaScopes();
	List<ScopePublication> getPublicationScopes();
	List<ScopeOther> getOtherScopes();

	void addVariable(Variable v);
	/**
	 * Base sets the 1-based index, shares the descriptor list with the taxon and makes its
	 * hierarchy node.
	 */
	void addIndividual(Individual ind);
	void addGroup(Group g);
	IndividualGroupNode addIndividualGroup(Group g, IndividualGroupNode mother);

	/** the matrix: taxa by descriptors, states in the cells */
	String toHtml();
}// end IBase
