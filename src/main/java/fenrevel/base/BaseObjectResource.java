package fenrevel.base;

/**
 * A resource attached to an object (an image) or to a publication (a link): name, description and uri.
 */
public class BaseObjectResource extends BaseObject {
	private Resource resource;

	public BaseObjectResource(String name, String uri, String description) {
		super(name, description);
		this.resource = new Resource(uri);
	}// end constructor

	public Resource getResource() { return resource; }
}// end BaseObjectResource
