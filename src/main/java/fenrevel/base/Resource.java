package fenrevel.base;

/**
 * The file or page behind a resource, by its uri.
 */
public class Resource {
	private String uri;

	public Resource(String uri) {
		this.uri = uri;
	}// end constructor

	public String getUri() { return uri; }
}// end Resource
