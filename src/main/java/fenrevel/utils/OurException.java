package fenrevel.utils;

import fenrevel.XPApp;

import javax.swing.JOptionPane;

/**
 * An error shown to the user in a dialog as soon as it is made.
 */
public class OurException extends Exception {
	private static final long serialVersionUID = 1L;

	public OurException(String message) {
		super(message);
		show();
	}// end constructor

	public OurException(Exception e) {
		super(e.getMessage() == null ? e.toString() : e.getMessage(), e);
		show();
	}// end constructor

	private void show() {
		JOptionPane.showMessageDialog(XPApp.mainFrame, getMessage(), XPApp.messages.getString("error"), JOptionPane.ERROR_MESSAGE);
	}// end show
}// end OurException
