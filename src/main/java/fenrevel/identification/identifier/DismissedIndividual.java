package fenrevel.identification.identifier;

import fenrevel.base.Individual;

/**
 * A dismissed taxon with its number of errors.
 */
public class DismissedIndividual {
	private Individual ind;
	private int errors;

	public DismissedIndividual(Individual ind, int errors) {
		this.ind = ind;
		this.errors = errors;
	}// end constructor

	public Individual getInd() { return ind; }

	/** the same taxon with the same errors: the list then keeps its selection */
	public boolean equals(Object o) {
		return o instanceof DismissedIndividual && ((DismissedIndividual) o).ind == ind && ((DismissedIndividual) o).errors == errors;
	}// end equals

	public int hashCode() {
		return ind.hashCode() + errors;
	}// end hashCode

	/** the dismissed list shows the name and the number of errors */
	public String toString() {
		return ind.getName() + " (" + errors + ")";
	}// end toString
}// end DismissedIndividual
