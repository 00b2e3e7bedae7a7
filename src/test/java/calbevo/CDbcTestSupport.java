package calbevo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import static org.junit.Assert.assertTrue;

/** Test support: starts the program the way solconsoleApplet.main does, with the SOLID stand-in kept in a temporary folder. */
class CDbcTestSupport
{
	/**
	 * The database URL every test connects to.
	 */
	static final String URL = "jdbc:solid://localhost:1315";

	/** Starts the program (CDbcConsoleApp + CDbcConsoleFrame) with the given command-line arguments. */
	static CDbcConsoleApp Start(String... args) throws Exception
	{
		// Each Start gets a fresh folder. The property is set before the frame is built.
		File dir = Files.createTempDirectory("solid").toFile();
		System.setProperty("solid.stub.dir", dir.getPath());
		// The frame is built on the event thread; this returns once it is.
		SwingUtilities.invokeAndWait(() -> solconsoleApplet.ShowDBConsoleFrame(args));
		return CDbcConsoleApp.AfxDbcGetApp();
	}

	/** Runs r on the event thread and waits for it. */
	static void Edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits up to ms milliseconds for the condition, checked on the event thread. */
	static boolean WaitFor(BooleanSupplier cond, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		// An array so the lambda can write the result.
		boolean[] ok = new boolean[1];
		while(System.currentTimeMillis() < end)
		{
			// The condition is evaluated on the event thread, the same thread that changes Swing
			// state.
			SwingUtilities.invokeAndWait(() -> ok[0] = cond.getAsBoolean());
			if(ok[0])
				return true;
			Thread.sleep(100);
		}
		// Returns false on timeout; callers assert on the result.
		return false;
	}

	/** Connects the tree to a database through CDbcDBTreeWnd.OnAddAndConnectDatabase, as the database dialog does,
	    and waits until the connection is up. */
	static CDbcConnection Connect(String name, String url, String user, String pwd) throws Exception
	{
		CDbcDatabase[] db = new CDbcDatabase[1];
		Edt(() -> {
			db[0] = new CDbcDatabase(name, url, user, pwd);
			CDbcConsoleApp.GetTreeView().OnAddAndConnectDatabase(db[0], null);
		});
		CDbcDatabase database = CDbcConsoleApp.GetTreeView().GetDatabase().GetDatabase(name);
		// The wait's result is not checked, so after 20 s this may return a connection that is
		// null or not connected.
		WaitFor(() -> database.GetHeadConnection() != null && database.GetHeadConnection().IsConnected(), 20000);
		return database.GetHeadConnection();
	}

	/** Runs the global action (the tree's or the application's) as its menu item does. */
	static void Act(String name) throws Exception
	{
		Action action = (Action)CDbcConsoleApp.AfxDbcGetApp().GetActionListMap().get(name);
		Edt(() -> action.actionPerformed(new ActionEvent(CDbcConsoleApp.GetTreeView(), 0, name)));
	}

	static void Select(CPfcTreeNode node) throws Exception
	{
		Edt(() -> CDbcConsoleApp.GetTreeView().setSelectionPath(new TreePath(node.getPath())));
	}

	// The first node below parent with the label, or null
	static CPfcTreeNode Node(CPfcTreeNode parent, String label)
	{
		Enumeration nodes = parent.breadthFirstEnumeration();
		while(nodes.hasMoreElements())
		{
			CPfcTreeNode node = (CPfcTreeNode)nodes.nextElement();
			// Breadth-first, so the shallowest match wins. The parent itself is skipped.
			if(node != parent && label.equals(node.getUserObject()))
				return node;
		}
		return null;
	}

	static CPfcTreeNode WaitNode(CPfcTreeNode parent, String label) throws Exception
	{
		assertTrue(label, WaitFor(() -> Node(parent, label) != null, 20000));
		CPfcTreeNode[] node = new CPfcTreeNode[1];
		// The node is fetched again on the event thread.
		Edt(() -> node[0] = Node(parent, label));
		return node[0];
	}

	/** Starts a thread that waits for a modal dialog (message box or the like) and presses the button with the given text.
	    Returns the thread; join it to wait. The message text seen is kept in Seen[0]. */
	static Thread Answer(String buttonText, String[] seen)
	{
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while(System.currentTimeMillis() < end)
			{
				for(Window w : Window.getWindows())
				{
					if(w instanceof JDialog && w.isShowing())
					{
						AbstractButton b = FindButton(w, buttonText);
						if(b != null)
						{
							JOptionPane pane = Find(w, JOptionPane.class);
							// Seen is filled only for dialogs holding a JOptionPane.
							if(pane != null && seen != null)
								seen[0] = String.valueOf(pane.getMessage());
							// The click is queued on the event thread. Only the first matching
							// dialog is answered, and after 20 s the thread gives up without
							// clicking.
							SwingUtilities.invokeLater(b::doClick);
							return;
						}
					}
				}
				try { Thread.sleep(100); } catch(InterruptedException e) { return; }
			}
		});
		t.start();
		return t;
	}

	static AbstractButton FindButton(Container c, String text)
	{
		for(Component child : c.getComponents())
		{
			// Depth-first in component order, so the first button with that text wins.
			if(child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()))
				return (AbstractButton)child;
			if(child instanceof Container)
			{
				AbstractButton b = FindButton((Container)child, text);
				if(b != null)
					return b;
			}
		}
		return null;
	}

	static <T> T Find(Container c, Class<T> type)
	{
		for(Component child : c.getComponents())
		{
			if(type.isInstance(child))
				return type.cast(child);
			if(child instanceof Container)
			{
				T t = Find((Container)child, type);
				if(t != null)
					return t;
			}
		}
		return null;
	}
}
