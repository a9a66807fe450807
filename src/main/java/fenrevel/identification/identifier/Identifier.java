package fenrevel.identification.identifier;

import fenrevel.base.Individual;
import fenrevel.base.State;
import fenrevel.base.Variable;
import fenrevel.utils.XperConfiguration;

import java.util.Collections;
import java.util.List;

// TODO skeleton: filled by the identification issue; getDiscriminantPower is the shared computation
public class Identifier {
	public IdentificationStep getStep(int i) { return null; }
	public void performAllSteps() {}

	/**
	 * The discriminant power of a descriptor over taxa: the share of taxon pairs it separates (both
	 * known, no state in common), times its weight when WeightIdentificationUsage, plus its
	 * daughters' power when PowerOfSons.
	 */
	public static double getDiscriminantPower(Variable v, List<Individual> taxa) {
		int pairs = 0, separated = 0;
		for (int i = 0; i < taxa.size(); i++) {
			for (int j = i + 1; j < taxa.size(); j++) {
				pairs++;
				List<State> a = taxa.get(i).getStates(v), b = taxa.get(j).getStates(v);
				if (a != null && b != null && !a.isEmpty() && !b.isEmpty() && Collections.disjoint(a, b)) separated++;
			}// for
		}// for
		double power = pairs == 0 ? 0 : (double) separated / pairs;
		if (XperConfiguration.isWeightIdentificationUsage()) power *= v.getWeight();
		if (XperConfiguration.isPowerOfSons()) for (Variable d : v.getDaughters()) power += getDiscriminantPower(d, taxa);
		return power;
	}// end getDiscriminantPower
}
