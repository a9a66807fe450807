package fenrevel.base;

// TODO skeleton: filled by the publishing issue
public class BaseStatistics {
	public BaseStatistics(IBase base) {}
	public String toHtml() { return null; }
}
