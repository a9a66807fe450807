package fenrevel.identification.identifier;

import fenrevel.base.Individual;

// TODO skeleton: filled by the identification issue
public class DismissedIndividual {
	public Individual getInd() { return null; }
}
