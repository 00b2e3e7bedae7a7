package calbevo;
// PLACEHOLDER skeleton - to be replaced
import javax.swing.Action;
import javax.swing.JPanel;
public class CDbcCreateReportDlg extends CPfcDialog
{
  CDbcCreateReportDlg(CPfcResource r, JPanel w, Action[] a) { super("IDD_ASTAT_CREATEREPORT", r, w, a); }
  String GetBackupDirectory() { return null; }
}
