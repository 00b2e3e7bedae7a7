/*
 * Starts the program and checks, on the event thread, that the main frame shows with the app as
 * its first content component. It also checks the seven top menus, two named actions, a showing
 * tree with a database, and a status bar reading "Ready".
 */
package calbevo;

import static org.junit.Assert.*;

import org.junit.Test;

/** The program's start: solconsoleApplet's own path builds the main frame with its menus, tool bar, tree and status bar. */
public class CDbcStartTest
{
	@Test
	public void StartShowsMainWindow() throws Exception
	{
		CDbcConsoleApp app = CDbcTestSupport.Start();
		// ShowDBConsoleFrame may show the frame after Start returns, so the test polls.
		assertTrue(CDbcTestSupport.WaitFor(() -> CDbcConsoleFrame.AfxGetMainFrame().isShowing(), 10000));
		CDbcTestSupport.Edt(() -> {
			assertSame(app, CDbcConsoleFrame.AfxGetMainFrame().getContentPane().getComponent(0));
			for(String menu : new String[] {"file", "edit", "view", "query", "administration", "window", "help"})
				assertNotNull(menu, app.m_menuBar.GetMenu(menu));
			assertNotNull(app.GetActionListMap().get("openquerywindow"));
			assertNotNull(app.GetActionListMap().get("adddatabase"));
			assertTrue(CDbcConsoleApp.GetTreeView().isShowing());
			assertNotNull(CDbcConsoleApp.GetTreeView().GetDatabase());
			assertEquals("Ready", ((javax.swing.JLabel)app.GetDbcStatusBar().GetStatusMessagePanel()).getText());
		});
	}
}
