/*
 * Lets the user compose a CREATE VIEW statement in an MDI child window with two tab pages: a from
 * page that holds the chosen tables and a predicate page that produces the query text. Whenever
 * the predicate tab is selected, the tab listener copies the from page's current table vector into
 * the predicate page. Ok asks the predicate page for the query, opens a modal name dialog that
 * reports back through SetViewName, then runs the statement on the attached connection. Catalog,
 * schema and table result sets from outside are forwarded to the from page and, once it exists, to
 * the name dialog.
 */
package calbevo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public  class  CDbcCreateView extends CPfcMDIChildWnd implements ChangeListener
  {
    protected JTabbedPane    m_selTabbedPane  = null ;

    protected Thread         m_syncThread     = null ;

    public static final String IDR_ADMIN="IDR_ADMIN";

    public static final String tab1="Create View";
    public static final String tab2="View Predicate";

    public CDbcViewFrom      m_viewFromPage           = null;
    public CDbcViewPredicate m_viewPredicate          = null;
    public CDbcDatabase      m_dbDatabase             = null;
    public CDbcConnection    m_dbConnection           = null;

    public String m_viewName=null;

    /**
     * Keeps the predicate page in sync with the from page. Tabs are matched by title, so the copy
     * happens only if the predicate page's GetTitle returns exactly the tab2 text.
     */
    class TabChangedListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent ce)
        {
	    String tabName = m_selTabbedPane.getTitleAt(m_selTabbedPane.getSelectedIndex());
		if(tabName.equals(tab2)) 
	    	m_viewPredicate.UpdateTableVector(m_viewFromPage.GetTableVector());	    	
	}
    } 

    public  static final int ID_SYNC_SELECT  =   0 ;

    public  static final int ID_SYNC_WHERE   =   1 ;
    
    public Action[] m_dbActionList=null;
    
    /**
     * SetDBConnection runs before BuildGUI because both pages are built with m_dbConnection.
     * m_createView must be set before the Ok listener hands it to the name dialog.
     */
    public CDbcCreateView(String sTitle, CDbcConnection dbConnection, Action[] actionList) 
    {
    	 super(sTitle,15);
   		 SetDBConnection(dbConnection);
   		 m_createView=this;
   		 m_dbActionList=actionList;
   		 setBackground(Color.lightGray);
   		 BuildGUI();
    }
    
    public CDbcViewNameDlg m_viewNameDlg=null;

    public CDbcCreateView m_createView=null;

    public void BuildGUI()
  	{
	    m_selTabbedPane = new JTabbedPane();
	    TabChangedListener tabChangedListener = new TabChangedListener();
	    m_selTabbedPane.addChangeListener(tabChangedListener);
	    m_selTabbedPane.addChangeListener(this);
	    // Create pages
	    m_viewFromPage = new CDbcViewFrom(CPfcWinApp.AfxGetResource(),this,null,m_dbConnection);
	    m_viewPredicate = new CDbcViewPredicate(CPfcWinApp.AfxGetResource(),this,null,m_dbConnection);
	    // Add Tabs
	    m_selTabbedPane.removeAll();
	    m_selTabbedPane.addTab(m_viewFromPage.GetTitle(), null,  m_viewFromPage ); 
	    m_selTabbedPane.addTab(m_viewPredicate.GetTitle(), null,  m_viewPredicate );
	    getContentPane().setLayout(new BorderLayout());

	    JPanel pane = new JPanel();
	    JButton jbOk = new JButton(" Ok  ");
	    JButton jbClose = new JButton("Close");

	    jbOk.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent evt)
		    {
		    	// A null query ends the handler without opening the name dialog.
		    	String viewQuery=m_viewPredicate.GetQuery();
		    	if(viewQuery!=null){
			    	//invoke new dialog, where user specifies view name, catalog , schema
			    	m_viewNameDlg=new CDbcViewNameDlg(m_createView,m_dbActionList,m_dbConnection);
					m_viewNameDlg.DoModal();
					// The statement is assembled right after the modal dialog returns, using
					// whatever SetViewName stored, and it runs only when that name is non-empty.
					// For example, name v1 and query SELECT a FROM t give Create view v1 As SELECT
					// a FROM t.
					String query = "Create view " + m_viewName+" As "+viewQuery;

			    	if(m_viewName!=null && m_viewName.length() >0){
			    		m_dbConnection.ExecuteCommand(8,query,new Integer(32));
			    	}
			    	
		    	}
		    }
	    
	    });
	    
	    jbClose.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent evt)
		    {
				    CloseWindow();
	    		}
		});
		     
	    pane.add(jbOk);
	    pane.add(jbClose);
	
	    getContentPane().add(m_selTabbedPane, BorderLayout.CENTER);
	    getContentPane().add(pane,BorderLayout.SOUTH);
	
	    // Selecting the first tab and replaying the current size lays the child out once all
	    // components are in place.
	    m_selTabbedPane.setSelectedIndex(0);
	    Dimension rect = this.getSize();
	    OnResize(rect.width, rect.height );  
  }

    public void SetViewName(String nam){
	    m_viewName=nam;
    } 

  // ChangeListener interface implementation
 
  public void stateChanged(ChangeEvent event)
  {
    // Update the status for the active view
    CPfcWinApp.AfxGetApp().UpdateStatus();
  }

  public void SetSelectProcessorTitle()
  {
    // With no connection the title stays Create View - with nothing after the dash.
    String strMessage   =   "Create View" +" - ";

    // connection already selected
    if (m_dbConnection != null)
      strMessage += m_dbConnection.GetName();

    this.setTitle(strMessage);

    this.updateUI();


  }

  /**
   * Returning false vetoes the close. Only a message box result of 0 proceeds, and then the window
   * is detached from its connection, undoing the registration made in SetDBConnection. Without a
   * connection the window closes without asking.
   */
  public boolean OnClose()
  {
      // Activate the window to avoid coliding dialogs
      CDbcConsoleApp.AfxDbcGetApp().GetMDIFrame().DeIconify(this);

      // ask before closing when a connection is attached
      if (m_dbConnection != null)
      {
				if (CPfcWinApp.AfxMessageBox("Do you want to close the Window",3,0)   ==   0)
        {
          m_dbConnection.SetViewWindow(null);
        }
        else
        {
          // User does not want to close this window
          return false;
        }
      }

    return true;
  }

  public void SetDBConnection( CDbcConnection conn )
  {
    m_dbConnection = conn;

    // A non-null connection gets this window as its view window, and OnClose clears that link
    // again. The title is then rebuilt to show the new connection name.
    SetUserObject( conn );

    // flag this as child for given view
    if (  m_dbConnection != null )
    {
      m_dbConnection.SetViewWindow(this);
    }

    SetSelectProcessorTitle();
  }

  public void OnResize( int nWidth, int nHeight )
  {
    super.OnResize(nWidth, nHeight);
  }

  public void ActivatePage( int nIndex )
  {
    try
    {
      // Activate the Page if exists
      if ( m_selTabbedPane != null && nIndex < m_selTabbedPane.getTabCount() )
      {
        m_selTabbedPane.setSelectedIndex(nIndex);
    	
      }
    }
    catch (ArrayIndexOutOfBoundsException ob)
    {
      // *  The page index is out of bounds *
    }
  }

  public void ReleaseObject()
  {
  }

  public int GetChildType()
  {
    return 3;
  }
  
  public void SetCatalogList( ResultSet rsCat )
  {
    if (m_viewFromPage!=null)
    {
      m_viewFromPage.SetCatalogList(rsCat);
    }
    
    if(m_viewNameDlg!=null)
	    m_viewNameDlg.SetCatalogList(rsCat);
    
  }
  
  public void SetSchemaList( ResultSet  rsSch )
  {
  // Requires BuildGUI to have created the from page, which the constructor does before returning.
  m_viewFromPage.SetSchemaList(rsSch);

  if(m_viewNameDlg !=null)
  {
    m_viewNameDlg.SetSchemaList(rsSch);
  }
  }

  public void SetTableList( ResultSet  rsTabs )
  {
    // Tables go only to the from page; the name dialog receives catalogs and schemas but not
    // tables.
    m_viewFromPage.SetTableList(rsTabs);
  }




}
