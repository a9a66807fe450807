package fenrevel.base;

import fenrevel.XPApp;

/**
 * A new base named name, read from the files under path.
 */
public class ControlerBase implements IControlerBase {
	private String path;
	private IBase base;

	public ControlerBase(String path, String name) {
		this.path = path;
		this.base = new Base(name);
		XPApp.currentControler = this;
	}// end constructor

	public IBase getBase() { return base; }
	public String getPath() { return path; }

	public String getBaseName() {
		return base.getName();
	}// end getBaseName

	/** drops the base: XPApp.getCurrentBase() is null after it */
	public void closeBase() {
		base = null;
	}// end closeBase
}// end ControlerBase
