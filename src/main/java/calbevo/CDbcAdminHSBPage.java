/*
 * Drives a hot-standby administration page that shows two database servers side by side: the left
 * one is reached through m_adminCmdHandler, the right one through a CDbcHsbConnection whose URL
 * SetUrlText derives from the primary URL and a reported address text. Methods taking a ResultSet
 * read column 2 of the first row and turn it into role labels, icons, role codes, property fields
 * or timestamped lines in the message area. The run loop polls both sides, blanks a side whose
 * link reads BROKEN and, in automatic mode, sends switch and primary-alone commands. Popup actions
 * send the same commands on demand, with m_popupSource choosing the left or right handler, while
 * the mode actions set the automatic and no-monitor flags that run and the menus consult.
 */
package calbevo;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.Document;

/**
 * The page is the Runnable of the watchdog thread m_WatchDog and also the cpanel mouse target, so
 * popups on empty page space go through the same adapter class as the two server buttons.
 */
public class CDbcAdminHSBPage extends CPfcPropertyPage implements Runnable {
	/**
	 * Passed to the superclass as the page key and used as the prefix of the scale resource key
	 * read by SetHsbScale.
	 */
	public static final String IDD_ADMINHSB = "IDD_HSB_ADMINHSB";
	public static final String IDR_HSBPRIMARY_POPUP = "IDR_HSBPRIMARY_POPUP";
	
	/**
	 * Control keys of the left (P) and right (S) server buttons; the P key plus "Image" also names
	 * the primary icon resource.
	 */
	public static final String IDD_HSB_PBUTTON = "IDD_HSB_PBUTTON";
	public static final String IDD_HSB_SBUTTON = "IDD_HSB_SBUTTON";
	
	/**
	 * Command names of the popup actions; each action's default constructor passes one of these to
	 * CPfcAction, and the mouse adapter enables or disables menu items by these names.
	 */
	public static final String IDM_HSBSERVER_CONNECT	= "IDM_HSBSERVER_CONNECT";
	public static final String IDM_SERVER_START 		= "IDM_SERVER_START";
	public static final String IDM_SERVER_SWITCH 		= "IDM_SERVER_SWITCH";
	public static final String IDM_SERVER_STOP 			= "IDM_SERVER_STOP";
	public static final String IDM_SERVER_COPY 			= "IDM_SERVER_COPY";
	public static final String IDM_SERVER_RECONNECT 	= "IDM_SERVER_RECONNECT";
	public static final String IDM_CONNECT				= "IDM_CONNECT";
	
	/**
	 * Field keys: P names are the left server's fields, written by SetStatus and OnLoadRole, and S
	 * names the right server's, written by SetFields and SetTheHsbRole.
	 */
	public static final String IDD_HSB_SURL 			= "IDD_HSB_SURL";
	public static final String IDD_HSB_PURL 			= "IDD_HSB_PURL";
	public static final String IDD_HSB_SSTARTT			= "IDD_HSB_SSTARTT";
	public static final String IDD_HSB_PSTARTT			= "IDD_HSB_PSTARTT";
	public static final String IDD_HSB_PDURABILITY 		= "IDD_HSB_PDURABILITY";
	public static final String IDD_HSB_PLOGGING	   		= "IDD_HSB_PLOGGING";
	public static final String IDD_HSB_PSAFENESS  		= "IDD_HSB_PSAFENESS";
	public static final String IDD_HSB_P2SAFEACKPOLICY	= "IDD_HSB_P2SAFEACKPOLICY";
	public static final String IDD_HSB_SDURABILITY 	= "IDD_HSB_SDURABILITY";
	public static final String IDD_HSB_SLOGGING	   		= "IDD_HSB_SLOGGING";
	public static final String IDD_HSB_SSAFENESS  		= "IDD_HSB_SSAFENESS";
	public static final String IDD_HSB_S2SAFEACKPOLICY	= "IDD_HSB_S2SAFEACKPOLICY";
	/**
	 * Text area that setMessages appends to and that OnSave and the print methods read from.
	 */
	public static final String IDD_HSB_MESGAREA 		= "IDD_HSB_MESGAREA";
	public static final String IDD_HSB_PLOGGINGT   	 	= "IDD_HSB_PLOGGINGT";
	public static final String IDD_HSB_PDURABILITYT 	= "IDD_HSB_PDURABILITYT";
	public static final String IDD_HSB_PLABEL			= "IDD_HSB_PLABEL";
	public static final String IDD_HSB_SLABEL			= "IDD_HSB_SLABEL";
	public static final String IDM_SERVER_PRIMARYALONE  = "IDM_SERVER_PRIMARYALONE";
	public static final String IDD_ADMINHSB_COPY 		= "IDD_ADMINHSB_COPY";
	/**
	 * Its value plus "Image" names the one resource that InitializeActions loads for both cross
	 * icons.
	 */
	public static final String IDD_HSB_PSERVERX 		= "IDD_HSB_SERVERX";
	public static final String IDD_HSB_SSERVER			= "IDD_HSB_SSERVER";
	public static final String IDD_HSB_PANEL            = "IDD_HSB_PANEL";
	/**
	 * Default names of the monitor, no-monitor and automatic mode actions.
	 */
	public static final String IDD_HSB_MONITPOP         = "IDD_HSB_MONITPOP";
	public static final String IDD_HSB_NOMONITPOP		= "IDD_HSB_NOMONITPOP";
	public static final String IDD_HSB_AUTOMATICPOP		= "IDD_HSB_AUTOMATICPOP";
	
	/**
	 * Multiplier applied by ConvertToScale to resource coordinates; SetHsbScale keeps it above
	 * zero.
	 */
	protected double m_fScale;
	/**
	 * Reads the scale from IDD_HSB_ADMINHSBScale, or from IDD_SUNOSScale when os.name is SunOS. A
	 * missing key leaves m_fScale as it was, so on the first call it stays 0.0 and the last check
	 * turns it into 1.0; a non-numeric value throws NumberFormatException from Double.valueOf.
	 */
	public void SetHsbScale()
	{
		String temp =	m_resbundle.GetResourceString(IDD_ADMINHSB+"Scale");		
		// The SunOS key replaces the general one only when the general one was found; if the SunOS
		// key is then missing, temp becomes null and the scale is left unchanged.
		if(System.getProperty("os.name").equalsIgnoreCase("sunOs") && temp != null)	
			temp =	m_resbundle.GetResourceString("IDD_SUNOS"+"Scale");		
		if(temp!=null)
			m_fScale     = Double.valueOf(temp).doubleValue();
		// Zero or negative values, including the unset default, would make every scaled coordinate
		// zero or negative, so they are replaced by 1.0.
		if(m_fScale<=0)
			m_fScale=1.0;
	}
	
	  /**
	   * Role codes stored in m_LRoleCode and m_RRoleCode by OnLoadRole and SetTheHsbRole; 0 means
	   * no role read yet. SetBubbleDirection and the popup menu logic switch on them.
	   */
	  public static final int ID_HSB_PRIMARY 	  = 1;
	  public static final int ID_HSB_PRIMARYALONE  = 2;
	  public static final int ID_HSB_PRIMARYBROKEN = 3;
	  public static final int ID_HSB_SECONDARY 	  = 4;
	  /**
	   * Side selectors for ChangeStatusFields: RIGHT_DOWN blanks the S fields, LEFT_DOWN the P
	   * fields.
	   */
	  public static final int ID_RIGHT_DOWN        = 10;
	  public static final int ID_LEFT_DOWN         = 11;
	  /**
	   * Mode codes returned by GetCurrentMode.
	   */
	  public static final int ID_HSB_AUTOMATIC     = 25; 
	  public static final int ID_HSB_MONITOR       = 26;
	  public static final int ID_HSB_NOMONITOR     = 27;
	

  /**
   * Order matters: m_resbundle must be set before SetHsbScale and InitializeActions, whose GetUrl
   * calls read image paths from it; then the buttons, animation panel and message area are fetched
   * by key, and the left URL, connection and database are read from the tree view's selected
   * database. Both threads are created but not started, and run's loop needs bIsHsb, which
   * StartWatchDog sets.
   */
  public CDbcAdminHSBPage( CPfcResource resbundle ,
                           Container    parent,
                           Action[]     dbactionlist,
                           CDbcAdminCommandHandler adminCmdHandler ,
                           JLabel m_hsbStatus
                         )
  {
	  // The caller's dbactionlist goes only to the superclass; this class indexes its own
	  // m_dbActionList, whose field initializer has already run when the body starts.
	  super(IDD_ADMINHSB,resbundle,parent,dbactionlist,null);
      m_adminCmdHandler = adminCmdHandler;
      m_resbundle = resbundle;
      SetHsbScale();

      // Status label owned by the caller; SetAutomatic and SetNoMonitor rewrite its text.
      this.m_hsbStatus=m_hsbStatus;
      this.m_hsbStatus.setText("Monitoring Primary And Secondary");

      InitializeActions();

      // With the page as cpanel, a popup on empty page space reaches the adapter with
      // e.getSource() equal to cpanel.
      cpanel = this;
      
      cpanel.addMouseListener(new CDbcAdminMsgMouseAdapter(this) ); 

 	  LPanel = (JButton)GetControl(IDD_HSB_PBUTTON);
 	  LPanel.setRolloverEnabled(false);
      LPanel.addMouseListener(new CDbcAdminMsgMouseAdapter(this) ); 
      
      RPanel = (JButton)GetControl(IDD_HSB_SBUTTON);
      // Component.disable() is the deprecated form of setEnabled(false).
      RPanel.disable();
      RPanel.addMouseListener(new CDbcAdminMsgMouseAdapter(this) ); 
      
      animate = (CPfcHsbAnimate) GetControl(IDD_HSB_PANEL);
      cpText =  (CPfcTextEditor )GetControl(IDD_HSB_MESGAREA);
      cpText.setToolTipText(null);
      // Created unstarted; because the field is non-null, SetAutomatic and SetNoMonitor(false)
      // neither replace nor start it until SetNoMonitor(true) clears it.
      m_animateThread = new Thread( animate);
      // The primary URL read here feeds SetUrlText, GetRServerFullURL and GetRServerURL; the
      // connection and database feed run and OnReconnectTo.
      GetLServerURL();
      GetLServerDBConnection();
      // Because this is non-null, OnMonitorAction and OnAutomaticAction skip StartWatchDog until
      // KillWatchDog clears the field.
      m_WatchDog=new Thread(this);
      strKB = CPfcWinApp.GetResourceString("IDS_BYTES");
  }
  
  protected CDbcAdminCommandHandler m_adminCmdHandler = null;

  protected String DirPath = null;
  protected String m_MessageText = null;
  /**
   * Left server role as read by OnLoadRole; its initial text is no role name, so SwitchTo and the
   * run loop's role checks do nothing until a role is read.
   */
  protected String LRole	 = "LRole";
  protected String m_PrimaryUrl = null;
  /**
   * Static, so the right URL stored by GetRServerURL is shared by every instance of the page.
   */
  protected static String m_SecUrl	 = null;
  protected CDbcDBTreeWnd  m_treeView = null;
  public	CDbcDatabase m_Database = null;
  protected CDbcConnection m_dbConnection = null;
  protected CDbcAdminCommandHandler SecAdminHandler = null;
  /**
   * Set by the mouse adapter before a popup is shown: false for the left button, true for the
   * right button or the page; the actions read it to pick m_adminCmdHandler or
   * m_hsbAdminCmdHandler.
   */
  protected boolean m_popupSource = false;
  /**
   * Liveness flags that run clears and sets from link readings; isLServerAlive and isRServerAlive
   * return them.
   */
  public boolean bLserver = true;
  public boolean bRserver = true;
  /**
   * Whether each side's command link may be used; run and the popup logic check them together with
   * the matching connection object.
   */
  public boolean bLComLinkExists = true;
  public boolean bRComLinkExists = false;
  /**
   * Loop condition of run; StartWatchDog sets it, KillWatchDog and ReleaseObject clear it.
   */
  public boolean bIsHsb = false;
  protected String strKB = null;
  protected Thread m_WatchDog = null;
  public Thread m_animateThread  = null;
  protected String m_LConStatus = null;
  /**
   * Previous link status, compared ignoring case by both SetConnectStatus and SetConnectionStatus;
   * the initial text is neither CONNECTED nor BROKEN, so the first such reading counts as a
   * change. Both methods overwrite it, so each compares with whichever side wrote last.
   */
  protected String m_OLConStatus="m_LConStatus";
  protected GregorianCalendar calendar = 	null;
  protected String m_LConMessage = null;
  /**
   * Previous connect message for setHsbConnectMessage; the first message counts as changed unless
   * it equals this initial text.
   */
  protected String m_OLConMessage ="m_LConMessage";
  /**
   * Last line logged by setMessages(ResultSet), used to drop repeats.
   */
  protected String m_oldMessage="m_oldMessage";
  /**
   * Right server URL built by SetUrlText; ConnectToHsb receives it from run and from the
   * ConnectToServer action.
   */
  public String UrlStr=null;
  public String ORoleL = null;
  public String ORole = null;
  /**
   * Right link status from SetConnectionStatus, read by run and the right popup menu.
   */
  protected String m_RServerConnectStatus= null;
  Image Im = null;
  public ImageIcon secondaryXIcon=null;
  public ImageIcon primaryXIcon=null;
  public ImageIcon disconnectIcon= null;
  public ImageIcon primaryImgIcon = null;
  public ImageIcon secondaryImgIcon = null;
  public CPfcResource m_resbundle = null;
  /**
   * Mode flags; automatic takes precedence in GetCurrentMode, and run stops its loop once
   * no-monitor is set.
   */
  public boolean m_bAutomatic = false;
  public boolean m_bNoMonitor = false;
  /**
   * ID_HSB_* codes of the left and right server; 0 until a role is read.
   */
  protected int m_LRoleCode  = 0;
  protected int m_RRoleCode  = 0;
  Vector m_messageListData = null;
  CPfcPrintText		m_printText  = null;
  public CPfcTextEditor listView = null;
  Document		printDoc = null;
  /**
   * Right connection built by ConnectToHsb; its handler is copied into m_hsbAdminCmdHandler, which
   * is null until then, hence the NullPointerException catches around right-side calls.
   */
  public CDbcHsbConnection m_hsbConnection = null;
  protected CDbcHsbAdminCommandHandler m_hsbAdminCmdHandler = null;
  /**
   * Right server role from SetTheHsbRole, stored without trimming.
   */
  protected String RServerRole = null;
  /**
   * Counts consecutive unchanged replies with error 14503, for the right status and the left
   * connect message respectively; at 20 a list of possible causes is logged.
   */
  public int nloopCount = 0;
  public int LLoopCount = 0;
	 
 
	public JButton LPanel = null;
	public JButton RPanel = null;
	public CPfcHsbAnimate animate = null;
	public CPfcTextEditor cpText = null;
  	public JLabel m_hsbStatus = null;
	public JPanel cpanel = null;
	/**
	 * Last array returned by ConvertToScale, set to null at the start of each call.
	 */
	public int[] Scaled;
    /**
     * Scaled coordinates chosen for the current role by OnLoadRole or SetTheHsbRole, and the raw
     * tokens of the last coordinate resource.
     */
    public int[] coords=null;
    public String[] coords2=null;	
    
	/**
	 * Looks up str + "Coordinates", splits it with Tokenize and multiplies the first four tokens
	 * by m_fScale, truncating toward zero: tokens 10 20 100 40 at scale 1.5 give 15, 30, 150, 60.
	 * Fewer than four tokens makes indexing coords2 throw; extra tokens are ignored. The returned
	 * array is also left in Scaled.
	 */
	public int[] ConvertToScale(String str)
	{
		Scaled=null;
		str=str+"Coordinates";
		str=m_resbundle.GetResourceString(str);
		coords2=m_resbundle.Tokenize(str);
		/*Extract coordinates from resource string*/
		double coord0=CPfcResource.AfxGetFloatValue(coords2[0]);
		double coord1=CPfcResource.AfxGetFloatValue(coords2[1]);
		double coord2=CPfcResource.AfxGetFloatValue(coords2[2]);
		double coord3=CPfcResource.AfxGetFloatValue(coords2[3]);
	
		/*Calculate the scaled parameters*/
		Scaled=new int[4];
		Scaled[0]=(int)(coord0*m_fScale);
		Scaled[1]=(int)(coord1*m_fScale);
		Scaled[2]=(int)(coord2*m_fScale);
		Scaled[3]=(int)(coord3*m_fScale);
		return Scaled;
	}
	
	
	/**
	 * Indexes the actions by their Action.NAME value so popup menus can look them up by command
	 * name; a repeated name keeps the later action. It then loads four icons, the two cross icons
	 * from the same key, so left and right crosses show one image.
	 */
	public	void    InitializeActions()
	{
		m_dbActionMapList = new Hashtable();
		for(int i= 0 ; i < m_dbActionList.length ; i++)
		{
		    Action curAction = m_dbActionList[i];
		    m_dbActionMapList.put(curAction.getValue(Action.NAME),curAction);
	    }
		String str = IDD_HSB_SSERVER + "Image";
		secondaryImgIcon = GetUrl(str);			
		str = IDD_HSB_PBUTTON + "Image";
		primaryImgIcon = GetUrl(str);			
		str = IDD_HSB_PSERVERX + "Image";
		secondaryXIcon = GetUrl(str);			
		primaryXIcon = GetUrl(str);			
	}

	/**
	 * Resolves an image resource: the key's value, prefixed by the bundle's data path when one is
	 * set, is lowercased and loaded with getClass().getResource, which resolves a name without a
	 * leading slash against this class's package. A missing key or resource leaves url null, and
	 * that null goes straight to the ImageIcon constructor.
	 */
	public  ImageIcon GetUrl(String name )
	{
		// String.valueOf turns a null name into the text "null" instead of failing here.
		String key = String.valueOf(name);
		String str = m_resbundle.GetResourceString(key);
		String ImageUrl =  str;
		URL url = null;
		if(m_resbundle.m_strDataPath != null && str != null)
		 	ImageUrl = m_resbundle.m_strDataPath + "/" + str;
		if(str != null)
			url = getClass().getResource(ImageUrl.toLowerCase());
		return new ImageIcon(url);
	}	

    /**
     * Saves the message area through its own save routine and returns the choice that routine
     * reports; synchronized on the page.
     */
    public synchronized int OnSave()
    {
    	CPfcTextEditor text = (CPfcTextEditor)GetControl(CDbcAdminHSBPage.IDD_HSB_MESGAREA);
		int defaultchoice = text.OnFileSave(true );
		return defaultchoice;
    }

    /**
     * Returns -1 without printing when CanPrint refuses; otherwise returns what the print object
     * reports. CanPrint also builds the m_printText used here.
     */
    public int OnPrint() 
    {
		int result = -1;
		if(CanPrint())
		{
			result = m_printText.Print();
		}
		return result;
	}
	
     /**
      * The left operand checks the print object left by the previous call, so a print still
      * running blocks a new one; only then does GetDocumentSize replace m_printText with a fresh
      * one over the current text. An empty message area gives false.
      */
     public boolean CanPrint() 
     {
		boolean result =false;
		if((m_printText == null || !m_printText.IsPrinting()) && GetDocumentSize() > 0)
			result =true;
		return result;
     }
	
    /**
     * Each call replaces printDoc and m_printText with objects for the current message area; a
     * null document yields 0 through the caught NullPointerException.
     */
    public int GetDocumentSize()
    {
		int sizeleng = 0;
    	listView = (CPfcTextEditor)GetControl(IDD_HSB_MESGAREA);
	  	printDoc= GetQyeryDocument(listView);
		m_printText = new CPfcPrintText(GetTitle(), printDoc);
		try{
			sizeleng = printDoc.getLength();
			}
		catch(  NullPointerException nme)
		{
		}
		return sizeleng;
    }

    public Document GetQyeryDocument(CPfcTextEditor editor) 
    {
		return editor.getDocument();
    }

  /**
   * Watchdog loop, one pass per iteration while bIsHsb holds. Each pass pings both sides and
   * refreshes the left properties, with a 5 s wait before and 3 s after, then takes one branch:
   * left side usable, else right side usable, else neither. The branches read statuses and roles
   * stored by the ResultSet methods. An InterruptedException or NullPointerException ends only the
   * current step, not the loop.
   */
  public void run ()
  {
  	  while(bIsHsb)
  	  {
  	  	try
  		{
  	  		Thread.sleep(5000);
  	  		// The right handler is null before ConnectToHsb has run; its ping has its own guard so
  	  		// the left refresh still happens.
  	  		m_adminCmdHandler.GetStatusConnectPing();
  	  		 try{
				m_hsbAdminCmdHandler.ExecuteConnectStatusPing();
			} catch (  NullPointerException nme) {
				}
			SetLServerProperties();
			Thread.sleep(3000);
		} catch (  InterruptedException ie)
		{
  	  		
		} catch (  NullPointerException nme)
		{
  	  	}
  	  	 // The left branch needs the left flag, a left connection and the left link flag;
  	  	 // otherwise control falls to the right-side branch.
  	  	 if(isLServerAlive() && m_dbConnection != null && bLComLinkExists)/*This is for getting the left side server's(Primary) properties*/
  	     {  
  	  		 try{
					m_hsbAdminCmdHandler.ExecuteConnectStatusPing();
  	  		 } catch (  NullPointerException nme)
  	  		{
  	  		}
  	  		 try{
  	  			m_adminCmdHandler.GetStatusConnectPing(); /*Updates the left side server connection status*/
  	  			Thread.sleep(1000); 
  	  			 // m_LConStatus is what SetConnectStatus stored last; while it is null this call
  	  			 // throws and the catch skips the rest of the branch.
  	  			 if(m_LConStatus.equalsIgnoreCase("BROKEN"))   /*If the  connection status of LServer is Broken.*/
  	  			 {
  	  				// A broken link seen from the left marks the right server down: its fields are
  	  				// blanked and bRserver stays false until a CONNECTED reading on the left sets
  	  				// it again, which keeps the right-side branch from being taken.
  	  				animate.setHsbConnectBoolean(true);
  	  				bRserver=false;
  	  				ChangeStatusFields(ID_RIGHT_DOWN); 
  	  				// Automatic failover on the left: a SECONDARY left server is switched with
  	  				// Switch(8), and after 1.5 s any role other than PRIMARY ALONE or SECONDARY is
  	  				// forced to primary alone, before the left properties are requested again.
  	  				if(m_bAutomatic)
  	  				{
  	  					if(LRole.equalsIgnoreCase("SECONDARY"))	//Executes the switch on LServer
  	  						m_adminCmdHandler.Switch(8);
  	  				 Thread.sleep(1500);
					  	if( LRole.compareToIgnoreCase("PRIMARY ALONE") != 0 && LRole.compareToIgnoreCase("SECONDARY") != 0)
					  		m_adminCmdHandler.SetPrimaryAlone();						//Explicitly setting to PrimaryAlone
  	  					SetLServerProperties();
  	  				}
  	  				// A left server in PRIMARY ALONE is asked after 2 s to connect to its
  	  				// secondary again.
  	  				if(LRole.equalsIgnoreCase("PRIMARY ALONE")) //If LServer is in PrimaryAlone
  	  				{
  	  					Thread.sleep(2000);
  	  					m_adminCmdHandler.ConnectTOSecondary();
  	  				}
  	  			 }
  	  			 else if(m_LConStatus.equalsIgnoreCase("CONNECTED"))/*Connection status of  LServer is 'Connected' */ 
  	  			 { 
					bRserver=true;
					// The right connection is built the first time the left link reads CONNECTED;
					// a null or empty UrlStr gives a null full URL to CDbcHsbConnection.
					if( m_hsbConnection==null)  { ConnectToHsb(UrlStr,this);}
					m_hsbAdminCmdHandler.ExecuteConnectStatusPing(); /*This is for updating the connection status of right side Server*/
					// ExecuteCommand(2, null, null) is sent on the right connection only while the
					// right link flag is false.
					if(m_hsbConnection != null && !bRComLinkExists)
						m_hsbConnection.ExecuteCommand(2,null,null);
					Thread.sleep(1000);
	  				// Restores the bubble direction from the left role, clears the broken state of
	  				// the animation, then redraws the right button and requests the right
	  				// properties.
	  				SetBubbleDirection(true);
	 				animate.setHsbConnectBoolean(false);
					SetImages(RServerRole,RPanel); //sets the images
	  				SetRProperties();//sets the right side properties
	 				Thread.sleep(2000); 
	  			 }				 
  	  		 }
  	  		catch (  InterruptedException ie)
  	  		{
  	  		} catch (  NullPointerException nme)
  	  		{
  	  		}
  	  	}
  	  	else/*This is for getting the right side server's(Secondary) properties*/
  	    {/*If the left side goes down then this part of the run method is getting executed to get the right side server properties */
  	  		try{
	  			m_hsbAdminCmdHandler.ExecuteConnectStatusPing();
  	  		} catch (  NullPointerException nme)
  	  		{
  	  		}
  	    	// The right branch needs the right flag, the right connection and the right link flag;
  	    	// if any is missing, the final else treats both sides as unreachable.
  	    	if(isRServerAlive() && m_hsbConnection != null && bRComLinkExists) /*This is for getting the right side updation */
  	    	{
	  			m_hsbAdminCmdHandler.ExecuteConnectStatusPing();       /*Updates the HSB connection status of right side Server   */
				try{/*HSB Part*/
					Thread.sleep(1000);
					// m_RServerConnectStatus comes from SetConnectionStatus; while it is null this
					// throws into the NullPointerException catch.
					if(m_RServerConnectStatus.equalsIgnoreCase("BROKEN"))/*RServer's connection status is 'Broken' */
					{
						animate.setHsbConnectBoolean(true);
						m_hsbAdminCmdHandler.ExecuteConnectStatusPing();//Once again updates the RServer connection status
						m_hsbAdminCmdHandler.GetHsbRole(); 				//After sending ping command get the new role status
						// Mirror of the left case: the left server is marked down and its fields
						// are blanked.
						bLserver=false;
					    ChangeStatusFields(ID_LEFT_DOWN);           	/*Fields of the left side are blanked out */
					    // Automatic failover on the right: SECONDARY gets switchStatus(10),
					    // PRIMARY BROKEN is forced to primary alone after 1.5 s, and the role is
					    // read again. RServerRole is untrimmed, so surrounding spaces make these
					    // case-insensitive comparisons fail.
					    if(m_bAutomatic)
					    {
					    	if(RServerRole.equalsIgnoreCase("SECONDARY"))
							    m_hsbAdminCmdHandler.switchStatus(10);
					    	Thread.sleep(1500);
						    if(RServerRole.compareToIgnoreCase("PRIMARY BROKEN") == 0)
						    	m_hsbAdminCmdHandler.SetPrimaryAlone(); 							//Explicitly setting to PrimaryAlone
					      	m_hsbAdminCmdHandler.GetHsbRole(); 										//Updating the new role
					      	Thread.sleep(1000);
					    }
					    // A right server in PRIMARY ALONE is asked after 2 s to reconnect to the
					    // left server.
					    if(RServerRole.equalsIgnoreCase("PRIMARY ALONE"))
					    {
				    	  	Thread.sleep(2000);
						    m_hsbAdminCmdHandler.ConnectToLServer();						    
						}
					    SetRProperties();
					}//end of if of ServerConnectStatus being "BROKEN"
					else if(m_RServerConnectStatus.equalsIgnoreCase("CONNECTED"))  /* If connection status of Right Server is 'Connected' */
					{
					    // Right link CONNECTED: the left side is marked alive; with the left link
					    // flag false the tree view reconnects the left database, and with it true
					    // the left button image is refreshed before the left properties are
					    // requested.
					    animate.setHsbConnectBoolean(false);
					    bLserver=true;
					    Thread.sleep(1000);
					    if( isLServerAlive() && !bLComLinkExists)
					    {
					    	Thread.sleep(1000);
						    m_treeView.ReconnectToDatabase(m_Database , m_dbConnection,false);
					    }
						if(bLComLinkExists)
							SetImages(LRole,LPanel); 	
					    Thread.sleep(1000);
					    SetLServerProperties();  
	  	  			}	                                                       
	  			 }
  	  			catch (  InterruptedException ie)
  	  			{
  	  				
  	  			}
  	  			catch (  NullPointerException nme)
  	  			{
  	  			}
  	  			catch ( Exception e)
  	  			{
  	  			}
  	    	}               /*If neither server can be monitored, blank out all fields */
  	    	else
  	    	{
  	    		// Neither side can be monitored: both sides are blanked, the animation shows the
  	    		// broken state and no-monitor mode is set. Because SetNoMonitor(true) sets
  	    		// m_bNoMonitor, the check after this branch stops the loop once the three-minute
  	    		// sleep ends.
  	    		ChangeStatusFields(ID_LEFT_DOWN);
  	    		ChangeStatusFields(ID_RIGHT_DOWN);  	    	  	    	  		
	    		animate.setHsbConnectBoolean(true);
  	    		SetNoMonitor(true);//Display the proper message in the output window  
  	    		try{
  	    			Thread.sleep(3*60000);//Makes the thread sleep for three minutes  	    		
  	    		} catch (InterruptedException ie)
  	    		{
  	    		}
  	    	}//end of the else part
  	   }/*end of else part of LServer alive  */
  	  		// KillWatchDog only clears flags; the loop ends when the while condition is next
  	  		// tested, after the current pass has finished.
  	  		if(m_bNoMonitor)
  	  			KillWatchDog(true);
  	  }//end of while(bIsHsb)
  }
	/**
	 * Blanks one side's four property fields to asterisks, clears its role label and tooltip and
	 * shows the cross icon; any code other than ID_RIGHT_DOWN or ID_LEFT_DOWN does nothing. Both
	 * sides use secondaryXIcon, which is loaded from the same key as primaryXIcon.
	 */
	public void ChangeStatusFields( int HsbRole)
	{    
  	    switch (HsbRole)
  	    {    
  	        case ID_RIGHT_DOWN:/*Right side server is down: its status fields are blanked out*/
			{    	    	      										
  	    		SetControlText(CDbcAdminHSBPage.IDD_HSB_SDURABILITY,"*****");
  	    		SetControlText(CDbcAdminHSBPage.IDD_HSB_SLOGGING,"*****");
  	    		SetControlText(CDbcAdminHSBPage.IDD_HSB_SSAFENESS,"*****");
  	    		SetControlText(CDbcAdminHSBPage.IDD_HSB_S2SAFEACKPOLICY,"*****");
  	    		SetControlText(CDbcAdminHSBPage.IDD_HSB_SLABEL," ");
				RPanel.setIcon(secondaryXIcon); 
				RPanel.setToolTipText(null); 

  	    		break;
  	    	}  
  	    	case ID_LEFT_DOWN:/*Left side server is down: its status fields are blanked out*/
			{    	    	        								
  	    		SetControlText(CDbcAdminHSBPage.IDD_HSB_PDURABILITY,"*****");
  	    		SetControlText(CDbcAdminHSBPage.IDD_HSB_PLOGGING,"*****");
    			SetControlText(CDbcAdminHSBPage.IDD_HSB_PSAFENESS,"*****");
    			SetControlText(CDbcAdminHSBPage.IDD_HSB_P2SAFEACKPOLICY,"*****");
    			SetControlText(CDbcAdminHSBPage.IDD_HSB_PLABEL," ");
				LPanel.setIcon(secondaryXIcon);   
				LPanel.setToolTipText(null); 
				break;
  	    	}    
  	    }
	}
	
	/**
	 * Picks the icon by an exact, case-sensitive match on SECONDARY; every other role text,
	 * including lowercase secondary, gets the primary icon, and a null role throws.
	 */
	public void  SetImages(String Role, JButton buttonPanel)
	{
		if(Role.compareTo("SECONDARY") == 0)
			buttonPanel.setIcon(secondaryImgIcon);
		else
			buttonPanel.setIcon(primaryImgIcon);
	}
	
	/**
	 * Turning automatic on updates the label and the bubble animation, starting a new animation
	 * thread only when the field is null. Turning it off only clears the flag; the label keeps its
	 * text until SetNoMonitor changes it.
	 */
	public void SetAutomatic(boolean bAutomatic)
	{
		m_bAutomatic = bAutomatic;
		if(m_bAutomatic )
		{
			m_hsbStatus.setText("Monitoring Automatic Switching");
			animate.SetBubleRun(true);
			if(m_animateThread == null)
			{
				try{
				m_animateThread = new Thread(animate);
				m_animateThread.start();
			} catch ( IllegalThreadStateException iete)
			{
				iete.printStackTrace();
			}
			}
		}
	}
	
	/**
	 * Automatic wins over no-monitor when both flags are set; with neither set the mode is
	 * ID_HSB_MONITOR.
	 */
	public int GetCurrentMode()
	{
		int opmode = ID_HSB_MONITOR;
		if(m_bAutomatic)
			opmode = ID_HSB_AUTOMATIC;
		else if(m_bNoMonitor)
			opmode = ID_HSB_NOMONITOR;
		else
			opmode = ID_HSB_MONITOR;
		return  opmode;
	}
	/**
	 * Gives the ConnectToServer action the page reference that ConnectToHsb passes on to the new
	 * connection.
	 */
	public CDbcAdminHSBPage GetHsbPageObject()
	{
		return this;
	}
	
	/**
	 * true stops the bubble animation and drops the thread reference, so a later false call starts
	 * a fresh animation thread. false rewrites the label only when automatic mode is off, which is
	 * why the monitor and automatic actions call SetAutomatic first.
	 */
	public void SetNoMonitor(boolean bNoMonitor)
	{
		m_bNoMonitor =  bNoMonitor;
		if(m_bNoMonitor )
		{
			m_hsbStatus.setText("Monitoring Offline");
			animate.SetBubleRun(false);
			m_animateThread  = null;
		}
		else
		{
			if(!m_bAutomatic )
				m_hsbStatus.setText("Monitoring Primary And Secondary ");
			if(m_animateThread == null)
			{
				try{
					animate.SetBubleRun(true);
					m_animateThread  = new Thread(animate);
					m_animateThread.start();
				} catch ( IllegalThreadStateException iete)
				{
					iete.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Clears the loop flag and the thread reference without interrupting; a running watchdog
	 * finishes its current pass, sleeps included. Clearing the reference lets the mode actions
	 * start a new watchdog later.
	 */
	public void KillWatchDog(boolean bKill)
	{
		 if(bKill)
		 {
			bIsHsb=false;
			m_WatchDog = null;
		 }
	}
	
	/**
	 * bIsHsb is set before start so run's loop condition holds on entry. Each call makes a new
	 * thread; the mode actions check m_WatchDog for null before calling.
	 */
	public void StartWatchDog()
	{
		bIsHsb = true ;
		try{
		m_WatchDog=new Thread(this);
		m_WatchDog.start();
		} catch ( IllegalThreadStateException iete )
		{
		}
	}
	
	/**
	 * Only true does anything: PRIMARY and PRIMARY ALONE set animate.direct to true, SECONDARY to
	 * false, and PRIMARY BROKEN or an unread role (0) leave it unchanged.
	 */
	public void SetBubbleDirection( boolean bDirection)
	{
		if(bDirection) /* Sets the bubble animation direction from the left server's role */
		{
			switch(m_LRoleCode)
			{
				case ID_HSB_PRIMARY :
				case ID_HSB_PRIMARYALONE 	:
					animate.direct= true;
					break;
				case ID_HSB_SECONDARY:
					animate.direct= false;
					break;
			}
		}	
	}

	
	/**
	 * Right counterpart of SwitchTo: PRIMARY or PRIMARY ALONE sends switchStatus(11), SECONDARY
	 * sends switchStatus(10), any other text sends nothing. The match is exact and case-sensitive
	 * on the untrimmed role.
	 */
	public void SwitchRServerStatus()
	{
		if(RServerRole.equals("PRIMARY") ||RServerRole.equals("PRIMARY ALONE"))
			m_hsbAdminCmdHandler.switchStatus(11);
		else if (RServerRole.equals("SECONDARY"))
			m_hsbAdminCmdHandler.switchStatus(10);
	}
	
	/**
	 * Builds the full URL with the selected database's user id and password, opens the right
	 * connection with it and the given page, and takes that connection's command handler into
	 * m_hsbAdminCmdHandler for all later right-side commands.
	 */
	public void ConnectToHsb(String url, CDbcAdminHSBPage page)
	{
		String  hsbUrl  = prepareFullUrlForConnection(url);
		m_hsbConnection = new CDbcHsbConnection( hsbUrl, page);
		if(m_hsbConnection != null)
			m_hsbAdminCmdHandler = m_hsbConnection.GetHsbAdminCmdHandler();
	}

	/**
	 * Requests the right role and five status values; with no right handler yet, the first call
	 * throws and the catch skips all six. The left counterpart asks for status 10 where this asks
	 * for 8.
	 */
	public void SetRProperties()
	{
		 try{
			m_hsbAdminCmdHandler.GetHsbRole();
			m_hsbAdminCmdHandler.GetStatus(12);
			m_hsbAdminCmdHandler.GetStatus(5);
			m_hsbAdminCmdHandler.GetStatus(6);
			m_hsbAdminCmdHandler.GetStatus(7);
			m_hsbAdminCmdHandler.GetStatus(8);
		} catch ( NullPointerException nme)
		{
		}
	}
	
	/**
	 * Reads the right role from column 2 of the first row; a result with fewer than two columns is
	 * ignored, and a missing row ends in the SQLException catch. The role picks a coordinate
	 * resource, role code and tooltip; an unrecognized role leaves those unchanged but still sets
	 * the label and the primary icon.
	 */
	public void SetTheHsbRole(ResultSet rs)
	{
		try{
		 if(rs.getMetaData().getColumnCount()<2)
		 {
		 	return ;
		 }
		 rs.next();
			RServerRole =rs.getString(2);
			SetControlText(CDbcAdminHSBPage.IDD_HSB_SLABEL,RServerRole);

			if(RServerRole.equalsIgnoreCase("PRIMARY"))
			{
			  coords=ConvertToScale("IDD_HSB_RPRIMARY");
			  m_RRoleCode  = ID_HSB_PRIMARY;
			  RPanel.setToolTipText("Primary");

			}
			else if(RServerRole.equalsIgnoreCase("PRIMARY ALONE")||RServerRole.equalsIgnoreCase("PRIMARY BROKEN"))
			{
			  // PRIMARY ALONE and PRIMARY BROKEN share one coordinate resource and differ only in
			  // role code and tooltip.
			  coords=ConvertToScale("IDD_HSB_RPRIBROKEN");				
			  if(!RServerRole.equalsIgnoreCase("PRIMARY BROKEN"))
     		  {
   	 			m_RRoleCode  = ID_HSB_PRIMARYALONE;
			    RPanel.setToolTipText("Primary Alone");
     		  }
			 	else
     		  {
	     		m_RRoleCode  = ID_HSB_PRIMARYBROKEN;
			 	RPanel.setToolTipText("Primary Broken");
    		  }
		 }
			else if(RServerRole.equalsIgnoreCase("SECONDARY"))
			{
				coords=ConvertToScale("IDD_HSB_RSECONDARY");				
				m_RRoleCode  = ID_HSB_SECONDARY;
				RPanel.setToolTipText("Secondary");
				}  
  	    	SetImages(RServerRole,RPanel);
	     } catch ( SQLException sqle ) {}
	}
	
	/**
	 * Parses one right-server property line from column 2 and writes it to the matching S field;
	 * lines matching no prefix go to the role label. The value must be followed by a space,
	 * otherwise indexOf gives -1 and substring throws a StringIndexOutOfBoundsException that the
	 * SQLException catch does not handle.
	 */
	public void SetFields(ResultSet rs)
	{
		try {
			 String stg = null;
			 if(rs.getMetaData().getColumnCount()<2)
			 	return ;
			 rs.next();
			 stg      = rs.getString(2);
			 
			 if(stg.trim().startsWith("Logging LogEnabled"))
			 {
				// 19 is the 18 characters of "Logging LogEnabled" plus one space; the prefix test
				// trims but this cut counts from the untrimmed value.
				stg = rs.getString(2).substring(19);
				int index = stg.indexOf(" ");
				SetControlText(CDbcAdminHSBPage.IDD_HSB_SLOGGING,stg.substring(0,index));
			 }
			 else if(stg.trim().startsWith("Logging DurabilityLevel"))
			 {
				// 24 is the 23-character prefix plus a space; codes 1, 2 and 3 show as Relaxed,
				// Adaptive and Strict, anything else as asterisks.
				stg = rs.getString(2).substring(24);
				int index = stg.indexOf(" ");
				if( stg.substring(0,index).equals("1"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_SDURABILITY,"Relaxed");
				else if( stg.substring(0,index).equals("2"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_SDURABILITY,"Adaptive");
				else if( stg.substring(0,index).equals("3"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_SDURABILITY,"Strict");
				else
					SetControlText(CDbcAdminHSBPage.IDD_HSB_SDURABILITY,"*****");
			 }
			 else if(stg.trim().startsWith("HotStandby SafenessLevel"))
			 {
				// 25 is the 24-character prefix plus a space.
				stg = rs.getString(2).substring(25);
				int index = stg.indexOf(" ");
				SetControlText(CDbcAdminHSBPage.IDD_HSB_SSAFENESS,stg.substring(0,index));
			 }
			 else if(stg.trim().startsWith("HotStandby 2SafeAckPolicy"))
			 {
			 	// 26 is the 25-character prefix plus a space; codes 1 to 3 map to the three 2-safe
			 	// texts, other codes to asterisks with a leading space.
			 	stg = rs.getString(2).substring(26);
				int index = stg.indexOf(" ");
				if( stg.substring(0,index).equals("1"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_S2SAFEACKPOLICY,"2-safe received");
				else if( stg.substring(0,index).equals("2"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_S2SAFEACKPOLICY,"2-safe visible");
				else if( stg.substring(0,index).equals("3"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_S2SAFEACKPOLICY,"2-safe durable");
				else
					SetControlText(CDbcAdminHSBPage.IDD_HSB_S2SAFEACKPOLICY," *****");
			 }
			 else
			 {
				SetControlText(CDbcAdminHSBPage.IDD_HSB_SLABEL,rs.getString(2));
			 }
		} catch ( SQLException sqle )
		{
		}			
	}

	/**
	 * Stores the right link status and logs changes. A status differing from m_OLConStatus with
	 * column 1 not 14503 logs a CONNECTED or BROKEN change with a timestamp, and any change leaves
	 * nloopCount at zero. A repeated status with 14503 counts up, and on the twentieth repeat a
	 * list of possible causes is logged and the count restarts. Repeats without 14503 log nothing.
	 */
	public void SetConnectionStatus(ResultSet rs) /* Handles the connection status reported by the right side server */
	{
		 GregorianCalendar calendar = new GregorianCalendar();
		 try{
			 if(rs.getMetaData().getColumnCount()<2)
			 	return ;
			 rs.next();
			 m_RServerConnectStatus = rs.getString(2).trim();
			 int iErrorNum = rs.getInt(1);			
			 String message = null;
			 if(m_RServerConnectStatus != null)
			 {
				if(m_RServerConnectStatus.compareToIgnoreCase(m_OLConStatus) != 0)
				{
					if(iErrorNum != 14503)
					{
					  if(m_RServerConnectStatus.startsWith("CONNECTED"))
						message = "Primary Connected to Secondary";
					  else if(m_RServerConnectStatus.startsWith("BROKEN"))
						message = "Primary Secondary Connection Broken";
					  if(message != null)
						setMessages(message.toLowerCase()+"  "+calendar.getTime().toString());
					  nloopCount++;
					}
					nloopCount = 0;
				}
				else if(iErrorNum == 14503)
				{
				 nloopCount ++;
				if( nloopCount >=  20 )
					{
					 setMessages(m_RServerConnectStatus.toLowerCase()+"  "+calendar.getTime().toString());
					 setMessages("Connection failed,the possible reasons are");
					 setMessages("\t1.The Secondary Server can be down");
					 setMessages("\t2.Network Failure");
					 setMessages("\t3.Primary and Secondary Databases are not in sync");
					 setMessages("\t4.Wrong Url in the Primary Solid.ini file");
					 setMessages("\n");
					 nloopCount = 0;
					}
				}
			}
			 // Written even when nothing was logged; SetConnectStatus shares this field.
			 m_OLConStatus = m_RServerConnectStatus;
		 }catch ( SQLException sqle ) {}
	}
	/**
	 * Static setter and getter for the right URL shared by all pages; GetRServerURL is the writer
	 * in this class.
	 */
	public static void SetRServerFullURL(String str)
	{
		m_SecUrl = str;
	}

	public static String GetRServerFullURL()
	{
		return m_SecUrl;
	}

	/**
	 * Requests the left role and five status values through the left handler from the constructor;
	 * unlike SetRProperties there is no NullPointerException guard.
	 */
	public void SetLServerProperties()
	{
		m_adminCmdHandler.GetHSBRole();
		m_adminCmdHandler.GetStatus(12);
		m_adminCmdHandler.GetStatus(5);
		m_adminCmdHandler.GetStatus(6);
		m_adminCmdHandler.GetStatus(7);
		m_adminCmdHandler.GetStatus(10);
	}
	
	/**
	 * Return the flags run last set from link readings, not a live check.
	 */
	public boolean isLServerAlive()
	{
		return bLserver;
	}
	
	public boolean isRServerAlive()
	{
		return bRserver;
	}
	
	/**
	 * Left counterpart of SetTheHsbRole; here the role is trimmed before it is stored. A result
	 * with fewer than two columns is ignored, and an unrecognized role keeps the old role code and
	 * coordinates.
	 */
	public void OnLoadRole(ResultSet rs)
	{
	try{
		 if(rs.getMetaData().getColumnCount()<2)
		 	return ;
		 rs.next();
		 LRole = rs.getString(2).trim();
			SetControlText(CDbcAdminHSBPage.IDD_HSB_PLABEL,LRole);
			if(LRole.equalsIgnoreCase("PRIMARY"))
			{
  			  coords=ConvertToScale("IDD_HSB_LPRIMARY"); 
			  LPanel.setToolTipText("Primary");
			  m_LRoleCode  = ID_HSB_PRIMARY;
			}
			else if(LRole.equalsIgnoreCase("PRIMARY ALONE")||LRole.equalsIgnoreCase("PRIMARY BROKEN"))
			{
			  coords=ConvertToScale("IDD_HSB_LPRIBROKEN");
			  if(!LRole.equalsIgnoreCase("PRIMARY BROKEN"))
			  {
			  	m_LRoleCode  = ID_HSB_PRIMARYALONE;
			  	LPanel.setToolTipText("Primary Alone");
			  }
			  else
			  {
   			  	LPanel.setToolTipText("Primary Broken");
				m_LRoleCode  = ID_HSB_PRIMARYBROKEN;
			  }
			}
			else if(LRole.equalsIgnoreCase("SECONDARY"))
			{
  			  coords=ConvertToScale("IDD_HSB_LSECONDARY"); 
			  m_LRoleCode  = ID_HSB_SECONDARY;				
			  LPanel.setToolTipText("Secondary");
			}  
  	    	SetImages(LRole,LPanel);
	 		} catch ( SQLException sqle ) {}
	}
	
	/**
	 * Copies the server URL of the tree view's selected database into m_PrimaryUrl.
	 */
	public void GetLServerURL()
	{
		CDbcConsoleApp.AfxDbcGetApp();
		SetPrimaryServUrl(CDbcConsoleApp.GetTreeView().GetSelectedDB().GetServerURL());
	}
	
	/**
	 * Left switch: PRIMARY or PRIMARY ALONE sends Switch(9), SECONDARY sends Switch(8), the
	 * initial LRole text or any other role sends nothing. The match is exact and case-sensitive.
	 */
	public void SwitchTo(  )
	{
		if( LRole.equals("PRIMARY") ||LRole.equals("PRIMARY ALONE"))
			m_adminCmdHandler.Switch(9);
		else if (LRole.equals("SECONDARY"))
			m_adminCmdHandler.Switch(8);
	}
	
	
	/**
	 * Stores the trimmed left link status and logs a CONNECTED or BROKEN reading only when it
	 * differs from m_OLConStatus ignoring case; the stored value then becomes the comparison point
	 * for both sides.
	 */
	public void SetConnectStatus(ResultSet rs)
	{
		 GregorianCalendar calendar = new GregorianCalendar();
		 try{
			 if(rs.getMetaData().getColumnCount()<2)
			 	return ;
			 rs.next();
			 m_LConStatus = rs.getString(2).trim();
			 String message = null;
			 if(m_LConStatus.startsWith("CONNECTED"))
				message = "Primary Connected to Secondary";
			 else if(m_LConStatus.startsWith("BROKEN"))
				message = "Connection to Secondary Broken";
				if( message != null && m_LConStatus != null && m_LConStatus.compareToIgnoreCase(m_OLConStatus) != 0)
					setMessages(message.toLowerCase()+"  "+calendar.getTime().toString());
			m_OLConStatus = m_LConStatus;
		 }catch ( SQLException sqle ) {}
	}
	
	/**
	 * Takes the left database connection from the command handler and the tree view and selected
	 * database from the application; run and OnReconnectTo use all three.
	 */
	public void GetLServerDBConnection()
	{
		m_dbConnection =m_adminCmdHandler.GetCmdHandlerConnection();
		CDbcConsoleApp.AfxDbcGetApp();		
		m_treeView = CDbcConsoleApp.GetTreeView();
		m_Database = m_treeView.GetSelectedDB();
	}
	
	 /**
	  * Logs column 2 with a timestamp; when column 1 is 0 it first asks the left handler for the
	  * copy status again.
	  */
	 public void setCopyStatus(ResultSet rs)
	 {
			 GregorianCalendar calendar = new GregorianCalendar();
			 try{
				 if(rs.getMetaData().getColumnCount()<2)
				 	return ;
				 rs.next();
				 if( rs.getInt(1) == 0)
					m_adminCmdHandler.GetCopyStatus();	
				setMessages(rs.getString(2)+" "+calendar.getTime().toString()); 
			 }catch ( SQLException sqle ) {}
	}
	
	/**
	 * Same as setCopyStatus, but asks again through the right handler.
	 */
	public void setStatusCopy(ResultSet rs)
	 {
			 GregorianCalendar calendar = new GregorianCalendar();
			 try{
				 if(rs.getMetaData().getColumnCount()<2)
				 	return ;
				 rs.next();
				 if( rs.getInt(1) == 0)
					m_hsbAdminCmdHandler.GetCopyStatus();	
				setMessages(rs.getString(2)+" "+calendar.getTime().toString()); 
			 }catch ( SQLException sqle ) {}
	}
	/**
	 * Left counterpart of SetConnectionStatus for the connect message. A changed message with a
	 * code other than 14503 is logged as an established connection and increments LLoopCount; a
	 * changed message with 14503 resets it. An unchanged message with 14503 counts up, and at 20
	 * the message and a list of causes are logged and the count restarts. A logged change does not
	 * reset the count, so earlier counts carry into later 14503 runs.
	 */
	public void setHsbConnectMessage(ResultSet rs)
	{
		String message = null;
		 GregorianCalendar calendar = new GregorianCalendar();
		 try{
			 if(rs.getMetaData().getColumnCount()<2)
			 	return ;
			 rs.next();
			 m_LConMessage = rs.getString(2).trim();
			 int i = rs.getInt(1);
			 if(m_LConMessage != null)
			 {
				if(m_LConMessage.compareToIgnoreCase(m_OLConMessage) != 0)
				{
					if(i != 14503)
					{
						message = "Connection established from Primary to Secondary";
						LLoopCount++;
						setMessages(message.toLowerCase()+"   "+calendar.getTime().toString());
					}
					else
						LLoopCount = 0;
				}
				else if(i == 14503)
				{
					LLoopCount++;
					if( LLoopCount >=  20 )
					{
						setMessages(m_LConMessage.toLowerCase()+"   "+calendar.getTime().toString());
						setMessages("connection failed ,The possible reasons are :");	
						setMessages("\t1.The Secondary Server can be down");
						setMessages("\t2.Network Failure");
						setMessages("\t3.Primary and Secondary Databases are not in sync");
						setMessages("\t4.Wrong Url in the Primary Solid.ini file");
						setMessages("\n");
						LLoopCount = 0;
		
					}
				}
			 }
				m_OLConMessage = m_LConMessage;
			 }catch ( SQLException sqle ) {}
	}
	
	/**
	 * Logs column 2 in lower case with a timestamp, skipping it when it equals the last logged
	 * line ignoring case.
	 */
	public void setMessages(ResultSet rs)
	{
			 GregorianCalendar calendar = new GregorianCalendar();
			 try{
		if(rs.getMetaData().getColumnCount()<2)
			 	return ;
		 rs.next();
		 String message = rs.getString(2);				 
		 if(message != null && message.compareToIgnoreCase(m_oldMessage) != 0)
		 {
		 	setMessages(message.toLowerCase()+"  "+calendar.getTime().toString());
			m_oldMessage = message;
				}
		 } catch ( SQLException sqle ) {}
	}
	
	/**
	 * Appends one line and moves the caret to the end so the area scrolls to the newest line.
	 */
	public void setMessages(String str)
	{
		cpText.append(str+"\n");	
		cpText.setCaretPosition(cpText.getText().length());
	}
	
	/**
	 * Left counterpart of SetFields writing the P fields, with the same offsets and trailing-space
	 * rule, plus one case: a line starting with system error 11028 sets the role label to a
	 * non-HotStandby notice.
	 */
	public void SetStatus(ResultSet rs)
	{
		try {
			 String stg = null;
			 if(rs.getMetaData().getColumnCount()<2)
			 	return ;
			 rs.next();
			 stg      = rs.getString(2);
			 
			 if(stg.trim().startsWith("Logging LogEnabled"))
			 {
				stg = rs.getString(2).substring(19);
				int index = stg.indexOf(" ");
				SetControlText(CDbcAdminHSBPage.IDD_HSB_PLOGGING,stg.substring(0,index));
			 }
			 else if(stg.trim().startsWith("Logging DurabilityLevel"))
			 {
				stg = rs.getString(2).substring(24);
				int index = stg.indexOf(" ");
				if( stg.substring(0,index).equals("1"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_PDURABILITY,"Relaxed");
				else if( stg.substring(0,index).equals("2"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_PDURABILITY,"Adaptive");
				else if( stg.substring(0,index).equals("3"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_PDURABILITY,"Strict");
				else
					SetControlText(CDbcAdminHSBPage.IDD_HSB_PDURABILITY,"*****");
			 }
			 else if(stg.trim().startsWith("HotStandby SafenessLevel"))
			 {
				stg = rs.getString(2).substring(25);
				int index = stg.indexOf(" ");
				SetControlText(CDbcAdminHSBPage.IDD_HSB_PSAFENESS,stg.substring(0,index));
			 }
			 else if(stg.trim().startsWith("HotStandby 2SafeAckPolicy"))
			 {
			 	stg = rs.getString(2).substring(26);
				int index = stg.indexOf(" ");
				if( stg.substring(0,index).equals("1"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_P2SAFEACKPOLICY,"2-safe received");
				else if( stg.substring(0,index).equals("2"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_P2SAFEACKPOLICY,"2-safe visible");
				else if( stg.substring(0,index).equals("3"))
					SetControlText(CDbcAdminHSBPage.IDD_HSB_P2SAFEACKPOLICY,"2-safe durable");
				else
					SetControlText(CDbcAdminHSBPage.IDD_HSB_P2SAFEACKPOLICY," *****");
			 }
			 else if(stg.trim().startsWith("SOLID System Error 11028"))
			 {
				SetControlText(CDbcAdminHSBPage.IDD_HSB_PLABEL,"This is a non-HotStandby server");
			 }
			 else
			 {
				SetControlText(CDbcAdminHSBPage.IDD_HSB_PLABEL,rs.getString(2));
			 }
		} catch ( SQLException sqle )
		{
		}			
	}
	
	/**
	 * Reads an address text from column 2, normalizes it with TraceForJunk and builds UrlStr with
	 * GetRServerFullURL; column 1 equal to 14527 as trimmed text stops before that. UrlStr is what
	 * ConnectToHsb later opens, and the field shows it without its first 13 characters.
	 */
	public void SetUrlText(ResultSet rs)
	{
		// Runs before the column checks, so the primary field is filled even for an empty reply or
		// error 14527; the primary URL needs at least 13 characters.
		SetControlText(CDbcAdminHSBPage.IDD_HSB_PURL,GetPrimaryServUrl().substring(13));
		try {
			if(rs.getMetaData().getColumnCount()<2)
			 	return ;
			rs.next();
			if(rs.getString(1).trim().equals("14527"))
				return ;
			String strUrl ;
			strUrl = TraceForJunk(rs.getString(2).trim());
			// Nine characters is the cut between the two forms: "tcp 2315" (8 characters) takes
			// the colon form, "tcp host 2315" (13) the spaced form.
			if( strUrl.length() <=9)
			{ 
				UrlStr = GetRServerFullURL(strUrl,false);
				SetControlText(CDbcAdminHSBPage.IDD_HSB_SURL,(UrlStr.substring(13)));
			}
			else
			{ 
				UrlStr = GetRServerFullURL(strUrl,true);
				SetControlText(CDbcAdminHSBPage.IDD_HSB_SURL,(UrlStr.substring(13)));
			}
		} catch ( SQLException sqle ) {}			
	}
	
	/**
	 * Keeps the first token from the first "tcp" on, and the text after the last "tcp " cut at the
	 * first double or single quote. For "x tcp host 2315" it returns "tcp host 2315"; for "tcp
	 * 2315'" it returns "tcp 2315". The text from "tcp" on must contain a space, otherwise indexOf
	 * gives -1 and substring throws.
	 */
	public String TraceForJunk(String str)
	{
		String  newStr = str.substring(str.indexOf("tcp"));
		String str1,str2;
		str1 = newStr.substring(0,newStr.indexOf(" ")).trim();
		if(newStr.indexOf("\"") != -1)
		{
			int index  = newStr.indexOf("\"");
			str2 = newStr.substring(newStr.lastIndexOf("tcp ")+3,index).trim();
			return (str1+ " "+str2);
		}
		else if(newStr.indexOf("'") != -1)
		{
			int index  = newStr.indexOf("'");
			str2 = newStr.substring(newStr.lastIndexOf("tcp ")+3,index).trim();
			return (str1+ " "+str2);
		}
		else
			str2 = newStr.substring(newStr.lastIndexOf("tcp ")+3).trim();
		return (str1+ " "+str2);
	}
	
	/**
	 * Appends "/" + user id + "/" + password of the selected database, so URL u, user a and
	 * password b give u/a/b; a null or empty URL gives null.
	 */
	public String prepareFullUrlForConnection(String ServUrl)
	{
		String fullUrl = null;
		if(ServUrl != null && ServUrl.length() > 0 )
		{
			fullUrl=ServUrl+"/";
			fullUrl=fullUrl+m_Database.GetUserID();
			fullUrl=fullUrl+"/";
			fullUrl=fullUrl+m_Database.GetPassword();	
			return fullUrl;
		}
		else
			return null;
	}
	
	/**
	 * With bIsSpace, the text after its first space is split at its last space into a name and a
	 * tail, and the result is the primary URL up to one character past its first slash, then name,
	 * colon and tail: primary AB//old:1313 with "tcp host 2315" gives AB//host:2315. Without it,
	 * the first four characters are dropped and the rest follows the primary URL's last colon:
	 * "tcp 2315" gives AB//old:2315.
	 */
	public String GetRServerFullURL(String RrServerURL , boolean bIsSpace)
	{
		if( bIsSpace )
		{
			int index;
			String  strTail = RrServerURL.substring(RrServerURL.trim().indexOf(" "));
			index  = strTail.lastIndexOf(" ");
			String  strDSN = strTail.substring(0,index).trim();
			int indexTemp	  = GetPrimaryServUrl().indexOf("/");
			String strPort	  =GetPrimaryServUrl().substring(0,indexTemp+2).trim();
			strPort +=strDSN;
			strPort +=":";
			strPort +=strTail.substring(index+1);
			return (strPort);
		}
		int index  = GetPrimaryServUrl().lastIndexOf(":");
		String strPort = GetPrimaryServUrl().substring(0,index+1).trim();
		strPort += RrServerURL.substring(4).trim();	
		return (strPort);	
	}
	
	/**
	 * Builds the right URL from fixed positions: a primary URL longer than 28 characters keeps its
	 * first 29, otherwise its first 23, and the right text from its sixth character on is
	 * appended. That form goes into the shared static URL, while the returned form starts at
	 * character 13 of the primary. The primary needs at least 23 characters and the right text at
	 * least 5.
	 */
	public String GetRServerURL(String RrServerURL )
	{
		String szURL=null;
		String  strLPortNo = GetPrimaryServUrl();
		if(strLPortNo.length() > 28)
		{
			SetRServerFullURL( strLPortNo.substring(0, 29) +RrServerURL.substring(5));
			szURL = strLPortNo.substring(13 , 29)+RrServerURL.substring(5);
		}
		else
		{
			SetRServerFullURL( strLPortNo.substring(0, 23) +RrServerURL.substring(5));
			szURL = strLPortNo.substring(13 , 23)+RrServerURL.substring(5);
		}
		return (szURL);
	}
	
	public void SetPrimaryServUrl(String UrlStr)
	{
		m_PrimaryUrl = UrlStr;
	}
	
	public String GetPrimaryServUrl()
	{
		return m_PrimaryUrl;
	}
	
	/**
	 * Connect command: from the left button it asks the left server to connect to its secondary,
	 * then refreshes link status and role; otherwise it asks the right handler to connect to the
	 * left server.
	 */
	static class OnHSBConnect extends CPfcAction
	{
		private final CDbcAdminHSBPage owner;

		/**
		 * Each action has a constructor named by its command constant and one that takes the
		 * action name from the caller.
		 */
		OnHSBConnect(CDbcAdminHSBPage owner)
		{
			super(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT);
			this.owner = owner;
		}
	
		OnHSBConnect(CDbcAdminHSBPage owner ,String str)		{
			super(str);
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent ae)
		{
			if(!owner.m_popupSource)
			{
				owner.m_adminCmdHandler.ConnectTOSecondary();
				owner.m_adminCmdHandler.GetStatusConnectPing();
				owner.m_adminCmdHandler.GetHSBRole();
			}
			else
				owner.m_hsbAdminCmdHandler.ConnectToLServer();
		}	
	}
	
	
	static class OnCopyAction extends CPfcAction
	{
		private final CDbcAdminHSBPage owner;

		OnCopyAction(CDbcAdminHSBPage owner)
		{
			super(CDbcAdminHSBPage.IDM_SERVER_COPY);
			this.owner = owner;
		}
	
		OnCopyAction(CDbcAdminHSBPage owner ,String str)		{
			super(str);
			this.owner = owner;
		}

		/**
		 * Shows a modal directory dialog and copies only when DoModal returns 1; the chosen path
		 * goes to the left or right handler depending on what opened the menu.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			CDbcAdminHSBCtrls ha = new CDbcAdminHSBCtrls(owner.m_dbActionList,CDbcAdminHSBPage.IDD_ADMINHSB_COPY);
			int i = ha.DoModal();			
			if( i == 1)
			{
				String str = ha.GetDirPath();
				if(!owner.m_popupSource )
				{
					owner.m_adminCmdHandler.GetCopyDB(str);
				}
				else
				{
					owner.m_hsbAdminCmdHandler.CopyRServerDB(str);
				}
			}
		}	
	}
	
	static class OnSetPrimaryAlone extends CPfcAction
	{
		private final CDbcAdminHSBPage owner;

		OnSetPrimaryAlone(CDbcAdminHSBPage owner)
		{
			super(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE);
			this.owner = owner;
		}
	
		OnSetPrimaryAlone(CDbcAdminHSBPage owner ,String str)		{
			super(str);
			this.owner = owner;
		}

		/**
		 * Left: forces primary alone, then refreshes link status and role. Right: forces primary
		 * alone and re-reads the right role.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			if(!owner.m_popupSource)
			{
				owner.m_adminCmdHandler.SetPrimaryAlone();
				owner.m_adminCmdHandler.GetStatusConnectPing();
				owner.m_adminCmdHandler.GetHSBRole();
			}
			else
			{
				owner.m_hsbAdminCmdHandler.SetPrimaryAlone();
				owner.m_hsbAdminCmdHandler.GetHsbRole();
			}
		}	
	}
	
	static class OnSwitchAction extends CPfcAction
	{
		private final CDbcAdminHSBPage owner;

		OnSwitchAction(CDbcAdminHSBPage owner)
		{
			super(CDbcAdminHSBPage.IDM_SERVER_SWITCH);
			this.owner = owner;
		}
	
		OnSwitchAction(CDbcAdminHSBPage owner ,String str)		{
			super(str);
			this.owner = owner;
		}

		/**
		 * Switches the server whose button opened the menu, then re-reads both roles; the other
		 * side's refresh has its own NullPointerException guard because that side's handler may be
		 * null.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			if(!owner.m_popupSource )
			{
				owner.SwitchTo();
				owner.m_adminCmdHandler.GetHSBRole();
				try{
				owner.m_hsbAdminCmdHandler.GetHsbRole();
				}catch ( NullPointerException nme ) {}
			}
			else 
			{
				owner.SwitchRServerStatus();
				owner.m_hsbAdminCmdHandler.GetHsbRole();
				try{
					owner.m_adminCmdHandler.GetHSBRole();
				}catch ( NullPointerException nme ) {}
			}
		}	
	}

	static class ConnectToServer extends CPfcAction
	{
		private final CDbcAdminHSBPage owner;

		ConnectToServer(CDbcAdminHSBPage owner)
		{
			super(CDbcAdminHSBPage.IDM_CONNECT);
			this.owner = owner;
		}
	
		ConnectToServer(CDbcAdminHSBPage owner ,String str)		{
			super(str);
			this.owner = owner;
		}

		/**
		 * Opens a right connection, replacing any earlier one, with the URL last built by
		 * SetUrlText.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			owner.ConnectToHsb(owner.UrlStr , owner.GetHsbPageObject());
		}	
	}

	static class OnReconnectTo extends CPfcAction
	{
		private final CDbcAdminHSBPage owner;

		OnReconnectTo(CDbcAdminHSBPage owner)
		{
			super(CDbcAdminHSBPage.IDM_SERVER_RECONNECT);
			this.owner = owner;
		}
	
		OnReconnectTo(CDbcAdminHSBPage owner ,String str)		{
			super(str);
			this.owner = owner;
		}

		/**
		 * Reconnects the left database through the tree view with the connection and database
		 * captured by GetLServerDBConnection.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			owner.m_treeView.ReconnectToDatabase(owner.m_Database , owner.m_dbConnection,false);
		}	
	}
	
	static class OnAutomaticAction extends CPfcAction
	{
		private final CDbcAdminHSBPage owner;

		OnAutomaticAction(CDbcAdminHSBPage owner)
		{
			super(CDbcAdminHSBPage.IDD_HSB_AUTOMATICPOP);
			this.owner = owner;
		}
	
		OnAutomaticAction(CDbcAdminHSBPage owner ,String str)		{
			super(str);
			this.owner = owner;
		}

		/**
		 * Automatic is set before SetNoMonitor(false) so that call keeps the automatic label; the
		 * watchdog is started only when no thread reference is held.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			owner.SetAutomatic(true);
			owner.SetNoMonitor(false);
			if(owner.m_WatchDog == null)
 				owner.StartWatchDog();
		}	
	}
	
	static class OnMonitorAction extends CPfcAction
	{
		private final CDbcAdminHSBPage owner;

		OnMonitorAction(CDbcAdminHSBPage owner)
		{
			super(CDbcAdminHSBPage.IDD_HSB_MONITPOP);
			this.owner = owner;
		}
	
		OnMonitorAction(CDbcAdminHSBPage owner ,String str)		{
			super(str);
			this.owner = owner;
		}

		/**
		 * Automatic is cleared first so SetNoMonitor(false) writes the monitoring label.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			owner.SetAutomatic(false);
			owner.SetNoMonitor(false);
			if(owner.m_WatchDog == null)
 				owner.StartWatchDog();
		}	
	}
	
	static class OnNoMonitorAction extends CPfcAction
	{
		private final CDbcAdminHSBPage owner;

		OnNoMonitorAction(CDbcAdminHSBPage owner)
		{
			super(CDbcAdminHSBPage.IDD_HSB_NOMONITPOP);
			this.owner = owner;
		}
	
		OnNoMonitorAction(CDbcAdminHSBPage owner ,String str)		{
			super(str);
			this.owner = owner;
		}

		/**
		 * The watchdog is not stopped here; run sees m_bNoMonitor at the end of its current pass
		 * and ends its loop.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			owner.SetNoMonitor(true);
			owner.SetAutomatic(false);
		}	
	}
	
	 /**
	  * Builds the right-click popup for the left button, the right button or the page. For a
	  * server button it records the side in m_popupSource, then disables menu items according to
	  * whether that side's link and connection exist, the mode, the link status and the role code.
	  */
	 static class CDbcAdminMsgMouseAdapter extends MouseAdapter	 {
		private final CDbcAdminHSBPage owner;
		
		 CDbcAdminMsgMouseAdapter(CDbcAdminHSBPage owner)		{
			this.owner = owner;
		}

		/**
		 * Popups are raised on release only.
		 */
		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) 		{
			CPfcWinApp app = CPfcWinApp.AfxGetApp();
			// In AWT mouse events isMetaDown is true for the right mouse button.
			if(e.isMetaDown()) 
		   {
				if (e.getSource() == owner.LPanel) 
		   		{
					owner.m_popupSource = false;
					CPfcPopupMenu menu = new CPfcPopupMenu("IDR_HSBL_POPUP",app.GetResource(),owner.m_dbActionMapList);
					// With a usable left link the items depend on the mode; afterwards Reconnect
					// is disabled in every mode.
					if(owner.bLComLinkExists && owner.m_dbConnection != null)
					{
						owner.GetControlText(IDD_HSB_PLABEL);
						// Automatic and connected: copy and connect are disabled for PRIMARY,
						// PRIMARY ALONE and SECONDARY, the latter two also losing primary alone;
						// PRIMARY BROKEN disables nothing. A null status throws into the catch, so
						// no role-based item is disabled.
						if(owner.m_bAutomatic)
						{									
							try{
			  					if( owner.m_LConStatus.equalsIgnoreCase("CONNECTED"))
			  					{
									switch(owner.m_LRoleCode)
									{
										case ID_HSB_PRIMARY :		
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
											break;	
										case ID_HSB_PRIMARYALONE 	:		
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
											break;	
										case ID_HSB_SECONDARY:
								  			menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
											break;	
										}       										
	                            	   }
									 else if (owner.m_LConStatus.equalsIgnoreCase("BROKEN"))
									 {
										switch(owner.m_LRoleCode)
										{
										   case ID_HSB_PRIMARY :		
										   case ID_HSB_PRIMARYBROKEN :		
										   case ID_HSB_SECONDARY:
								  			menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
											break;
										   case ID_HSB_PRIMARYALONE 	:	
											   menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
											   menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);  
									  		   break;
										}		 
									}
								  }
								 catch(  NullPointerException nme )
								 {
								 }     
							}
							else if(owner.m_bNoMonitor)
							{
								  	 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
									 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
									 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
									 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
									 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_RECONNECT, false);
							}
							else
							{
						  			// Plain monitoring differs from automatic in handling PRIMARY
						  			// BROKEN in both states; when broken, PRIMARY BROKEN keeps
						  			// primary alone enabled and SECONDARY keeps switch enabled.
						  			try{
				  					if( owner.m_LConStatus.equalsIgnoreCase("CONNECTED"))
				  					{        
				  						switch(owner.m_LRoleCode)
				  						{
				  						    case ID_HSB_PRIMARY :		
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
					  							break;	
											case ID_HSB_PRIMARYALONE 	:	
											case ID_HSB_SECONDARY:
									  			menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
	      										break;
					  						case ID_HSB_PRIMARYBROKEN :		
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
												break;				
				  					    } 
				  				    }
				    				else if (owner.m_LConStatus.equalsIgnoreCase("BROKEN"))
				    				{
				    					switch(owner.m_LRoleCode)
				    					{
				    					    case ID_HSB_PRIMARY :		
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
												break;		
					    					    case ID_HSB_PRIMARYALONE 	:		
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
					    					    	break;
												case ID_HSB_PRIMARYBROKEN :		
  						  			  			    menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
												    menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
												    menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
					    					    	break;
												case ID_HSB_SECONDARY:
										  			menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
													menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
													menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
					    					    	break;
											}  
				    					}
				    			         }	
  	                  			   catch(  NullPointerException nme )
				                   {
				                    }    
				        	   }//end of else part if only monitoring mode goes on
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_RECONNECT , false);
						}
						else if(!owner.bLComLinkExists || owner.m_dbConnection == null)
						{
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false);
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
						}
						menu.show(e.getComponent(), e.getX(), e.getY());

					}
					else if(e.getSource() == owner.RPanel)
					{
						// Right button: the same scheme on the right status and role code, with
						// IDM_CONNECT taking the place of Reconnect.
						owner.m_popupSource = true;
						CPfcPopupMenu menu = new CPfcPopupMenu("IDR_HSBR_POPUP",app.GetResource(),owner.m_dbActionMapList);
						if(owner.bRComLinkExists && owner.m_hsbConnection != null)
						{
							owner.GetControlText(IDD_HSB_SLABEL);
							if(owner.m_bAutomatic)
							{									
								try{
				  					if( owner.m_RServerConnectStatus.equalsIgnoreCase("CONNECTED"))
				  					{
										switch(owner.m_RRoleCode)
										{
											case ID_HSB_PRIMARY :		
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
												break;	
											case ID_HSB_PRIMARYALONE 	:		
											case ID_HSB_SECONDARY:
									  			menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
												break;	
										}       										
	                            	}
									else if (owner.m_RServerConnectStatus.equalsIgnoreCase("BROKEN"))
									{
									   switch(owner.m_RRoleCode)
										{
										   case ID_HSB_PRIMARY :		
										   case ID_HSB_PRIMARYBROKEN :		
										   case ID_HSB_SECONDARY:
					  			  			menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
											 break;
										 // Unlike the left menu, a broken PRIMARY ALONE on the
										 // right also loses the HSB connect item.
										 case ID_HSB_PRIMARYALONE 	:	
											 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
											 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);  
											 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false);
									  		 break;
										}		 
									 }
								  }
								  catch(  NullPointerException nme )
								  {
								  }     
							}
							else if(owner.m_bNoMonitor)
							{
								  	 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
									 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
									 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
									 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
									 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_CONNECT, false);
							}
							else
							{
								try{
			  					if( owner.m_RServerConnectStatus.equalsIgnoreCase("CONNECTED"))
			  					{        
			  						switch(owner.m_RRoleCode)
			  						{
			  						    case ID_HSB_PRIMARY :		
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
												break;	
										case ID_HSB_PRIMARYALONE 	:	
										case ID_HSB_SECONDARY:
								  			menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
	      										break;
				  						case ID_HSB_PRIMARYBROKEN :		
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
											break;				
			  					    } 
			  				    }
			    				else if (owner.m_RServerConnectStatus.equalsIgnoreCase("BROKEN"))
			    				{
			    					switch(owner.m_RRoleCode)
			    					{
			    					    case ID_HSB_PRIMARY :		
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
											break;		
				    					    case ID_HSB_PRIMARYALONE 	:		
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
											menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
				    					    	break;
											case ID_HSB_PRIMARYBROKEN :		
					  						    menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
				    					    	break;
											case ID_HSB_SECONDARY:
									  			menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false );
												menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false);
				    					    	break;
										}  
			    					}
			    			         }	
	                    		 catch(  NullPointerException nme )
			                     {
			                     }    
				        		}//end of else part if only monitoring mode goes on
							 menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_CONNECT, false);
						}
						else if(!owner.bRComLinkExists || owner.m_hsbConnection == null )
						{
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_SWITCH, false);
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_HSBSERVER_CONNECT, false);
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_COPY, false);
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_SERVER_PRIMARYALONE, false );
							
						if(owner.m_bNoMonitor)
							menu.SetMenuItemEnabled(CDbcAdminHSBPage.IDM_CONNECT, false);
						}
						menu.show(e.getComponent(), e.getX(), e.getY());
	   		         } 
		   			else
		   				if(e.getSource() == owner.cpanel)
   			   			{
		  					// The page popup uses the application's action map instead of this
		  					// page's, and sets m_popupSource to true as the right button does.
		  					owner.m_popupSource = true;
   			   				CPfcPopupMenu menu = new CPfcPopupMenu("HSBPAGEPOPUP",app.GetResource(),app.GetActionListMap());                                                     
   			   				menu.show(e.getComponent(), e.getX(), e.getY());
   			   			}		        
			 }
		}
	}
	
	 /**
	  * Stops the watchdog loop at its next check and drops the action tables and the right
	  * connection; the print object is released before its reference is cleared.
	  */
	 public void ReleaseObject()	{
		bIsHsb =false;
		m_dbActionMapList	 = null;
		m_dbActionList 		 = null;
		m_hsbConnection = null;
		if(m_printText != null)
		{
			m_printText.ReleaseObject();
			m_printText = null;
		}
	}
	
	/**
	 * This initializer runs after the superclass constructor and before the constructor body, so
	 * InitializeActions can index these nine actions, each bound to this page.
	 */
	protected Action[] m_dbActionList = {
		new OnHSBConnect(this),
		new OnCopyAction(this),
		new OnSwitchAction(this),
		new OnSetPrimaryAlone(this),
		new ConnectToServer(this),	
		new OnReconnectTo(this),
		new OnMonitorAction(this),
		new OnNoMonitorAction(this),
		new OnAutomaticAction(this)

		};

	/**
	 * Name-to-action map built by InitializeActions and handed to the button popup menus;
	 * ReleaseObject sets it to null.
	 */
	protected Hashtable m_dbActionMapList;


}
