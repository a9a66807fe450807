package fenrevel.utils;

import fenrevel.base.IControlerBase;

import javax.swing.JButton;
import javax.swing.JFrame;

// TODO skeleton: filled by the publishing issue
public class DescriptiveSheet extends JFrame {
	private static final long serialVersionUID = 1L;
	public DescriptiveSheet() {}
	public DescriptiveSheet(IControlerBase cb) {}
	public void setHtml(String html) {}
	public void display() {}
	public JButton getPrint() { return null; }
	public JButton getSave() { return null; }
	public void displayVariablesByMother() {}
	public void displayVariablesOrderByGroup() {}
	public void displayAllIndividuals() {}
	public void displayAllDescriptions() {}
	public void displayAllImages() {}
}
