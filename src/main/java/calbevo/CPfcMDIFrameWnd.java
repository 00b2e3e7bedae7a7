package calbevo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.TreeMap;

import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
    The MDI class. It inherits directly from JDesktopPane.
    Extra capability has been added to support requirements.
*/
public class CPfcMDIFrameWnd extends JDesktopPane{
							  
	/* ------------------------- Constructor ---------------------- */

	/**
	    Default Constructor.
	*/
	public CPfcMDIFrameWnd()
	{
		setDesktopManager(new CPfcMDIClientManager());
	}

	/* ------------------------- Methods  ---------------------- */

 
	/**
		Get the active child window.
		@return Child window ptr or null if no active window
	*/
	public CPfcMDIChildWnd GetActiveChildWindow()
	{
		CPfcWinApp.Trace("GetActiveChildWindow() ... Begin", 10);

		JInternalFrame[] frameList = getAllFrames();
		if( frameList == null ) 
		{
			CPfcWinApp.Trace("GetActiveChildWindow() ... Error, End", 12);
			return null;	// early exit
		}

		CPfcWinApp.Trace("Frame count = " + frameList.length, 12);

		CPfcMDIChildWnd activeWindow = null;
		int frameSize = frameList.length;
		CPfcMDIChildWnd child;
		for(int x=0; x<frameSize; x++)
		{
			child = (CPfcMDIChildWnd) frameList[x];	
			if( child.isSelected())
			{
				activeWindow = child;
				break;
			}
		}

		CPfcWinApp.Trace("GetActiveChildWindow() ... End", 10);

		return activeWindow;
	}


	/**
		Get window by name.
		@param  nameTitle ..... window title name to search for
		@return internal window frame or null if not found
	*/
	public JInternalFrame GetWindow(String nameTitle)
	{
		JInternalFrame[] frameList = getAllFrames();
		JInternalFrame nameWindow = null;
		for( JInternalFrame currFrame : frameList)
		{
			String getTitle = currFrame.getTitle();
			if( getTitle.equals(nameTitle))
			{
				nameWindow = currFrame;
				break;
			}
		}

		return nameWindow;
	}


	/**
		Returns a list of valid active child windows.
		@return tree map of valid active child windows
	*/
	public TreeMap GetChildWindowList()
	{
		TreeMap tree = new TreeMap(); 	// my tree map

		JInternalFrame[] frameList = getAllFrames();
		if(frameList != null)
		{
			if( frameList.length <= 0 ) return tree;
		}

		int frameSize = frameList.length;
		for(int x=0; x<frameSize; x++)
		{
			CPfcMDIChildWnd child;
			child = (CPfcMDIChildWnd) frameList[x];	
			if(! child.isClosed())
			{
				tree.put(child.getTitle(), child);
			}
		}
		frameList = null;
		return tree;
	}


	/**
		Sets the input MDI Child Wnd to active.
		@param  childWin .... supplied mdi child to activate
		@return activation successful ... True, else False
	*/
	public boolean ActivateWindow(CPfcMDIChildWnd childWin)
	{
		boolean status = false;
		try
		{
			if( childWin != null )
			{
				DeIconify(childWin);
				moveToFront(childWin);
				childWin.setSelected(true);
				status = true;
			} 
		}
		catch(Exception e) 
		{
			CPfcWinApp.Trace("CDbcMDIFrameWnd::ActivateWindow() - Exception! ... Unable to activate", 1);
		}

		return status;
	}


	/**
		Activates the topmost valid window other than the closing one.
		@param closingWin .... mdi child window to skip
	*/
	public void ActivateTopWindow(CPfcMDIChildWnd closingWin)
	{
		CPfcWinApp.Trace("ActivateTopWindow() ... Begin", 25);

		JInternalFrame[] frameList = getAllFrames();
		if( frameList != null )
		{
			if( frameList.length <= 0 ) return;
		}

		CPfcMDIChildWnd activateWindow;
		for(int x=0; x<frameList.length; x++)
		{
			activateWindow = (CPfcMDIChildWnd) frameList[x];	
			if( closingWin == activateWindow) continue;		// ignore
			if( activateWindow.isClosed()) continue;		// ignore
			CPfcWinApp.Trace("Activating top window = " + activateWindow.getTitle(), 20);

			// Activate window as iconized and new top window ...
			if( activateWindow.isIcon())
			{
				try { activateWindow.setSelected(true);	}
				catch(Exception e){	}
			}
			else
				ActivateWindow(activateWindow);
			break;
		}
		activateWindow = null;
	}


	/** 
		DeIconify Child Window. The Icon must exist, then open in same location.
		@param  childWin ..... window name to open
		@return activation successful ... True, else False
	*/
	public boolean DeIconify(CPfcMDIChildWnd childWin)
	{
		boolean activate = false;
		if(childWin == null)return activate;
		if ( childWin.isIcon()) 
		{
			try 
			{
				activate = true;
				childWin.setIcon(false);
			}
			catch(PropertyVetoException e)
			{
				CPfcWinApp.Trace("CDbcMDIFrameWnd::ActivateWindow(PropertyVetoException) - Exception! ... Unable to activate", 1);
			}
		}
		return activate;
	}


	/**
		Closes the input MDI Child Wnd.
		@param  closingWin .... supplied mdi child to close
		@return close successful ... True, else False
	*/
	public boolean CloseWindow(CPfcMDIChildWnd closingWin)
	{
		boolean status = false;	
		// close active window...........
		if( closingWin != null )
		{
			if( closingWin.OnClose())
			{
				status = true;
					
				DeIconify(closingWin);					// ensure de-iconified
				remove(closingWin);						// ensure all children removed

				RefreshUI();							// upate GUI
			}
		}

		// ----------------------------------------------------
		// call function to release destroyed windows and associated memory ... 
		// ----------------------------------------------------
		System.gc();

		return status;
	}


	/**
		Refresh graphical user interface.
	*/
	public synchronized void RefreshUI()
	{
		try
		{
			updateUI();
		}
		catch( ArrayIndexOutOfBoundsException e )
		{
			CPfcWinApp.Trace("Exception :-))) RefreshUI() - ArrayIndexOutOfBoundsException",1);
		}
		catch( NullPointerException e )
		{
			CPfcWinApp.Trace("Exception :-))) RefreshUI() - NullPointerException",1);
		}
	}


	/**
		Close current active child window.
	*/
	public void CloseActiveChildWindow()
	{
		CPfcMDIChildWnd child = GetActiveChildWindow();	// active window or null ...
		CloseWindow(child);								// close active window	

		CPfcWinApp.AfxGetApp().OnCloseChildWnd(child);	// set active menu		
	}


	/**
		Close all child window(s).
	*/
	public void CloseAllWindows()
	{
		CPfcWinApp.Trace("CloseAllWindows() ... Begin", 10);

		// method to close all windows and set windows menu 
		// to last active child window ....
		JInternalFrame[] frameList = getAllFrames();
		if( frameList == null ) 
		{
			CPfcWinApp.Trace("CloseAllWindows() ... Error, End", 12);
			return;	// early exit
		}

		CPfcWinApp.Trace("Frame count = " + frameList.length, 12);

		int frameSize = frameList.length;
		CPfcMDIChildWnd closingWin;
		CPfcWinApp app = CPfcWinApp.AfxGetApp();	// Global application 
		for(int x=0; x<frameSize; x++)
		{
			closingWin = (CPfcMDIChildWnd) frameList[x];	
			if( CloseWindow(closingWin) == false) break; 
			app.OnCloseChildWnd(closingWin);	// update active windows menu
		}
		closingWin = null;
		CPfcWinApp.Trace("CloseAllWindows() ... End", 10);
	}


	/**
		Save all windows.
		@return loop control index
	*/
	public int SaveAll()
	{
		CPfcWinApp.Trace("SaveAll() ... Begin", 10);
		int loopValue = 0;

		JInternalFrame[] frameList = getAllFrames();
		if( frameList == null ) 
		{
			CPfcWinApp.Trace("CloseAllWindows() ... No ACtive Windows, End", 12);
			return loopValue;	// early exit
		}

		for( JInternalFrame currFrame : frameList)
		{
			loopValue = ((CPfcMDIChildWnd)currFrame).OnSave();
			if(loopValue != 0)break;	// stop processing here
		}

		CPfcWinApp.Trace("SaveAll() ... End", 10);
		frameList = null;
		return loopValue;
	}


	/**
		Obtain number of open child windows.
		@return Number of open child windows.
	*/
	public int GetChildWindowCount()
	{
		int windowCount = 0;
		JInternalFrame[] frameList = getAllFrames();
		if(frameList != null)windowCount = frameList.length;
		frameList = null;

		return windowCount;
	}

	/**
		Adds a component to the desktop and cascades it.
		@param comp ..... component to add
		@param constraints ..... layer of the component
	*/
	public void addCascaded(Component comp, Integer constraints) 
	{                  
		try
		{
			add(comp,constraints);							// add my window
		}
		catch( NullPointerException e )
		{
			CPfcWinApp.Trace("Exception :-))) addCascaded() - NullPointerException",1);
		}

		try
		{
			if( (comp instanceof JInternalFrame) ||
				(comp instanceof CPfcMDIChildWnd))  
			{
				// call my child windows on my size
				cascade(comp,((CPfcMDIChildWnd)comp).GetMaxSize()); // my window
				Rectangle r = ((CPfcMDIChildWnd)comp).GetMaxSize();
				comp.setSize(r.width,r.height);						// set max window size
				((CPfcMDIChildWnd)comp).OnResize(r.width,r.height);	// notify window of new size
				r = null;
			}

			moveToFront(comp);					// move window to front
			comp.setVisible(true);				// set visible and run windows
			RefreshUI();						// update my environment
		}
		catch( NullPointerException e )
		{
			CPfcWinApp.Trace("Exception :-))) addCascaded() - NullPointerException",1);
		}
	}

	/**
	    Uses the cascade function to restore a group of frames.
	    This method is used when there are a group of windows open.
	    It restores windows in a group.
	*/
	public void cascadeAll() 
	{
		// cascade all components...
		Component[] children = getComponents();
		int size = children.length;
		Component child;
	
		m_nextX = 0;
		m_nextY = 0;
		for(int x = size-1; x >= 0; x--) 
		{
			child = children[x];
			if( !child.isVisible() ) continue;
			if( (child instanceof JInternalFrame) ||
				(child instanceof CPfcMDIChildWnd)) 
				cascade(child,null);		// cascade window
		}
	}


	/**
	    Tile the windows.
	    Windows are resized and tiled to fill the desktop.
	*/
	public void tileAll()
	{
		DesktopManager dm = getDesktopManager();
		if( dm == null ) return; 

		m_nextX = 0;
		m_nextY = 0;

		Component[] children = getComponents();
		int size = children.length;
		Component child;

		// Get count of open windows
		int openWindowCount = 0;
		for(int x=0; x<size; x++) 
		{
			child = children[x];
			if( !child.isVisible()) continue;
			if( (child instanceof JInternalFrame) ||
				(child instanceof CPfcMDIChildWnd)) openWindowCount++;
		}

		// Tile open windows ...
		if( openWindowCount != 0 ) 
		{
			int rowF = (int)Math.sqrt((double)openWindowCount);
			int colF = openWindowCount/rowF;
			int lastRow = openWindowCount - (rowF*colF);

			Dimension size2 = getSize();
			int w = size2.width/colF;
			int h = (size2.height-UNUSED_HEIGHT)/rowF;
			int h2 = (size2.height-UNUSED_HEIGHT)/(rowF+1);
			int rows = rowF; 
			int lastCol = colF-lastRow;

			int x = 0;
			int y = 0;

			for(int i=size-1; i>=0; i--) 
			{
				child = children[i];
				if( !child.isVisible() ) continue;
				if( (child instanceof JInternalFrame) ||
					(child instanceof CPfcMDIChildWnd)) 
				{
					((CPfcMDIChildWnd) child).RestoreWindow();
					dm.setBoundsForFrame((JComponent)child, x, y, w, h);

					y += h;
					rows--;
					if( rows == 0 ) 
					{
						y = 0;
						x += w;
						lastCol--;
						if( lastCol <= 0 ) 
						{
							h = h2;
							rows = rowF+1;
						} 
						else 
						{
							rows = rowF;
						}
					}
				} // End if window visible
			}
		} // Resized all child windows
	}


	/** 
		@param childWindow .... supplied mdi child to cascade
		@param maxSizeWindow ... maximum size of window
	*/
	protected void cascade(Component childWindow, Rectangle maxSizeWindow) 
	{
		if(!(childWindow instanceof CPfcMDIChildWnd))return;
		
		((CPfcMDIChildWnd) childWindow).RestoreWindow(); // my window 
		Dimension size = getSize();
		int w = (3*size.width)/4;	// my components
		int h = (3*size.height)/4;	// my components

		DesktopManager dm = getDesktopManager();
		if(dm == null)
		{
			childWindow.setBounds(0,0,w,h);
			return;
		}

		if( ((m_nextX + w) > size.width) || 
			((m_nextY + h) > size.height) || (
			((maxSizeWindow != null) && (
			((m_nextX + maxSizeWindow.width) > size.width) || 
			((m_nextY + maxSizeWindow.height) > size.height)))) ) 
		{
			m_nextX = 0;
			m_nextY = 0;
		}

		int x = m_nextX;
		int y = m_nextY;
		dm.setBoundsForFrame((JComponent)childWindow, x, y, w, h);
		m_nextX += m_offsetX;
		m_nextY += m_offsetY;	
	}
		
	/* ------------------------- Variables  --------------------- */
	protected int m_nextX;
	protected int m_nextY;

	protected int m_offsetX = DEFAULT_OFFSETX;
	protected int m_offsetY = DEFAULT_OFFSETY;

	protected static final int DEFAULT_OFFSETX = 24;		
	protected static final int DEFAULT_OFFSETY = 24;
	protected static final int UNUSED_HEIGHT = 48;		
}
