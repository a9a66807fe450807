package fenrevel.base;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A state of a descriptor.
 */
public class State extends BaseObject {
	public State(String name, String description) {
		super(name, description);
	}// end constructor

	/** the states' names, comma-separated */
	public static String names(List<State> states) {
		return states.stream().map(State::getName).collect(Collectors.joining(", "));
	}// end names
}// end State
