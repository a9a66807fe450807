package fenrevel.edition;

import fenrevel.base.IBase;

// TODO skeleton: filled by the publishing issue
public class BasePropertiesManager {
	public BasePropertiesManager(IBase base) {}
}
