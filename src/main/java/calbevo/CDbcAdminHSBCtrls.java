/*
 * Modal dialog that asks for a directory path, typed in or picked with a browse button, and hands
 * it out through GetDirPath. The three actions in m_actionList are registered in the constructor.
 * OK trims the text and closes with result 1 only when something remains, otherwise it shows a
 * prompt and stays open. Cancel closes with 2 without touching m_dirPath, so callers should check
 * the dialog result before reading the path.
 */
package calbevo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextField;

// This class implements the  HSB admin Controls dialog
public class   CDbcAdminHSBCtrls extends  CDbcDialog
{
  public static final String IDD_ADMINHSB_COPY   = "IDD_ADMINHSB_COPY";

  public static final String IDR_HSBCOPY_OK      = "IDR_HSBCOPY_OK";
  public static final String IDR_HSBCOPY_CANCEL  = "IDR_HSBCOPY_CANCEL";
  public static final String IDR_HSBCOPY_DIRPATH = "IDR_HSBCOPY_DIRPATH";
  public static final String IDR_HSBCOPY_BROWSE = "IDR_HSBCOPY_BROWSE";


  public CDbcAdminHSBCtrls(Action[] actions, String strSrvName)
  {
    super(strSrvName, actions);

    // Support window closing event.
    SetActionList(m_actionList, false);
  }

  public String GetDirPath()
  {
    return m_dirPath;
  }

  // Lets the user browse for the target directory.
 static class OnBrowseAction extends AbstractAction
  {
    private final CDbcAdminHSBCtrls owner;
    OnBrowseAction(CDbcAdminHSBCtrls pHsbCtrls)
    {
      super(IDR_HSBCOPY_BROWSE);
      owner = pHsbCtrls;
    }
    OnBrowseAction(CDbcAdminHSBCtrls pHsbCtrls, String resId)
    {
      super(resId);
      owner = pHsbCtrls;
    }

    public void actionPerformed(ActionEvent e)
    {
      // A null result leaves the text field as it was.
      String outFile = owner.GetBrowseDirectory("IDS_BROWSETITLE");
      if (outFile != null)
      {

        // Only the text field changes here; m_dirPath is set when OK is pressed.
        owner.SetControlText(IDR_HSBCOPY_DIRPATH, outFile);
      }
    }

   }

  // Accepts the entered directory and closes the dialog.
  static class OnOkAction extends AbstractAction
  {
    private final CDbcAdminHSBCtrls owner;
    OnOkAction(CDbcAdminHSBCtrls pHsbCtrls)
    {
      super(IDR_HSBCOPY_OK);
      owner = pHsbCtrls;
    }
    OnOkAction(CDbcAdminHSBCtrls pHsbCtrls, String resId)
    {
      super(resId);
      owner = pHsbCtrls;
    }

    public void actionPerformed(ActionEvent e) {
      JTextField dirlistField = (JTextField)owner.GetControl(IDR_HSBCOPY_DIRPATH);
      owner.m_dirPath = dirlistField.getText();
      if (owner.m_dirPath != null) {
        owner.m_dirPath = owner.m_dirPath.trim();
        // Text made only of spaces trims to empty and keeps the dialog open.
        if (!(owner.m_dirPath.equals(""))) {
           owner.EndDialog(1);
          }
        else {
            CPfcWinApp.AfxMessageBox(" Enter Directory Name  ");
        }
      }
      else {
          CPfcWinApp.AfxMessageBox(" Enter Directory Name  ");
      }
    }
  }

  // Closes the dialog without a result.
  static class OnCancelAction extends AbstractAction
  {
    private final CDbcAdminHSBCtrls owner;
    OnCancelAction(CDbcAdminHSBCtrls pHsbCtrls)
    {
      super(IDR_HSBCOPY_CANCEL);
      owner = pHsbCtrls;
    }
    OnCancelAction(CDbcAdminHSBCtrls pHsbCtrls, String resId)
    {
      super(resId);
      owner = pHsbCtrls;
    }
    public void actionPerformed(ActionEvent e)
    {
      owner.EndDialog(2);
    }

  }

  /**
   * Built by a field initializer, so the list exists once super returns and is ready for
   * SetActionList in the constructor.
   */
  private Action m_actionList[] =
  {
    new OnCancelAction(this),
    new OnOkAction(this),
    new OnBrowseAction(this),
  };

  // data members
  protected String m_dirPath = null;

 }
