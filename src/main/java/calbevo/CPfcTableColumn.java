/*
 * Defines a table column that carries one free user-data object beside its model index and header
 * text, and installs a renderer that draws each cell as an icon, as text with an icon, or as plain
 * text.
 */
package calbevo;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
class CPfcTableColumn extends TableColumn {
	public CPfcTableColumn(int nModelIndex, String strName, Object objUserData) {
		super(nModelIndex);

		m_objUserData = objUserData;
		setHeaderValue(strName);

		setCellRenderer(new DefaultTableCellRenderer() {
			protected void setValue(Object value) {
				// An icon alone, a text with an icon (truncated content), or plain text.
				if (( value != null ) && ( value instanceof ImageIcon )) {
					setText("");
					setIcon((ImageIcon)value);
				} else if (( value != null ) && ( value instanceof Vector )) {
					// A Vector must hold a String at index 0 and an ImageIcon at index 1, or these
					// casts throw.
					setText((String)((Vector)value).elementAt(0));
					setIcon((ImageIcon)((Vector)value).elementAt(1));
				} else {
					setText((value == null) ? "" : value.toString());
					// The renderer is reused across cells, so the icon from the last cell must be
					// cleared.
					setIcon(null);
				}

				// This runs after the base renderer sets its border, so focused cells never show
				// the focus border.
				setBorder(noFocusBorder);
			}
		});
	}

	public Object GetUserData() {
		return m_objUserData;
	}

	public void SetUserData(Object objUserData) {
		m_objUserData = objUserData;
	}

	public void ReleaseObject() {
		m_objUserData = null;
	}

	protected void finalize() throws Throwable {
		ReleaseObject();

		super.finalize();
	}

	protected Object m_objUserData = null;
}
