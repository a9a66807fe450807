/*
 * Builds an HTML table of the base's name, description, descriptor count and taxon count, then
 * shows it in an information dialog over the main frame.
 */
package fenrevel.edition;

import fenrevel.XPApp;
import fenrevel.base.BaseStatistics;
import fenrevel.base.IBase;
import fenrevel.utils.Utils;

import javax.swing.JOptionPane;

/**
 * A dialog with the base's properties: name, description, numbers of descriptors and taxa.
 */
public class BasePropertiesManager {
	public BasePropertiesManager(IBase base) {
		// A null description is turned into an empty string before it is passed to its row.
		String description = base.getDescription() == null ? "" : base.getDescription();
		// The fixed body width makes the HTML text wrap long descriptions instead of widening the
		// dialog.
		String text = "<html><body style=\"width: 350px\"><table>" + BaseStatistics.row("htmlName", base.getName())
				+ BaseStatistics.row("properties.description", description) + BaseStatistics.row("stats.descriptors", base.getVariables().size())
				+ BaseStatistics.row("stats.taxa", base.getIndividuals().size()) + "</table></body></html>";
		// This dialog is modal, so the constructor returns only after the user closes it.
		JOptionPane.showMessageDialog(XPApp.mainFrame, text, XPApp.messages.getString("aboutBase"), JOptionPane.INFORMATION_MESSAGE,
				Utils.menuproperties);
	}// end constructor
}// end BasePropertiesManager
