package fenrevel.identification.identifier;

import fenrevel.base.Variable;

// TODO skeleton: filled by the identification issue
public class IdentificationStep {
	public Variable getVar() { return null; }
}
