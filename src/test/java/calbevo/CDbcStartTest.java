package calbevo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The program's start: solconsoleApplet's own path builds the main frame with its menus, tool bar, tree and status bar. */
public class CDbcStartTest
{
	static CDbcConsoleApp s_app;

	@BeforeClass
	public static void StartProgram() throws Exception
	{
		s_app = CDbcTestSupport.Start();
	}

	@Test
	public void StartShowsMainWindow() throws Exception
	{
		assertTrue(CDbcTestSupport.WaitFor(() -> CDbcConsoleFrame.AfxGetMainFrame().isShowing(), 10000));
		CDbcTestSupport.Edt(() -> {
			assertSame(s_app, CDbcConsoleFrame.AfxGetMainFrame().getContentPane().getComponent(0));
			for(String menu : new String[] {"file", "edit", "view", "query", "administration", "window", "help"})
				assertNotNull(menu, s_app.m_menuBar.GetMenu(menu));
			assertNotNull(s_app.GetActionListMap().get("openquerywindow"));
			assertNotNull(s_app.GetActionListMap().get("adddatabase"));
			assertTrue(CDbcConsoleApp.GetTreeView().isShowing());
			assertNotNull(CDbcConsoleApp.GetTreeView().GetDatabase());
			assertEquals("Ready", ((javax.swing.JLabel)s_app.GetDbcStatusBar().GetStatusMessagePanel()).getText());
		});
	}

	@Test
	public void HelpContentsStartsTheBrowserOnTheHelpFile() throws Exception
	{
		// the browser program and the help file in a folder whose name holds a space
		File dir = Files.createTempDirectory("help dir").toFile();
		File args = new File(dir, "args.txt");
		File browser = new File(dir, "browser.sh");
		Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$@\" > \"" + args + "\"\n");
		browser.setExecutable(true);
		File help = new File(dir, "index.html");
		Files.writeString(help.toPath(), "");
		s_app.m_strHelpBrowser = browser.getPath();
		s_app.m_strHelpFile = help.getPath();
		// later, so that a message box of a failed start does not hold the test
		javax.swing.SwingUtilities.invokeLater(() -> ((javax.swing.Action)s_app.GetActionListMap().get("contents")).actionPerformed(null));
		assertTrue(CDbcTestSupport.WaitFor(() -> args.length() > 0, 10000));
		assertEquals(help.getPath(), Files.readString(args.toPath()).trim());
	}
}
