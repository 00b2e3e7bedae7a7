package calbevo;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is Tree Control View for PfcCS.
 * This class implements the functionality required for the TreeView Control
 * 
 * @see CPfcTreeNode
 * <br>
 */
public class CPfcTreeView extends JTree
{
	/** Tree view style flags. */
	public static final int TVS_HASLINES = 0x001;
	public static final int TVS_HORIZONTALLINE = 0x002;
	public static final int TVS_EDITLABELS = 0x004;
	public static final int TVS_ROOTVISIBLE = 0x008;
	public static final int TVS_HASBUTTONS = 0x010;

	// resource strings
	public static final String IDS_DBC_ROOTNODE_TITLE = "IDS_DBC_ROOTNODE_TITLE";

	/**
	 * Contructor.
	 */
	public CPfcTreeView(int TvStyle)
	{
		setCellRenderer(new CPfcTreeCellRenderer());
		setFont(CPfcWinApp.AfxGetAppFont());
		CPfcResource resource = CPfcWinApp.AfxGetResource();
		String AppName = resource.GetResourceString(IDS_DBC_ROOTNODE_TITLE);
		ImageIcon AppIcon
			= resource.LoadIcon( IDS_DBC_ROOTNODE_TITLE + "Image");
		m_rootNode = new CPfcTreeNode( AppName );
		m_rootNode.SetImageIcon( AppIcon );  
	        // create the model with the rootNode
        	m_treeModel = new DefaultTreeModel(m_rootNode);
        	setModel( m_treeModel );
		selectionModel.setSelectionMode(0);
		putClientProperty("JTree.lineStyle", "None");
		if ((TvStyle & TVS_HASLINES)==TVS_HASLINES)
			putClientProperty("JTree.lineStyle", "Angled");
		if ((TvStyle & TVS_HORIZONTALLINE)==TVS_HORIZONTALLINE)
			putClientProperty("JTree.lineStyle", "Horizontal");
		setEditable((TvStyle & TVS_EDITLABELS)==TVS_EDITLABELS);
		setRootVisible((TvStyle & TVS_ROOTVISIBLE)==TVS_ROOTVISIBLE);		
		setShowsRootHandles((TvStyle & TVS_HASBUTTONS)==TVS_HASBUTTONS);
		getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Keep track of the m_selPath, so the most recent selection
		// can be restored when the view regains focus
		addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent Event)
			{
				TreePath SelPath = Event.getNewLeadSelectionPath();
				if ( SelPath != null )
				{
					m_selPath = SelPath;
					OnNodeSelected(m_selPath);
				}
			}

		});

		addMouseListener( new MouseAdapter() {

			public void mouseClicked(MouseEvent Event) 
			{
				Component Comp = Event.getComponent();
				int SelRow = getRowForLocation(Event.getX(), Event.getY());
				TreePath SelPath 
					= getPathForLocation(Event.getX(), Event.getY());
				if(SelRow != -1) 
				{
					setSelectionRow(SelRow);
				}
				if ( !Event.isMetaDown() )
				{
					if ( Event.getClickCount() == 1 )
					{
						m_selPath = SelPath;
						OnMouseSingleClick(Comp,	
									SelPath, 
									Event.getPoint() );
					}
					else 
					if ( Event.getClickCount() == 2 )
					{
						OnMouseDoubleClick(Comp,	
									SelPath, 
									Event.getPoint() );
					}
				} 
				else 
				{
					OnMousePopupTrigger(Comp,	
								SelPath, 
								Event.getPoint() );
				}
			} 

			public void mouseReleased(MouseEvent Event) 
			{
				if ( Event.isMetaDown() ) 
				{
					Component Comp = Event.getComponent();
					int SelRow 
						= getRowForLocation(
							Event.getX(), Event.getY());
					TreePath SelPath 
						= getPathForLocation(
							Event.getX(), Event.getY());
					setSelectionRow(SelRow);
					OnMousePopupTrigger(Comp, SelPath, Event.getPoint());
				}
			}

		});

		registerKeyboardAction(
		        new EnterKeyAction(this), "",
	        	KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
        		WHEN_FOCUSED
        	);

	} // end of public CPfcTreeView(int TvStyle)

	public void OnNodeSelected(TreePath SelPath)
	{
	}

	public void OnMouseSingleClick(Component Comp, TreePath SelPath, Point Loca)
	{
	    CPfcWinApp.Trace("OnMouseSingleClick() ... Begin", 20);
	}

	public void OnMouseDoubleClick(Component Comp,	
			TreePath SelPath, Point Loca)
	{
	}

	public void OnMousePopupTrigger(Component Comp,	
			TreePath SelPath, Point Loca)
	{
	}

	public void OnEnterKey()
	{
		CPfcWinApp.Trace("OnEnterKey() ... Begin-End", 10);
	}

	public void SetRootNodeTitle( String Title )
	{
	}

	public CPfcTreeNode AddNode( String Label )
	{
	    CPfcTreeNode Node = new CPfcTreeNode( Label );
	    m_rootNode.add( Node );
	    m_treeModel.reload();
	    return Node;
	} // end of AddNode( String Label )

	public CPfcTreeNode AddNode( DefaultMutableTreeNode ParentNode, String Label )
	{
	    CPfcTreeNode ChNode = new CPfcTreeNode( Label );
	    ParentNode.add( ChNode );
	    m_treeModel.reload();
	    return ChNode;
	}

	public CPfcTreeNode AddNode( CPfcTreeNode ChildNode, CPfcTreeNode ParentNode )
	{
	    if ( ParentNode != null )
	        ParentNode.add( ChildNode );
	    else
			m_rootNode.add( ChildNode );
	    m_treeModel.reload();
	    return ChildNode;
	} // end of public CPfcTreeNode AddNode( CPfcTreeNode, CPfcTreeNode )

	public synchronized void UpdateNode()
	{
	    try
	    {
		updateUI();
	    }
	    catch ( NullPointerException e)
	    {
		CPfcWinApp.Trace("Exception :-))) UpdateNode() - NullPointerException", 1);
	    }
	} // end of UpdateNode()...

	public void RemoveAllNodes()
	{
		if ( m_rootNode == null )
			return;
		m_rootNode.RemoveAllNodes();
		Refresh();
	}

	public void Refresh()
	{
		m_treeModel.reload();
	} // end of public void Refresh()

	public boolean OnClose()
	{
		return true;
	} // end of public boolean OnClose()

	/**
	 * Selects a tree path of a given Row #, and expands it
	 * if Expand is set to True.
	 * @param Row Row # of a node in a flat Node array.
	 * @param Expand Whether to expand the path.
	 */
	public boolean SelectNode( int Row , boolean Expand)
	{
		TreePath SelPath = getPathForRow(Row);
		if ( SelPath == null )
			SelPath = getPathForRow(Row - 1);
		return SelectNode( SelPath, Expand );
	} // end of public boolean SelectNode( int Row, boolean Expand )

	/**
	 * Selects a given tree node, and forcefully expands all
	 * nodes through the path to the node.
	 */
	public boolean SelectNode( DefaultMutableTreeNode TreeNode )
	{
		boolean Result = false;
		if ( TreeNode != null )
			Result = SelectNode( TreeNode.getPath());
		return Result;
	}

	/**
	 * Selects a given tree node, and forcefully expands all
	 * nodes through the path to the node.
	 */
	public boolean SelectNode( TreeNode[] TreeNode )
	{
		boolean Result = false;
		if ( TreeNode != null )
			Result = SelectNode( new TreePath(TreeNode), true);
		return Result;
	}

	/**
	 * Selects a given tree path, and it can also forcefully expands all
	 * nodes through the path to the node.
	 */
	public boolean SelectNode( TreePath SelPath, boolean Expand )
	{
		boolean Result = false;
		if ( SelPath != null )
		{
		    	if ( Expand )
				expandPath(SelPath);
			setSelectionPath(SelPath);
			requestFocus();
			Result = true;
		}
		return Result;
	}

	public CPfcTreeNode GetSelectedNode()
	{
		TreePath SelPath = getSelectionPath();
		CPfcTreeNode SelNode = null;
		Object[] SelNodes = null;

		if ( SelPath != null )
		{
		    	SelNodes = SelPath.getPath();
		    	if ( SelNodes != null )
				SelNode = (CPfcTreeNode )
					SelNodes[SelNodes.length - 1];
		}
		SelPath = null;
		SelNodes = null;
		return SelNode;
	}

	public int GetSelectedNodeLevel()
	{
		int SelLevel = -1;
		Object[] SelNodes = null;

		m_selPath = getSelectionPath();
		if ( m_selPath != null )
		{
		    	SelNodes = m_selPath.getPath();
		    	if ( SelNodes != null )
				SelLevel = SelNodes.length;
		}
		SelNodes = null;
		return SelLevel;
	}

	public int GetNodeType(int NodeLevel)
	{
		int SelType = -1;
		Object[] SelNodes = null;

		m_selPath = getSelectionPath();
		if ( m_selPath != null )
		{
		    	SelNodes = m_selPath.getPath();
		    	if ( SelNodes != null && SelNodes.length > NodeLevel )
				SelType = ((CPfcTreeNode )
						SelNodes[NodeLevel]).GetType();
		}
		SelNodes = null;
		return SelType;
	}

	public String GetNodeName( int NodeLevel )
	{
		String SelNodeName = null;
		m_selPath = getSelectionPath();
		Object[] SelNodes = null;

		if ( NodeLevel < 0 )
			return SelNodeName;

		if ( m_selPath != null )
		{
		    	SelNodes = m_selPath.getPath();
		    	if ( SelNodes != null )
				SelNodeName
					= (String) ((CPfcTreeNode )
						SelNodes[NodeLevel])
						.getUserObject();
		}
		SelNodes = null;
		return SelNodeName;
	}

	public String GetNodeParameter( int NodeLevel )
	{
		String SelNodeParam = null;
		Object[] SelNodes = null;
		if ( m_selPath != null )
		{
		    	SelNodes = m_selPath.getPath();
		    	if ( SelNodes != null )
				SelNodeParam	=
					(String) ((CPfcTreeNode )
					SelNodes[NodeLevel]).GetUserParam();
		}
		SelNodes = null;
		return SelNodeParam;
	}

	public void OnFocus(boolean GotFocus)
	{
		if ( GotFocus )
		{
			SelectNode( m_selPath, false);
		}
		else 
		{
			m_selPath = getSelectionPath();
		}
	}

	public void ReleaseObject()
	{
	    CPfcWinApp.Trace("CPfcTreeView::ReleaseObject() ... Begin", 10);
	    if ( m_rootNode != null )
	    {
	        m_rootNode.ReleaseObject();
	        m_rootNode = null;
	    }
	    m_treeModel = null;
	    m_selPath = null;
	    this.removeAll() ;
	    System.gc();
	}

	/** If this object has not been released explicitly, this method is
	* called by the garbage collector.
	*/
	protected void finalize() throws Throwable
	{
		ReleaseObject();	// call the release resource method.
    		super.finalize();     	// call the parent finalize method.
	}

	/** 
	* Listener for focus events. This keeps track of the selection when
	* the view gains or loses focus.
	*/
	protected void processFocusEvent ( FocusEvent Event )
	{
		super.processFocusEvent(Event);
		int ID = Event.getID();
		if ( ID == FocusEvent.FOCUS_GAINED || ID == FocusEvent.FOCUS_LOST )
			OnFocus( ID == FocusEvent.FOCUS_GAINED);
	}

	// data elements	
	protected TreePath 	m_selPath = null;
	protected CPfcTreeNode 	m_rootNode;
        protected DefaultTreeModel 	m_treeModel;

	static class EnterKeyAction extends CPfcAction 
	{
		EnterKeyAction(CPfcTreeView theApp)
		{
			m_theApp = theApp;
		}

		public void actionPerformed(ActionEvent Event) 
		{	
			CPfcTreeView theApp 
				= (CPfcTreeView) Event.getSource();
			if ( theApp != null )
			{
			    	super.actionPerformed(Event);
				m_theApp.OnEnterKey();
			} // end of if ( theApp != null )
		} // end of public void actionPerformed(ActionEvent)

        	private final CPfcTreeView m_theApp ;
	}

} // end of public class CPfcTreeView extends JTree
