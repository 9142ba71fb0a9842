/*
 * Starts an embedded Tomcat on the loopback address, serving src/test/webapp at /app. It fetches
 * two JSP pages over HTTP and compares the rendered breadcrumb text. The server is stopped and
 * destroyed in finally, so a failed assertion leaves no instance running.
 */
package es.caltelix.commons.taglib.pathUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * The tags in a JSP page of src/test/webapp, served by embedded Tomcat. The library's classes
 * folder, with the TLD it ships, is the webapp's WEB-INF/classes.
 */
public class PathTagsTest extends TestCase {

	public void testPathFromJsp() throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
		// Port 0 lets the system pick a free port. The real port is read back from the connector
		// after start.
		tomcat.setPort(0);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		Context context = tomcat.addWebapp("/app", new File("src/test/webapp").getAbsolutePath());
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		WebResourceRoot resources = new StandardRoot(context);
		String classes = new File(LoadPathConfigTag.class.getProtectionDomain()
			.getCodeSource().getLocation().toURI()).getAbsolutePath();
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", classes, "/"));
		context.setResources(resources);
		tomcat.start();
		try {
			String base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/app";
			Assert.assertEquals("[<a href=\"/app/index.jsp\">Home</a> &gt; "
				+ "<a href=\"/app/admin/index.jsp?id=7\">Admin</a> &gt; List]",
				get(base + "/admin/list.jsp?id=7"));
			Assert.assertEquals("[]", get(base + "/other.jsp"));
		} finally {
			tomcat.stop();
			tomcat.destroy();
		}
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// With the \\A delimiter, next() returns the whole response as a single token. trim
			// drops the page's surrounding whitespace.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
		} finally {
			in.close();
		}
	}
}
