package fenrevel.utils.chart;

import fenrevel.base.IControlerBase;

// TODO skeleton: filled by the publishing issue
public class DiscriminantChart {
	public DiscriminantChart(IControlerBase cb) {}
}
