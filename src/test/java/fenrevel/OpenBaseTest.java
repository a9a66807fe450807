package fenrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fenrevel.identification.graphics.IDInterface;
import fenrevel.utils.Utils;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Opening and closing bases through the applet: text and .xpx files, and SDD documents */
public class OpenBaseTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private static HttpServer server;
	/** examples/ served over http, and as a file: URL */
	private static String http, file = new File("examples").toURI().toString();

	@BeforeClass
	public static void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			File f = new File("examples", ex.getRequestURI().getPath());
			if (!f.isFile()) ex.sendResponseHeaders(404, -1);
			else {
				ex.sendResponseHeaders(200, f.length());
				Files.copy(f.toPath(), ex.getResponseBody());
			}// else
			ex.close();
		});
		server.start();
		http = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}// end serve

	@AfterClass
	public static void stop() {
		server.stop(0);
	}// end stop

	@After
	public void restore() {
		TestSupport.dialogs.clear();
		XPApp.THUMBNAILS_BASE_HOST = null;
		XPApp.currentSDD_ThumbnailsAreHost = false;
	}// end restore

	/** opens a file on the event thread, as the file chooser's listener does */
	private static void open(XPIdApplet applet, String path, boolean sdd) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (sdd) applet.openLocalSDD(path);
			else applet.openLocal(path);
		});
	}// end open

	/** types url in the dialog of this URL item */
	private static void openUrl(XPIdApplet applet, String key, String url) throws Exception {
		TestSupport.answers.add(url);
		TestSupport.click(applet, key);
	}// end openUrl

	/** opens each url in turn through this URL item, then closes it */
	private static void openUrls(String key, String... urls) throws Exception {
		XPIdApplet applet = TestSupport.startApplet();
		for (String url : urls) {
			openUrl(applet, key, url);
			assertOpen(applet, true);
			TestSupport.click(applet, "closebase");
		}// for
	}// end openUrls

	private static long errors() {
		return TestSupport.dialogs.stream().filter(d -> d.startsWith(XPApp.messages.getString("error") + ": ")).count();
	}// end errors

	/** the identification panel on the example base, or the splash */
	private static void assertOpen(XPIdApplet applet, boolean open) {
		assertEquals(open, applet.getContentPane().getComponent(0) instanceof IDInterface);
		assertEquals(open, applet.getJMenuBar().getMenu(1).isEnabled());
		assertEquals(open, applet.getJMenuBar().getMenu(2).isEnabled());
		assertEquals(!open, TestSupport.item(applet, "openbase").isEnabled());
		if (!open) return;
		assertEquals(XPApp.messages.getString("aboutBase") + " Insects", TestSupport.item(applet, "aboutBase").getText());
		assertEquals("images/ladybird.png", image());
	}// end assertOpen

	/** the Ladybird's image */
	private static String image() {
		return XPApp.getCurrentBase().getIndividuals().get(0).getResources().get(0).getResource().getUri();
	}// end image

	@Test
	public void openCloseAndReopenInTheOtherForm() throws Exception {
		XPIdApplet applet = TestSupport.startApplet();
		open(applet, "examples/insects.xpd", false);
		assertOpen(applet, true);
		TestSupport.click(applet, "closebase");
		assertOpen(applet, false);
		assertNull(XPApp.getCurrentBase());
		open(applet, "examples/insects.xpp", false);
		assertOpen(applet, true);
	}// end openCloseAndReopenInTheOtherForm

	@Test
	public void openUrlFromFileAndHttp() throws Exception {
		openUrls("openURL", file + "insects.xpd", http + "insects.xpp");
	}// end openUrlFromFileAndHttp

	@Test
	public void parameterBases() throws Exception {
		XPIdApplet applet = TestSupport.startApplet("nbBase=2", "base1=examples/insects;Insects;xper", "base2=" + http + "insects.xpd;Other;xpd",
				"selectedBase=2");
		assertOpen(applet, true);
		assertEquals(http, XPApp.currentControler.getPath());
		JMenu bases = (JMenu) TestSupport.item(applet, "openDefaultBases");
		assertEquals("Insects", bases.getItem(0).getText());
		assertEquals("Other", bases.getItem(1).getText());
		assertOpen(TestSupport.startApplet("nbBase=1", "base1=examples/insects;Insects;xper", "selectedBase=3"), true);
		assertEquals("examples/", XPApp.currentControler.getPath());
		// base1 missing: one item, so the second is past the menu
		applet = TestSupport.startApplet("nbBase=2", "base2=examples/insects;Insects;xper", "selectedBase=2");
		assertOpen(applet, false);
		assertEquals(1, ((JMenu) TestSupport.item(applet, "openDefaultBases")).getItemCount());
	}// end parameterBases

	@Test
	public void wrongExtensionAndMissingCompanion() throws Exception {
		XPIdApplet applet = TestSupport.startApplet();
		open(applet, "examples/insects.txt", false);
		assertOpen(applet, false);
		assertTrue(TestSupport.dialogs.get(0).endsWith(XPApp.messages.getString("extensionPb") + "\ninsects.txt"));
		// no .xpr beside: one dialog, from the file or the URL item
		File xpd = new File(tmp.getRoot(), "insects.xpd");
		Files.copy(Path.of("examples/insects.xpd"), xpd.toPath());
		open(applet, xpd.getPath(), false);
		assertOpen(applet, false);
		assertEquals(2, errors());
		openUrl(applet, "openURL", xpd.toURI().toString());
		assertOpen(applet, false);
		assertEquals(3, errors());
		open(applet, "examples/insects.xpd", false);
		assertOpen(applet, true);
	}// end wrongExtensionAndMissingCompanion

	@Test
	public void openSDDDocument() throws Exception {
		XPIdApplet applet = TestSupport.startApplet();
		open(applet, "examples/insects.xml", true);
		assertOpen(applet, true);
	}// end openSDDDocument

	@Test
	public void openSDDUrlFromFileAndHttp() throws Exception {
		openUrls("openSDD-URL", file + "insects.xml", http + "insects.xml");
	}// end openSDDUrlFromFileAndHttp

	@Test
	public void sddParameterBaseUsesThumbnailsHost() throws Exception {
		XPIdApplet applet = TestSupport.startApplet("nbBase=1", "base1=" + http + "insects.xml;Insects;sdd", "thumbnailsBaseURL=" + http + "thumbs/");
		assertOpen(applet, true);
		assertEquals(http + "thumbs/images/ladybird.png", Utils.getResourceURL(image()));
		// from the SDD URL item: its own URLs
		TestSupport.click(applet, "closebase");
		openUrl(applet, "openSDD-URL", http + "insects.xml");
		assertOpen(applet, true);
		assertEquals(http + "images/ladybird.png", Utils.getResourceURL(image()));
	}// end sddParameterBaseUsesThumbnailsHost

	@Test
	public void notSDDAndMissingUrl() throws Exception {
		XPIdApplet applet = TestSupport.startApplet();
		open(applet, "pom.xml", true);
		assertOpen(applet, false);
		assertEquals(1, errors());
		openUrl(applet, "openSDD-URL", http + "missing.xml");
		assertOpen(applet, false);
		assertEquals(2, errors());
		openUrl(applet, "openSDD-URL", http + "insects.xml");
		assertOpen(applet, true);
	}// end notSDDAndMissingUrl
}// end OpenBaseTest
