package fenrevel.utils;

import fenrevel.XPApp;

import javax.swing.JOptionPane;

/**
 * The about dialog: the applet's info and the splash icon.
 */
public class AboutXper {
	public AboutXper() {
		JOptionPane.showMessageDialog(XPApp.mainFrame, XPApp.applet.getAppletInfo(), XPApp.messages.getString("about"),
				JOptionPane.INFORMATION_MESSAGE, Utils.splash);
	}// end constructor
}// end AboutXper
