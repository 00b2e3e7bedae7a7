package calbevo;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class CPfcTreeCellRenderer extends DefaultTreeCellRenderer 
{
	public CPfcTreeCellRenderer() {}

	/**
	 * Applies the node's own icons and disabled state, if any.
	 */
	public Component getTreeCellRendererComponent (	JTree tree,
							Object value,
		              			boolean sel, boolean expanded,	
		              			boolean leaf, int row,
		              			boolean hasFocus) 
	{
		Component retval 
		  = super.getTreeCellRendererComponent(tree, value, sel,expanded,
							leaf, row, hasFocus);

		if ( value != null && value instanceof CPfcTreeNode )
		{
		    CPfcTreeNode tn = (CPfcTreeNode )value;
		    //Sets the leaf icon
		    ImageIcon icon = tn.GetImageIcon();
		    if ( expanded )
			icon = tn.GetOpenImageIcon();
		    if ( icon != null ) 
			setIcon( icon );
			
		    //Enable/Disable
		    boolean enabled 
			= ( ( tn.GetState() & CPfcTreeNode.TN_STATE_DISABLE ) == 1 )
			? false : true;
			setEnabled( tree.isEnabled() && enabled );					

		} // end of if ( value != null && value instanceof CPfcTreeNode )

		return retval;

	} // end of public Component getTreeCellRendererComponent (...

} // end of class CPfcTreeCellRenderer extends DefaultTreeCellRenderer
