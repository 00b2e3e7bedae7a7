package calbevo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CDbcSelectProcessor extends CPfcMDIChildWnd implements ChangeListener
{
	protected JTabbedPane 		m_selTabbedPane = null;      // JTabbedPane instance

	protected Thread                m_syncThread = null;

	public static final String  IDR_ADMIN           = "IDR_ADMIN";

    public static final String tab1 = "Select Processor";  
    public static final String tab2 = "Select Predicate";

	// Property Pages instances
	public CDbcSelectFrom     m_selFromPage = null;
    public CDbcSelectPredicate m_selPredicate = null;

	// Stores the Database descriptor
	public CDbcDatabase       m_dbDatabase = null;

	//Stores the Connection object
	public CDbcConnection      m_dbConnection = null;

    public static final int ID_SYNC_SELECT           = 0;
    public static final int ID_SYNC_WHERE            = 1;

	/***$*************************************************************************
	** Method:
	**   CDbcSelectProcessor()
	**
	** Scope:
	**   Public
	**
	** Description:
	**   Creates the Select Processor window for the given connection.
	**
	** Inputs:
	**   String                  a_strWindowTitle    : Title of the window
	**   CDbcConnection          a_dbConnection      : Connection object for this Window
	**
	** Outputs:
	**   <void>
	**
	** Return Values:
	**   None
	**
	** Exceptions:
	**   None
	**
	****************************************************************************/
	public CDbcSelectProcessor( String 	     a_strWindowTitle,
                                CDbcConnection a_dbConnection )
    {
        super(a_strWindowTitle, 15);

        SetDBConnection(a_dbConnection);
        setBackground( Color.lightGray );

        BuildGUI();
    }

     class TabChangedListener implements ChangeListener
     {
        public void stateChanged(ChangeEvent ce)
        {
           if(m_selTabbedPane.getTitleAt(m_selTabbedPane.getSelectedIndex()).equals(tab2) )
            m_selPredicate.UpdateTableVector(m_selFromPage.GetTableVector());
        }

     }

	/***$*************************************************************************
	**  Class:
	**    CDbcSelectProcessor
	**
	**  Method:
	**    BuildGUI()
	**
	**  Input:
	**    <None>
	**
	**  Description:
	**    Adds the property pages to the JTabbedPane component and
	**    places the tabbed pane and the Ok/Close buttons in the window.
	**
	**  Output:
	**   <none>
	**
	**  Return:
	**   None
	**
	******************************************************************************/
	public void BuildGUI()
	{
		m_selTabbedPane = new JTabbedPane();
        m_selTabbedPane.addChangeListener(new TabChangedListener());

    	m_selTabbedPane.addChangeListener(this);

    	m_selFromPage = new CDbcSelectFrom(CPfcWinApp.AfxGetResource(), this,
		                                  null,m_dbConnection);

	    m_selPredicate = new CDbcSelectPredicate(CPfcWinApp.AfxGetResource(), this,
	                                          null,m_dbConnection);

	    m_selTabbedPane.removeAll();             // remove all the panes

	    // Add all the panels/Instance definitions to the TabbedPane
        m_selTabbedPane.addTab(m_selFromPage.GetTitle(),null, m_selFromPage);
        m_selTabbedPane.addTab(m_selPredicate.GetTitle(),null,m_selPredicate);

		getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel();

        JButton btnOK    = new JButton(" Ok  ");
        JButton btnClose = new JButton("Close");

        btnOK.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent ae)
           {
			  String selQuery = null;
			  selQuery = m_selPredicate.GetQuery();
			  if (selQuery != null)
			   m_dbConnection.ExecuteCommand(8,
			                                        selQuery,new Integer(21) );
           }
         });

        btnClose.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent ae)
           {
              CloseWindow();
           }
         });

       	panel.add(btnOK);
        panel.add(btnClose);

		getContentPane().add(m_selTabbedPane,BorderLayout.CENTER);
		getContentPane().add(panel, BorderLayout.SOUTH);

		m_selTabbedPane.setSelectedIndex(0);

		Dimension size = getSize();
	    OnResize(size.width, size.height);
	}


	/***$*************************************************************************
	**  Class:
	**    CDbcSelectProcessor
	**
	**  Method:
	**    stateChanged()
	**
    **  Description:
    **    Gets executed whenever the TabbedPane selection changes
    **    and updates the application status.
    **
    **  Input:
    **    ce             : The change event.
    **
    **  Output:
    **    <void>
    **
    **  Return:
    **   None
    **
    ******************************************************************************/
    public void stateChanged(ChangeEvent ce)
    {
        CPfcWinApp.AfxGetApp().UpdateStatus();
    }


	/***$*************************************************************************
	** Method:
	**   SetSelectProcessorTitle()
	**
	** Scope:
	**   Public
	**
	** Description:
	**  This routine updates the title bar when the connection changes
	**  or the object gets updated
	**
	** Inputs:
	**   <none>
	**
	** Outputs:
	**   <none>
	**
	** Return Values:
	**   None
	**
	** Exceptions:
	**   None
	**
	****************************************************************************/
	public void SetSelectProcessorTitle()
	{
		String connectionTitle = "Select Processor" + " - ";

		if(m_dbConnection != null)
			connectionTitle += m_dbConnection.GetName();

        setTitle(connectionTitle);
        updateUI();
	}

	/***$*************************************************************************
	** Method:
	**   OnClose()
	**
	** Scope:
	**   Public
	**
	** Description:
	**   Method executed before the window is about to close.
	**
	** Inputs:
	**   none
	**
	** Outputs:
	**   none
	**
	** Return Values:
	**   True  - Closing the connection window
	**   False - Keeps the window open
	**
	** Exceptions:
    **   None
	**
	******************************************************************************/
    public boolean OnClose()
    {

		// De-iconize the window before closing it
		CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame().DeIconify(this);

		if ( m_dbConnection == null )
		   return true;
		else
		{
			if( CPfcWinApp.AfxMessageBox("Do you want to close the Window", 3, 0 ) == 0 )
			 {
			    m_dbConnection.SetSelectProcessorWindow(null);
				return true;
			 }
			else
				return false;
		}
	}

	/***$*************************************************************************
	** Method:
	**   SetDBConnection()
	**
	** Scope:
	**   Public
	**
	** Description:
	**    Stores the connection this window works on, registers the
	**    window with it and updates the title.
	**
	** Inputs:
	**   a_dbConnection - a Connection Object
	**
	** Outputs:
	**   none
	**
	** Return Values:
	**   None
	**
	** Exceptions:
	**   None
	**
	****************************************************************************/
	public void SetDBConnection(CDbcConnection a_dbConnection)
	{
		m_dbConnection = a_dbConnection;
		SetUserObject(m_dbConnection);

		if(m_dbConnection != null)
			m_dbConnection.SetSelectProcessorWindow(this);

		SetSelectProcessorTitle();
	}



	/***$*************************************************************************
	** Method:
	**   OnResize()
	**
	** Scope:
	**   Public
	**
	** Description:
	**    Public resize method.
	**
	**
	** Inputs:
	**   a_width  : int
	**   a_height : int
	**
	** Outputs:
	**   none
	**
	** Return Values:
	**   None
	**
	** Exceptions:
	**   None
	**
	****************************************************************************/
	public void OnResize( int a_width, int a_height)
	{
		super.OnResize(a_width, a_height);
	}

	/***$*************************************************************************
	** Method:
	**   ActivatePage()
	**
	** Scope:
	**   Public
	**
	** Description:
	**    Activates the page whose index is the parameter .
	**
	**
	** Inputs:
	**   a_page : int Index of page to activate
	**
	**
	** Outputs:
	**   none
	**
	** Return Values:
	**   None
	**
	** Exceptions:
	**   None
	**
	****************************************************************************/
	public void ActivatePage(int a_page)
	{
		int i = a_page;

		try
		{
			if( m_selTabbedPane == null || i >= m_selTabbedPane.getTabCount() )
				return;

			m_selTabbedPane.setSelectedIndex(i);
		}
		catch( java.lang.ArrayIndexOutOfBoundsException aiexec )
		{
		}
	}

	/***$*************************************************************************
	** Method:
	**   ReleaseObject()
	**
	** Scope:
	**   Public
	**
	** Description:
	**   Releases the variables held by this object.
	**
	** Inputs:
	**   none
	**
	** Outputs:
	**   none
	**
	** Return Values:
	**   None
	**
	** Exceptions:
	**   None
	**
	****************************************************************************/
	public void ReleaseObject()
	{

	}

	/***$*************************************************************************
	** Method:
	**   GetChildType()
	**
	** Scope:
	**   Public
	**
	** Description:
	**   Returns the type of MDI child window.
	**
	** Inputs:
	**   none
	**
	** Outputs:
	**   none
	**
	** Return Values:
	**   The child window type
	**
	** Exceptions:
	**   None
	**
	****************************************************************************/
	public int GetChildType()
	{
	    return( 3 );
	}

      /***$*************************************************************************
    ** Method:
    **   SetCatalogList
    **
    ** Scope:
    **   Public
    **
    ** Description:
    **   Passes the catalog list to the Select From page, if it exists.
    **
    ** Inputs:
    **   a_catalogSet
    **
    ** Outputs:
    **   None
    **
    ** Return Values:
    **   None
    **
    ** Exceptions:
    **   None
    **
    ******************************************************************************/
    public void SetCatalogList(ResultSet a_catalogSet)
    {
		if(m_selFromPage != null)
	    	m_selFromPage.SetCatalogList(a_catalogSet);
    }
    /***$*************************************************************************
    ** Method:
    **   SetSchemaList
    **
    ** Scope:
    **   Public
    **
    ** Description:
    **   Passes the schema list to the Select From page.
    **
    **
    ** Inputs:
    **   ResultSet a_schemaSet
    **
    ** Outputs:
    **   None
    **
    ** Return Values:
    **   None
    **
    **
    ** Exceptions:
    **   None
    **
    ******************************************************************************/
    public void SetSchemaList(ResultSet a_schemaSet)
    {
    	m_selFromPage.SetSchemaList(a_schemaSet);
    }

    /***$*************************************************************************
    ** Method:
    **   SetTableList
    **
    ** Scope:
    **   Public
    **
    ** Description:
    **   Passes the table list to the Select From page.
    **
    **
    ** Inputs:
    **   ResultSet a_tableSet
    **
    ** Outputs:
    **   None
    **
    ** Return Values:
    **   None
    **
    ** Exceptions:
    **   None
    **
    ******************************************************************************/
    public void SetTableList(ResultSet a_tableSet)
    {
    	m_selFromPage.SetTableList(a_tableSet);
    }
}
