package calbevo;
// PLACEHOLDER skeleton - to be replaced
import javax.swing.Action;
import javax.swing.JPanel;
public class CDbcCreateBackupDlg extends CPfcDialog
{
  CDbcCreateBackupDlg(CPfcResource r, JPanel w, Action[] a) { super("IDD_ABKP_CREATEBACKUP", r, w, a); }
  String GetBackupDirectory() { return null; }
}
