package calbevo;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is CPfcTreeNode for Tree Control View.
 * 
 * @see CPfcTreeView
 * <br>
 */
public class CPfcTreeNode extends DefaultMutableTreeNode
{
	public static final int TN_STATE_DISABLE = 1;


	/**
	 * Constructor.
	 */
	CPfcTreeNode(Object userObject)
	{
		super(userObject);
		m_nType = 0;
		m_nState = 0;
	}

	/**
	 * Constructor.
	 */
	CPfcTreeNode(Object userObject, int NodeType)
	{
		super(userObject);
		m_nType = NodeType;
	} // end of CPfcTreeNode(Object userObject, int NodeType)

	/**
	 * Constructor.
	 */
	CPfcTreeNode(String Label, int NodeType, Object UserParam)
	{
	    this(Label,NodeType);

	    m_objUserParam = UserParam;
	}

	/**
	 * Constructor.
	 */
	CPfcTreeNode(String Label, int NodeType, Object UserParam,
		 ImageIcon Image)
	{
	    this(Label,NodeType,UserParam);

	    m_imgIcon = Image;
	    m_imgOpenIcon = m_imgIcon ;
	}

	/**
	 * Constructor.
	 */
	CPfcTreeNode(String Label, int NodeType, Object UserParam,
		 ImageIcon LeafImage, ImageIcon OpenLeafImage)
	{
	    this(Label,NodeType,UserParam,LeafImage);
	    m_imgOpenIcon = OpenLeafImage ;
	    if ( m_imgOpenIcon == null )
		m_imgOpenIcon = m_imgIcon ;
	}

	/**
	 * Gets UserParam from this UI object.
	 * @return Returns UserParam.
	 * @see #SetUserParam()
	 */
	public Object GetUserParam() { return m_objUserParam; }

	/**
	 * Sets UserParam to this UI object.
	 * @param UserParam UserParam value.
	 * @see #GetUserParam()
	 */
	public void SetUserParam(Object UserParam)
	{
	    m_objUserParam = UserParam;
	} 

	/**
	 * Gets Leaf ImageIcon from this UI object.
	 * @return Leaf ImageIcon.
	 * @see #SetImageIcon()
	 */
	public ImageIcon GetImageIcon()
	{
	    return m_imgIcon;
	}

	/**
	 * Sets Leaf ImageIcon to this UI object.
	 * @param LeafIcon Leaf ImageIcon.
	 * @see #GetImageIcon()
	 */
	public void SetImageIcon(ImageIcon LeafIcon)
	{
	    m_imgIcon = LeafIcon ;
	    if ( m_imgOpenIcon == null )
		m_imgOpenIcon = m_imgIcon ;
	} 

	public void SetOpenImageIcon(ImageIcon LeafIcon)
	{
	    m_imgOpenIcon = LeafIcon ;
	    if ( m_imgOpenIcon == null )
		m_imgOpenIcon = m_imgIcon ;
	} 

	public ImageIcon GetOpenImageIcon()
	{
	    return m_imgOpenIcon ;
	}

	/**
	 * Gets Type from this UI object
	 * @return Returns Type value
	 * @see #SetType()
	 */
	public int GetType()
	{
	    return m_nType ;
	}

	/**
	 * Sets Type to this UI object
	 * @param Type Type value.
	 * @see #GetType()
	 */
	public void SetType(int Type)
	{
	    m_nType = Type ;
	} 

	/**
	 * Gets State from this UI object
	 * @return Returns State value
	 * @see #SetState()
	 */
	public int GetState()
	{
	    return m_nState ;
	}

	/**
	 * Sets State to this UI object
	 * @param State State value.
	 * @see #GetState()
	 */
	public void SetState(int State)
	{
	    m_nState = State ;
	} 

	public void RemoveAllNodes()
	{
		Enumeration chNodes = children();
		CPfcTreeNode chNode = null;

		while ( chNodes.hasMoreElements() )
		{
			chNode = (CPfcTreeNode) chNodes.nextElement();
			remove( chNode);
		        chNode.ReleaseObject();
			chNode = null;
		}
		chNodes = null;
		removeAllChildren();
	} // end of public void RemoveAllNodes() ..
	
	public void ReleaseObject()
	{
	    RemoveAllNodes();

	    m_objUserParam = null;
	    m_imgIcon = null;
	    m_imgOpenIcon = null ;
	}
	/** If this object has not been released explicitly, this method is
	* called by the garbage collector.
	*/
	protected void finalize() throws Throwable
	{
		ReleaseObject();	// call the release resource method.
    		super.finalize();     	// call the parent finalize method.
	}

	// data 
	protected Object m_objUserParam = null;
	protected ImageIcon m_imgIcon = null;
	protected ImageIcon m_imgOpenIcon = null;
	protected int m_nType = 0;
	protected int m_nState = 0;

} // end of public class CPfcTreeNode extends DefaultMutableTreeNode
