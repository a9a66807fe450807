package fenrevel.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Any named object of a base: a name, an HTML description, a 1-based index and its resources.
 */
public class BaseObject {
	private String name;
	private String description;
	private int index;
	private List<BaseObjectResource> resources = new ArrayList<>();

	public BaseObject(String name, String description) {
		this.name = name;
		this.description = description;
	}// end constructor

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public List<BaseObjectResource> getResources() { return resources; }

	public int getNbResources() {
		return resources.size();
	}// end getNbResources

	/** the lists show objects by their name */
	public String toString() {
		return name;
	}// end toString
}// end BaseObject
