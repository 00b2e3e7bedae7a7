package calbevo;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultFocusManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

//==================================================================================================
//
/**

CPfcDlgTemplate - Utility wrapper for common <B>Swing</B> Dialog, Window components.<BR>
*/
//==================================================================================================
public class CPfcDlgTemplate {

	Hashtable 					m_ctrlList = null;
	protected JPanel      			m_mainPanel;
	protected CPfcResource          m_resBundle;
	protected String 				m_strResNameID;
	protected Hashtable         	m_btnActionList = null;
	protected JRootPane 			m_rootPane;
	protected Rectangle 			m_rectDlg;
	protected boolean 				m_bInitControls;
	protected Container				m_containerPanel;
	public static final int			DLG_MARGIN_HEIGHT = 14;
	public static final int			DLG_MARGIN_WIDTH = 4;
	protected double				m_fScale;
	protected Font					m_dlgFont;
	protected EnterKeyAction		m_actionEnterKey = null;
	protected CTRLF1KeyAction		m_actionCtrlF1Key = null;
	protected ArrowUpKeyAction		m_actionArrowUpKey = null;
	protected ArrowDownKeyAction	m_actionArrowDownKey;
	protected AbstractButton		m_defaultButton = null;
	protected JComponent			m_ctrlRequestFocus = null;
	protected CPfcDialog 			m_pfcDialog = null;
	protected CPfcWindow 			m_pfcWindow = null;
	CPfcWindowAdapter 				m_wndAdapter = null;
	JFileChooser					m_fileChooser = null;
	protected URL					m_url = null;

//==========================================================

	/** Constructor 
	 *  @param	strResNameID	resource ID for this window
	 *  @param	resBundle		resource bundle for this window
	 *  @param	rootPane		this window's private root pane
	 *  @param	mainPanel		[Optional] the main container for this window
	 *  @param	containerPanel  [Optional] window, panel of the parent(Swing) Window/Panel
	 *  @param	actions        	List of actions available in the dialog or panel
	 */
	public CPfcDlgTemplate(
		String 			strResNameID,
		CPfcResource    resBundle,
		JRootPane 		rootPane,
		JPanel 			mainPanel,
		Container		containerPanel, 
		Action[]		actions) 
	{
		int 		nLeft, nTop;
		int 		nWidth, nHeight;
		String	 	strProperty;
		String      astrRes[];

		m_containerPanel	= containerPanel;
		m_rootPane = rootPane;
		
		if (m_rootPane == null)
			m_rootPane = new JRootPane();

		m_actionEnterKey  		= new EnterKeyAction(this);
		m_actionArrowUpKey      = new ArrowUpKeyAction(this);
		m_actionArrowDownKey	= new ArrowDownKeyAction(this);
		m_actionCtrlF1Key		= new CTRLF1KeyAction(this);
		m_strResNameID    		= strResNameID;
		m_resBundle       		= resBundle;
		m_ctrlList        		= new Hashtable();
		m_btnActionList   		= new Hashtable();
		m_bInitControls   		= false;
		String strScale = m_resBundle.GetResourceString( m_strResNameID + "Scale" );
		m_fScale =  1;
		// On SunOS the per-dialog scale is replaced by the shared IDD_SUNOSScale key. If that key
		// is missing, the scale stays 1 even when the dialog has its own value.
		if( System.getProperty("os.name").equalsIgnoreCase("sunOs") )
			strScale = m_resBundle.GetResourceString( "IDD_SUNOS" + "Scale" );
		if( strScale != null )
				m_fScale =  Double.valueOf(strScale).doubleValue();
		// A zero or negative scale would collapse every bound, so it falls back to 1.
		if( m_fScale <= 0.0) m_fScale = 1;

		strProperty = m_resBundle.GetResourceString( m_strResNameID + "Property" );
		astrRes = null;

		nLeft = 0;
		nTop  = 0;
		nWidth = 300;
		nHeight = 200;

		if( strProperty != null )
			astrRes = m_resBundle.Tokenize( strProperty );

		// Token 0 of the dialog property is not used. Fewer than five tokens keep the default
		// origin and size.
		if( astrRes != null  && astrRes.length >= 5) {                

			nLeft    = (int)CPfcResource.AfxGetIntValue( astrRes[1] );
			nTop     = (int)CPfcResource.AfxGetIntValue( astrRes[2] );
			nWidth   = (int)CPfcResource.AfxGetIntValue( astrRes[3] ) + DLG_MARGIN_WIDTH;
			nHeight  = (int)CPfcResource.AfxGetIntValue( astrRes[4] ) + DLG_MARGIN_HEIGHT;

		}

		// Width and height are scaled after the margins are added; left and top are not scaled.
		// Example: property tokens "x 10 20 200 100" with scale 1.5 give a width of (200+4)*1.5 =
		// 306 and a height of (100+14)*1.5 = 171. With no property the size is 300x200 scaled.
		m_rectDlg = new Rectangle( nLeft, nTop, (int) (nWidth * m_fScale), (int) (nHeight * m_fScale) );

		if( mainPanel == null )
			m_mainPanel = new JPanel();

		else 
			m_mainPanel = mainPanel;       

		// Null layout: every control relies entirely on its setBounds call.
		m_mainPanel.setLayout(null);

		// Load the dialog font
		m_dlgFont = m_resBundle.LoadFont(m_strResNameID + "Font");

		if (m_dlgFont == null)
			m_mainPanel.getFont();

		// The control list is still empty here, so this only records the actions. Buttons created
		// later by LoadControls find their action by looking up their control ID, so an action's
		// NAME must equal the button's control ID.
		SetActionList( actions , false);

	}

	

//==========================================================

	/** Attach the dialog (basically loads controls)
	  * @param   pfcDlg    Swing PFC Dialog
	  * @param   bLoadControls true if we should load controls(default)
	  */
	public void Attach( CPfcDialog pfcDlg, boolean bLoadControls )
	{
		m_pfcDialog = pfcDlg;
		m_pfcDialog.getContentPane().add( GetMainPanel() );
		m_pfcDialog.setFont(GetDialogFont());
		if( bLoadControls )
		{
			LoadControls();
		} 
		//register us as window adapter for window notifiation events
		m_wndAdapter =  new CPfcWindowAdapter(this);
		// The adapter is kept so ReleaseObject can remove the same instance.
		m_pfcDialog.addWindowListener(m_wndAdapter );                
	}

//==========================================================

	/** Attaches the window (basically loads controls)
	  * @param   pfcWnd   	Swing PFC window
	  * @param   bLoadControls true if we should load control descriptions(defaults are always loaded)
	  */
	public void Attach( CPfcWindow pfcWnd, boolean bLoadControls )
	{
		m_pfcWindow = pfcWnd;
		m_pfcWindow.getContentPane().add( GetMainPanel() );
		m_pfcWindow.setFont(GetDialogFont());
		if( bLoadControls )
		{
			LoadControls();
		} 
		m_pfcWindow.addWindowListener( new CPfcWindowAdapter(this) );                
	}

//==========================================================

	/** Gets the dialog title
	 *  @return the dialog title from the resource bundle
	 */      
	String GetTitle() 
	{ 
		return  m_resBundle.GetResourceString( m_strResNameID + "Label"); 
	}

//==========================================================

	/** Get the dialog size 
		* @return 	Rectangle representing the dialog window bounds.
		* @see  	class Rectangle
		*/
	Rectangle GetSize()
	{
		return m_rectDlg;
	}

//==========================================================

	/** Gets the dialog template resource name ID. 
		* @return String containing the dialog template resource name ID.
		*/
	String GetTemplateName()
	{
		return m_strResNameID;
	}

//==========================================================

	/** Provides access to resource services. 
		* @return CPfcResource resource service object
		*/
	CPfcResource GetResource()
	{
		return m_resBundle;
	}

//==========================================================

	/** Get the main container
		* @return Container the main container panel
		*/
	JPanel GetMainPanel()
	{
		return m_mainPanel;
	}

//==========================================================

	/** Get the dialog's button-action list
	 *  @return     	Hastable containing the actionList
	 */ 
	Hashtable GetActionList()
	{
		return m_btnActionList;
	}

//==========================================================

	/** Get the dialog's control list
	 *  @return     	Hastable containing the control list
	 */
	Hashtable GetControlList()
	{
		return m_ctrlList;
	}

//==========================================================

	/** Get the dialog's font
	 *  @return     Font 
	 */
	public Font GetDialogFont()
	{
		return m_dlgFont;
	}

//==========================================================

	/** Get the dialog's root pane
	 *  @return     JRootPane
	 */
	public JRootPane GetRootPane()
	{
		return m_rootPane;
	}

//==========================================================

	/** This method opens a directory browser dialog and returns the choosen directory 
	 *  @param		strBrowseText	Browse prompt
	 *  @return     String containing the choosen directory. Null if the operation has been canceled by user
	 */ 
	public String GetBrowseDirectory(String strBrowseText)
	{
		String retDir = null;

		// Open a directory chooser

		if (m_fileChooser == null)
			m_fileChooser = new JFileChooser();              
		
		String strButton = GetResource().GetResourceString(strBrowseText);
		m_fileChooser.setApproveButtonText(strButton);  	
		m_fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);                             

		if( m_fileChooser.showDialog( CDbcConsoleApp.AfxGetApp(), null )
				 == JFileChooser.APPROVE_OPTION) 
		{
			File fTempdir = m_fileChooser.getSelectedFile();
			// Cancel, or a selection that is not an existing directory, returns null.
			if( fTempdir != null && fTempdir.isDirectory() )
				retDir = fTempdir.getAbsolutePath();                                
		}                           

		return retDir;
	}

//==========================================================

	/** This method opens a file browser dialog and returns the path of the selected for opening file 
	 *  @param      strBrowseText   Browse prompt
	 *  @return     String containing the choosen filename. Null if the operation has been canceled by user
	 */
	public String GetBrowseFile(String strBrowseText) {
		// open a file dialog
		CPfcFileDialog m_fileChooser = new CPfcFileDialog(3, null, CPfcWinApp.AfxGetApp(), 20006);
	    if(null != strBrowseText)
	      m_fileChooser.setTitle(CPfcWinApp.GetResourceString(strBrowseText));

	    int nRetVal = m_fileChooser.DoModal();

	    File fTempdir = null;
	    // Only a DoModal result of 1 together with a selected file yields a path.
	    if (nRetVal == 1 && null != (fTempdir = m_fileChooser.GetSelectedFile()))
	      return fTempdir.getPath();
	    else
	      return null;
	  }

//==========================================================

	// Relevant only for RadioButton and CheckBox controls 

	/** Is the button checked
	 *  @param      strControlName  search key for the Hashtable of controls
	 *  @return     boolean true if the conrol [must be subclass of AbstractButton] is checked 
	 */
	public boolean  IsButtonChecked(String strControlName)
	{ 
		// The named control must be an AbstractButton or the cast throws; a missing name reads as
		// unchecked.
		AbstractButton  ctrl    = (AbstractButton)m_ctrlList.get(strControlName);
		boolean         bChecked = false;

		if( ctrl != null ) 
			bChecked = ctrl.isSelected();

		return bChecked;        
	}


	/** Sets the checked state of the button 
	 *  @param      strControlName  search key for the Hashtable controls
	 *  @param      bChecked true if the buton must be checked
	 */   
	public void  SetButtonChecked(String strControlName, boolean bChecked)
	{ 
		AbstractButton  ctrl = (AbstractButton)m_ctrlList.get(strControlName);

		if( ctrl != null ) 
			ctrl.setSelected(bChecked);
	}

//==========================================================

	/** Sets the enable/disable state of a control 
	 *  @param      strControlName  search key for the Hashtable of controls
	 *  @param      bEnable true if the control must be enabled
	 */ 
	public void  SetControlEnabled(String strControlName, boolean bEnable)
	{ 
		JComponent ctrl = GetControl(strControlName);

		if( ctrl != null )
			ctrl.setEnabled(bEnable);
	}

//==========================================================

	/** Sets the text of the control 
	 *   @param      strControlName  search key for the Hashtable of controls
	 *   @param      strText New text  of the control
	 */
	public void  SetControlText(String strControlName, String strText)
	{
		JComponent c = (JComponent)m_ctrlList.get(strControlName);
		String strVal = null;

		if( c == null )
			return;

		// Text bearing controls
		if( c instanceof AbstractButton ) 
			((AbstractButton)c).setText(strText);   

		else 
			if( c instanceof JTextComponent )
				((JTextComponent)c).setText(strText); 

			else 
				if( c instanceof JLabel )
					((JLabel)c).setText(strText);         

				// Combo box
				else 
					if( c instanceof JComboBox ) {

						JComboBox combo = (JComboBox) c;

						// The text is trimmed before matching. Null, blank or all-space text
						// selects the first item when there is one. A non-editable combo ignores a
						// value that is not in its list.
						if( strText != null && ( strVal = strText.trim() ) != null && strVal.length() > 0)
							combo.setSelectedItem(strVal);
						else if( combo.getItemCount() > 0 )
								combo.setSelectedIndex(0);
							}
					else 
						if( c instanceof CPfcTime )
							((CPfcTime)c).SetTime(strText);

	}


//============================================================================

	/** Gets the text of the control
	    *  @param   strControlName  control name key
	    *  @return  String contaion the control's text or an empty string if the control does not exists in the Hastable controls
	    */
	public String  GetControlText(String strControlName)
	{
		JComponent c = (JComponent)m_ctrlList.get(strControlName);
		String strText = "";

		if( c == null )
			return strText;

			// Text bearing controls
		if( c instanceof AbstractButton ) 
			strText = ((AbstractButton)c).getText();   

		else 
			if( c instanceof JTextComponent )
				strText = ((JTextComponent)c).getText(); 

			else 
				if( c instanceof JLabel )
					strText = ((JLabel)c).getText();                  

				else 
					if( c instanceof JComboBox )
						strText = (String)((JComboBox)c).getSelectedItem();

					else 
						if( c instanceof CPfcTime )
							strText = ((CPfcTime)c).GetTime();

		// Callers always get a string: "" for a missing control, an unsupported type or null text.
		if(strText == null) strText = "";

		return strText;
	}

//==========================================================

	/** Sets the control tool tip that appears when the mouse cursor hovers
	    *  @param   strControlName  search element inside the Hashtable controls
	    *  @param   strToolTip      tool tip string
	    */
	public void  SetToolTip(String strControlName, String strToolTip)
	{
		Component c = (Component)m_ctrlList.get(strControlName);

		// A null tooltip is ignored rather than clearing an existing one.
		if( c != null && 
			c instanceof JComponent &&
				strToolTip != null ) { 

			((JComponent) c).setToolTipText(strToolTip);
		}

	}

//==========================================================

	/** Gets the control
	    *  @param   strControlName  search element inside the Hashtable controls
	    *  @return  JComponent represening the control
	    */
	JComponent GetControl(String strControlName) {

		return (JComponent)m_ctrlList.get(strControlName);
	}

//==========================================================

	/** Gets the control's ID
	    *  @param   JComponent  search element inside the Hashtable of controls
	    *  @return  search string/key used to lookup the JComponent
	    */
	String GetControlID(JComponent c) {

		String strKey = null;

		Enumeration e = m_ctrlList.keys();                
		while( e.hasMoreElements()) {
			String strName = (String)e.nextElement();
			// Matching is by identity; null is returned when the component is not in the list.
			if( c == GetControl(strName))
				strKey = strName;
		}
		return strKey;
	}

//==========================================================

	/** Sets the button action list for events like ActionPerformed which are triggered by buttons
	    * @param   actionList    Hashtable to use as the action list for the dialog.
	    * @param   bClear  / true if we clear any existing action entries
	    */
	public void SetActionList(Hashtable actionList, boolean bClear) {

		if( m_btnActionList != null && bClear ) 
			m_btnActionList.clear();

		// The given table replaces the current one rather than being merged into it, and the
		// caller's table is then shared with this template. With bClear, the old table is emptied
		// before it is dropped.
		if( actionList != null )
			m_btnActionList = actionList;
	}

//==========================================================

	/** Sets the default resource action list
	 * @param   actions[]     default actions
	 * @param   bClear  / true if we clear any existing action entries
	 */
	public void SetActionList(Action[] actions, boolean bClear) {

		if( m_btnActionList != null && bClear ) 
			m_btnActionList.clear();

		if( actions != null ) {

			for( int i = 0; i < actions.length; i++ )
			{
				Action as = actions[i];

				// Hashtable rejects null keys, so every action must carry a NAME. A control found
				// under that name must be an AbstractButton, or the cast throws.
				Object c = m_ctrlList.get( as.getValue( Action.NAME ) );

				if( c != null )
				{
					// register action for this control

					AbstractButton b = (AbstractButton)c;

					b.addActionListener( as );
					b.setActionCommand((String) as.getValue( Action.NAME ) );
				}

				// Recorded even when no control matches yet; an action with a NAME already present
				// replaces the earlier entry.
				m_btnActionList.put( as.getValue( Action.NAME ), as);

			} //end for loop

		}        

	} 

//===========================================================

	/** Remove and release the control resources from the control list
	 */                        
	public void ReleaseControls()
	{
		if (m_ctrlList == null)
			return;

		Enumeration e = m_ctrlList.keys();
		String strKey;
		Component c;

		while (e.hasMoreElements()) {

			strKey = (String) e.nextElement();
			c = (Component) m_ctrlList.get(strKey);          

			// Only these control types hold resources that need ReleaseObject; the rest are just
			// dropped with the list.
			if (c instanceof CPfcListView) {

				((CPfcListView) c).ReleaseObject();
				continue;
			}

			if (c instanceof CPfcMemoryMonitor) {

				((CPfcMemoryMonitor) c).ReleaseObject();
				continue;
			}

			if (c instanceof CPfcButton) {

				((CPfcButton) c).ReleaseObject();
				continue;
			}

			if (c instanceof CPfcListBox) {

				((CPfcListBox) c).ReleaseObject();
			}

		}

		// Clean the control list
		m_ctrlList.clear();
		// The list is dropped, so control lookups must not run after release.
		m_ctrlList = null;
	}


//===========================================================
	/** Adds a list of objects to a ComboBox
	 * @param   	c      	combobox entity
	 * @param   	aObj[] list of object
	 * @param   	bClear true if we must clear all items from the combo box
	 */ 
	public void CBAddItems(JComboBox c, Object aObj[], boolean bClear)
	{       
		// An empty or null array leaves the combo untouched, even when bClear is set.
		if( c == null || aObj == null || aObj.length <= 0 )
			return;

		try {                
			// Items are only removed when present; an IndexOutOfBoundsException from removal is
			// traced and the new items are still added.
			if (bClear && c.getItemCount() > 0)
				c.removeAllItems();
			}
		catch (IndexOutOfBoundsException e)
		{
			CPfcWinApp.Trace("Exception :-))) CBAddItems() - IndexOutOfBoundsException", 1 );
			}

		for( int i = 0; i < aObj.length; i++ )
			c.addItem(aObj[i]);
	} 


//==========================================================    

	/** Releases the resources allocated for this object 
	 */
	public void ReleaseObject()
	{
		m_mainPanel         = null;
		m_resBundle         = null;
		m_strResNameID      = null;

		if( m_btnActionList != null )  { 
			m_btnActionList.clear();
			m_btnActionList = null;
		}

		m_rootPane          = null;
		m_rectDlg           = null;
		m_containerPanel    = null;

		m_actionEnterKey    = null;
		m_actionArrowUpKey  = null;
		m_actionArrowDownKey  = null;
		m_actionCtrlF1Key  = null;

		m_dlgFont = null;

		if( m_pfcDialog != null ) {
			// The listener is removed before the peer is released so no window event reaches a
			// half-released template.
			m_pfcDialog.removeWindowListener(m_wndAdapter);
			m_wndAdapter = null;
			m_pfcDialog.removeNotify();
			m_pfcDialog.removeAll();
			m_pfcDialog = null;
		}

		if( m_pfcWindow != null ) {
			m_pfcWindow.removeWindowListener(m_wndAdapter);
			m_wndAdapter = null;
			m_pfcWindow.removeNotify();
			m_pfcWindow.removeAll();
			m_pfcWindow = null;
		}          

		m_fileChooser = null;

		// Controls are released after the window has been emptied. Repeated calls pass through the
		// null checks.
		ReleaseControls();

		System.gc();        
	}

//==========================================================    
	protected void finalize() throws Throwable {

		ReleaseObject();
		super.finalize();
	}

//==========================================================
	/** Loads the controls from a resource bundle 
	  * @return boolean true if the initialization was sucessful
	  */
	protected boolean  LoadControls()
	{

		// Keeps the last created control; it is post-processed after each descriptor
		Component       cCurr = null;
		JComponent 		c;
		JComponent      cCurr1;
		JPanel          p;
		JPanel 			mainPanel;
		Keymap          keymap;
		JTextComponent  tf;
		JLabel          lbl;
		String          astrRes[];
		String          strProperty;
		String          strLabel;
		String          strTooltip;
		String          strCtrlID;
		int nCtrlClassID, nLeft, nTop, nWidth, nHeight;
		long            nStyle     = 0;
		String          aCtrl[] = null;
		ButtonGroup     hsbGroup = null;
		ImageIcon		icon;

		/* Once per dialog instantiation */
		if( m_bInitControls )
			return m_bInitControls;

		// Set before loading, so a second call returns at once without creating duplicate
		// controls. The method returns true even when no descriptor produced a control.
		m_bInitControls = true;

		// The main panel is offset by the container insets so it is not drawn under the
		// container's border; its size is the scaled dialog rectangle including margins.
		if( m_containerPanel != null )
			m_mainPanel.setBounds(
			m_containerPanel.getInsets().left,
			m_containerPanel.getInsets().top,
			m_rectDlg.width,
			m_rectDlg.height);
		else
			m_mainPanel.setBounds(
			0,
			0,
			m_rectDlg.width,
			m_rectDlg.height);

		// Load dialog controls
		strLabel = m_resBundle.GetResourceString( m_strResNameID);

		mainPanel = m_mainPanel;

		aCtrl = null;

		if( strLabel != null)
			aCtrl = m_resBundle.Tokenize(strLabel);

		for(int i = 0; aCtrl != null && i < aCtrl.length;i++) {

			// Tokenize the control property descriptor
			astrRes = null;
			strProperty = m_resBundle.GetResourceString( aCtrl[i] + "Property");      
			if( strProperty != null )
				astrRes = m_resBundle.Tokenize(strProperty);

			// Token 0 is the class name resolved through GetControlClassID, and tokens 1 to 4 are
			// left, top, width, height. Shorter descriptors are traced and skipped.
			if( astrRes == null  || astrRes.length < 5) {
				CPfcWinApp.Trace( "Inavlid format = " +  aCtrl[i], 5 );        
				continue;
			}

			// Get the control ID
			strCtrlID = aCtrl[i];

			// Get the control label
			strLabel = m_resBundle.GetResourceString( strCtrlID + "Label");
			// A missing label becomes an empty string so controls and borders never receive null
			// text.
			if (strLabel == null) {

				strLabel = new String("");
			}

			// Get the control tool tip
			strTooltip = m_resBundle.GetResourceString( strCtrlID + "Tooltip");

			// Load the control image
			icon = m_resBundle.LoadIcon( strCtrlID + "Image");

			nLeft    = (int)CPfcResource.AfxGetIntValue( astrRes[1] );
			nTop     = (int)CPfcResource.AfxGetIntValue( astrRes[2] );
			nWidth   = (int)CPfcResource.AfxGetIntValue( astrRes[3] );
			nHeight  = (int)CPfcResource.AfxGetIntValue( astrRes[4] );

			// Control bounds are scaled including left and top, and truncated toward zero: 15 *
			// 1.5 = 22.5 gives 22.
			nLeft    = (int)(nLeft   * m_fScale);
			nTop     = (int)(nTop    * m_fScale);
			nWidth   = (int)(nWidth  * m_fScale);
			nHeight  = (int)(nHeight * m_fScale);

			// Get control style
			nStyle = m_resBundle.GetControlStyle(strCtrlID);

			// Get/calculate the control id
			nCtrlClassID = m_resBundle.GetControlClassID(astrRes[0]);

			Action action;

			switch( nCtrlClassID ) {

			case 300: // combo box
				CPfcWinApp.Trace( "case CPfcResource.CLASS_COMBOBOX_ID = " +  aCtrl[i], 25 );

				// Fill the items of the ComboBox (if the extra property is available)
				String aItems[] = m_resBundle.GetDataList(strCtrlID + "Label");
				JComboBox cb;

				if( aItems != null)
					cb = new JComboBox(aItems);
				else
					cb = new JComboBox();

				// Bit 1 makes the combo editable; on list views the same bit selects
				// multiple-interval selection.
				cb.setEditable((nStyle & 1L) == 1L);
				cCurr = cb;

				m_ctrlList.put( strCtrlID, cb);
				mainPanel.add( cb );
				cb.setBounds(nLeft, nTop, nWidth, nHeight);
				break;

			case 280: // list box
				CPfcWinApp.Trace( "case CPfcResource.CLASS_LISTBOX_ID = " +  aCtrl[i], 25 );

				// Fill the items of the List  (if the extra property is available)
				String astrList[] = m_resBundle.GetDataList(strCtrlID + "Label");
				CPfcListBox lb;

				if( astrList != null)
					lb = new CPfcListBox(astrList, nStyle);
				else
					lb = new CPfcListBox(nStyle);

				cCurr = lb;
				m_ctrlList.put( strCtrlID, lb);

				// Add the list inside a scrollpane
				JScrollPane lbScrollPane = new JScrollPane(lb);
				mainPanel.add( lbScrollPane );
				lbScrollPane.setBounds(nLeft, nTop, nWidth, nHeight);
				break;  

			case 290: // multi column list box

				CPfcWinApp.Trace( "case CPfcResource.CLASS_MULTICOLLISTBOX_ID = " +  aCtrl[i], 25 );

				String astrColumnList[] = m_resBundle.GetDataList( strCtrlID + "Label" ); // gets columns

				CPfcListView lv = null;

				if (strCtrlID.equals("IDC_BWP_TABLE"))  {

					lv = new CPfcListView(astrColumnList, 52L);
					// The pre-added row holds seven values and must match the column count of that
					// table's Label data list.
					lv.AddRow(new Object[] { Boolean.FALSE, "", "", "", "", "", Boolean.TRUE }); // Pre add row at startup
					lv.FlushBufferedRows();
					lv.RecalcColumnsWidth();

				} else if (strCtrlID.equals("IDD_TMP_TASKTABLE")) {

					lv = new CPfcListView(astrColumnList, 0L);
					lv.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
					lv.FlushBufferedRows();
					lv.RecalcColumnsWidth();

				} else {

					long style = 48L;

					if (!strCtrlID.equals("IDC_INDX_TOINDXDATA") 
							&& !strCtrlID.equalsIgnoreCase("IDC_GRANT_OBJECTS") 
							&& !strCtrlID.equalsIgnoreCase("IDC_GRANTROLE_OBJECTS")) {

						if (strCtrlID.equals("IDC_DDL_TABLE") ||
								strCtrlID.equals("IDC_PREDICATE_TABLE")) {
							lv = new CPfcListView(astrColumnList, 52L);    
						} else {
							lv = new CPfcListView(astrColumnList, style);    
						}

					} else {
						lv = new CPfcListView(astrColumnList, style, true, strCtrlID);
					}

					if (strCtrlID.equals("IDD_TMP_USERLISTVIEW")) {

						lv.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
						lv.RecalcColumnsWidth();

					} else {
						lv.InitializeData();
					}
				}

				cCurr = lv;

				// save this listview
				m_ctrlList.put( strCtrlID, lv); 

				// Add the CPfcListView inside a scrollpane
				JScrollPane scrollPane;

				if (strCtrlID.equals("IDD_TMP_TASKTABLE")) {

					scrollPane = new JScrollPane(lv);

					JViewport vp = scrollPane.getViewport();

					vp.setBackground(Color.white);

				} else {

					scrollPane = new JScrollPane(lv);
				}

				lv.SetScrollPane(scrollPane);
				mainPanel.add( scrollPane ); 

				int nSelectionMode = ListSelectionModel.SINGLE_SELECTION;

				if( ( nStyle & 1L ) == 1L )
					nSelectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

				lv.setSelectionMode(nSelectionMode);                    

				// Set the control's layout info
				scrollPane.setBounds(nLeft, nTop, nWidth, nHeight);                    
				break;

			case 100: // button
				CPfcButton button = new CPfcButton(strLabel, nStyle);
				cCurr = button;

				// Register button action (set in SetActionList method)
				action = (Action)m_btnActionList.get( aCtrl[i] );                            

				// register action for this control   
				if( action != null ) {
					button.addActionListener(action);
					button.setActionCommand((String)action.getValue(Action.NAME) );                    
				}

				// save this button
				m_ctrlList.put( strCtrlID, button); 

				// Add the button to the main panel
				mainPanel.add( button );                        

				// Do we have a default button ?
				if(( nStyle & 1L ) == 1L ) {
					CPfcWinApp.Trace( " - Default Button...", 5 );

					button.setDefaultCapable(true);
					// The last descriptor with the default style wins. Enter-key handling goes
					// through m_defaultButton.
					GetRootPane().setDefaultButton(button);

					m_defaultButton = button;
				}

				// Initialize the button as the action handler for the HELP SYSTEM.
				if(( nStyle & 0x100L ) == 0x100L ) {
					InitAsHelpButton( button, strCtrlID);                    
				}

				// Set the control's layout info
				button.setBounds(nLeft, nTop, nWidth, nHeight);
				break;

			case 210: // check box
				CPfcWinApp.Trace( "case CPfcResource.CLASS_CHECKBOX_ID = " +  aCtrl[i], 25 );

				c = new JCheckBox(strLabel);
				cCurr = c;

				// save this control
				m_ctrlList.put( strCtrlID, c); 

				// Add the CheckBox to the main panel
				mainPanel.add( c );

				// Set the control's layout info                   
				c.setBounds(nLeft, nTop, nWidth, nHeight);                    
				break;

			case 220: // radio button
				CPfcWinApp.Trace( "case CPfcResource.CLASS_RADIOBUTTON_ID = " +  aCtrl[i], 25 );

				// All radio buttons between two separators share one ButtonGroup, so only one of
				// them can be selected.
				JRadioButton rb = new JRadioButton(strLabel);
				cCurr = rb;

				// Initialize the ButtonGroup (for Radio button set)
				if( hsbGroup == null )
					hsbGroup = new ButtonGroup();                    

				// save this control
				m_ctrlList.put( strCtrlID, rb);

				// Initialize the control
				hsbGroup.add( rb );

				// Add the Radio button to the main panel
				mainPanel.add( rb );                    

				// Set the control's layout info                    
				rb.setBounds(nLeft, nTop, nWidth, nHeight);

				break;

			case 230: // group box
			case 260: // panel
				CPfcWinApp.Trace( "case CPfcResource.CLASS_PANEL_ID = " +  aCtrl[i], 25 );

				// The HSB panel uses its own panel class
				if( strCtrlID.equals("IDD_HSB_PANEL")) {
					// On SunOS the HSB panel is moved down 5 pixels, applied after scaling.
					if( System.getProperty("os.name").equalsIgnoreCase("sunOs") )
						nTop += 5;
					p = new CPfcHsbAnimate(m_resBundle);
					mainPanel.add(p);
					p.setLayout(null);
					m_ctrlList.put( strCtrlID, p);

				} else {

					p = new JPanel();
					p.setLayout(null);
					m_ctrlList.put( strCtrlID, p);
					mainPanel.add(p);
				}

				// For group box class set the local title border
				if( nCtrlClassID == 230 ) {

					// A group box becomes the parent for every later control until a
					// panel-separator descriptor resets it. Those controls' coordinates are
					// therefore relative to the group box. A group box met while another is
					// current is nested inside it. A plain panel (260) never becomes a parent.
					mainPanel = p;

					TitledBorder tb = new TitledBorder(null, strLabel,
							TitledBorder.LEFT, TitledBorder.TOP);
					tb.setTitleFont(m_dlgFont);

					EmptyBorder eb = new EmptyBorder(5,5,5,5);

					p.setBorder(new CompoundBorder(tb,eb));
				}
				// Set the control's layout info
				p.setBounds(nLeft, nTop, nWidth, nHeight);
				cCurr = p;  
				break;

			case 240: // edit

				CPfcWinApp.Trace( "case CPfcResource.CLASS_EDIT_ID = " +  aCtrl[i], 25 );

				int nMaxText = 0;                    

				JScrollPane sp = null;

				// The sixth descriptor token is optional. It is absent, zero or negative gives
				// 256.
				if( astrRes.length >= 6) {                                

					// Get the max length of the text edit
					nMaxText = (int)CPfcResource.AfxGetIntValue(astrRes[5]);
				}
				// Defaults to 256 when the token is absent, zero or negative.
				if( nMaxText <= 0 )
					nMaxText = 256;

				// Create the proper text field (single line, multiline, password (single line) )
				if ((nStyle & 1L) == 1L) {

					tf = new JPasswordField(nMaxText);                       

				} else if ((nStyle & 4L) == 4L) {

					CPfcTextEditor jta = new CPfcTextEditor();

					tf = jta;
					sp = new JScrollPane(jta); 

					boolean bWordWrap = false;

					if ((nStyle & 8L) == 8L)
						bWordWrap = true;

					jta.setLineWrap(bWordWrap);
					jta.setWrapStyleWord(bWordWrap);

				} else {
					tf = new CPfcTextField(strLabel, nMaxText, nStyle);
				}

				// Overwrite the text-field bindings with our own bindings
				keymap = tf.getKeymap();
				// Key bindings name editor actions, which are looked up among tf.getActions(). The
				// strings must match the text kit's action names, or the keystroke stays unbound.
				JTextComponent.loadKeymap(keymap, m_defaultBindings, tf.getActions());

				// Set any event handler/listners
				tf.addMouseListener( new CPfcTextCompMouseAdapter(this) );

				// Reset the cursor and anchor on the line
				tf.setCaretPosition(0);                

				tf.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
				cCurr = tf;

				// ...and save the text-field
				m_ctrlList.put( strCtrlID, tf ); 

				// Is the text-field a read-only
				boolean bEditable = true;

				if( (nStyle & 2L) == 2L ) {

					// Removing Ctrl+V from the keymap loaded above keeps the keyboard paste
					// binding from acting on a read-only field, together with setEditable(false).
					keymap.removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));

					bEditable = false;                                                    
				}

				tf.setEditable(bEditable);                                                

				// Add the needed objects to the main panel                                                 

				if( sp != null ) {
					mainPanel.add( sp );
					sp.setBounds(nLeft, nTop, nWidth, nHeight);

				}
				else {
					mainPanel.add( tf );
					tf.setBounds(nLeft, nTop, nWidth, nHeight);

				}

				break;

			case 250: // label
				CPfcWinApp.Trace( "case CPfcResource.CLASS_LABEL_ID = " +  aCtrl[i], 25 );

				// Create a static label
				lbl = new JLabel( strLabel );

				// save this label
				m_ctrlList.put( strCtrlID, lbl); 

				// Add the label to the main panel
				mainPanel.add( lbl );
				cCurr = lbl;

				// Set the control layout info                    
				lbl.setBounds(nLeft, nTop, nWidth, nHeight);


				// Set label's alignment...

				int nAlign = SwingConstants.LEFT; // default                    

				// Right (2) is tested before center (4), so setting both gives right alignment.
				if((nStyle & 2L) == 2L )
					nAlign = SwingConstants.RIGHT;

				else if((nStyle & 4L) == 4L )
					nAlign = SwingConstants.CENTER;

				lbl.setHorizontalAlignment(nAlign);     
				break;

			case 270: // panel separator
				CPfcWinApp.Trace( "case CPfcResource.CLASS_PANELSEPARATOR_ID", 25 );
				// A separator closes the current group box and the current radio set: later
				// controls go back to the main panel, and the next radio button starts a new
				// ButtonGroup.
				mainPanel = m_mainPanel;
				hsbGroup  = null;
				break;

			case 320: // image
				CPfcWinApp.Trace( "case CPfcResource.CLASS_IMAGE_ID = " +  aCtrl[i], 25 );

				JLabel imageLabel = null;                                 

				if (icon != null) {
					imageLabel = new JLabel(icon);
				}
				else
					imageLabel = new JLabel("No Image");

				cCurr = imageLabel;

				// save this label
				m_ctrlList.put( strCtrlID, imageLabel);

				// add icon to main panel
				mainPanel.add( imageLabel );

				// Set the control layout info                    
				imageLabel.setBounds(nLeft, nTop, nWidth, nHeight);                    
				break;

			case 330: // scroll bar
				CPfcWinApp.Trace( "case CPfcResource.CLASS_SCROLLBAR_ID = " +  aCtrl[i], 25 );

				JScrollBar sbar = new JScrollBar();
				cCurr = sbar;              

				// save this control
				m_ctrlList.put( strCtrlID, sbar);

				int nOrientation = Adjustable.HORIZONTAL;
				if( (nStyle & 1L) == 1L )
					nOrientation = Adjustable.VERTICAL;

				try {                    
					sbar.setOrientation(nOrientation);
				} catch (IllegalArgumentException iae) {

					CPfcWinApp.Trace( "SCROLLBAR - IllegalArgumentException", 1 );
				}

				// Add the scrollbar to the main panel
				mainPanel.add( sbar );

				// Set the control layout info
				sbar.setBounds(nLeft, nTop, nWidth, nHeight);                    
				break;

			case 360: // pie chart
				CPfcWinApp.Trace( "case CPfcResource.CLASS_PIECHART_ID = " +  aCtrl[i], 25 );
				CPfcPieChart pc = new CPfcPieChart(60, 40);

				cCurr = pc;
				m_ctrlList.put( strCtrlID, pc);
				// Add the control to the main panel
				mainPanel.add(pc);
				// Set the control layout info                    
				pc.setBounds(nLeft, nTop, nWidth, nHeight);
				break;

			case 350: // memory monitor
				CPfcWinApp.Trace( "case CPfcResource.CLASS_MEMMONITOR_ID = " +  aCtrl[i], 25 );
				CPfcMemoryMonitor mmon = null;

				// The monitor gets the scaled size as its preferred dimension as well as its
				// bounds.
				mmon = new CPfcMemoryMonitor(new Dimension(nWidth, nHeight));

				cCurr = mmon;
				m_ctrlList.put( strCtrlID, mmon);

				// Add the control to the main panel
				mainPanel.add(mmon);
				// Set the control layout info                    
				mmon.setBounds(nLeft, nTop, nWidth, nHeight);
				break;

			case 340: // time
				CPfcWinApp.Trace( "case CPfcResource.CLASS_TIME_ID = " +  aCtrl[i], 25 );

				CPfcTime cTime;

				cTime = new CPfcTime(icon);

				cCurr = cTime;
				m_ctrlList.put( strCtrlID, cTime);

				mainPanel.add(cTime);
				cTime.setBounds(nLeft, nTop, nWidth, nHeight);
				break;

			default:
				CPfcWinApp.Trace( "ERROR!! - Control NOT Supported", 25 );
				break;

			} // end switch( nCtrlClassID ) 

			// cCurr is not cleared per descriptor. After a separator or an unsupported class, the
			// previously created control is processed again with this descriptor's style, tooltip
			// and icon.
			if( cCurr != null ) { 

				// Disabled style
				if( ( nStyle & 0x1000L ) == 0x1000L )
					cCurr.setEnabled(false);

				if (cCurr instanceof JComponent) {

					cCurr1 = (JComponent) cCurr;

					if (strTooltip != null) {
						cCurr1.setToolTipText(strTooltip);
					}

					// m_dlgFont may be null; a component with a null font inherits its parent's
					// font.
					cCurr1.setFont(m_dlgFont);

					// Request focus style
					if( ( nStyle & 0x2000L ) == 0x2000L ) {
						m_ctrlRequestFocus = cCurr1;
					}
				}

				if (cCurr instanceof AbstractButton) {

					AbstractButton ab = (AbstractButton) cCurr; 

					// Bound on key release and only while the button has focus. Up and left move
					// focus back; down and right move it forward.
					ab.registerKeyboardAction(
							m_actionArrowUpKey , "", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, true), JComponent.WHEN_FOCUSED);  
					ab.registerKeyboardAction(
							m_actionArrowUpKey , "", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, true), JComponent.WHEN_FOCUSED);

					ab.registerKeyboardAction(
							m_actionArrowDownKey , "", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true), JComponent.WHEN_FOCUSED);
					ab.registerKeyboardAction(
							m_actionArrowDownKey , "", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, true), JComponent.WHEN_FOCUSED);

					// Text position bits are tested in the order 0x08, 0x20, 0x10, 0x40, and the
					// first match wins: text left of, above, right of or below the icon.
					if( ( nStyle & 0x08L ) == 0x08L )
					{
						ab.setHorizontalTextPosition(SwingConstants.LEFT);
						ab.setVerticalTextPosition(SwingConstants.CENTER);

						// Center 
						ab.setHorizontalAlignment(SwingConstants.CENTER);
						ab.setVerticalAlignment(SwingConstants.CENTER);
					}
					else if( (nStyle & 0x20L) == 0x20L )

					{
						ab.setHorizontalTextPosition(SwingConstants.CENTER);
						ab.setVerticalTextPosition(SwingConstants.TOP);

						// Center 
						ab.setHorizontalAlignment(SwingConstants.CENTER);
						ab.setVerticalAlignment(SwingConstants.CENTER);
					}
					else if ((nStyle & 0x10L) == 0x10L)  {

						ab.setHorizontalTextPosition(SwingConstants.RIGHT);
						ab.setVerticalTextPosition(SwingConstants.CENTER);

						// Center 
						ab.setHorizontalAlignment(SwingConstants.CENTER);
						ab.setVerticalAlignment(SwingConstants.CENTER);

					} else if ((nStyle & 0x40L) == 0x40L)  {

						ab.setHorizontalTextPosition(SwingConstants.CENTER);
						ab.setVerticalTextPosition(SwingConstants.BOTTOM);

						// Center 
						ab.setHorizontalAlignment(SwingConstants.CENTER);
						ab.setVerticalAlignment(SwingConstants.CENTER);
					}

					// Set image as icon

					if(icon != null)
						ab.setIcon(icon);                            

				}

			} // end if

		} // end for loop    

		return m_bInitControls;
	} 


//=======================================================================

	// Called from Dialog, if enter key is pressed

	public void OnEnterKey() {

		CPfcWinApp.Trace("CPfcDlgTemplate::OnEnterKey() ... Begin-End", 10);

		if( m_defaultButton != null )
		{
			Action a = null;
			String strActionCommand = m_defaultButton.getActionCommand();   

			// The command was set to the action NAME when the button was bound. If no action was
			// bound, Swing returns the button text, and the lookup uses the label instead.
			if( strActionCommand != null ) {
				a = (Action)m_btnActionList.get(strActionCommand);

				if( a != null )
					a.actionPerformed( new ActionEvent( m_defaultButton, 0, null ) );                                
			}                            
		}
	}

//=======================================================================
	/** Convenience method to initialize the dialog/window's help handling
	 */
	public void InitAsHelpButton( JButton hlpBtn, String nsCtrlID)
	{
		HelpAction   actionHelp  = new HelpAction(this, nsCtrlID);

		// F1 and Ctrl+F1 are bound on key release for the whole focused window. Each help-style
		// button registers them again on the same root pane.
		m_rootPane.registerKeyboardAction( 
				actionHelp, "", 
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);  

		m_rootPane.registerKeyboardAction( m_actionCtrlF1Key, "",
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.CTRL_MASK, true), JComponent.WHEN_IN_FOCUSED_WINDOW);  

		hlpBtn.addActionListener( actionHelp );
		// The command is the control ID, which is also the HelpAction name, so it does not clash
		// with the action list keys.
		hlpBtn.setActionCommand(nsCtrlID);                            
	}

//=======================================================================

	// ENTER KEY PRESSED
	static class EnterKeyAction extends CPfcAction
	{
		EnterKeyAction(CPfcDlgTemplate adaptee) {

			m_adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
			m_adaptee.OnEnterKey();
		}

		private final CPfcDlgTemplate m_adaptee;
	}

//=======================================================================


	// ARROW UP PRESSED
	static class ArrowUpKeyAction extends CPfcAction
	{
		ArrowUpKeyAction(CPfcDlgTemplate adaptee) {
			m_adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);

			CPfcWinApp.Trace( "Key Press: ARROW UP", 20 );                    

			// Change focus to the previous widget
			DefaultFocusManager.getCurrentManager().focusPreviousComponent(( Component ) e.getSource() );                    
		}

		private final CPfcDlgTemplate m_adaptee;

	}

//=======================================================================

	// ARROW DOWN PRESSED
	static class ArrowDownKeyAction extends CPfcAction
	{
		ArrowDownKeyAction(CPfcDlgTemplate adaptee) {
			m_adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
			CPfcWinApp.Trace( "Key Press: ARROW DOWN", 20 );

			// Change focus to the next widget
			DefaultFocusManager.getCurrentManager().focusNextComponent((Component) e.getSource() );                        
		}

		private final CPfcDlgTemplate m_adaptee;

	}

//=======================================================================

	// F1 KEY
	static class HelpAction extends CPfcAction 
	{ 
		HelpAction(CPfcDlgTemplate adaptee, String strName) 
		{
			super( strName);
			m_adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Help opens with no topic, whichever control raised it.
			CPfcWinApp.AfxGetApp().DisplayHelp( null );
		}

		private final CPfcDlgTemplate m_adaptee;
	}

//=======================================================================

	// CTRL+F1 KEY
	static class CTRLF1KeyAction extends CPfcAction 
	{ 
		CTRLF1KeyAction (CPfcDlgTemplate adaptee) 
		{
			super();
			m_adaptee = adaptee;
		}

		public void actionPerformed(ActionEvent e)
		{
			CPfcWinApp.AfxGetApp().OnHelpSettings();
		}

		private final CPfcDlgTemplate m_adaptee;
	}

//=======================================================================

	static class CPfcTextCompMouseAdapter extends MouseAdapter
	{
		CPfcTextCompMouseAdapter (CPfcDlgTemplate adaptee) 
		{
			m_adaptee = adaptee;
		}

		public void mousePressed( MouseEvent e) {}

		public void mouseReleased( MouseEvent e)
		{
			// isMetaDown is true for the right mouse button, so only a right-button release opens
			// the edit popup.
			if( !e.isMetaDown() ) 
				return;

			CPfcWinApp  theApp = CPfcWinApp.AfxGetApp();                        
			// A fresh action table is built on every click so the popup actions target the
			// component that was clicked.
			Hashtable   actionList = new Hashtable();
			JTextComponent   tcSource = (JTextComponent) e.getComponent();

			actionList.put( "edit_copy", new EditCopyAction( m_adaptee, tcSource ));
			actionList.put( "edit_cut", new EditCutAction(   m_adaptee, tcSource));
			actionList.put( "edit_paste", new EditPasteAction( m_adaptee, tcSource));

			CPfcPopupMenu   pop = new CPfcPopupMenu( "IDR_EDIT_POPUP", theApp.GetResource(), actionList);

			pop.show( tcSource, e.getX(), e.getY());                        
		}

		private final CPfcDlgTemplate m_adaptee;
	}

//=======================================================================

	static class EditCopyAction extends CPfcAction {

		EditCopyAction(CPfcDlgTemplate adaptee, JTextComponent  tc) 
		{
			super( "edit_copy" );
			m_adaptee = adaptee;
			m_textComp = null;
			m_textComp = tc;
		}

		public void actionPerformed( ActionEvent e) {

			if( m_textComp != null )
				m_textComp.copy();

		}

		public void OnUpdateCommandUI(AbstractButton ab)
		{
			// check if text selection exist
			boolean bEnable = false;

			// Copy is enabled only with a non-empty selection; it does not require the component
			// to be editable.
			if( m_textComp != null && m_textComp.getSelectionStart() != m_textComp.getSelectionEnd())
				bEnable = true;

			ab.setEnabled( bEnable );
		}

		protected JTextComponent    m_textComp;
		private final CPfcDlgTemplate m_adaptee;                
	}

//=======================================================================

	static class EditCutAction extends CPfcAction {

		EditCutAction( CPfcDlgTemplate adaptee, JTextComponent  tc) 
		{
			super( "edit_cut" );
			m_adaptee = adaptee;
			m_textComp = null;
			m_textComp = tc;
		}

		public void actionPerformed( ActionEvent e) {

			if( m_textComp != null && m_textComp.isEnabled())
				m_textComp.cut();

		}

		public void OnUpdateCommandUI(AbstractButton ab)
		{
			// check if text selection exist
			boolean bEnable = false;

			if( m_textComp != null &&
				m_textComp.isEnabled() && 
					m_textComp.isEditable() && 
				 m_textComp.getSelectionStart() != m_textComp.getSelectionEnd())
				bEnable = true;

			ab.setEnabled( bEnable );
		}

		protected JTextComponent    m_textComp;

		private final CPfcDlgTemplate m_adaptee;                
	}

//=======================================================================

	static class EditPasteAction extends CPfcAction {

		EditPasteAction( CPfcDlgTemplate adaptee, JTextComponent  tc) 
		{
			super( "edit_paste" );
			m_adaptee = adaptee;
			m_textComp = null;
			m_textComp = tc;
		}

		public void actionPerformed( ActionEvent e) {

			if( m_textComp != null && m_textComp.isEnabled())
				m_textComp.paste();
		}

		public void OnUpdateCommandUI(AbstractButton ab)
		{
			// check if clipboard data exist
			boolean bEnable = false;
			Transferable clipData = null; 
			// Paste is offered only for an editable, enabled component whose clipboard content can
			// be read as text.
			if( m_textComp != null &&
				m_textComp.isEditable() &&
					 m_textComp.isEnabled()) {
				try {                   
					clipData = CPfcWinApp.AfxGetApp().getToolkit().getSystemClipboard().getContents(this);                       

					if( clipData != null ) {
						DataFlavor flavor = DataFlavor.selectBestTextFlavor(clipData.getTransferDataFlavors());

						// The reader check short-circuits; stringFlavor is only tried when no text
						// flavor yields a reader. Either exception leaves the item disabled.
						if( ( flavor != null && flavor.getReaderForText(clipData) != null ) || 
								clipData.getTransferData(DataFlavor.stringFlavor) != null )
							bEnable = true;
					}

				} catch(UnsupportedFlavorException ufe) {

				} catch(IOException ioe) {}

			}

			ab.setEnabled( bEnable );
		}

		protected JTextComponent    m_textComp;

		private final CPfcDlgTemplate m_adaptee;                
	}

//=======================================================================

	// Window class adapter
	static class CPfcWindowAdapter extends WindowAdapter {

		CPfcWindowAdapter(CPfcDlgTemplate adaptee) {

			m_adaptee = adaptee;
		}

		public void windowOpened(WindowEvent e) {

			CPfcWinApp.Trace( "Dialog Opened ...", 10 );                    

			if( m_adaptee.m_ctrlRequestFocus != null) {

				CPfcWinApp.Trace( "\tSetting focus to control ..." + m_adaptee.m_ctrlRequestFocus.isRequestFocusEnabled(), 10 );

				// Instruct the default focus manager to cycle to the next available widget, in currrent tabOrder
				DefaultFocusManager.getCurrentManager().focusNextComponent(m_adaptee.m_ctrlRequestFocus);

				// Now force request focus on the control control
				m_adaptee.m_ctrlRequestFocus.requestFocus();

				// All text is selected so typing replaces the initial value.
				if( m_adaptee.m_ctrlRequestFocus instanceof JTextComponent ) {

					JTextComponent tc = (JTextComponent)m_adaptee.m_ctrlRequestFocus;

					//Adjust requested focus caret pos. and select requested focus text
					tc.setSelectionStart(0); 
					tc.setSelectionEnd( tc.getText().length());                                            
				}                                        
			}
		}

		private final CPfcDlgTemplate m_adaptee;
	}

//=======================================================================

	/** Key bindings for COPY, CUT and PASTE.
	    */
	protected static final JTextComponent.KeyBinding[] m_defaultBindings = {
		new JTextComponent.KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK),
				"copy-to-clipboard"),

				new JTextComponent.KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK),
						"paste-from-clipboard"),
						new JTextComponent.KeyBinding( KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK),
								"cut-to-clipboard"),
	};

//=======================================================================

}
