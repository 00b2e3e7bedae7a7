/*
 * Builds and runs the main window of a database console: the constructor loads the menu bar and
 * toolbar and registers the action lists, and InitInstance adds a split pane with the database
 * tree on the left and an MDI frame on the right, a status bar, two keyboard shortcuts and the
 * main frame settings. Child windows report activation and closing back to this class, which keeps
 * at most one current query, browse or admin window in its fields. The static nested actions read
 * that state through their owner, both to run a command and to enable or disable their menu item
 * in OnUpdateCommandUI. UpdateStatus drives those enable checks across every menu, but only while
 * a query window is current. The tree view and MDI frame are static fields that every action uses
 * directly, so the constructor and InitInstance must both have run before most commands work.
 */
package calbevo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Application class of calbevo
 */
public class CDbcConsoleApp extends CPfcWinApp
{
   //////////////////////////////////////////////////////////////////
   // Application Resource Constants and Menu IDs
   /////////////////////////////////////////////////////////////////
   public static final String RESOURCE_FILENAME = "calbevo.resources.CDbcConsoleApp";

   // Menu ID List
   public static final String    IDM_FILE                = "file";
   public static final String    IDM_FILE_NEW            = "IDM_FILE_NEW";    // NOTE, this is special
   /**
    * Each IDM_ value is the name handed to a CPfcAction constructor, and the same key is passed to
    * m_menuBar.GetMenu or FindMenuItem to locate a menu or item; most are short lowercase words,
    * while a few equal their constant's own name.
    */
   public static final String    IDM_FILE_OPEN           = "open";
   public static final String    IDM_FILE_EXIT           = "exit";
   public static final String    IDM_FILE_SAVE           = "save";
   public static final String    IDM_FILE_SAVEAS         = "saveas";
   public static final String    IDM_FILE_SAVEALL        = "saveall";
   public static final String    IDM_FILE_SAVERESULTAS   = "saveresultas";

   /**
    * Name of FileSaveWorkspaceAction, which saves only the tree's workspace, whereas saveall also
    * saves every MDI child window.
    */
   public static final String    IDM_FILE_SAVEWORKSPACE  = "saveworkspace";
   public static final String    IDM_FILE_PRINT          = "print";
   /**
    * Name of FilePrintResultAction, which prints the active query window's result set rather than
    * the child window itself.
    */
   public static final String    IDM_FILE_PRINTRESULT    = "IDM_FILE_PRINTRESULT";
   public static final String    IDM_FILE_PRINTERSETUP   = "printersetup";
   /**
    * The open-log and close-log names both act on the owner's shared m_fileLog, and each requires
    * an active query window.
    */
   public static final String    IDM_FILE_OPENLOG        = "openlog";
   public static final String    IDM_FILE_CLOSELOG       = "closelog";

   public static final String    IDM_EDIT                = "edit";
   public static final String    IDM_EDIT_CUT            = "cut";
   public static final String    IDM_EDIT_COPY           = "copy";
   public static final String    IDM_EDIT_PASTE          = "paste";
   public static final String    IDM_EDIT_UNDO           = "undo";
   public static final String    IDM_EDIT_REDO           = "redo";
   public static final String    IDM_EDIT_DELETE         = "delete";
   public static final String    IDM_EDIT_SELECTALL      = "selectall";
   public static final String    IDM_EDIT_CLEAR          = "clear";
   public static final String    IDM_EDIT_FIND           = "find";
   public static final String    IDM_EDIT_FINDNEXT       = "findnext";

   public static final String    IDM_VIEW                = "view";
   public static final String    IDM_VIEW_TOOLBAR        = "toolbars";

   public static final String    IDM_QUERY               = "query";
   /**
    * Name of QueryOpenAction, which opens a query window for the connection selected in the tree,
    * not for the active child window.
    */
   public static final String    IDM_QUERYWND_OPEN       = "openquerywindow";

   public static final String    IDM_QUERY_EXECUTE       = "execute";
   public static final String    IDM_QUERY_EXECSELECTION = "executeselection";
   public static final String    IDM_QUERY_EXECALL       = "executeall";
   public static final String    IDM_QUERY_EXEC_LINE     = "executeline";
   public static final String    IDM_QUERY_EXECBATCH     = "executebatch";
   public static final String    IDM_QUERY_STOPONERROR   = "stoponerror";
   public static final String    IDM_QUERY_CANCEL        = "cancel";
   /**
    * Name of QueryClearResultViewAction; like some other names here, its text equals the
    * constant's own name.
    */
   public static final String    IDM_CLEARRESULTVIEW     = "IDM_CLEARRESULTVIEW";

   public static final String    IDM_ADMIN               = "administration";
   public static final String    IDM_ADMIN_STATUS        = "status";
   public static final String    IDM_ADMIN_CONFIGURATION = "configuration";

   /**
    * Key used to look up the Window menu, both for the Windows dialog and for inserting and
    * removing numbered child window items.
    */
   public static final String    IDM_WINDOW              = "window";
   public static final String    IDM_WINDOW_TILE         = "tile";
   public static final String    IDM_WINDOW_CASCADE      = "cascade";
   public static final String    IDM_WINDOW_CLOSE        = "close";
   public static final String    IDM_WINDOW_CLOSEALL     = "closeall";
   /**
    * Serves as the WindowWindowsAction name and as the item whose position in the Window menu
    * anchors the numbered list of child windows.
    */
   public static final String    IDM_WINDOW_WINDOWS      = "IDM_WINDOW_WINDOWS";

   public static final String    IDM_HELP                = "help";
   public static final String    IDM_HELP_ABOUT          = "about";
   public static final String    IDM_HELP_CONTENTS       = "contents";
   public static final String    IDM_HELP_SEARCH         = "search";
   /**
    * Name of HelpSettingsAction, which passes straight through to the owner's OnHelpSettings.
    */
   public static final String    IDM_HELP_SETTINGS       = "IDM_HELP_SETTINGS";

   // Menu update modes
   public static final int       MENU_UPDATE_DEFAULT     = 0;
   /**
    * Update mode codes run from 0 to 3, one value per constant.
    */
   public static final int       MENU_UPDATE_QUERY       = 1;
   public static final int       MENU_UPDATE_BROWSE      = 2;
   public static final int       MENU_UPDATE_ADMIN       = 3;

   /**
    * Resource identifier handed to the base constructor together with RESOURCE_FILENAME and the
    * command-line arguments.
    */
   public static final String    IDR_APPLICATION         = "IDR_APPLICATION";

   /////////////////////////////////////////////////////////////////
   // Log-file resource key and applet reference
   /////////////////////////////////////////////////////////////////
   public static final String LOG_FILENAME = "LOGFILE";
   /**
    * Static, so a single reference is shared by all instances; only the two-argument constructor
    * sets it, and a run started through the one-argument constructor leaves it null.
    */
   static JApplet m_Applet = null;

   //////////////////////////////////////////////////////////////////
   // Construction
   /////////////////////////////////////////////////////////////////
   public CDbcConsoleApp(String[] argv)
   {
      // Java runs all instance field initializers right after this call returns, so the undo,
      // redo, cancel and commit actions and m_menuActionList already exist when the body below
      // uses them.
      super(RESOURCE_FILENAME, IDR_APPLICATION, argv);

      // These are already null from their declarations; after construction, OnActivateChildWnd
      // sets at most one of the three at a time.
      m_queryWnd     = null;
      m_adminWnd     = null;
      m_browseWnd    = null;

      m_statusBar = new CDbcStatusBar();
      // The menu action list is registered before LoadMainMenuBar and LoadToolBar run further
      // down, and the tree's list is registered after it; both calls pass false.
      SetActionList(m_menuActionList, false);

      // Stored in a static field, so every static accessor and nested action sees whichever tree
      // the most recently constructed application created.
      m_treeView = new CDbcDBTreeWnd();

      // Register the tree view's action list to this class
      SetActionList(m_treeView.GetDBActionList(), false);

      JPanel topPanel = new JPanel();
      // Two rows, one column: the menu bar fills the top row and the toolbar the bottom row, at
      // equal heights.
      topPanel.setLayout(new GridLayout(2, 1));
      topPanel.add(LoadMainMenuBar());
      topPanel.add(LoadToolBar());

      // The menu and toolbar panel sits in the NORTH region; InitInstance later adds the split
      // pane and puts the status bar in SOUTH.
      add(topPanel, BorderLayout.NORTH);
   }

   public CDbcConsoleApp(String[] argv,JApplet applet)
   {
      // Runs the full single-argument construction first, so the applet reference is still unset
      // while menus and the tree are being built.
      this(argv);
      // Overwrites the static reference for all instances, not just this one.
      m_Applet = applet;
   }

   //////////////////////////////////////////////////////////////////
   // Other accessing helper functions
   /////////////////////////////////////////////////////////////////
   public static JApplet AfxGetAppApplet()
   {
      // Returns null unless the two-argument constructor has run.
      return m_Applet;
   }

   //////////////////////////////////////////////////////////////////
   //  Initialization Section
   //////////////////////////////////////////////////////////////////
   /**
    *  Application initialization code
    */
   public boolean InitInstance()
   {
      // Execute the base-class version
      super.InitInstance();

      // Start the logging...
      InitLogging(CPfcWinApp.GetResourceString(LOG_FILENAME));

      // Build the initial workspace
      m_treeView.BuildInitialWorkspace();

      // Scrollbars appear only when the tree outgrows the left pane.
      JScrollPane treeScrollPane = new JScrollPane(m_treeView,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      // create a JSplitPane with two Components; in this application, a tree
      // and a MDI window
      m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false);
      // The left side of the split holds the scrollable tree, and the right side holds the MDI
      // frame that contains the query, browse and admin child windows.
      m_splitPane.setLeftComponent(treeScrollPane);

      // The static MDI frame is first created here, so window, save-all and child-window actions
      // depend on InitInstance having run.
      m_pfcMDIFrame = new CPfcMDIFrameWnd();
      m_splitPane.setRightComponent(m_pfcMDIFrame);

      m_splitPane.setOneTouchExpandable(false);
      // The divider starts 150 pixels from the left edge and is 5 pixels wide, with no one-touch
      // arrows; the location and size set next serve only as a starting layout.
      m_splitPane.setDividerLocation(150);
      m_splitPane.setDividerSize(5);
      m_splitPane.setLocation(0, 0);
      m_splitPane.setSize(100, 300);

      // Add components to top-level GUI
      add(m_splitPane);
      // The status bar goes into the SOUTH region, while the split pane added just before fills
      // the remaining center.
      add(BorderLayout.SOUTH, m_statusBar);

      // Register the keyboard shortcuts for cancel (Esc) and commit (F7)
      registerKeyboardAction(m_queryCancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
         JComponent.WHEN_IN_FOCUSED_WINDOW);
      // Both strokes pass true for onKeyRelease, so each action fires when its key is released;
      // WHEN_IN_FOCUSED_WINDOW makes them work whichever component in the window has focus.
      registerKeyboardAction(m_queryCommitAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, true),
         JComponent.WHEN_IN_FOCUSED_WINDOW);

      // Update the status
      UpdateStatus();

      // Remove the flash screen
      if (m_flashScreen != null)
      {
         // Closes the splash dialog with result 1 once the UI is built, then drops the reference
         // so it is closed only once.
         m_flashScreen.EndDialog(1);
         m_flashScreen = null;
      }

      // Set up the main frame class
      if (!AfxIsBatchMode() && !solconsoleApplet.AfxIsApplet())
      {
         // Frame name, title and icon are set only for an interactive desktop run, that is neither
         // batch mode nor an applet.
         String appName = CPfcWinApp.GetResourceString("IDR_APPLICATIONLabel");
         CDbcConsoleFrame.AfxGetMainFrame().setName(appName);
         CDbcConsoleFrame.AfxGetMainFrame().setTitle(appName);

         // A missing image leaves the frame's default icon in place.
         Image image = AfxGetResource().LoadImage("IDR_APPLICATIONImage");
         if(image != null)
            CDbcConsoleFrame.AfxGetMainFrame().setIconImage(image);
      }

      // Outside an applet the frame is always updated; it is shown for interactive runs and hidden
      // in batch mode.
      if(!solconsoleApplet.AfxIsApplet())
         CDbcConsoleFrame.AfxGetMainFrame().setVisible(!AfxIsBatchMode());

      // If we have any comand line arguments process them
      if(!m_treeView.ProcessCmdArguments(m_cmdArgs) && AfxIsBatchMode())
      {
         // In batch mode the application exits only when command-line processing returns false; a
         // true result lets InitInstance go on to request focus and return true.
         AfxExit();
      }

      // Make sure this component has focus
      m_treeView.requestFocus();
      // Always returns true, whatever the base initialization or command-line processing reported.
      return true;
   }

   /**
    * Returns the Contents item of the Help menu, or null when there is no Help menu or no such
    * item inside it.
    */
   public AbstractButton GetHelpMenu()
   {
      JMenuItem subMenu;

      // Get Help menu
      CPfcMenu menu = m_menuBar.GetMenu(IDM_HELP);
      if(menu == null)
         return null;

      // Get the Contents item within help
      subMenu = null;
      subMenu = menu.GetMenu(IDM_HELP_CONTENTS);

      return subMenu;
   }

   //////////////////////////////////////////////////////////////////
   //  Public access to main GUI elements...
   /////////////////////////////////////////////////////////////////
   public void UpdateClientUI()
   {
      // If running in batch mode there are no GUI elements
      if (CPfcWinApp.AfxIsBatchMode())
         return;

      // Update the Pfc MDI Frame
      if (m_pfcMDIFrame != null)
      {
         // A NullPointerException from either refresh is traced at level 10 and swallowed, so the
         // tree and status bar still get their refresh when the frame's refresh fails.
         try
         {
            m_pfcMDIFrame.updateUI();
         }
         catch (NullPointerException e)
         {
            CPfcWinApp.Trace("Exception!, m_pfcMDIFrame.updateUI()", 10);
         }
      }

      // Update the tree object
      try
      {
         // UpdateNode is used for the tree, not updateUI, although the trace text below names
         // updateUI.
         if (m_treeView != null)
            m_treeView.UpdateNode();
      }
      catch (NullPointerException e)
      {
         CPfcWinApp.Trace("Exception!, m_treeView.updateUI()", 10);
      }

      // Update the status bar
      if (m_statusBar != null)
         m_statusBar.updateUI();
   }

   /**
    * True only while UpdateStatus is running; callers can use it to skip work that would trigger a
    * nested update.
    */
   public boolean IsUpdatingStatus()
   {
      return m_bUpdatingStatus;
   }

   /**
    * Refreshes the base status, the query toolbar and, when a query window is current, every
    * menu's enable state; batch mode and re-entrant calls return immediately.
    */
   public void UpdateStatus()
   {
      if(CPfcWinApp.AfxIsBatchMode())
         return;

      // Guard against re-entrant status updates
      if(IsUpdatingStatus())
         return;

      // Set before anything that could call back into UpdateStatus, so a nested call returns at
      // the guard above.
      m_bUpdatingStatus = true;

      CPfcWinApp.Trace("CDbcConsoleApp::UpdateStatus() ... Begin", 40);

      // Update the base-class status
      super.UpdateStatus();

      // Update the query maintenance Tool bar
      if (m_queryToolBar != null)
         m_queryToolBar.UpdateStatus();

      // Update the menu items for an active query window too: their accelerator keys work only while they are enabled
      for (int nMenu = 0; m_queryWnd != null && nMenu < m_menuBar.GetNoOfMenus(); nMenu++)
         m_menuBar.GetMenuAt(nMenu).OnUpdateCommandUI();

      CPfcWinApp.Trace("CDbcConsoleApp::UpdateStatus() ... End", 40);

      // Cleared last so the next top-level call can run again.
      m_bUpdatingStatus = false;
   }

   /**
    * Casts the base class's static application object; if that object is not a CDbcConsoleApp the
    * cast throws ClassCastException.
    */
   public static CDbcConsoleApp AfxDbcGetApp ()
   {
      return (CDbcConsoleApp)CPfcWinApp.m_winApp;
   }

   public static CDbcDBTreeWnd GetTreeView()
   {
      return m_treeView;
   }

   /**
    * Delegates to the static tree view, so the constructor must have run first.
    */
   public static CDbcDatabaseManager AfxGetDatabaseManager()
   {
      return m_treeView.GetDatabase();
   }

   /**
    * Returns the same MDI frame as GetMDIFrame, typed only as a JComponent.
    */
   public JComponent GetWorkspaceComponent()
   {
      return m_pfcMDIFrame;
   }

   public CPfcMDIFrameWnd GetMDIFrame()
   {
      return m_pfcMDIFrame;
   }

   //////////////////////////////////////////////////////////////////
   // Application menu and tool bar loaders
   /////////////////////////////////////////////////////////////////
   public CPfcMenuBar LoadMainMenuBar()
   {
      // Loads the menu bar defined under IDR_DBC_MAINFRAME; the constructor adds it to the top
      // panel.
      return LoadMenuBar("IDR_DBC_MAINFRAME");
   }

   public CPfcToolBar LoadToolBar()
   {
      // Kept in m_queryToolBar so that UpdateStatus can refresh its buttons later.
      m_queryToolBar = LoadToolBar("IDR_TB_APPLICATION",BorderLayout.NORTH);
      return m_queryToolBar;
   }

   /**
    * The constructor always stores a CDbcStatusBar in m_statusBar, so the cast holds for objects
    * built here.
    */
   public CDbcStatusBar GetDbcStatusBar()
   {
      return (CDbcStatusBar)m_statusBar;
   }

   /**
    * The result is the query window last activated, or null when none is tracked or it has since
    * been closed.
    */
   public CDbcQueryWnd GetActiveQueryWnd()
   {
      if (m_queryWnd != null)
      {
         // A closed window is dropped here, so later calls and IsQueryWindowActive see null until
         // another query window is activated.
         if(m_queryWnd.isClosed())
            m_queryWnd = null;
      }
      return m_queryWnd;
   }

   /**
    * Tests only the field and does not check isClosed, so it can differ from GetActiveQueryWnd
    * until that method has run once.
    */
   public boolean IsQueryWindowActive()
   {
      return m_queryWnd != null;
   }

   public void OnActivateChildWnd(CPfcMDIChildWnd childWnd)
   {
      super.OnActivateChildWnd(childWnd);

      // All three are cleared first, so a child window of any other type leaves none of them set.
      m_browseWnd    = null;
      m_adminWnd     = null;
      m_queryWnd     = null;

      if (childWnd instanceof CDbcQueryWnd)
         m_queryWnd = (CDbcQueryWnd)childWnd;
      else if (childWnd instanceof CDbcBrowseWnd)
         m_browseWnd = (CDbcBrowseWnd)childWnd;
      else if (childWnd instanceof CDbcAdminWnd)
         m_adminWnd = (CDbcAdminWnd)childWnd;

      // Refreshes toolbar and menu states for the newly active window.
      UpdateStatus();
   }

   /**
    * The tracked field is cleared only when the closing window is the one it holds, so closing a
    * background window keeps the current one.
    */
   public void OnCloseChildWnd(CPfcMDIChildWnd childWnd)
   {
      super.OnCloseChildWnd(childWnd);

      CPfcWinApp.Trace("OnCloseChildWnd ... Begin", 10);

      // Update the current child window pointer
      if (childWnd instanceof CDbcQueryWnd && (CDbcQueryWnd)childWnd == m_queryWnd)
         m_queryWnd = null;
      else if (childWnd instanceof CDbcBrowseWnd && (CDbcBrowseWnd)childWnd == m_browseWnd)
         m_browseWnd = null;
      else if (childWnd instanceof CDbcAdminWnd && (CDbcAdminWnd)childWnd == m_adminWnd)
         m_adminWnd = null;

      // select new child window
      GetMDIFrame().ActivateTopWindow(childWnd);

      // Update the status
      UpdateStatus();

      // Close the log file once no child windows remain
      if (m_pfcMDIFrame.GetChildWindowCount() <= 0)
         m_fileLog.Close();

   }

   /**
    * Only the base-class handling and a trace run; the tracked child fields change on activation,
    * not on opening.
    */
   public void OnOpenChildWnd(CPfcMDIChildWnd childWnd)
   {
      super.OnOpenChildWnd(childWnd);
      CPfcWinApp.Trace("OnOpenChildWnd ... Begin", 10);
   }

   //////////////////////////////////////////////////////////////////
   // Close the application
   /////////////////////////////////////////////////////////////////
   public boolean OnApplicationClose()
   {
      // The base result is ignored; whether closing goes ahead depends only on the tree view's
      // OnClose.
      super.OnApplicationClose();
      return CloseApplication();
   }

   /**
    * Returns the tree view's answer, which ExitAction uses to decide whether to call AfxExit.
    */
   public boolean CloseApplication()
   {
      // Check if we have any updated data
      return m_treeView.OnClose();
   }

   /**
    * The modified flag is held by the tree view, not by this class.
    */
   public void SetDataModified(boolean dirtyData)
   {
      m_treeView.SetDataModified(dirtyData);
   }

   //////////////////////////////////////////////////////////////////
   // Local Action Nodes
   /////////////////////////////////////////////////////////////////

   //////////////////////////////////////////////////////////////////
   // File Menu Action Nodes
   /////////////////////////////////////////////////////////////////
   static class OpenAction extends CPfcAction
   {
      /**
       * Every action below stores its application the same way, since static nested classes cannot
       * reach instance members without it.
       */
      private final CDbcConsoleApp owner;

      /**
       * The one-argument constructors use the matching IDM_ name, and the two-argument forms
       * accept any name.
       */
      OpenAction(CDbcConsoleApp owner) { super(IDM_FILE_OPEN); this.owner = owner;}
      OpenAction(CDbcConsoleApp owner,String name) { super(name); this.owner = owner;}

      public void actionPerformed(ActionEvent e)
      {
         // GetActiveQueryWnd also drops a closed window, so a stale window never receives the open
         // request.
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnOpenFile();

         queryWnd = null;
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Enabled whenever a query window is tracked, even while its connection is executing.
         boolean enable = owner.IsQueryWindowActive();
         menuItem.setEnabled(enable);
      }
   }

   static class FileNewAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FileNewAction(CDbcConsoleApp owner) { super(IDM_FILE_NEW);  this.owner = owner;}
      FileNewAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner;}

      /**
       * Starts a new file in the active query window; nothing happens when no query window is
       * current.
       */
      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnNewFile();

         queryWnd = null;
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean enable = owner.IsQueryWindowActive();
         menuItem.setEnabled(enable);
      }
   }

   static class FileSaveAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FileSaveAction(CDbcConsoleApp owner) { super(IDM_FILE_SAVE);  this.owner = owner; }
      FileSaveAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      /**
       * Saves whichever MDI child is active, of any type, not only a query window.
       */
      public void actionPerformed(ActionEvent e)
      {
         CPfcMDIChildWnd mdiChild = owner.GetActiveChildWindow();
         if (mdiChild != null)
            mdiChild.OnSave();

         mdiChild = null;
      }

      /**
       * Enabled only when a child window is active and that window's CanSave returns true.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean enable = false;
         CPfcMDIChildWnd mdiChild = owner.GetActiveChildWindow();
         if (mdiChild != null)
         {
            if (mdiChild.CanSave())
               enable = true;
         }
         menuItem.setEnabled(enable);
      }
   }

   static class FileSaveAsAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FileSaveAsAction(CDbcConsoleApp owner) { super(IDM_FILE_SAVEAS);  this.owner = owner; }
      FileSaveAsAction(CDbcConsoleApp owner,String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         // Passing true to OnFileSave distinguishes Save As from the plain save above.
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnFileSave(true);

         queryWnd = null;
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean enable = false;

         enable = owner.IsQueryWindowActive();

         menuItem.setEnabled(enable);
      }
   }

   static class FileSaveAllAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FileSaveAllAction(CDbcConsoleApp owner) { super(IDM_FILE_SAVEALL);  this.owner = owner; }
      FileSaveAllAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      /**
       * Runs without checking any window, and saves the tree's workspace before every MDI child,
       * all inside a busy indicator; it needs InitInstance to have created the MDI frame.
       */
      public void actionPerformed(ActionEvent e)
      {
         AfxStartBusy();

         // Save the workspace
         m_treeView.SaveWorkspace();

         // Save all MDI child windows
         m_pfcMDIFrame.SaveAll();

         AfxStopBusy();
      }

      /**
       * Always enabled, even when no child windows are open.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Always enabled
         menuItem.setEnabled(true);
      }
   }

   static class FileSaveResultAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FileSaveResultAction(CDbcConsoleApp owner) { super(IDM_FILE_SAVERESULTAS);  this.owner = owner; }
      FileSaveResultAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      /**
       * Saves the active query window's result set; nothing happens without a query window.
       */
      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.SaveResultSet();

         queryWnd = null;
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Enabled only when all three hold: a query window is active, its connection is not
         // executing, and it has a result view.
         boolean bEnable = false;
         
         // Check if we have an active query window, without any active transactions
         CDbcQueryWnd     queryWnd   = owner.GetActiveQueryWnd();
         if (queryWnd != null)
         {
            CDbcConnection dbConnection = queryWnd.GetDBConnection();
            if (!dbConnection.IsExecuting())
            {
               if (queryWnd.GetResultView() != null)
                  bEnable = true;
            }            
         }

         menuItem.setEnabled(bEnable);
         queryWnd          = null;
      }
   }

   static class FileOpenLogAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FileOpenLogAction(CDbcConsoleApp owner) { super(IDM_FILE_OPENLOG);  this.owner = owner; }
      FileOpenLogAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      /**
       * The enable check below also requires an idle connection, but the action itself checks only
       * for an active query window and an unopened log.
       */
      public void actionPerformed(ActionEvent e)
      {
         // Open the log if there is an active query window and the log is not open yet
         if (owner.GetActiveQueryWnd() != null)
            if (!owner.m_fileLog.IsOpen())
               owner.m_fileLog.Open(false);
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         // Check if we have any active query windows, without any active transactions
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
         {
            CDbcConnection dbConnection = queryWnd.GetDBConnection();
            if (!dbConnection.IsExecuting())
            {
               if (!owner.m_fileLog.IsOpen())
                  bEnable = true;
            }
         }

         menuItem.setEnabled(bEnable);
      }
   }

   static class FileCloseLogAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FileCloseLogAction(CDbcConsoleApp owner) { super(IDM_FILE_CLOSELOG);  this.owner = owner; }
      FileCloseLogAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
         {
            if (owner.m_fileLog.IsOpen())
            {
               // The query window gives up log ownership before the shared log closes.
               queryWnd.SetLogOwner(false);
               owner.m_fileLog.Close();
            }
         }
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Unlike opening the log, closing it is allowed while the connection is executing.
         boolean bEnable = false;

         // Check if we have an active query window and an open log
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
         {
            if (owner.m_fileLog.IsOpen())
               bEnable = true;
         }

         menuItem.setEnabled(bEnable);
      }
   }

   static class FileSaveWorkspaceAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FileSaveWorkspaceAction(CDbcConsoleApp owner) { super(IDM_FILE_SAVEWORKSPACE);  this.owner = owner; }
      FileSaveWorkspaceAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }
      public void actionPerformed(ActionEvent e)
      {
         // Saves only the tree's workspace; open child windows are left untouched.
         if (m_treeView != null)
            m_treeView.SaveWorkspace();
      }
      /**
       * The item's enabled state is never changed here, so it stays as it was.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Nothing to update
      }
   }

   static class FilePrintAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FilePrintAction(CDbcConsoleApp owner) { super(IDM_FILE_PRINT);  this.owner = owner; }
      FilePrintAction(CDbcConsoleApp owner,String name) { super(name);  this.owner = owner; }

      /**
       * Prints whichever MDI child is active, so the local name does not limit it to query
       * windows.
       */
      public void actionPerformed(ActionEvent e)
      {
         // Get the active child window
         CPfcMDIChildWnd queryWnd = owner.GetActiveChildWindow();
         if (queryWnd != null)
         {
            queryWnd.OnPrint();
         }
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Enabled only when the active child window reports CanPrint.
         boolean bEnable = false;

         CPfcMDIChildWnd queryWnd = owner.GetActiveChildWindow();
         if (queryWnd != null && queryWnd.CanPrint())
            bEnable = true;

         menuItem.setEnabled(bEnable);
      }
   }

   static class FilePrintResultAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FilePrintResultAction(CDbcConsoleApp owner) { super(IDM_FILE_PRINTRESULT);  this.owner = owner; }
      FilePrintResultAction(final CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         // Get the active query window
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnPrintResultSet();

         // Release the temporary reference
         queryWnd = null;
      }

      /**
       * Enabled only when a query window is active and reports CanPrintResultSet.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         // Check if we have an active query window whose result set can be printed
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null && queryWnd.CanPrintResultSet())
            bEnable = true;

         menuItem.setEnabled(bEnable);

         // Release the temporary reference
         queryWnd = null;
      }
   }

   static class FilePrinterSetupAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      FilePrinterSetupAction(CDbcConsoleApp owner) { super(IDM_FILE_PRINTERSETUP);  this.owner = owner; }
      FilePrinterSetupAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Enabled whenever a query window is active.
         menuItem.setEnabled(owner.GetActiveQueryWnd() != null ? true : false);
      }
   }

   static class ExitAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      ExitAction(CDbcConsoleApp owner) { super(IDM_FILE_EXIT);  this.owner = owner; }

      /**
       * AfxExit runs only when CloseApplication returns true, so a false answer from the tree view
       * keeps the application open.
       */
      public void actionPerformed(ActionEvent e)
      {
         if (owner.CloseApplication())
            AfxExit();
      }
   }

   /**
    * Returns the same undo action instance that sits in m_menuActionList.
    */
   public EditUndoAction GetEditUndoAction()
   {
    return m_editUndoAction;
   }

   /**
    * Returns the same redo action instance that sits in m_menuActionList.
    */
   public EditRedoAction GetEditRedoAction()
   {
    return m_editRedoAction;
   }

   //////////////////////////////////////////////////////////////////
   // Edit Menu Action Nodes
   /////////////////////////////////////////////////////////////////
   static class EditCopyAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      EditCopyAction(CDbcConsoleApp owner) { super(IDM_EDIT_COPY);  this.owner = owner; }
      EditCopyAction(CDbcConsoleApp owner,String name) { super(name);  this.owner = owner; }

      /**
       * Copy works on any active MDI child, while cut, paste and delete below require a query
       * window.
       */
      public void actionPerformed(ActionEvent e)
      {
         CPfcMDIChildWnd mdiChild = owner.GetActiveChildWindow();
         if (mdiChild != null)
            mdiChild.OnEditCopy();

         mdiChild = null;
      }

      /**
       * Enabled only when the active child window reports CanEditCopy.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         CPfcMDIChildWnd mdiChild = owner.GetActiveChildWindow();
         if (mdiChild != null && mdiChild.CanEditCopy())
            bEnable = true;

         menuItem.setEnabled(bEnable);
      }
   }

   static class EditCutAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      EditCutAction(CDbcConsoleApp owner) { super(IDM_EDIT_CUT);  this.owner = owner; }
      EditCutAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnEditCut();

         queryWnd = null;
      }

      /**
       * Enabled only when a query window has selected text.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         // Check if we have an active query window with a selection
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            if (queryWnd.IsTextSelected())
               bEnable = true;

         menuItem.setEnabled(bEnable);
      }
   }

   static class EditPasteAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      EditPasteAction(CDbcConsoleApp owner) { super(IDM_EDIT_PASTE);  this.owner = owner; }
      EditPasteAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnEditPaste();

         queryWnd = null;
      }

      /**
       * Enabled from the query window's own CanEditPaste answer, and disabled when no query window
       * is active.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();

         boolean bEnable = false;
         if (queryWnd != null)
            bEnable = queryWnd.CanEditPaste();

         menuItem.setEnabled(bEnable);

         queryWnd = null;
      }
   }

   static class EditUndoAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      /**
       * Public, unlike most action constructors here, because the application creates it as a
       * field to hand out through GetEditUndoAction.
       */
      public EditUndoAction(CDbcConsoleApp owner) {
         super(IDM_EDIT_UNDO);
         this.owner = owner;

         // Starts disabled until an update check enables it.
         setEnabled(false);
      }

      public void actionPerformed(ActionEvent e)
      {

         // A CannotUndoException from the query window is traced at level 1 with its stack trace
         // and goes no further.
         try
         {
            CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
            if (queryWnd != null)
               queryWnd.OnEditUndo();

            queryWnd = null;
         }
         catch(CannotUndoException exUndo)
         {
            CPfcWinApp.Trace("Unable to undo: " + exUndo, 1);
            exUndo.printStackTrace();
         }
      }

      /**
       * Enabled only when a query window is active and reports CanEditUndo.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         boolean bEnable = false;

         if (queryWnd != null && queryWnd.CanEditUndo())
            bEnable = true;

         menuItem.setEnabled(bEnable);

         queryWnd = null;
      }
   }

   static class EditRedoAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      public EditRedoAction(CDbcConsoleApp owner) {
         super(IDM_EDIT_REDO);
         this.owner = owner;

         // Redo starts off disabled
         setEnabled(false);
      }

      /**
       * A CannotRedoException from the query window is traced at level 1 with its stack trace and
       * goes no further.
       */
      public void actionPerformed(ActionEvent e)
      {
         try
         {
            CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
            if (queryWnd != null)
               queryWnd.OnEditRedo();

            queryWnd = null;
         }
         catch(CannotRedoException exRedo)
         {
            CPfcWinApp.Trace("Unable to redo: " + exRedo, 1);
            exRedo.printStackTrace();
         }
      }

      /**
       * Enabled only when a query window is active and reports CanEditRedo.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();

         boolean bEnable = false;
         if (queryWnd != null && queryWnd.CanEditRedo())
            bEnable = true;

         menuItem.setEnabled(bEnable);

         queryWnd = null;
      }
   }

   static class EditDeleteAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      EditDeleteAction(CDbcConsoleApp owner) { super(IDM_EDIT_DELETE);  this.owner = owner; }

      EditDeleteAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnEditDelete();

         queryWnd = null;
      }

      /**
       * Delete uses the same rule as cut and clear: a query window with selected text.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         // Check if we have an active query window with a selection
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            if (queryWnd.IsTextSelected())
               bEnable = true;

         menuItem.setEnabled(bEnable);
      }
   }

   static class EditSelectAllAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      EditSelectAllAction(CDbcConsoleApp owner) { super(IDM_EDIT_SELECTALL);  this.owner = owner; }

      EditSelectAllAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnEditSelectAll();

         queryWnd = null;
      }

      /**
       * Select All needs query text, not a selection; an empty query, size 0, leaves it disabled.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         // Check if we have an active query window with some query text
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            if (queryWnd.GetQueryTextSize() > 0)
               bEnable = true;

         menuItem.setEnabled(bEnable);
      }
   }

   static class EditClearAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      EditClearAction(CDbcConsoleApp owner) { super(IDM_EDIT_CLEAR);  this.owner = owner; }

      EditClearAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnEditClear();

         queryWnd = null;
      }

      /**
       * Clear is enabled under the same selection rule as cut and delete.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         // Check if we have an active query window with a selection
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            if (queryWnd.IsTextSelected())
               bEnable = true;

         menuItem.setEnabled(bEnable);
      }
   }

   static class EditFindAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      EditFindAction(CDbcConsoleApp owner) { super(IDM_EDIT_FIND);  this.owner = owner; }

      EditFindAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnFind();

         queryWnd = null;
      }

      /**
       * Find needs only an active query window, with or without text.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         // Check if we have an active query window
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            bEnable = true;

         menuItem.setEnabled(bEnable);
      }
   }

   static class EditFindNextAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      EditFindNextAction(CDbcConsoleApp owner) { super(IDM_EDIT_FINDNEXT);  this.owner = owner; }

      EditFindNextAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnFindNext();

         queryWnd = null;
      }

      /**
       * Find Next uses the same rule as Find.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         // Check if we have an active query window
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            bEnable = true;

         menuItem.setEnabled(bEnable);
      }
   }

   //////////////////////////////////////////////////////////////////
   // Query Menu Action Nodes
   /////////////////////////////////////////////////////////////////
   static class QueryOpenAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      QueryOpenAction(CDbcConsoleApp owner) { super(IDM_QUERYWND_OPEN); this.owner = owner; }

      QueryOpenAction(CDbcConsoleApp owner,String name) { super(name); this.owner = owner; }

      /**
       * Uses the static tree's selected connection, so it works without any query window; with
       * nothing selected it does nothing.
       */
      public void actionPerformed(ActionEvent e)
      {
         CDbcConnection dbConnection = m_treeView.GetSelectedDBConnection();
         if (dbConnection != null)
            m_treeView.OpenQueryWindow(dbConnection);

         dbConnection = null;
      }

      /**
       * GetActiveQueryWnd is called only for its side effect here, which drops a closed query
       * window from the tracked field.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         CDbcQueryWnd     queryWnd   = owner.GetActiveQueryWnd();
         CDbcConnection dbConnection = m_treeView.GetSelectedDBConnection();

         // Enabled only for a selected connection that is connected and is not an admin
         // connection.
         if (dbConnection != null && !dbConnection.IsAdminConnection() && dbConnection.IsConnected())
            bEnable = true;

         menuItem.setEnabled(bEnable);
         queryWnd          = null;
         dbConnection      = null;
      }
   }

   static class QueryExecuteAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      QueryExecuteAction(CDbcConsoleApp owner) { super(IDM_QUERY_EXECUTE); this.owner = owner;}

      QueryExecuteAction(CDbcConsoleApp owner,String name) { super(name);  this.owner = owner;}

      /**
       * Passes mode 1; the selection, execute-all and current-line actions pass 2, 3 and 5 to the
       * same method.
       */
      public void actionPerformed(ActionEvent e)
      {
         // Get active query window
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnExecuteSqlStatements(1);

         queryWnd = null;
      }

      /**
       * Enabled whenever a query window is active and its connection is not executing, so a second
       * run cannot start while one is in progress.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            bEnable = !queryWnd.GetDBConnection().IsExecuting();

         menuItem.setEnabled(bEnable);
         queryWnd = null;
      }
   }

   static class QueryExecuteSelectionAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      QueryExecuteSelectionAction(CDbcConsoleApp owner) { super(IDM_QUERY_EXECSELECTION);  this.owner = owner;}

      QueryExecuteSelectionAction(CDbcConsoleApp owner,String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         // Get active query window
         CDbcQueryWnd activeWnd = owner.GetActiveQueryWnd();
         if (activeWnd != null)
            activeWnd.OnExecuteSqlStatements(2);

         activeWnd = null;
      }

      /**
       * Enabled only for an idle connection with selected text.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
         {
            if (!queryWnd.GetDBConnection().IsExecuting())
               if (queryWnd.IsTextSelected())
                  bEnable = true;
         }

         menuItem.setEnabled(bEnable);
         queryWnd = null;
      }
   }

   static class QueryExecuteCurrentLine extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      QueryExecuteCurrentLine(CDbcConsoleApp owner) { super(IDM_QUERY_EXEC_LINE);  this.owner = owner;}

      QueryExecuteCurrentLine(CDbcConsoleApp owner,String name) { super(name);  this.owner = owner; }

      /**
       * Passes mode 5 to the same method that the other execute actions call.
       */
      public void actionPerformed(ActionEvent e)
      {
         // Get active query window
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnExecuteSqlStatements(5);

         queryWnd = null;
      }

      /**
       * Needs only an idle connection, with no selection required.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
         {
            if (!queryWnd.GetDBConnection().IsExecuting())
               bEnable = true;
         }

         menuItem.setEnabled(bEnable);
         queryWnd = null;
      }
   }

   static class QueryExecuteAllAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      QueryExecuteAllAction(CDbcConsoleApp owner) { super(IDM_QUERY_EXECALL); this.owner = owner; }

      QueryExecuteAllAction(final CDbcConsoleApp owner, String name) { super(name); this.owner = owner; }

      /**
       * Passes mode 3 to the same execute method.
       */
      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnExecuteSqlStatements(3);

         queryWnd = null;
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            bEnable = !queryWnd.GetDBConnection().IsExecuting();

         menuItem.setEnabled(bEnable);
         queryWnd = null;
      }
   }

   static class QueryExecuteBatchAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      QueryExecuteBatchAction(CDbcConsoleApp owner) { super(IDM_QUERY_EXECBATCH);  this.owner = owner; }

      QueryExecuteBatchAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      /**
       * Shows resource string 7501 in a message box when a query window is active; no statements
       * are executed here.
       */
      public void actionPerformed(ActionEvent e)
      {
         // Show a message if there is an active query window
         if (owner.GetActiveQueryWnd() != null)
            CPfcWinApp.AfxMessageBox(CPfcWinApp.GetResourceString(7501), 1, -1);
      }

      /**
       * Enabled only for an idle connection with selected text, the same rule as
       * execute-selection.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;

         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            if (!queryWnd.GetDBConnection().IsExecuting())
               if (queryWnd.IsTextSelected())
                  bEnable = true;

         menuItem.setEnabled(bEnable);

         queryWnd = null;
      }
   }

   static class QueryStopOnErrorAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      QueryStopOnErrorAction(CDbcConsoleApp owner) { super(IDM_QUERY_STOPONERROR);  this.owner = owner;}

      QueryStopOnErrorAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      /**
       * Toggles the connection's flag: set becomes cleared and cleared becomes set.
       */
      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
         {
            CDbcConnection dbConnection = queryWnd.GetDBConnection();
            dbConnection.SetStopOnError(!dbConnection.IsStopOnErrorSet());
         }

         queryWnd = null;
      }

      /**
       * Also syncs the item's checked mark with the flag; with no query window the mark is left as
       * it was and the item is disabled.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
         {
            bEnable = !queryWnd.GetDBConnection().IsExecuting();
            menuItem.setSelected(queryWnd.GetDBConnection().IsStopOnErrorSet());
         }

         menuItem.setEnabled(bEnable);
         queryWnd = null;
      }
   }

   static class QueryCancelAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      QueryCancelAction(CDbcConsoleApp owner) { super(IDM_QUERY_CANCEL);  this.owner = owner;}

      QueryCancelAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      /**
       * Bound to Esc in InitInstance, so it can fire from the keyboard as well as from a menu.
       */
      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.CancelQueryExecution();

         queryWnd = null;
      }

      /**
       * Enabled only while the query window reports that it is executing a query, the opposite of
       * the execute actions.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            bEnable = queryWnd.IsExecutingQuery();

         menuItem.setEnabled(bEnable);
         queryWnd = null;
      }
   }

   static class QueryCommitAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      /**
       * The one-argument form, used for the F7 binding, passes the literal name sample rather than
       * an IDM_ constant.
       */
      QueryCommitAction(CDbcConsoleApp owner) { super("sample");  this.owner = owner;}

      QueryCommitAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.CommitQueryExecution();

         queryWnd = null;
      }

      /**
       * Uses the same executing-query rule as cancel.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            bEnable = queryWnd.IsExecutingQuery();

         menuItem.setEnabled(bEnable);
         queryWnd = null;
      }
   }

   static class QueryClearResultViewAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      QueryClearResultViewAction(CDbcConsoleApp owner) { super(IDM_CLEARRESULTVIEW);  this.owner = owner; }

      QueryClearResultViewAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            queryWnd.OnClearResultView();

         queryWnd = null;
      }

      /**
       * Enabled only for an idle connection whose window reports CanClearResult.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         boolean bEnable = false;
         CDbcQueryWnd queryWnd = owner.GetActiveQueryWnd();
         if (queryWnd != null)
            if (!queryWnd.GetDBConnection().IsExecuting() && queryWnd.CanClearResult())
               bEnable = true;

         menuItem.setEnabled(bEnable)  ;
         queryWnd = null;
      }
   }

   //////////////////////////////////////////////////////////////////
   // Window Menu Action Nodes
   /////////////////////////////////////////////////////////////////
   static class WindowTileAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      WindowTileAction(CDbcConsoleApp owner) { super(IDM_WINDOW_TILE);  this.owner = owner; }

      WindowTileAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      /**
       * Uses the static MDI frame directly rather than going through owner.
       */
      public void actionPerformed(ActionEvent e)
      {
         m_pfcMDIFrame.tileAll();
      }

      /**
       * Tile, cascade and close-all are all enabled whenever at least one child window exists.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         menuItem.setEnabled((m_pfcMDIFrame.GetChildWindowCount() > 0));
      }
   }

   static class WindowCascadeAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      WindowCascadeAction(CDbcConsoleApp owner) { super(IDM_WINDOW_CASCADE);  this.owner = owner; }

      WindowCascadeAction(CDbcConsoleApp owner,String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         m_pfcMDIFrame.cascadeAll();
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         menuItem.setEnabled((m_pfcMDIFrame.GetChildWindowCount() > 0));
      }
   }

   static class WindowCloseAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      WindowCloseAction(CDbcConsoleApp owner) { super(IDM_WINDOW_CLOSE);  this.owner = owner; }

      WindowCloseAction(CDbcConsoleApp owner,String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         m_pfcMDIFrame.CloseActiveChildWindow();
      }

      /**
       * Enabled only while the frame has an active child window.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         menuItem.setEnabled((m_pfcMDIFrame.GetActiveChildWindow() != null));
      }
   }

   static class WindowCloseAllAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      WindowCloseAllAction(CDbcConsoleApp owner) { super(IDM_WINDOW_CLOSEALL);  this.owner = owner; }

      WindowCloseAllAction(CDbcConsoleApp owner,String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         m_pfcMDIFrame.CloseAllWindows();
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         menuItem.setEnabled((m_pfcMDIFrame.GetChildWindowCount() > 0));
      }
   }

   /**
    * Handles both the Windows item, which opens a dialog listing every child window, and the
    * numbered items that it inserts into the Window menu for quick switching.
    */
   static class WindowWindowsAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;
      /**
       * Title-to-window map taken from the MDI frame; the numbered menu items are built from its
       * keys, and a clicked item looks its window up here.
       */
      protected TreeMap             m_htChildList;
      int                           m_nMenuDisplayCount; // Number of MDI Child windows to display on menu item
      int                           m_nWindowMenuStart;  // Index into menu bar where MDI child window menu begins
      int                           m_nWindowMenuEnd;    // Index into menu bar where MDI child window menu ends
      int                           m_nWindowPos;        // Index into Window menu where we insert the MDI Child menu items

      WindowWindowsAction(final CDbcConsoleApp owner) {
         super(IDM_WINDOW_WINDOWS);
         this.owner = owner;

         m_htChildList = null;
         // At most 9 numbered items, so each label starts with a single digit and a space, which
         // actionPerformed relies on when it strips two characters.
         m_nMenuDisplayCount = 9;
         m_nWindowMenuStart = -1;
         m_nWindowMenuEnd = -1;
         // All three indexes start at -1, meaning not yet known or no items inserted.
         m_nWindowPos = -1;
      }

      WindowWindowsAction(final CDbcConsoleApp owner,String name) {
         super(name);
         this.owner = owner;

         m_htChildList = null;
         m_nMenuDisplayCount = 9;
         m_nWindowMenuStart = -1;
         m_nWindowMenuEnd = -1;
         m_nWindowPos = -1;
      }

      public void actionPerformed(ActionEvent e)
      {
         // Get the Window menu
         CPfcMenu windowMenu = owner.m_menuBar.GetMenu(IDM_WINDOW);
         if (windowMenu == null)
            return;

         JMenuItem subMenu = windowMenu.GetMenu(IDM_WINDOW_WINDOWS);

         JMenuItem menuItem;
         // A toolbar button or the Windows item itself opens the dialog; any other menu item
         // reaching here is one of the numbered entries added by AddWindowMenuItems.
         if (e.getSource() instanceof JButton || ((menuItem = (JMenuItem)e.getSource()) instanceof JMenuItem && subMenu == menuItem))
         {
            // The map is refreshed before the dialog opens, and the active window's title is
            // passed so the dialog knows which window is current.
            m_htChildList = m_pfcMDIFrame.GetChildWindowList();
            String activeTitle = null;

            CPfcMDIChildWnd childWnd = m_pfcMDIFrame.GetActiveChildWindow();
            if (childWnd != null)
               activeTitle = childWnd.getTitle();

            CDbcWindowsDlg windowDlg = new CDbcWindowsDlg(m_htChildList, activeTitle);
            windowDlg.DoModal();

            // The dialog releases its resources once its modal run returns.
            windowDlg.ReleaseObject();
            windowDlg = null;
         }
         else if (menuItem instanceof JMenuItem)
         {
            // We were called by a window menu item request
            if (m_htChildList != null)
            {
               String mnemonic = menuItem.getText();

               // Remove the menu mnemonic
               mnemonic = mnemonic.substring(2);

               // For example, the label 3 Query1 becomes Query1, which is looked up in the map; an
               // unknown title activates nothing.
               CPfcMDIChildWnd childWnd = (CPfcMDIChildWnd) m_htChildList.get(mnemonic);
               if (childWnd != null)
                  owner.GetMDIFrame().ActivateWindow(childWnd);
            }
         }
      }

      /**
       * Each menu update rebuilds the numbered items from scratch, so closed windows vanish and
       * new ones appear in the current key order.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Only menu items carry the window list
         if(menuItem instanceof JButton)
            return;

         // Remove all old MDI child menu items
         RemoveWindowMenuItems();

         // The fresh map must be in place before AddWindowMenuItems, which reads it.
         m_htChildList = null;
         m_htChildList = m_pfcMDIFrame.GetChildWindowList();

         // Add all of the current MDI child menu items to the Window Menu
         AddWindowMenuItems();
      }

      protected void AddWindowMenuItems()
      {
         CPfcMenu windowMenu = owner.m_menuBar.GetMenu(IDM_WINDOW);

         // The anchor position is found once, on the first call, and then reused; later inserts
         // shift the Windows item down but the anchor stays put.
         if (m_nWindowPos == -1)
            if (windowMenu != null)
               m_nWindowPos = windowMenu.FindMenuItem(IDM_WINDOW_WINDOWS);

         // Add items only if at least one MDI child window is open
         if (m_htChildList == null || m_htChildList.size() <= 0)
            return;

         // Items go in at the anchor index, so they appear just above the Windows item.
         m_nWindowMenuStart = m_nWindowPos;
         if (m_nWindowMenuStart == -1)
            return;

         // Get the application font
         Font appFont = owner.GetAppFont();

         // Get a list of all current document window names
         Object[] windows = m_htChildList.keySet().toArray();

         // Add numbered items to the Window menu
         m_nWindowMenuEnd = m_nWindowMenuStart;
         // Keys come out of the TreeMap in sorted order; for example, with the anchor at 4 and
         // titles A and B, 1 A goes in at 4, 2 B at 5, and the end index becomes 6.
         for (int iNum = 0; iNum < windows.length && iNum < m_nMenuDisplayCount; iNum ++)
         {
            String menuText = String.valueOf((iNum + 1));
            String menuItemStr = menuText + " " + (String)windows[iNum];

            // Built the actual menu item
            JMenuItem menuItem = new JMenuItem(menuItemStr);
            menuItem.setFont(appFont);
            // The mnemonic is the item's leading digit, so pressing 1 to 9 picks a window while
            // the menu is open.
            menuItem.setMnemonic(menuText.charAt(0));

            windowMenu.insert(menuItem, m_nWindowMenuEnd);
            // Each numbered item routes its clicks back to this action, reaching the lookup branch
            // of actionPerformed.
            menuItem.addActionListener(this);
            m_nWindowMenuEnd ++;
         }

         // If CPfcMenu is empty, trying to get a popup menu for the menu component
         // will generate a null pointer exception
         try
         {
            // Resize menu and display new items
            JPopupMenu popup = windowMenu.getPopupMenu();
            popup.revalidate();
            popup.repaint();
            popup.pack();
         }
         catch(NullPointerException nullEx)
         {
         }

         // The menu itself is revalidated and repainted even when the popup step above was
         // skipped.
         windowMenu.revalidate();
         windowMenu.repaint();

         // Release intermediate objects
         windowMenu     = null;
      }

      protected void RemoveWindowMenuItems()
      {
         // Get the Window menu
         CPfcMenu windowMenu = owner.m_menuBar.GetMenu(IDM_WINDOW);
         // With no tracked range, such as the first call or after an empty list, nothing is
         // removed.
         if (windowMenu == null || m_nWindowMenuStart == -1 || m_nWindowMenuEnd == -1)
            return;

         // Remove all of the current Window menu items
         for (int nPos = m_nWindowMenuStart; nPos < m_nWindowMenuEnd; nPos ++)
         {
            // Removes at the start index each time because every removal shifts the rest left; for
            // a range of 4 to 6, index 4 is removed twice.
            windowMenu.remove(m_nWindowMenuStart);
         }

         // If CPfcMenu is empty, trying to get a popup menu for the menu component
         // will generate a null pointer exception
         try
         {
            // Resize menu and display new items
            JPopupMenu popup = windowMenu.getPopupMenu();
            popup.revalidate();
            popup.repaint();
            popup.pack();
         }
         catch(NullPointerException nullEx)
         {
         }

         windowMenu.revalidate();
         windowMenu.repaint();

         // Resets the range so a second removal without an add in between does nothing.
         m_nWindowMenuStart = -1;
         m_nWindowMenuEnd = -1;

      }
   }

   //////////////////////////////////////////////////////////////////
   // Help-Menu Action Nodes
   /////////////////////////////////////////////////////////////////
   static class HelpAboutAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      HelpAboutAction(final CDbcConsoleApp owner) { super(IDM_HELP_ABOUT);  this.owner = owner; }

      HelpAboutAction(final CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         // Opens the IDD_DBC_ABOUT dialog modally; there is no enable check, so the item's state
         // is never changed.
         CDbcAboutDlg aboutDlg = new CDbcAboutDlg("IDD_DBC_ABOUT");
         aboutDlg.DoModal();
      }
   }

   static class HelpContentsAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      HelpContentsAction(final CDbcConsoleApp owner) { super(IDM_HELP_CONTENTS);  this.owner = owner; }

      HelpContentsAction(final CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      /**
       * Passing null to DisplayHelp asks for help with no particular topic.
       */
      public void actionPerformed(ActionEvent e)
      {
         // Invoke the base-class helper function
         owner.DisplayHelp(null);
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Always enabled
         menuItem.setEnabled(true);
      }
   }

   static class HelpSettingsAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      HelpSettingsAction(CDbcConsoleApp owner) { super(IDM_HELP_SETTINGS);  this.owner = owner; }

      HelpSettingsAction(CDbcConsoleApp owner, String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
         // Settings handling is left to the owner's OnHelpSettings.
         owner.OnHelpSettings();
      }

      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Always enabled
         menuItem.setEnabled(true);
      }
   }

   static class HelpSearchAction extends CPfcAction
   {
      private final CDbcConsoleApp owner;

      HelpSearchAction(final CDbcConsoleApp owner) { super(IDM_HELP_SEARCH);  this.owner = owner; }

      HelpSearchAction(final CDbcConsoleApp owner,String name) { super(name);  this.owner = owner; }

      public void actionPerformed(ActionEvent e)
      {
      }

      /**
       * Search is always disabled, so its empty action is never reached through an enabled item.
       */
      public void OnUpdateCommandUI(AbstractButton menuItem)
      {
         // Always disabled
         menuItem.setEnabled(false);
      }
   }

   //////////////////////////////////////////////////////////////////
   // Generic Member Variables
   /////////////////////////////////////////////////////////////////
   protected static CPfcMDIFrameWnd       m_pfcMDIFrame = null;
   /**
    * Both static fields are shared by every instance and reached directly by the static nested
    * actions; the tree is set in the constructor and the frame in InitInstance.
    */
   protected static CDbcDBTreeWnd         m_treeView = null;
   protected JSplitPane                   m_splitPane = null;
   /**
    * Set by LoadToolBar and refreshed by UpdateStatus when not null.
    */
   protected CPfcToolBar                  m_queryToolBar = null;
   protected CPfcToolBar                  m_dbToolBar = null;
   protected CPfcToolBar                  m_adminToolBar = null;

   //////////////////////////////////////////////////////////////////
   // Last activated child windows, updated in OnActivateChildWnd
   /////////////////////////////////////////////////////////////////
   protected CDbcQueryWnd           m_queryWnd = null;
   protected CDbcAdminWnd           m_adminWnd;
   protected CDbcBrowseWnd          m_browseWnd;

   /**
    * Re-entrancy flag for UpdateStatus, true only while an update is in progress.
    */
   protected boolean      m_bUpdatingStatus = false;

   //////////////////////////////////////////////////////////////////
   // Create action member variables
   /////////////////////////////////////////////////////////////////
   private EditUndoAction m_editUndoAction = new EditUndoAction(this);
   /**
    * These four are declared before m_menuActionList so they already exist when that array
    * initializer places them in the list; the same instances are returned by the getters and bound
    * to keys in InitInstance.
    */
   private EditRedoAction m_editRedoAction = new EditRedoAction(this);
   private QueryCancelAction m_queryCancelAction = new QueryCancelAction(this);
   private QueryCommitAction m_queryCommitAction = new QueryCommitAction(this);

   //////////////////////////////////////////////////////////////////
   // The menu action list
   /////////////////////////////////////////////////////////////////
   private Action [] m_menuActionList =
   {
      new FileNewAction(this),
   new OpenAction(this),
   new FileSaveAction(this),
   new FileSaveAsAction(this),
   new FileSaveAllAction(this),
   new FileSaveWorkspaceAction(this),
   new FileSaveResultAction(this),
   new FilePrintAction(this),
   new FilePrintResultAction(this),
   new FilePrinterSetupAction(this),
   new FileOpenLogAction(this),
   new FileCloseLogAction(this),
   new ExitAction(this),

   new EditCutAction(this),
   new EditCopyAction(this),
   new EditPasteAction(this),
   new EditDeleteAction(this),
   new EditSelectAllAction(this),
   new EditClearAction(this),
   m_editUndoAction,
   m_editRedoAction,
   new EditFindAction(this),
   new EditFindNextAction(this),

   new QueryOpenAction(this),
   new QueryExecuteAction(this),
   new QueryExecuteSelectionAction(this),
   new QueryExecuteAllAction(this),
   new QueryExecuteCurrentLine(this),
   new QueryExecuteBatchAction(this),
   new QueryStopOnErrorAction(this),
   m_queryCancelAction,
   m_queryCommitAction,
   new QueryClearResultViewAction(this),

   new WindowTileAction(this),
   new WindowCascadeAction(this),
   new WindowCloseAction(this),
   new WindowCloseAllAction(this),
   new WindowWindowsAction(this),

   new HelpAboutAction(this),
   new HelpContentsAction(this),
   new HelpSettingsAction(this),
   new HelpSearchAction(this),

   };
}
