package fenrevel.identification.identifier;

// TODO skeleton: filled by the identification issue
public class Identifier {
	public IdentificationStep getStep(int i) { return null; }
	public void performAllSteps() {}
}
