package calbevo;
// PLACEHOLDER skeleton - to be replaced
import javax.swing.JLabel;
public class CDbcBusyIndicator extends JLabel
{
  int GetRefCount() { return 0; }
  void StartBusy() {}
  void StopBusy() {}
}
