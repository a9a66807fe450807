package fenrevel.base;

import fenrevel.XPApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The counts of a base: taxa, descriptors, states, groups, images, and the share of filled cells.
 */
public class BaseStatistics {
	private IBase base;

	public BaseStatistics(IBase base) {
		this.base = base;
	}// end constructor

	/** every object that may hold images: taxa, descriptors and their states, descriptor and taxon groups */
	public static List<BaseObject> getObjects(IBase base) {
		List<BaseObject> res = new ArrayList<>(base.getIndividuals());
		for (Variable v : base.getVariables()) {
			res.add(v);
			res.addAll(v.getStates());
		}// for
		for (int i = 0; i < base.getNbGroups(); i++) res.add(base.getGroupAt(i));
		res.addAll(base.getIndividualGroups());
		return res;
	}// end getObjects

	/** a table row: the message of key, then the value */
	public static String row(String key, Object value) {
		return "<tr><th align=\"left\">" + XPApp.messages.getString(key) + "</th><td>" + value + "</td></tr>";
	}// end row

	public String toHtml() {
		List<Individual> taxa = base.getIndividuals();
		List<Variable> variables = base.getVariables();
		int states = 0, images = 0, filled = 0;
		for (Variable v : variables) states += v.getStates().size();
		for (BaseObject bo : getObjects(base)) images += bo.getNbResources();
		for (Individual ind : taxa) {
			for (Variable v : variables) if (ind.hasValue(v)) filled++;
		}// for
		// a percent with one decimal (0 for an empty matrix: Math.round of NaN)
		double share = Math.round(1000.0 * filled / (taxa.size() * variables.size())) / 10.0;
		return "<html><body><h1>" + base.getName() + "</h1><table border=\"1\">" + row("stats.taxa", taxa.size())
				+ row("stats.descriptors", variables.size()) + row("stats.states", states) + row("stats.descriptorGroups", base.getNbGroups())
				+ row("stats.taxonGroups", base.getIndividualGroups().size()) + row("stats.images", images) + row("stats.filled", share + " %")
				+ "</table></body></html>";
	}// end toHtml
}// end BaseStatistics
