// Example: hosts calbevo.solconsoleApplet the way a browser does, and nothing more.
// Run from the project folder after the build:
//   java -cp target/classes:<h2 jar> examples/AppletExample.java
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

public class AppletExample
{
	public static void main(String[] args) throws Exception
	{
		URL docBase = new File(System.getProperty("user.dir")).toURI().toURL();
		calbevo.solconsoleApplet applet = new calbevo.solconsoleApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return docBase; }
			public URL getCodeBase() { return docBase; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		applet.init();
		JFrame frame = new JFrame("SOLID Console (applet)");
		frame.getContentPane().add(applet);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1000, 700);
		frame.setVisible(true);
		applet.start();
	}
}
