import fenrevel.IO.FilesLoader;
import fenrevel.base.ControlerBase;
import fenrevel.wiki.WikiExportTaxa;

import java.io.File;

/**
 * Prints the MediaWiki export of a base:
 * java -cp target/classes examples/WikiExport.java examples/insects.xpd
 */
public class WikiExport {
	public static void main(String[] args) throws Exception {
		// the .xpd's folder and name, then its .xpr and .xpx beside it, as the applet opens them
		String dir = args[0].substring(0, args[0].lastIndexOf(File.separator) + 1);
		String name = args[0].substring(dir.length(), args[0].lastIndexOf('.'));
		ControlerBase cb = new ControlerBase(dir, name);
		FilesLoader.openXpd(dir + name + ".xpd", cb.getBase());
		FilesLoader.openXpr(dir + name + ".xpr", cb.getBase());
		FilesLoader.openXpx(dir + name + ".xpx", cb.getBase());
		System.out.print(WikiExportTaxa.getWikiContent(cb.getBase(), true, ""));
	}// end main
}// end WikiExport
