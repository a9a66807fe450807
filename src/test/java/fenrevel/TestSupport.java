package fenrevel;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives XPIdApplet as the host stand-in (stubs/AppletHost.java) does, and answers its dialogs.
 */
public class TestSupport {
	/** URLs handed to the browser */
	public static final List<String> shown = Collections.synchronizedList(new ArrayList<>());
	/** "title: message" of every dialog answered */
	public static final List<String> dialogs = Collections.synchronizedList(new ArrayList<>());
	/** answers for the next dialogs: a String is typed in, an Integer is the button; none closes it */
	public static final LinkedList<Object> answers = new LinkedList<>();

	static {
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(50);
					for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) answer((JDialog) w);
				} catch (Exception e) {
					e.printStackTrace();
				}// catch
			}// while
		});
		t.setDaemon(true);
		t.start();
	}// end static

	private static void answer(JDialog d) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (!(d.getContentPane().getComponentCount() > 0 && d.getContentPane().getComponent(0) instanceof JOptionPane)) return;
			JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
			dialogs.add(d.getTitle() + ": " + pane.getMessage());
			Object a = answers.poll();
			if (a instanceof String) pane.setInputValue(a);
			pane.setValue(a == null ? (Object) JOptionPane.CLOSED_OPTION : a instanceof String ? (Object) JOptionPane.OK_OPTION : a);
		});
	}// end answer

	/** a started applet with these name=value parameters, as the host gives them */
	public static XPIdApplet startApplet(String... params) throws Exception {
		Map<String, String> map = new HashMap<>();
		for (String p : params) map.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		Object host = Proxy.newProxyInstance(TestSupport.class.getClassLoader(), new Class<?>[] { AppletStub.class, AppletContext.class },
				(proxy, method, a) -> {
					switch (method.getName()) {
					case "getParameter": return map.get(a[0]);
					case "getAppletContext": return proxy;
					case "isActive": return true;
					case "showDocument": shown.add(a[0].toString()); return null;
					default: return null;
					}// switch
				});
		XPIdApplet applet = new XPIdApplet();
		applet.setStub((AppletStub) host);
		SwingUtilities.invokeAndWait(() -> {
			applet.init();
			applet.start();
		});
		return applet;
	}// end startApplet

	/** the applet's menu item whose text is this message (or starts with it) */
	public static JMenuItem item(XPIdApplet applet, String key) {
		String text = XPApp.messages.getString(key);
		for (int m = 0; m < applet.getJMenuBar().getMenuCount(); m++) {
			JMenuItem found = find(applet.getJMenuBar().getMenu(m), text);
			if (found != null) return found;
		}// for
		throw new AssertionError("no menu item " + key);
	}// end item

	private static JMenuItem find(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem it = menu.getItem(i);
			if (it != null && it.getText().startsWith(text)) return it;
			if (it instanceof JMenu && find((JMenu) it, text) != null) return find((JMenu) it, text);
		}// for
		return null;
	}// end find

	/** clicks a menu item on the event thread */
	public static void click(XPIdApplet applet, String key) throws Exception {
		JMenuItem it = item(applet, key);
		SwingUtilities.invokeAndWait(it::doClick);
	}// end click

	/** waits up to 10 s for a condition */
	public static void waitFor(java.util.function.BooleanSupplier c) throws Exception {
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) Thread.sleep(50);
		if (!c.getAsBoolean()) throw new AssertionError("timed out");
	}// end waitFor
}// end TestSupport
