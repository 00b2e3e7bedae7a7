/*
 * Shows configuration parameters from an ini-style section list as a tree in an embedded config
 * view, lets the user edit the selected entry in a modal dialog, and saves or prints the
 * parameters as a table. LoadConfigParameters stores the list and redraws the tree. An accepted
 * edit is passed to the admin command handler, while the two-argument UpdateParameterData writes
 * an entry back into its section and redisplays it if it is still selected. Saving and printing
 * both build their table through ExportToTable. ReleaseObject, also run from finalize, drops the
 * editor, the list, the handler and any print job.
 */
package calbevo;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class  CDbcAdminConfigPage extends  CPfcPropertyPage
{
  public static final String   IDD_ADMINCONFIG                           = "IDD_ACFGP_ADMINCONFIG";

  public static final String IDM_ADMIN_CFG_EDIT                          = "IDM_ADMIN_CFG_EDIT";
  public static final String IDR_CFGPARAM_ENTRY_POPUP                    = "IDR_CFGPARAM_ENTRY_POPUP";
  public static final String IDR_EXPORT_TABLE_COLTITLE                   = "IDR_EXPORT_TABLE_COLTITLE";


 // Constructor
 public CDbcAdminConfigPage(CPfcResource resource,
                            Container    parent,
                            Action[]     actions,
                            CDbcAdminCommandHandler   adminCmdHandler)
 {
  super(IDD_ADMINCONFIG, resource, parent, actions, null);

  m_adminCmdHandler = adminCmdHandler;

  // The dialog template's size fixes the pane size, because the null layout below places nothing
  // on its own.
  Rectangle frameRect = m_dlgTemplate.GetSize();

  m_configPane = new JPanel();
  m_configPane.setLayout(null);
  m_configPane.setBorder(new EtchedBorder());

  //Create our Ini editor & associate it with the sectionPane currently defined.
  m_configEditor = new CPfcIniConfigView();
  // The field initializers at the bottom of the class run right after the super call, so
  // m_cfgActionList and m_paramEditAction already hold the edit action here.
  m_configEditor.SetActionList( m_cfgActionList, false );
  m_configEditor.SetDefaultAction( m_paramEditAction);
  m_configEditor.SetEntryPopupMenuResID(IDR_CFGPARAM_ENTRY_POPUP);
  m_configPane.add( m_configEditor.GetSplitPane() );

  Dimension dim = new Dimension(frameRect.width, frameRect.height);

  m_configPane.setSize( frameRect.width, frameRect.height);
  this.add(m_configPane);

 } // CDbcAdminConfigPage()

 /**
  * The old nodes are removed before drawing so a second load does not stack trees; a null list
  * throws at DrawTree.
  */
 public void LoadConfigParameters(CPfcIniSectionList parameters)
 {
  m_parameterList = parameters;
  m_configEditor.RemoveAllNodes();
  m_parameterList.DrawTree(m_configEditor, null);
 } // LoadConfigParameters()

 public CPfcIniSectionList GetParameterList()
 {
  return m_parameterList;
 } // GetParameterList()

 public void OnEditParameter()
 {
   CPfcIniEntryData entry = m_configEditor.GetSelectedEntryData();
   
   // With no selection, or a disabled entry, no dialog is shown.
   if ((entry == null) || entry.IsDisabled())
     return;
   
   // bring up the parameter editor dlg
   CDbcAdminCfgParamDlg paramEditor = new CDbcAdminCfgParamDlg(entry);
   
   // Only a result of 1 applies the edited data; any other result discards it, and the dialog is
   // released either way.
   if ( paramEditor.DoModal() == 1 )
   {
     UpdateParameterData(paramEditor.GetParameterData());
   } // if

   paramEditor.ReleaseObject();
   paramEditor = null;
   entry = null;

 } // OnEditParameter()

 public void OnParameterModified(CPfcIniEntryData node)
 {
  m_configEditor.OnParameterModified(node);
 }

 /**
  * Without a command handler the edit is dropped, since this overload changes no local data
  * itself.
  */
 public void UpdateParameterData(CPfcIniEntryData entry)
 {
  if (m_adminCmdHandler != null)
    m_adminCmdHandler.UpdateParameterData(entry);

  entry = null;
 } // UpdateParameterData()

 /**
  * Requires a loaded list. UpdateEntryData returns the stored entry or null when nothing matches,
  * and the view redraws only if that exact object is the one selected.
  */
 public void UpdateParameterData(String sectionKey, CPfcIniEntryData entry)
 {
   CPfcIniSectionData section = (CPfcIniSectionData)m_parameterList.GetKey(sectionKey);
   CPfcIniEntryData   newentry;

   if (section != null)
   {
      newentry = section.UpdateEntryData(entry);

      if (newentry != null)
      {
        if (m_configEditor.GetSelectedEntryData() == newentry)
          m_configEditor.DisplayEntryData(newentry, true);
        newentry = null;
      }
      else
      {
          // bogus setting.  unable to find category key
      }
   }
   else
     section = null;
 } // UpdateParameterData()

 public CPfcIniEntryData GetSelectedEntryData()
 {
   return m_configEditor.GetSelectedEntryData();
 }

 /**
  * The pane loses the insets plus 12 more pixels of height: with 2-pixel insets, 400x300 becomes
  * 396x284, while the editor gets the full size.
  */
 public void OnResize(int width, int height)
 {
  Insets insets = this.getInsets();
  int _width = width - (insets.left + insets.right);
  int _height = height - (insets.bottom + insets.top + 5 + 7);
  m_configPane.setSize(_width, _height);

  m_configEditor.OnResize(width, height);

  m_configPane.validate();
 } // OnResize()

 /**
  * Returns -1 when the dialog is cancelled or no file is chosen, otherwise the result of SaveAs.
  */
 public int OnSave()
 {
  int resCode = 0;

  CPfcWinApp pApp = CPfcWinApp.AfxGetApp();
  CPfcFileDialog cFileDlg =
    new CPfcFileDialog(2,
                       null,
                       pApp,
                       20006);

  int res = cFileDlg.DoModal();
  File selfile = null;
  if ( (res == 1) && (selfile = cFileDlg.GetSelectedFile()) != null )
  {
    // Change cursor to hourglass
    Cursor storeCursor = pApp.getCursor();
    pApp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    CPfcListView listView = ExportToTable();
    String title = CPfcWinApp.GetResourceString("IDS_CONFIGPARAMS");
    resCode = listView.SaveAs(selfile, title);
    listView.ReleaseObject();
    listView = null;

    // Change cursor back
    pApp.setCursor(storeCursor);
  }
  else
  {
    resCode = -1;
  }

  return resCode;
 } // OnSave()

 /**
  * Without a loaded list, the table holds only the column titles.
  */
 public CPfcListView ExportToTable()
 {
  CPfcResource pResource = CPfcWinApp.AfxGetResource();
  String[] header = pResource.GetDataList(IDR_EXPORT_TABLE_COLTITLE);
  CPfcListView listView = new CPfcListView(header, 112L);

  if (m_parameterList != null)
    m_parameterList.ExportToTable(listView);

  return listView;
 } // ExportToTable()

 /**
  * A new print may start only when there has been no print job or the last one has finished.
  */
 public boolean CanPrint()
 {
  return ( m_printTable == null || ! m_printTable.IsPrinting() );
}

public int OnPrint()
{
  int _retVal = -1;

  if ( CanPrint() )
  {
    CPfcListView listView = ExportToTable();
    // Keeping the job in m_printTable is what lets CanPrint refuse a second print while this one
    // runs; a refused print returns -1.
    m_printTable = new CPfcPrintTable(GetTitle(), listView);
    m_printTable.SetAutoRelease(true);
    _retVal = m_printTable.Print();
  }

  return _retVal;
} // OnPrint()

 public void ReleaseObject()
 {
  m_configEditor.ReleaseObject();
  m_configEditor = null;

  if (m_parameterList != null)
  {
    m_parameterList.ReleaseObject();
    m_parameterList = null;
  } // if

  m_adminCmdHandler = null;
  m_paramEditAction = null;
  m_cfgActionList   = null;
  m_configPane      = null;

  if (m_printTable != null)
  {
   m_printTable.ReleaseObject();
   m_printTable = null;
  } // if
 }

 protected void finalize() throws Throwable
 {
  ReleaseObject();
  super.finalize();
 } // finalize()

 // Action that opens the parameter editor for the selected entry.
 static class DbAdminConfigEditAction extends CPfcAction
 {
  private final CDbcAdminConfigPage owner;
  DbAdminConfigEditAction(CDbcAdminConfigPage figureListPage)
  {
    super(IDM_ADMIN_CFG_EDIT);
    owner = figureListPage;
  }
  DbAdminConfigEditAction(CDbcAdminConfigPage figureListPage, String resId)
  {
    super(resId);
    owner = figureListPage;
  }
  public void actionPerformed(ActionEvent e)
  {
    owner.OnEditParameter();
  }
  /**
   * The item is enabled for any selection, even a disabled entry, for which OnEditParameter then
   * does nothing.
   */
  public void OnUpdateCommandUI(AbstractButton menuBtn)
  {
    boolean onOff = (owner.m_configEditor.GetSelectedEntryData() != null);

    menuBtn.setEnabled(onOff);
  }
 }

 // Data members
 protected CPfcIniSectionList m_parameterList = null;
 protected CDbcAdminCommandHandler m_adminCmdHandler;
 DbAdminConfigEditAction m_paramEditAction =  new DbAdminConfigEditAction(this);
 protected Action[]  m_cfgActionList = {(Action) m_paramEditAction};

 CPfcIniConfigView m_configEditor;

 JPanel m_configPane;
 CPfcPrintTable m_printTable = null;
}
