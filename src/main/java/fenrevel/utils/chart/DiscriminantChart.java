package fenrevel.utils.chart;

import fenrevel.XPApp;
import fenrevel.base.IBase;
import fenrevel.base.IControlerBase;
import fenrevel.base.Variable;
import fenrevel.identification.identifier.Identifier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * A frame with a bar chart: one bar per descriptor, its discriminant power over all taxa.
 */
public class DiscriminantChart extends JFrame {
	private static final long serialVersionUID = 1L;

	public DiscriminantChart(IControlerBase cb) {
		IBase base = cb.getBase();
		String title = XPApp.messages.getString("Publish.descriptorsWithPower");
		DefaultCategoryDataset data = new DefaultCategoryDataset();
		// the index keeps one bar per descriptor even when two share a name
		for (Variable v : base.getVariables()) {
			data.addValue(Identifier.getDiscriminantPower(v, base.getIndividuals()), title, v.getIndex() + ". " + v.getName());
		}// for
		JFreeChart chart = ChartFactory.createBarChart(base.getName(), XPApp.messages.getString("stats.descriptors"),
				XPApp.messages.getString("chart.power"), data, PlotOrientation.HORIZONTAL, false, true, false);
		setTitle(title + " - " + base.getName());
		getContentPane().add(new ChartPanel(chart));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(750, 500);
		// shown on the event thread: the applet builds the chart on a worker thread
		SwingUtilities.invokeLater(() -> {
			setLocationRelativeTo(null);
			setVisible(true);
		});
	}// end constructor
}// end DiscriminantChart
