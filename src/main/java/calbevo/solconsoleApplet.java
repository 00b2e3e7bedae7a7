package calbevo;

import java.awt.BorderLayout;

import javax.swing.JApplet;

/** This class provides an applet-like class ("solconsoleApplet.class") from which dialogs (modal and modeless)
	and frames will be created as children and from these its actions will be triggered.<br>
	<br>
	Note: Hide this applet when you do not need it as parent of child windows.
 */
public class solconsoleApplet extends JApplet
{
  private static boolean m_bIsApplet = false;
  private static solconsoleApplet m_dbconsole;

  public void init() { 
	solconsoleApplet.m_bIsApplet = true;
	solconsoleApplet.m_dbconsole = this;
	solconsoleApplet.DocBase = this.getDocumentBase().toString();
	CDbcConsoleApp app = new CDbcConsoleApp(null, this);
	app.InitInstance(); 
	getContentPane().add(app, BorderLayout.CENTER);
  }

  public void getPrint() {}

  // Check whether the application runs in an applet or not.
  public static boolean AfxIsApplet() { return solconsoleApplet.m_bIsApplet; }
  // Get Document base for when running as an applet.	
  public static String GetDocBase() { return solconsoleApplet.DocBase; }	

  private  static String DocBase = null;

 // Main method for use from command-line
  public static void main(String args[])
   {
       ShowDBConsoleFrame(args);
   }


  // Start Console
  protected static void ShowDBConsoleFrame(String args[])
   {
	// Create the console application
	CDbcConsoleApp pApp = new CDbcConsoleApp(args);
	pApp.InitInstance();

	CDbcConsoleFrame mainFrame = new CDbcConsoleFrame();
	mainFrame.getContentPane().add(pApp);
	mainFrame.InitInstance();
   }
}
