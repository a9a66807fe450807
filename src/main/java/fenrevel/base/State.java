package fenrevel.base;

/**
 * A state of a descriptor.
 */
public class State extends BaseObject {
	public State(String name, String description) {
		super(name, description);
	}// end constructor
}// end State
