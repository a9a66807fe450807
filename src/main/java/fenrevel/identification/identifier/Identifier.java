package fenrevel.identification.identifier;

import fenrevel.base.IBase;
import fenrevel.base.Individual;
import fenrevel.base.State;
import fenrevel.base.Variable;
import fenrevel.utils.XperConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts the taxa of a base into remaining and dismissed ones from the steps of an identification.
 */
public class Identifier {
	private IBase base;
	private List<IdentificationStep> steps = new ArrayList<>();
	private List<Individual> remaining = new ArrayList<>();
	private List<DismissedIndividual> dismissed = new ArrayList<>();

	public Identifier(IBase base) {
		this.base = base;
		performAllSteps();
	}// end constructor

	public IBase getBase() { return base; }
	public List<IdentificationStep> getSteps() { return steps; }
	public IdentificationStep getStep(int i) { return steps.get(i); }
	public List<Individual> getRemaining() { return remaining; }
	public List<DismissedIndividual> getDismissed() { return dismissed; }

	public void addStep(IdentificationStep step) {
		steps.add(step);
		performAllSteps();
	}// end addStep

	public void removeStep(int i) {
		steps.remove(i);
		performAllSteps();
	}// end removeStep

	/** sorts every taxon again from all the steps: dismissed when its errors pass the limit */
	public void performAllSteps() {
		remaining = new ArrayList<>();
		dismissed = new ArrayList<>();
		for (Individual ind : base.getIndividuals()) {
			int errors = getErrors(ind);
			if (errors > XperConfiguration.getNbMismatchErrors()) dismissed.add(new DismissedIndividual(ind, errors));
			else remaining.add(ind);
		}// for
	}// end performAllSteps

	/** the number of steps whose chosen states the taxon lacks */
	public int getErrors(Individual ind) {
		int n = 0;
		for (IdentificationStep s : steps) if (s.isError(ind)) n++;
		return n;
	}// end getErrors

	/** the remaining taxa that have this state (present), or that a step with it alone would dismiss */
	public int count(Variable v, State s, boolean present) {
		IdentificationStep step = new IdentificationStep(v, Collections.singletonList(s));
		int n = 0;
		for (Individual ind : remaining) {
			List<State> states = ind.getStates(v);
			if (present ? states != null && states.contains(s) : step.isError(ind) && getErrors(ind) >= XperConfiguration.getNbMismatchErrors()) n++;
		}// for
		return n;
	}// end count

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
				Individual a = taxa.get(i), b = taxa.get(j);
				if (a.hasValue(v) && b.hasValue(v) && Collections.disjoint(a.getStates(v), b.getStates(v))) separated++;
			}// for
		}// for
		double power = pairs == 0 ? 0 : (double) separated / pairs;
		if (XperConfiguration.isWeightIdentificationUsage()) power *= v.getWeight();
		if (XperConfiguration.isPowerOfSons()) for (Variable d : v.getDaughters()) power += getDiscriminantPower(d, taxa);
		return power;
	}// end getDiscriminantPower
}// end Identifier
