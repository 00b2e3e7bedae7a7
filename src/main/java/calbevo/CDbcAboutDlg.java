/*
 * Builds an about box from the dialog resource at the given path, restyles its title label, and
 * closes it through a single OK action.
 */
package calbevo;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;

public class CDbcAboutDlg extends CDbcDialog
{
public static final String IDC_ABOUT_DBCONSOLE = "IDC_ABOUT_DBCONSOLE";
public static final String IDC_ABOUT_COPYRIGHT = "IDC_ABOUT_COPYRIGHT";   
    
    public CDbcAboutDlg(String strPath)
    {
        super(strPath,null);
        // m_actionList is already filled here, because field initializers run after super returns
        // and before this line.
        SetActionList(m_actionList,false);
    
        // Initializing control handles.
        JLabel m_DBConsole    = (JLabel)GetControl(IDC_ABOUT_DBCONSOLE);
        // Setting font for the DBConsole label
        Font temp = GetDialogFont();
        // Keeps the dialog font's face but forces bold at 20 points for the title label.
        m_DBConsole.setFont(new Font(temp.getFontName(),Font.BOLD,20));
        JLabel m_Copyright = (JLabel)GetControl(IDC_ABOUT_COPYRIGHT);
        
    }

    private Action m_actionList[] =
    {
        new OKAction(this),
    };

    //event handling comments for OK
    static class OKAction extends AbstractAction
    {
        private final CDbcAboutDlg owner;
        OKAction(CDbcAboutDlg owner)
        {
            super("IDOK");
            this.owner = owner;
        }
        OKAction(CDbcAboutDlg owner,String name)
        {
            super(name);
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent e)
        {
            // Ends the dialog with code 1; the sequence dialog's Cancel action passes 2.
            owner.EndDialog(1);
        }
    }
}
