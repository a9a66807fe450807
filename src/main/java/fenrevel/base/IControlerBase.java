package fenrevel.base;

/**
 * Keeps the base being read or shown, with the folder or URL it comes from.
 */
public interface IControlerBase {
	IBase getBase();
	String getBaseName();
	/** the folder or URL of the base's files, ending with its separator */
	String getPath();
	void closeBase();
}// end IControlerBase
