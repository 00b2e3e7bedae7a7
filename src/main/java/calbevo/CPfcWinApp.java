/*
 * Keeps one application-wide panel, reachable through static accessors, and routes tracing,
 * logging, message boxes, status text, resources, menus, toolbars and help-browser settings
 * through it. The constructor stores the instance and the resource object in static fields, so the
 * static helpers only work after an instance has been built. It then parses the command-line
 * switches, exiting on a bad switch or a help request. Outside batch mode it also shows a
 * CPfcFlashScreen, applies the system look and feel and reads the trace settings. Trace,
 * AfxMessageBox and AfxDisplayStatus check the batch flag, so in batch mode output goes to the
 * trace channel instead of to dialogs. Help settings round-trip as "key = value;" text through
 * ImportData and ExportData.
 */
package calbevo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * CPfcWinApp is application class, its purpose is to define and access functionalities which are 
 * application level instead of the whole buisness logic level. For example, trace, log, dialog display, resources and UI aspects 
 * of the application etc. all go under CPfcWinApp.
 * An application may include but not limited to the following UI includes, mainframe with menubar,
 * toolbar, status bar, main view, etc. This class contains the information of the UI components, and most important operational 
 * behaviors of the UI interface, for example, create, 
 * load toolbar, menu bar, status bar; it is important sometimes that each of the UI components might have different
 * requirements at a different time. 
 * This class also contains properties which
 * affact the application behavior, for example, Yes or No, batch mode etc.
 */
public class CPfcWinApp extends JPanel
{
	// L&F
	public static final int UI_LOOKANDFEEL_JAVA			= 1;
	/**
	 * These values select a case in ChangeLookAndFeel; any other value leaves the look and feel
	 * unchanged.
	 */
	public static final int UI_LOOKANDFEEL_MOTIF		= 2;
	public static final int UI_LOOKANDFEEL_WINDOWS		= 3;
	public static final int UI_LOOKANDFEEL_MACINTOSH	= 4;

	// Message Box option and buttons.
	public static final int MB_OK							= -1;
	/**
	 * Passed as the optionType of JOptionPane.showOptionDialog, so the values match DEFAULT_OPTION
	 * (-1), YES_NO_OPTION (0), YES_NO_CANCEL_OPTION (1) and OK_CANCEL_OPTION (2).
	 */
	public static final int MB_YESNO						= 0;
	public static final int MB_YESNOCANCEL					= 1;
	public static final int MB_OKCANCEL						= 2;
	
	/**
	 * Passed as the messageType of showOptionDialog, matching ERROR_MESSAGE (0) through
	 * QUESTION_MESSAGE (3) and PLAIN_MESSAGE (-1).
	 */
	public static final int MB_ICONERROR					= 0;
	public static final int MB_ICONINFORMATION				= 1;
	public static final int MB_ICONWARNING					= 2;
	public static final int MB_ICONQUESTION					= 3;
	public static final int MB_ICONPLAIN					= -1;
	
	/**
	 * Button indices returned by showOptionDialog; IDOK shares 0 with IDYES because OK is the
	 * first button of an OK/Cancel dialog.
	 */
	public static final int IDYES							= 0;
	public static final int IDNO							= 1;
	public static final int IDCANCEL						= 2;

	public static final int IDOK							= 0;
	
	// Trace, Log
	public static final String TRACE_ENABLE								= "TraceEnable";
	/**
	 * Resource keys read by InitTrace.
	 */
	public static final String TRACE_LEVEL								= "TraceLevel";
	public static final String TRACE_OUTPUTTOFILE						= "TraceOutputToFile";
	public static final String TRACE_FILE								= "TraceFile";
	
	/**
	 * Compared case-insensitively with the text after a -m or -M switch.
	 */
	public static final String ID_EXECMODE_BATCH						= "BATCH";
	
	// Constant tokens
	public static final String TOKEN_ASSIGNMENT							= "=";
	/**
	 * Delimiters for the settings text parsed by ImportData and produced by ExportData.
	 */
	public static final String TOKEN_SEPERATOR							= ";";
	
	/**
	 * Of these keys, only $HELPBROWSER and $HELPFILENAME are read or written in this class.
	 */
	public static final String TOKEN_HB_NAME							= "$HELPBROWSER";
	public static final String TOKEN_HB_PATH							= "$HELPBROWSERPATH";
	public static final String TOKEN_HB_HELPFILE						= "$HELPFILENAME";
	public static final String TOKEN_HB_HELPPATH						= "$HELPPATH";

    
	// UI members
	protected CPfcStatusBar			m_statusBar	= null;

	/**
	 * Set by LoadMenuBar and returned by GetMenuBar.
	 */
	protected CPfcMenuBar				m_menuBar;
    
	protected CPfcMenu				m_activeMenu = null; // Current top level menu.

	/**
	 * Actions keyed by their Action.NAME value; filled by SetActionList and handed to the resource
	 * loaders for menus and toolbars.
	 */
	Hashtable m_actionListMap;
	
	/**
	 * Set by OnActivateChildWnd, and cleared by OnCloseChildWnd only when the closing window is
	 * this same object.
	 */
	CPfcMDIChildWnd		   m_activeChildWnd = null; // Currently active document view.

	// Trace
	protected static boolean		m_bTraceEnable	= false;
	/**
	 * Trace prints levels 0 up to one below this value, so a level of 0 suppresses every non-batch
	 * trace.
	 */
	protected static int			m_nTraceLevel	= 0;
	/**
	 * When non-null and tracing is initialised, Trace writes here instead of to stderr.
	 */
	protected static CPfcLog		m_fileTrace		= null;
	/**
	 * False while InitTrace rebuilds the settings, so Trace keeps using stderr until the rebuild
	 * ends.
	 */
	protected static boolean		m_bInitTrace 	= false;

	// Log
	CPfcFlashScreen			m_flashScreen = null;
	/**
	 * Created by InitLogging, which must run before WriteToLog or AfxWriteToLog because both write
	 * through it without a check.
	 */
	CPfcLog					m_fileLog = null;

	// Command line switch and arguments.
	protected String[] m_cmdArgs = null;
	/**
	 * Static, so every helper sees the mode chosen by the latest ProcessCmdArguments call.
	 */
	protected static boolean	m_bBatchMode = false;

	// Resource
	protected  static CPfcResource 	m_dbcResource;
	
	// Help
	protected String			m_strHelpBrowser	= null;
	/**
	 * Filled lazily by GetHelpFilenameWithPath from resource defaults when nothing was imported or
	 * chosen.
	 */
	protected String			m_strHelpFile 		= null;
	
	protected String			m_strAppResKey		= null;
	
	// Misc
	protected Font				m_fontApp = null;
	
	/**
	 * Static singleton returned by AfxGetApp, GetFrame and AfxGetContentPane; a later constructor
	 * call replaces it.
	 */
	static CPfcWinApp 			m_winApp;
	
	public CPfcWinApp(String resourceName, String resKey, String[] cmdArgs)
	{
		m_strAppResKey = resKey;
		
		// Stored first so that static helpers called during the rest of construction reach this
		// instance.
		m_winApp = this;
		
		// Must exist before ProcessCmdArguments and AfxGetResource below, which read it for help
		// text and images.
		m_dbcResource = new CPfcResource(resourceName);
		String cright = m_strAppResKey + "Copyright";
		m_dbcResource.OutputToConsole(cright);

		// Get datamember from constructor arguments..
		m_cmdArgs = cmdArgs;
		
        // A help switch or an invalid argument prints the help text and then ends the process with
        // status 0.
        if(!ProcessCmdArguments())
        {
            AfxExit();
        }
        
        // Batch mode skips all UI setup, including InitTrace, so tracing keeps its static defaults
        // and, unless set earlier, only level -1 messages reach stderr.
        if(!m_bBatchMode)
        {
			m_flashScreen = new CPfcFlashScreen();
			m_flashScreen.DoModeless();
			 
            // Set the application title.
            String appStr = m_dbcResource.GetResourceString(m_strAppResKey + "Label");
            setName(appStr);

            // Load the application image.
            if(AfxGetResource().LoadImage(m_strAppResKey + "Image") != null)
            {
            }

            String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
            try	{ UIManager.setLookAndFeel(lookAndFeel); } 
            catch (Exception exc) { Trace("Error loading L&F: " + exc, 1); }
            
            // BorderLayout is set only in interactive mode; batch mode keeps the panel's default
            // layout.
            setLayout(new BorderLayout());
            
            //-- Initialze tracing related members.
            InitTrace();
            
            // Logged after InitTrace so the configured level applies; it is printed only when
            // TraceLevel is above 10.
            Trace("System Look & Feel = "+lookAndFeel, 10);
        }

        // Created in both modes, so SetActionList and LoadMenuBar always receive a map.
        m_actionListMap = new Hashtable();
	}
	
	public void InitTrace()
	{
		// Resetting first means that reloading with tracing now disabled also drops an earlier
		// trace file.
		m_bInitTrace = false;
		m_fileTrace = null;
		m_bTraceEnable = false;

		// Trace
		String strTraceEnable = m_dbcResource.GetResourceString(TRACE_ENABLE);
		// Only "Yes", in any letter case, enables tracing; a missing key or any other text leaves
		// it off.
		if(strTraceEnable != null && strTraceEnable.compareToIgnoreCase("Yes")==0)
			m_bTraceEnable = true;
		
		// Trace level.
		String strTraceLevel = m_dbcResource.GetResourceString(TRACE_LEVEL);
		// The level is read even when tracing is off, though Trace then ignores it for levels 0
		// and up.
		m_nTraceLevel = CPfcResource.AfxGetIntValue(strTraceLevel);
		
		// Trace output
		String strTraceOutputToFile = "";
		String strTraceFile = "";
		if(m_bTraceEnable)
		{
			strTraceOutputToFile = m_dbcResource.GetResourceString(TRACE_OUTPUTTOFILE);
			strTraceFile = m_dbcResource.GetResourceString(TRACE_FILE);
			
			// File output needs both TraceOutputToFile set to Yes and a non-empty TraceFile name;
			// otherwise traces go to stderr.
			if(strTraceOutputToFile != null && strTraceOutputToFile.compareToIgnoreCase("Yes")==0 && strTraceFile != null && strTraceFile.length() >0)
			{
				m_fileTrace = new CPfcLog(strTraceFile, false, false);
				m_fileTrace.SetPromptErrors(false);
			}
		}
		
		m_bInitTrace = true;
	}
	
	public static Font AfxGetAppFont()
	{
	    return AfxGetApp().GetAppFont();
	}
	
	public Font GetAppFont()
	{
		// The font is cached on first use, so later resource changes are not picked up.
		if(m_fontApp == null)
		{
			m_fontApp = AfxGetResource().LoadFont(m_strAppResKey + "Font");
			// Falls back to a plain 12-point "Dialog" font when the resource defines none.
			if(m_fontApp == null)
				m_fontApp = new Font("Dialog", Font.PLAIN, 12);
		}
		
		return m_fontApp;
	}

	public boolean ProcessCmdArguments()	
	{
		String strArg;
		char switchChar;
		boolean retVal = true;
		
		// Reset before parsing, so an instance built without -mbatch ends up in interactive mode.
		m_bBatchMode = false;
		if(m_cmdArgs != null && m_cmdArgs.length > 0)
		{
			for(int i=0; i<m_cmdArgs.length; i++)
			{
				strArg = m_cmdArgs[i];
				// One-character arguments, including a lone "-", are skipped without an error.
				if(strArg.length() < 2)
					continue;
					
				// A non-switch argument such as "data.txt" prints help and fails at once, ignoring
				// any later switches.
				if(strArg.charAt(0) != '-')
				{
	                m_dbcResource.OutputToConsole(m_strAppResKey + "Help");
	                return false;
				}
				
				switchChar = strArg.charAt(1);
				switch(switchChar)
				{
	            // Switches accepted but not acted on here.
	            case 'a':
	            case 'D':
	            case 'e':
	            case 'f':
	            case 'F':
	            case 'p':
	            case 'U':
	            case 'u':
	            case 'E': case 'o': case 'O': case 'x': case 'X':
	                break;
	
	            case 'M': // fall through..
	            case 'm':
	            	// "-MBatch" gives "Batch", which matches; a bare "-m" gives "", which does
	            	// not.
	            	String strOption = strArg.substring(2);
	            	if(strOption != null && strOption.compareToIgnoreCase(ID_EXECMODE_BATCH)==0)
	            		m_bBatchMode = true;
	                break;
	
	            case 'c': // fall through.
	            case 'C':
	            	// Level -1 prints only in batch mode, so "-c" placed before "-mbatch" prints
	            	// nothing because the flag is not yet set.
	            	Trace("-c is under construction", -1);
	                break;
	            
	            case 'h': // fall through.
	            case 'H':
	            	// Unlike an unknown switch, -h lets the loop continue; help is printed once
	            	// after the loop and false is returned.
	            	retVal = false;
	                break;
	
	            default:
	                m_dbcResource.OutputToConsole(m_strAppResKey + "Help");
	                return false;
				}
			}
		}
		
		if(!retVal)
		{
			m_dbcResource.OutputToConsole(m_strAppResKey + "Help");
		}
		
		return retVal;
	}
	
	public static void AfxDisplayStatus(String sOperation, int stringID, String sObject)
	{
		String strStatus = "";

		// Example: "Save" with a string resource "done" gives "Save :: done"; a null operation
		// gives just "done".
		if(sOperation != null)
			strStatus += sOperation + " :: ";
		
		strStatus += GetResourceString(stringID);
	    
	    // Writes to the status bar whether or not batch mode is on.
	    AfxGetApp().GetStatusBar().SetStatusMessage(strStatus, null);
	}
	
	public static void AfxDisplayStatus(SQLException ex, String sObject)
	{
		// Example: object "Orders" with chained messages "A" and "B" gives "Orders - AB".
		String strStatus = sObject + " - " + AfxExtractMessage(ex);
		
		//-- If the application is running in the background mode, then the status message will go to the console.
		if(AfxIsBatchMode())
			Trace(strStatus, -1);
		else
			AfxGetApp().GetStatusBar().SetStatusMessage(strStatus, null);
	}

	public static boolean AfxIsBatchMode()
	{
		return m_bBatchMode;
	}

	public void InitLogging(String strLogFile)
	{
		m_fileLog = new CPfcLog(strLogFile, false, true);
	}
	
	// Level -1 is output in batch mode only; other levels need tracing enabled and a level below the configured one.
	public static void Trace(String outputStr, int level)
	{
		// Example: with TraceLevel 5, levels 0 to 4 print and 5 does not, while -1 prints only in
		// batch mode.
		if((AfxIsBatchMode() && level == -1) || (m_bTraceEnable && level < m_nTraceLevel && level >= 0))
		{
			if(m_fileTrace != null && m_bInitTrace)
			{
				// The file is opened and closed around every message rather than held open between
				// calls.
				m_fileTrace.Open(true);
				m_fileTrace.Write(outputStr);
				m_fileTrace.Close();
			}
			else
			{
				System.err.println(outputStr);
			}
		}
	}
	
	public static void AfxWriteToLog(String strLogMessage)
	{
		// Delegates to the singleton, so it requires an instance on which InitLogging has run.
		AfxGetApp().WriteToLog(strLogMessage);
	}
	
	public void WriteToLog(String strLogMessage)
	{
		m_fileLog.Write(strLogMessage);
	}
    
    public void UpdateClientUI()
    {
    }
    
    public void UpdateStatus()
    {
    	if(m_statusBar != null)
    		m_statusBar.UpdateStatus();
    }

    public boolean InitInstance() 
    {
    	InitHelp();
    	return true;
    }
    
    public Hashtable GetActionListMap()
    {
    	return m_actionListMap;
    }
    
    
    public void SetActionList(Action[] actionList, boolean bRemoveAll)
    {
    	Object key;
    	
        // With bRemoveAll false, entries are merged, and an action whose NAME matches an existing
        // key replaces that entry.
        if(m_actionListMap != null && bRemoveAll)
            m_actionListMap.clear();

        if(m_actionListMap == null)
            m_actionListMap = new Hashtable();

    	for(int nAct = 0; nAct < actionList.length; nAct++) 
    	{
            Action a = actionList[nAct];
            // Hashtable rejects null keys and values, so each action needs a non-null NAME or put
            // throws NullPointerException.
            key = a.getValue(Action.NAME);
            m_actionListMap.put(key, a);
    	}
    }

    public boolean CloseApplication()
    {
    	return true;
    }
	
	public static void AfxExit()
	{
	    // Exits with status 0 whatever the cause, including a failed argument parse.
	    System.exit(0);
	}
	
	public CPfcStatusBar GetStatusBar ()
	{
		return m_statusBar;
	}
	
	public CPfcMenuBar LoadMenuBar (String menuId)
	{
		// The map is passed at load time, so SetActionList should run before menus are loaded.
		m_menuBar = m_dbcResource.LoadMenuBar(menuId, m_actionListMap);
		return m_menuBar;
	}

	public CPfcMenuBar GetMenuBar ()
	{
		return m_menuBar;
	}

    public void OnInitPopupMenu(CPfcMenu initMenu)
    {
        // The parameter type is already CPfcMenu, so this test is false only for null.
        if(!(initMenu instanceof CPfcMenu))
        {
            Trace("OnInitPopupMenu(Inavlid initMenu object)", 10);
            return;
        }

        m_activeMenu = initMenu;
    }
    
    public CPfcMenu GetActiveMenu()
    {
        return m_activeMenu;
    }
    
    public void OnInitPopupMenu(CPfcPopupMenu initMenu)
    {
        // As in the other overload, this is false only for a null argument; a valid menu is not
        // stored.
        if(!(initMenu instanceof CPfcPopupMenu))
        {
            Trace("OnInitPopupMenu(Inavlid initMenu object)", 10);
            return;
        }
    }

    public CPfcToolBar 	LoadToolBar (String toolBarId, String sTitle)
    {
    	// Uses the current action map, as LoadMenuBar does.
    	return m_dbcResource.LoadToolBar(toolBarId, m_actionListMap);
    }

/*
// --- Model Exception
*/    
    public static String AfxExtractMessage(SQLException sException)
    {
    	String strMessage = "";
		SQLException sqlException = sException;
		// Walks the getNextException chain and joins the messages with no separator; a null
		// exception gives "".
		while(sqlException != null)
		{
			strMessage += sqlException.getLocalizedMessage();
			sqlException = sqlException.getNextException();
		}
		
		return strMessage;
    }
    
    public static String AfxExtractMessage(Throwable tException)
    {
    	String strMessage = tException.getLocalizedMessage();
		// Falls back to toString, which includes the class name, when the message is null or
		// empty.
		if(strMessage == null || strMessage.length() == 0)
			strMessage = tException.toString();
		
		return strMessage;
    }
    
    public static void DisplayMessageBox(SQLException sException, String strMessage)
    {
		// Shown as an error box with only an OK button.
		AfxMessageBox(strMessage + "\n" + AfxExtractMessage(sException), MB_ICONERROR, MB_OK);
    }
    
    public static void DisplayMessageBox(Throwable tException, String strMessage)
    {
		AfxMessageBox(strMessage + "\n" + AfxExtractMessage(tException), MB_ICONERROR, MB_OK);
    }

    public static int AfxMessageBox(String sMessage)
    {
    	return AfxMessageBox(sMessage, MB_ICONINFORMATION, MB_OK);
    }
    
    public static int AfxMessageBox(String sMessage, int nMessageType, int nOptions)
    {
		int retVal;
		// In batch mode nothing is shown; the message is traced and IDCANCEL is returned, so
		// callers that test for IDYES take the negative path.
		if(AfxIsBatchMode())
		{
			Trace(sMessage, -1);
			retVal = IDCANCEL;
		}
		else
		{
			CPfcWinApp frame = AfxGetApp();
			
	        // The focus owner is remembered so focus can be returned to it after the modal dialog
	        // closes.
	        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	        // The dialog title is the panel name, which the constructor sets from the "Label"
	        // resource.
	        retVal = JOptionPane.showOptionDialog(frame, sMessage,
	    	        frame.getName(),
	    	        nOptions,
	    	        nMessageType,
	    	        null,
	    	        null,
	    	        null);
			// Closing the dialog without a button returns CLOSED_OPTION (-1), which is reported as
			// a cancel.
			if(retVal == -1)
				retVal = IDCANCEL;

			frame.UpdateClientUI();
			if(owner != null)
				owner.requestFocus();
		}
		
		return retVal;
    }

    public static CPfcWinApp AfxGetApp()
    {
        return m_winApp;
    }

    /**
     * Returns the same singleton panel as AfxGetApp and GetFrame.
     */
    public static Container AfxGetContentPane()
    {
        return m_winApp;
    }

    public static void AfxStartBusy()
    {
    	CPfcStatusBar status = AfxGetApp().GetStatusBar();
    	// Without a status bar, busy indication is silently skipped.
    	if(status != null)
    		status.StartBusy();
    }

    public static void AfxStopBusy()
    {
    	CPfcStatusBar status = AfxGetApp().GetStatusBar();
    	if(status != null) 
    		status.StopBusy();
    }
    
    public static JPanel GetFrame()
    {
    	return m_winApp;
    }
    
    public void ChangeLookAndFeel(int lookNFeel)
    {
        // A failure is traced at level 1 and the previous look and feel stays; only this panel's
        // component tree is refreshed.
        switch(lookNFeel)
        {
			case UI_LOOKANDFEEL_JAVA : 
			{
				try	
				{ 
					UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel"); 
					SwingUtilities.updateComponentTreeUI(m_winApp); 
				} 
				catch (Exception exc) 
				{ 
					Trace("Error loading L&F: " + exc, 1); 
				}
			} break;
			
			case UI_LOOKANDFEEL_MOTIF: 
			{
				try	
				{ 
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel"); 
					SwingUtilities.updateComponentTreeUI(m_winApp); 
				} 
				catch (Exception exc) 
				{ 
					Trace("Error loading L&F: " + exc, 1); 
				}
			} break;
			
			case UI_LOOKANDFEEL_WINDOWS: 
			{
				try	
				{ 
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"); 
					SwingUtilities.updateComponentTreeUI(m_winApp); 
				} 
				catch (Exception exc) 
				{ 
					Trace("Error loading L&F: " + exc, 1); 
				}
			} break;
			
			case UI_LOOKANDFEEL_MACINTOSH : 
			{
				try	
				{ 
					UIManager.setLookAndFeel("javax.swing.plaf.mac.MacLookAndFeel"); 
					SwingUtilities.updateComponentTreeUI(m_winApp); 
				} 
				catch (Exception exc) 
				{ 
					Trace("Error loading L&F: " + exc, 1); 
				}
			}
        }
    }
    
    public ResourceBundle GetResourceBundle()
    {
    	return m_dbcResource.GetBundle();
    }
    
    public CPfcResource GetResource()
    {
    	return m_dbcResource;
    }
    
    public static String GetResourceString(int nResID)
    {
    	// Resolved through the static resource object, so it works only after an instance has been
    	// constructed.
    	return AfxGetResource().GetResourceString(nResID);
    }

    public static String GetResourceString(String sKey)
    {
    	return AfxGetResource().GetResourceString(sKey);
    }

    public static CPfcResource AfxGetResource()
    {
        return m_dbcResource;
    }
    
    /**
     * This function is called upon application closing, default behavior is
     * to return true.
     */
    public boolean OnApplicationClose()
    {
    	// Overridable hook; processWindowEvent exits only when this returns true.
    	return true;
    }
    
    //--------------------------------------------------------------
    // Document View management
    //--------------------------------------------------------------
    public void OnActivateChildWnd (CPfcMDIChildWnd childWnd)
    {
        // Replaces the current view with no other bookkeeping.
        m_activeChildWnd = childWnd;
    }
    
    
    public void OnCloseChildWnd (CPfcMDIChildWnd childWnd)
    {
        // An identity comparison, so closing an inactive window keeps the current active one.
        if(m_activeChildWnd == childWnd)
        	m_activeChildWnd = null;
    }
    
    public void OnOpenChildWnd (CPfcMDIChildWnd childWnd)
    {
    }

    public CPfcMDIChildWnd GetActiveChildWindow()
    {
        return m_activeChildWnd;
    }

	//--------------------------------------------------------------
	// Application data methdos
	//--------------------------------------------------------------
	public AbstractButton GetHelpMenu()
	{
		// Returns null here; callers must handle having no help menu.
		return null;
	}

    public void ImportData(String strData)
    {
    	String strKey = null;
    	String strValue = null;
    	int nSepIndex = -1;
    	int nEqlIndex = -1;
    	int nDataLength = 0;
    	int nCount = 0;
    	
    	// Null or empty input changes nothing, and the default help-file lookup below is also
    	// skipped.
    	if(strData == null || strData.length() <= 0)
    		return;
    	
    	nCount = 0;
    	
    	nDataLength = strData.length();
    	while(nCount < nDataLength)
    	{
    		// Example: "k=v;x=y" finds '=' at 1 and ';' at 3, giving k/v and next start 4; then
    		// '=' at 5 with no ';' so the end (7) is used, giving x/y, and the loop ends.
    		nEqlIndex = strData.indexOf(TOKEN_ASSIGNMENT, nCount);
    		if(nEqlIndex == -1)
    			break;
    		
    		// The separator is searched from the segment start, so each segment must have its '='
    		// before its ';' or the substring call throws StringIndexOutOfBoundsException.
    		nSepIndex = strData.indexOf(TOKEN_SEPERATOR, nCount);
    		if(nSepIndex == -1)
    			nSepIndex = nDataLength;
    		
    		strKey = strData.substring(nCount, nEqlIndex);
    		strValue = strData.substring(nEqlIndex +TOKEN_ASSIGNMENT.length(), nSepIndex);
    		
    		if(strKey != null)
    			strKey = strKey.trim();
    		if(strValue != null)
    			strValue = strValue.trim();
    		
    		// Moves past the separator; after the last segment this reaches or passes the end and
    		// stops the loop.
    		nCount = nSepIndex + TOKEN_SEPERATOR.length();
    		
    		// An empty key or value is skipped, so "$HELPBROWSER = ;" keeps the previous browser.
    		if(strKey == null || strKey.length() <= 0 || strValue == null || strValue.length() <= 0)
    			continue;

			//-- Check for Help related entries...
    		if(strKey.compareToIgnoreCase(TOKEN_HB_NAME) == 0)
    		{
    			m_strHelpBrowser = strValue; 
    			if(m_strHelpBrowser != null)
    				m_strHelpBrowser = m_strHelpBrowser.trim();
    		}
    		else if(strKey.compareToIgnoreCase(TOKEN_HB_HELPFILE) == 0)
    		{
    			m_strHelpFile = strValue; 
    			if(m_strHelpFile != null)
    				m_strHelpFile = m_strHelpFile.trim();
    		}
		}
        
		// Called for its side effect: when no help file was imported, the default from resources
		// is filled in.
		GetHelpFilenameWithPath();
    }
    
    public String ExportData()
    {
		// Example output: "$HELPBROWSER = b;" and "$HELPFILENAME = f;", each followed by a line
		// separator, which ImportData reads back because it trims around '='.
		String strLineSeparator = CPfcResource.AfxGetLineSeparator();
       	String strSettings = "";
    	
		// -- Export help related data
		strSettings += TOKEN_HB_NAME + " " + TOKEN_ASSIGNMENT + " ";
		// A null field exports an empty value, which ImportData later skips.
		if(m_strHelpBrowser != null)
			strSettings += m_strHelpBrowser;
		strSettings += TOKEN_SEPERATOR + strLineSeparator;
		
		strSettings += TOKEN_HB_HELPFILE + " " + TOKEN_ASSIGNMENT + " ";
		if(m_strHelpFile != null)
			strSettings += m_strHelpFile;
		strSettings += TOKEN_SEPERATOR + strLineSeparator;

        return strSettings;
    }

    public String ExportDataToCookie()
    {
		// An empty separator keeps both entries on one line; the format is otherwise the same as
		// ExportData.
		String strLineSeparator = "";
       	String strSettings = "";
    	
		// -- Export help related data
		strSettings += TOKEN_HB_NAME + " " + TOKEN_ASSIGNMENT + " ";
		if(m_strHelpBrowser != null)
			strSettings += m_strHelpBrowser;
		strSettings += TOKEN_SEPERATOR + strLineSeparator;
		
		strSettings += TOKEN_HB_HELPFILE + " " + TOKEN_ASSIGNMENT + " ";
		if(m_strHelpFile != null)
			strSettings += m_strHelpFile;
		strSettings += TOKEN_SEPERATOR + strLineSeparator;

        return strSettings;
    }
    
	public void SetDataModified(boolean bModified)
	{
	}
	
	//------------------------------------------------------------------------------------------------------------------
	// Windows system related methods.
	//------------------------------------------------------------------------------------------------------------------
	protected void InitHelp()
	{
	}
	
	public boolean OnHelpSettings()
	{
		boolean retVal = false;
		
		CPfcHelpBrowseDlg m_dbcHelpDlg = new CPfcHelpBrowseDlg(m_strHelpBrowser, GetHelpFilenameWithPath());
		// Only a result of 1 applies the choice; otherwise both help fields stay unchanged and
		// false is returned.
		if(m_dbcHelpDlg.DoModal() == 1)
		{
			retVal = true;
	    	m_strHelpBrowser = m_dbcHelpDlg.GetHelpBrowserName();
	    	m_strHelpFile = m_dbcHelpDlg.GetHelpFileName();
			SetDataModified(true);
		
			m_dbcHelpDlg.ReleaseObject();
			m_dbcHelpDlg = null;
		}
		
		return retVal;
	}
	
	public String GetHelpBrowser()
	{
		String strPrgName = null;
		
		// With no browser configured the user is prompted through OnHelpSettings; null is returned
		// if they cancel.
		if(m_strHelpBrowser != null && m_strHelpBrowser.length()>0)
			strPrgName = m_strHelpBrowser;
		else // If there is no browser program defined yet, prompt the user to
			 // choose a browser program.
		{
			if(!OnHelpSettings())
				strPrgName = null;
			else
				strPrgName = m_strHelpBrowser;
		}
			
		return strPrgName;
	}
	
	public boolean DisplayHelp(String strHelpIndex)
	{
		boolean retVal = false;
		
		String strHelpBrowser = GetHelpBrowser();
		if(strHelpBrowser != null && strHelpBrowser.length()>0)
		{
			CPfcWinApp mainFrame = AfxGetApp();
			Cursor oldCursor = mainFrame.getCursor();
			// The wait cursor is restored on each exit from the try block, both at the early
			// return and after the catch.
			mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
			try
			{
				String sIndexPathName = GetHelpFilenameWithPath();
				// A null path becomes "", which never exists, so the missing-file message is
				// shown.
				File fileHelp = new File(sIndexPathName == null ? "" : sIndexPathName);
				if(!fileHelp.exists())
				{
					// Restored here because the early return skips the restore after the catch
					// block.
					mainFrame.setCursor(oldCursor);
					
					String sHelpFileError = GetResourceString("IDS_HELP_ERR_NOFILE");
					AfxMessageBox(sHelpFileError + " - " + sIndexPathName);
					return retVal;
				}
				
				strHelpBrowser += " " + sIndexPathName;
				Trace("Hep Browser = "+strHelpBrowser, 10);
				// The field and the path are passed as separate arguments; the concatenated string
				// only feeds the trace and the error message.
				Runtime.getRuntime().exec(new String[] { m_strHelpBrowser, sIndexPathName });
				retVal = true;
			}
			catch(IOException exc)
			{
				retVal = false;

		    	// Clearing the browser makes the next GetHelpBrowser call prompt for a new one.
		    	m_strHelpBrowser = null;

	            String sHelpLoadError = GetResourceString("IDS_HELP_ERR_LOAD");
				AfxMessageBox(sHelpLoadError + " " + strHelpBrowser);
				
				retVal = false;
			}
			
			mainFrame.setCursor(oldCursor);
		}
		else
			retVal = false;
			
		return retVal;
	}
	
	public String GetHelpFilenameWithPath()
	{
		String strFileNameWithPath = "";
	
		CPfcResource dbcRes = AfxGetResource();
		// Resolved once and cached; an explicitly set file is never rebuilt from the resource
		// path.
		if(m_strHelpFile == null || m_strHelpFile.length()==0)
		{
			m_strHelpFile = dbcRes.GetHelpIndexFilename();
			if(m_strHelpFile != null && m_strHelpFile.length()>0)
			{
				// Example: help path "/doc" and index "index.html" give "/doc/index.html" on a '/'
				// file system.
				m_strHelpFile = dbcRes.GetHelpPath() + File.separator + m_strHelpFile;
			}
		}
		
		strFileNameWithPath = m_strHelpFile;
	
		return strFileNameWithPath;
	}
	
    protected void processWindowEvent(WindowEvent e)
    {
		// Exits for any window event passed in, whatever its type, whenever OnApplicationClose
		// returns true.
		if(OnApplicationClose())
		{
			System.exit(0);
		}
    }	
}
