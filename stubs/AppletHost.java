// Stands in for the browser's applet host (a Java plug-in), which cannot be had here.
// Run: java -cp target/classes stubs/AppletHost.java name=value ...
import fenrevel.XPIdApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost {
	public static void main(String[] args) throws Exception {
		Map<String, String> params = new HashMap<>();
		for (String arg : args) {
			int i = arg.indexOf('=');
			if (i > 0) params.put(arg.substring(0, i), arg.substring(i + 1));
		}// for
		// one object is both the stub (parameters) and the context (the browser: showDocument prints the URL)
		Object host = Proxy.newProxyInstance(AppletHost.class.getClassLoader(), new Class<?>[] { AppletStub.class, AppletContext.class },
				(proxy, method, a) -> {
					switch (method.getName()) {
					case "getParameter": return params.get(a[0]);
					case "getAppletContext": return proxy;
					case "isActive": return true;
					case "showDocument": System.out.println("showDocument: " + a[0]); return null;
					case "hashCode": return System.identityHashCode(proxy);
					case "equals": return proxy == a[0];
					default: return null;
					}// switch
				});
		XPIdApplet applet = new XPIdApplet();
		applet.setStub((AppletStub) host);
		SwingUtilities.invokeAndWait(() -> {
			applet.init();
			applet.start();
			JFrame frame = new JFrame("Xper2 identification");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(applet);
			frame.setSize(900, 650);
			frame.setVisible(true);
		});
	}// end main
}// end AppletHost
