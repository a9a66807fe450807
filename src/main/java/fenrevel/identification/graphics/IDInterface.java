package fenrevel.identification.graphics;

import fenrevel.base.BaseObject;
import fenrevel.base.IControlerBase;
import fenrevel.identification.identifier.Identifier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

// TODO skeleton: filled by the identification issue
public class IDInterface extends JPanel {
	private static final long serialVersionUID = 1L;
	public JList<Object> varjl = new JList<>(), modjl = new JList<>(), dismvarjl = new JList<>(), indjl = new JList<>(), dismindjl = new JList<>();
	public JComboBox<String> sortChoice = new JComboBox<>();
	public Identifier identifier;
	public JButton viewXperInd = new JButton(), viewXperDismInd = new JButton();

	public void loadBase(IControlerBase cb) {}
	public void displayInfo(BaseObject bo) {}
	public void displayVariables() {}
	public void displayResults() {}
	public BaseObject getSelectedVariable() { return null; }
}
