/*
 * Shows a schedule as rows in a list view and lets the user add, remove or modify entries through
 * a CDbcUpdateScheduleDlg. Schedule strings, comma-separated and with space-separated tokens,
 * arrive from column 2 of a result set or directly through OnScheduleModified, which parses each
 * entry into command, time, day and argument columns. Each edit action rebuilds the whole schedule
 * string from the rows with GetScheduleList, adds or drops one entry, and hands it to the status
 * page's OnUpdateSchedule. The actions record m_nSelectRow first; OnScheduleModified clamps that
 * index into the row range and selects it. Save and print go to the base class, and print disables
 * the Print and OK buttons until OnEndPrinting re-enables them.
 */
package calbevo;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

/**
 * The class implements the Administration Schedule Page dialog
 */
public class CDbcAdminSchedulePage extends CDbcDialog {

    /**
     * IDD_* is the dialog ID, IDC_* are the symbols for the controls in
     * the dialog.
     */
    public static final String IDD_ASCHP_ADMINSCHEDULE = "IDD_ASCHP_ADMINSCHEDULE";
    public static final String IDC_ASCHP_SCHLIST       = "IDC_ASCHP_SCHLIST";
    public static final String IDC_ASCHP_NEW		    = "IDC_ASCHP_NEW";
    public static final String IDC_ASCHP_REMOVE        = "IDC_ASCHP_REMOVE";
    public static final String IDC_ASCHP_MODIFY        = "IDC_ASCHP_MODIFY";
    public static final String IDC_ASCHP_SAVE         = "IDC_ASCHP_SAVE";
    public static final String IDC_ASCHP_PRINT         = "IDC_ASCHP_PRINT";
    public static final String IDC_ASCHP_OK            = "IDC_ASCHP_OK";

    // Column indices in the schedule list view
    public static final int TBL_INDEX_COMMAND 	= 0;
	/**
	 * Column order of each row array passed to AddRow and read back by GetRowData; a row array has
	 * TBL_INDEX_ARG + 1 slots.
	 */
	public static final int TBL_INDEX_TIME = 1;
    public static final int TBL_INDEX_DAY 	= 2;
	public static final int TBL_INDEX_ARG     	= 3;

    // Token positions in a schedule entry
    public static final int DB_INDEX_COMMAND  	= 2;
    /**
     * Token offsets for the day-first entry form "day time command [arg]", counted after any
     * skipped "srv" tokens; the command is read through the literal offset nData + 2 rather than
     * DB_INDEX_COMMAND.
     */
    public static final int DB_INDEX_TIME     	= 1;
    public static final int DB_INDEX_DAY      	= 0;
    public static final int DB_INDEX_ARG      	= 3;

    /**
     * Receives the rebuilt schedule string from the add, remove and modify actions; set to null by
     * ReleaseObject.
     */
    protected CDbcAdminStatusPage m_statusPage = null;
    /**
     * Row to select after the next OnScheduleModified; it may be out of range when set, because
     * that method clamps it to 0..rowCount-1.
     */
    protected int m_nSelectRow = 0;

    /**
     * Screen provided action handler.
     */
    protected Action[] m_schActionList;

    {
        // An instance initializer runs after the super constructor returns but before the rest of
        // the constructor body, so the array is built by the time it is passed to SetActionList.
        m_schActionList = new Action[] {
            new OKAction( this ),
            new OnSaveAction( this ),
            new OnPrintAction( this ),
            new OnAddScheduleAction( this ),
            new OnRemoveScheduleAction( this ),
            new OnModifyScheduleAction( this )
        };
    }

    /**
     * The initial OnLVSelChange call sets the Remove and Modify buttons' enabled state for the
     * list's starting contents.
     */
    public CDbcAdminSchedulePage( CDbcAdminStatusPage statPage, Action [] gout )
    {
        super(IDD_ASCHP_ADMINSCHEDULE, gout );
        m_dlgTemplate.SetActionList(m_schActionList,false);
        m_statusPage = statPage;

    	CPfcListView listView = (CPfcListView) this.GetControl( IDC_ASCHP_SCHLIST );

		this.NotifyLVSelChange( IDC_ASCHP_SCHLIST );
        this.OnLVSelChange( listView, 0, 0 );
    }

    /**
     * Rows are appended in entry order; bClear empties the list first. When scheduleList is null
     * or yields no tokens, only the Remove/Modify enabled state is refreshed. An entry with fewer
     * than two tokens, or fewer than two after the skipped "srv" pair, adds no row.
     */
    public void OnScheduleModified( String scheduleList, boolean bClear )
    {
        CPfcListView listView = (CPfcListView) this.GetControl( IDC_ASCHP_SCHLIST );

		if( bClear ) {
			listView.DeleteAllRows();
		}

		String[] pSche = null;

        if( scheduleList != null &&
	    	(pSche = (CPfcWinApp.AfxGetResource()).Tokenize( scheduleList, ",", true )) != null && pSche.length >= 1 ) {
	    	    for( int n = 0; n< pSche.length; n++ ) {
	                String scheInfo = pSche[n];
                    String []pData  = null;
                    if( scheInfo != null && ((pData = (CPfcWinApp.AfxGetResource()).Tokenize( scheInfo, " ", true )) != null &&
                        pData.length >= 2) ) {
                        int nData = 0;
                        // If SRV keyword is given, skip that
                        if (pData[0].compareToIgnoreCase("srv") == 0) {
                            nData = 2;
                        }
                        // Example: "srv x Mon 10:00 backup full" sets nData to 2 and maps the
                        // remaining tokens to day Mon, time 10:00, command backup, argument full.
                        if ( pData.length >= nData+2 ) {
                            String dcmdString = CPfcWinApp.GetResourceString( 9505 );
                            String[] rowData = new String[TBL_INDEX_ARG + 1];
                            // Check if time is in alternate location
                            if ( (pData[nData]).indexOf(":") != -1 ) {
                                // Time-first form "time command [arg]": a colon in the first token
                                // marks it as a time, and the day column gets resource string
                                // 9505. For "10:00 backup", the command is backup, the time is
                                // 10:00 and the argument is empty.
                                rowData[TBL_INDEX_COMMAND] = pData[nData + 1];
								rowData[TBL_INDEX_TIME]    = pData[nData];
								rowData[TBL_INDEX_DAY]     = dcmdString;
								rowData[TBL_INDEX_ARG] 	   = "";
								if (pData.length > nData + 2) {
									rowData[TBL_INDEX_ARG] = pData[nData + 2];
								}
							} else { // Time is not in alternate location
								// With exactly two tokens in the day-first form, no command token
								// exists, so the command slot stays null.
								if( pData.length >= nData + 3) {
									rowData[TBL_INDEX_COMMAND] = pData[nData + 2];
								}
                                rowData[TBL_INDEX_TIME] = pData[nData + DB_INDEX_TIME];
								rowData[TBL_INDEX_DAY]  = pData[nData + DB_INDEX_DAY];
								rowData[TBL_INDEX_ARG] = "";
								if (pData.length >= nData + 4) {
									rowData[TBL_INDEX_ARG] = pData[nData + DB_INDEX_ARG];
								}
                            }
							listView.AddRow( rowData );
							rowData = null;
							pData = null;
                        }
                    }
	    	    }
			listView.RecalcColumnsWidth();
            int rowCount = listView.GetRowCount();
            // Example: after an add, m_nSelectRow is the old count plus one, say 4 with 3 old
            // rows; with 4 rows now, it is clamped to 3, the new last row. With an empty list, the
            // value drops to -1 and then is raised to 0.
            if ( this.m_nSelectRow >= rowCount) {
                this.m_nSelectRow = rowCount - 1 ;
            }
            this.m_nSelectRow = (this.m_nSelectRow < 0) ? 0 : this.m_nSelectRow;
			listView.SelectRow( this.m_nSelectRow );
            this.OnLVSelChange( listView, 0, 0 );
		} else {
            this.OnLVSelChange( listView, 0, 0 );
        }

    }


    /**
     * Each result row carries a full schedule string in column 2. Only the first row clears the
     * list, so later rows append to it; a result set with no rows leaves the list untouched. An
     * SQLException is traced and not rethrown.
     */
    public void OnLoadScheduleList( ResultSet result_set )
    {
        CPfcWinApp.Trace("OnLoadScheduleList() " + "... Begin", 10);
        boolean bClear = true;

            try {
                ResultSetMetaData result_set_meta_data = result_set.getMetaData();
                int num_columns = result_set_meta_data.getColumnCount();
    	        CPfcWinApp.Trace("Number of Columns = " + num_columns, 10);
                if( num_columns >= 2 ) {
                    while( result_set.next() ) {
                        String scheduleList = result_set.getString(2);
                        OnScheduleModified ( scheduleList, bClear );
                          bClear = false;
                    }
                }
                else {
        	        CPfcWinApp.Trace("\tInvalid column data fetch. Expect 2 columns. !!!!", 10);
                }
	    	} catch ( SQLException e ) {
		    	CPfcWinApp.Trace("Exception: Loading Schedule list", 1);
            }
    }
    /**
     * Save to File ...
     */
    public synchronized int OnSave() {
    	// SaveList writes the list view's contents under the caption from resource
    	// IDS_SCHEDULERLIST and returns its result code.
    	String strSave = CPfcWinApp.GetResourceString( "IDS_SCHEDULERLIST" );
    	int iResult = SaveList( (CPfcListView) GetControl( IDC_ASCHP_SCHLIST), strSave );
    	return iResult;
    }

    /**
	 * Print for page ...
	 */
  	public synchronized int OnPrint() {
        // -1 is returned when CanPrint refuses, and in that case the buttons keep their state.
        int iResult = -1;
	  	    if(CanPrint())
	  	    {
	  		   ( (JButton) GetControl( IDC_ASCHP_PRINT)).setEnabled( false );
	  		   ( (JButton) GetControl( IDC_ASCHP_OK)).setEnabled( false );

	  		   // This could block and therefore must set button state before
	  		   iResult = PrintList( (CPfcListView)this.GetControl( IDC_ASCHP_SCHLIST) );
	    	}
	    return iResult;
    }

    /**
     * A NullPointerException while re-enabling is swallowed, so a missing control does not stop
     * the callback.
     */
    public void OnEndPrinting( int iConnectionId, CPfcPrint prnPtr) {
		try {
			( (JButton) this.GetControl( IDC_ASCHP_PRINT) ).setEnabled( true );
			( (JButton) this.GetControl( IDC_ASCHP_OK) ).setEnabled( true );
		}
		catch ( NullPointerException exc ) {
		}
	}

	/**
	 * Remove and Modify are enabled only when the list has rows and at least one row is selected;
	 * nValue and nIndex are not read.
	 */
	public void OnLVSelChange( CPfcListView listView, int nValue, int nIndex  ) {

		int nItems = listView.getRowCount();
		boolean bEnable = true;
        if( listView.getSelectedRowCount() == 0 || nItems == 0 ) {
			bEnable = false;
		}
        this.SetControlEnabled( IDC_ASCHP_REMOVE, bEnable  );
        this.SetControlEnabled( IDC_ASCHP_MODIFY, bEnable  );
	}

    public void ReleaseObject() {
        /* Call parent class release object first */
        super.ReleaseObject();
        // From here on, the add and modify actions skip their update because they test
        // m_statusPage for null.
        this.m_statusPage = null;
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Builds the schedule string back from the rows, in the same token order the parser accepts.
     * With bOnlyOne the selected row is left out, so the result is the list without that entry.
     * Any "srv" token pair skipped during parsing is not emitted.
     */
    protected String GetScheduleList( boolean bOnlyOne ) {
        // Get current schedule string;
        CPfcListView lv = (CPfcListView) this.GetControl( IDC_ASCHP_SCHLIST );

		int iStart = -1;
		int iEnd   = -1;
		// When bOnlyOne is false, iStart and iEnd stay -1, and the test below holds for every row
		// index from 0 up, so all rows are kept.
		if( bOnlyOne == true ) {
			iStart = lv.getSelectedRow();
			iEnd = iStart;
		}

        String newScheduleList = "" ;
		String separator = "";
        int numRows = lv.GetRowCount();
		String dcmdString = CPfcWinApp.GetResourceString( 9505 );

        for( int i=0; i < numRows; i++ ) {
            Object rowData[] = null;
            if( i < iStart || i > iEnd ) {  // skip the selected row if bOnlyOne is true
                if( (rowData = lv.GetRowData( i )) != null && rowData.length > 0 ) {
	    	        String data = "";

		            String tempString = (String) rowData[TBL_INDEX_DAY];

			        // The day token is left out when it equals resource string 9505, ignoring
			        // case, or is empty. Such a row comes back in time-first form: {backup, 10:00,
			        // <9505>, ""} gives "10:00 backup", while {backup, 10:00, Mon, full} gives
			        // "Mon 10:00 backup full".
			        if( tempString.compareToIgnoreCase( dcmdString ) != 0 ) {
				            if( tempString.length() > 0 )
					            data = data + tempString + " ";
			        }

                    tempString = (String) rowData[TBL_INDEX_TIME];
                    data = data + tempString + " ";

                    tempString = (String) rowData[TBL_INDEX_COMMAND];
                    data = data + tempString + " ";

                    tempString = (String) rowData[TBL_INDEX_ARG];
                    data = data +  tempString;
		            data = data.trim();
		            // Blank rows add nothing, and the separator ", " is only inserted between
		            // non-empty entries.
		            if( data != null && data.length() > 0 ) {
                        newScheduleList += separator + data;
                        separator = ", " ;
		            }
                } // success fetch row data
            } // exclude the spec row
        } //for i

        return newScheduleList;
    }

    /** AbstractAction class for pressing the OnOk button in the Admin Schedule Page.*/
     static class OKAction extends AbstractAction {
		    private final CDbcAdminSchedulePage page;
	     /**
	      * The single-argument constructor names the action after its control symbol; the same
	      * pattern is used by every nested action class.
	      */
	     OKAction(CDbcAdminSchedulePage page) {
	         super("IDC_ASCHP_OK");
	         this.page = page;
	     }
		    OKAction(CDbcAdminSchedulePage page, String name) {
		        super(name);
		        this.page = page;
		   }
	     public void actionPerformed(ActionEvent e)
	     {
             // Closes the page with result code 1.
             page.EndDialog(1);
        }
      }

     /** AbstractAction class for pressing the OnSave button in the Admin Schedule Page.*/
    static class OnSaveAction extends AbstractAction {
		    private final CDbcAdminSchedulePage page;
	     OnSaveAction(CDbcAdminSchedulePage page) {
	         super("IDC_ASCHP_SAVE");
	         this.page = page;
	     }
		    OnSaveAction(CDbcAdminSchedulePage page, String name) {
		        super(name);
		        this.page = page;
		   }
	     public void actionPerformed(ActionEvent e)
	     {
             page.OnSave();
        }
      }

      /** AbstractAction class for pressing the OnPrint button in the Admin Schedule Page.*/
      static class OnPrintAction extends AbstractAction {
 		    private final CDbcAdminSchedulePage page;
 	     OnPrintAction(CDbcAdminSchedulePage page) {
 	         super("IDC_ASCHP_PRINT");
 	         this.page = page;
 	     }
 		    OnPrintAction(CDbcAdminSchedulePage page, String name) {
 		        super(name);
 		        this.page = page;
 		   }
 	     public void actionPerformed(ActionEvent e)
 	     {
              page.OnPrint();
         }
      }

      /** AbstractAction class for pressing the New Schedule button in the Admin Schedule Page.*/
      static class OnAddScheduleAction extends AbstractAction {
 		    private final CDbcAdminSchedulePage page;
 	     OnAddScheduleAction(CDbcAdminSchedulePage page) {
 	         super("IDC_ASCHP_NEW");
 	         this.page = page;
 	     }
 		    OnAddScheduleAction(CDbcAdminSchedulePage page, String name) {
 		        super(name);
 		        this.page = page;
 		   }
 	     public void actionPerformed(ActionEvent e)
 	     {
             // Opens the edit dialog with code 10 and no preset values, sharing the page's action
             // array.
             CDbcUpdateScheduleDlg dlg = new CDbcUpdateScheduleDlg( page.m_schActionList,
 				10, null, null, null, null );

             // Only a result of 1 from DoModal leads to an update; the dialog is released in
             // either case.
             if( dlg.DoModal() == 1 ) {
                 if( page.m_statusPage != null ) {
                     String newScheduleEntry = dlg.GetDay() + " "
                                             + dlg.GetTime() + " "
                                             + dlg.GetCommand() + " "
                                             + dlg.GetArgs();
                     newScheduleEntry = newScheduleEntry.trim();
                     String newScheduleList;
		             String separator = "";
                     String oldScheduleList = page.GetScheduleList( false );
                     if( oldScheduleList != null && oldScheduleList.length() > 0 ) {
                        separator = ", " ;
                        newScheduleList = oldScheduleList + separator + newScheduleEntry;
                     } else {
			            newScheduleList = newScheduleEntry;
                      }

                     CPfcListView listView = (CPfcListView) page.GetControl( IDC_ASCHP_SCHLIST );
                     // The row count plus one is past the end on purpose: OnScheduleModified
                     // clamps it so the last row, which holds the appended entry, gets selected.
                     page.m_nSelectRow = listView.GetRowCount() + 1;


                     page.m_statusPage.OnUpdateSchedule( newScheduleList );
                  } //if not null
             } //if ok button pressed
             dlg.ReleaseObject();
             dlg = null;
        }
      }


      /** AbstractAction class for pressing the OnRemove button in the
		* Admin Schedule Page.
		*/
      static class OnRemoveScheduleAction extends AbstractAction {
 		    private final CDbcAdminSchedulePage page;
 		    OnRemoveScheduleAction(CDbcAdminSchedulePage page) {
 		        super("IDC_ASCHP_REMOVE");
 		        this.page = page;
 		    }
 		    OnRemoveScheduleAction(CDbcAdminSchedulePage page, String name) {
 		        super(name);
 		        this.page = page;
 		    }
	     public void actionPerformed(ActionEvent e)
	     {
 		    int rc;
			CPfcListView listView = (CPfcListView) page.GetControl( IDC_ASCHP_SCHLIST );
			// The row is recorded first so the same index is selected again when
			// OnScheduleModified next runs.
			page.m_nSelectRow = listView.getSelectedRow();

			String strMsg = CPfcWinApp.GetResourceString( 9510 );
			rc = CPfcWinApp.AfxMessageBox(strMsg, 3, 0);
			// Any message box result other than 0 cancels the removal without changing the
			// schedule.
			if( rc != 0 ) {
			    return;
			} else {
                // The selected entry is left out of the rebuilt list, and that shortened string is
                // the whole update.
                String newScheduleList = page.GetScheduleList( true );
			    page.m_statusPage.OnUpdateSchedule( newScheduleList );
            }
        }
      }


      /** AbstractAction class for pressing the OnModify button in the
		* Admin Schedule Page.
		*/
      static class OnModifyScheduleAction extends AbstractAction {
 		    private final CDbcAdminSchedulePage page;
 		    OnModifyScheduleAction(CDbcAdminSchedulePage page) {
 		        super("IDC_ASCHP_MODIFY");
 		        this.page = page;
 		    }
 		    OnModifyScheduleAction(CDbcAdminSchedulePage page, String name) {
 		        super(name);
 		        this.page = page;
 		    }
		    public void actionPerformed(ActionEvent e)
		    {
            // get selected schedule
			CPfcListView listView = (CPfcListView) page.GetControl( IDC_ASCHP_SCHLIST );
            // With no row selected, the action returns without opening the dialog.
            int nRow = listView.getSelectedRow();
			if(nRow < 0) {
				return ;
			} else {
                Object itemText[] = listView.GetRowData( nRow );
                // The dialog opens with code 20 and is pre-filled from the selected row's command,
                // time, day and argument columns.
                CDbcUpdateScheduleDlg dlg = new CDbcUpdateScheduleDlg( page.m_schActionList,
                    20, (String) itemText[TBL_INDEX_COMMAND ],
                     (String) itemText[TBL_INDEX_TIME ],
                     (String) itemText[TBL_INDEX_DAY ],
                     (String) itemText[TBL_INDEX_ARG ]      );

                 if( dlg.DoModal() == 1 ) {
                     if( page.m_statusPage != null ) {
                         String newScheduleEntry = dlg.GetDay() + " "
                                                 + dlg.GetTime() + " "
                                                 + dlg.GetCommand() + " "
                                                 + dlg.GetArgs();
                         newScheduleEntry = newScheduleEntry.trim();
                         String newScheduleList;
		                 String separator = "";
                         // The edited entry is removed here and re-added at the end below, so a
                         // modified entry moves to the last position instead of keeping its old
                         // place.
                         String oldScheduleList = page.GetScheduleList( true );
                         // The old row index is kept for reselection, so after the update the
                         // index may land on a different entry than the edited one.
                         page.m_nSelectRow = listView.getSelectedRow();

                         if( oldScheduleList != null && oldScheduleList.length() > 0 ) {
                            separator = ", " ;
                            newScheduleList = oldScheduleList + separator + newScheduleEntry;
                         }
                         else {
			                newScheduleList = newScheduleEntry;
                          }


                         page.m_statusPage.OnUpdateSchedule( newScheduleList );
                      } //if not null
                  }//if pressed ok
                  dlg.ReleaseObject();
                  dlg = null;

          } //end else
        } //end actionPerformed
	 }//end OnModifyScheduleAction class
}//end CDbcAdminSchedulePage class
