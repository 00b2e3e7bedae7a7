/*
 * Animates a server link on a Swing panel: resource-bundle coordinates, multiplied by a scale
 * factor, give three blue bars, and two red dots slide along them. The constructor reads the
 * scale, builds the bar rectangles, scales the motion limits and joins the rectangles into one
 * path, in that order, since each step uses the results of the one before. Each paintComponent
 * call moves the dot positions val and val1 by one step and redraws. run calls repaint every half
 * second while bHsb holds. When HsbBl is true the dots stop moving and a red X is drawn at each
 * live position instead.
 */
package calbevo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Panel that draws the server link and animates its connection state.
 */
public class CPfcHsbAnimate extends JPanel implements Runnable
{
	
	public  Shape completeLink;
        
        public Shape conIndecator;
        
        public Shape conIndecator1;


        /**
         * val and val1 are the x positions of the two dots; the other values are turning limits
         * and the step size, given unscaled and multiplied once by SetAllVariablesToScale.
         */
        public double val =161.76,val1 = 161.76, MaxExtent = 164.7, MinExtent = 12.35, MaxOffset1 = 158.82, MaxOffset2 =  161.76, MinOffset1 = 15.88, MinOffset2 = 18.82, incr = 1.76; 

       /**
        * HsbBl starts true, so nothing moves and X marks show until setHsbConnectBoolean(false);
        * direct true moves dots rightward, false leftward; bHsb gates both the motion and the run
        * loop.
        */
       public  boolean bol = false,	HsbBl = true,direct = true,	bHsb = true;

        
	public Rectangle2D.Double serverhook1 =null;
        
        public Rectangle2D.Double serversLink =null;
        
        public Rectangle2D.Double serverhook2 =null;
	/**
	 * Pointer to the resources bundle.
	 */
	protected CPfcResource m_resBundle;
        
        String coords[];
        
        String coords2[] =null;
        int Scaled[];
        int coords1[] = null;


    		
	/**
	 * Scaling factor for the drawing
	 */
	protected double m_fScale;
	Image im;Toolkit tk;
	/**
	 * flag1 and flag2 mark whether dot one and dot two are live; paintComponent hands the motion
	 * from one to the other.
	 */
	boolean flag1 = true,flag2,flag3 = true;

	 FontRenderContext frc;
	 TextLayout textLayout = null;



	public CPfcHsbAnimate(CPfcResource m_resBundle)
	{
		this.m_resBundle = m_resBundle;		
		 tk=getToolkit();	
		// The scale must be set before the other two calls, because both read m_fScale or the
		// rectangles it produces.
		SetHsbAnimateScale();
                SetAllVariablesToScale();
                AttachShapes();
	}
	
	/**
	 * This method sets scale for the drawing.
	 */
	public void SetHsbAnimateScale()
	{ 
		String strType = "IDD_HSB_COORDINATES";
		String sScale = m_resBundle.GetResourceString(strType + "Scale");
		// On SunOS a found scale is replaced by the IDD_SUNOS scale; if that lookup gives null,
		// m_fScale keeps its default of zero and the check below sets it to 1.
		if(System.getProperty("os.name").equalsIgnoreCase("sunOs"))
		{
			if(sScale != null)
				sScale = m_resBundle.GetResourceString("IDD_SUNOS" + "Scale");
		}
		if (sScale != null)
		{			
			// Double.valueOf throws NumberFormatException on text that is not a number.
			Double dscale = Double.valueOf(sScale);
			m_fScale = dscale.doubleValue();
		}
		if (m_fScale <= 0)
			m_fScale = 1;
		
                
                CreateShapes("IDD_HSB_COORDS_SERVERLINK",1);
		
		CreateShapes("IDD_HSB_COORDS_SERVERHOOK1",2);
                
                CreateShapes("IDD_HSB_COORDS_SERVERHOOK2",3);
	}
	
	/**
	 * Multiplies in place, so it must run once, after the scale is known; a second call would
	 * apply the factor twice.
	 */
	public void SetAllVariablesToScale() 
        {    
		val *= m_fScale;
                
                val1 *= m_fScale;
                
                MaxExtent *= m_fScale;  
                
                MinExtent *= m_fScale;  
                
                MaxOffset1 *= m_fScale;
                
                MaxOffset2 *= m_fScale;
                 
                MinOffset1 *= m_fScale;
                 
                MinOffset2 *= m_fScale; 
                
                incr *= m_fScale;
        
        }
	
        public void CreateShapes(String strType ,int hookType) 
        {
		// The resource must tokenize into at least four values X Y W H, read as integers and
		// scaled; hookType 1, 2 and 3 select link, left hook and right hook, and any other value
		// builds nothing.
		String sCell = m_resBundle.GetResourceString(strType + "Coordinates");
		coords = m_resBundle.Tokenize(sCell);
		double X = CPfcResource.AfxGetIntValue(coords[0]);
		double Y = CPfcResource.AfxGetIntValue(coords[1]);
		double W = CPfcResource.AfxGetIntValue(coords[2]);
		double H = CPfcResource.AfxGetIntValue(coords[3]);
		X *= m_fScale;
		Y *= m_fScale;
		W *= m_fScale;
		H *= m_fScale;
		
                switch(hookType)
		{
			case 1:

			   serversLink = new Rectangle2D.Double( X, Y, W, H );
			   break;	

			case 2:

			   serverhook1 = new Rectangle2D.Double( X, Y, W, H);
			   break;
	
                       case 3:

			   serverhook2 = new Rectangle2D.Double( X, Y, W, H );
			   break;

			default:
			   break;
				
		}
	}


     /**
      * Reads the same resource as CreateShapes but as floats, truncates each scaled value and adds
      * one, so X=10 at scale 1.5 gives 15, then 16; each call returns a new array.
      */
     public int[] FillShapes(String fstrType) {

          String sCell = m_resBundle.GetResourceString(fstrType + "Coordinates");
              coords2 = m_resBundle.Tokenize(sCell);
		double X = CPfcResource.AfxGetFloatValue(coords2[0]);
		double Y = CPfcResource.AfxGetFloatValue(coords2[1]);
		double W = CPfcResource.AfxGetFloatValue(coords2[2]);
		double H = CPfcResource.AfxGetFloatValue(coords2[3]);
               
                Scaled = new int[4];
               
                Scaled[0] = (int)(X*m_fScale)+1; 
                
                Scaled[1] = (int)(Y*m_fScale)+1; 
                
                Scaled[2] = (int)(W*m_fScale)+1;
                
                Scaled[3] = (int)(H*m_fScale)+1;
                
             return Scaled;
     } 

   /**
    * Needs the three rectangles from SetHsbAnimateScale; they are joined left hook, link, right
    * hook.
    */
   public void AttachShapes() {
	   GeneralPath gen = new GeneralPath( serverhook1 );
	   
	   gen.append( serversLink,true );    
           
           gen.append( serverhook2,true ); 
  
	   completeLink = gen;
	}
   /**
	 * Paint this component.
	 *
	 * @param g graphics context for painting
	 */

	public void paintComponent( Graphics g )	{
		Graphics2D g2 = ( Graphics2D )g;
		
		super.paintComponent( g );
		if (direct) {
			// At scale 1 with HsbBl false, val 161.76 is below 164, so it steps to 162.76; that is
			// past 158, so val1 restarts at 12 and flag2 is set; the next block moves val1 to 13
			// and, since val exceeds 161, clears flag1, handing motion to the second dot.
			if (( val < (int)MaxExtent) && flag1 && !HsbBl && bHsb ){
				// The step is truncated to an int, so at scale 1 each paint moves a dot one pixel.
				val += (int)incr;
				if(val1 > (int) MaxOffset2 ){
					flag2 = false;
                                        
				}
				if(val > (int)MaxOffset1 ) {
				      	val1 = (int)MinExtent;
					flag2 = true;
				}
			}
			if (( val1 < (int)MaxExtent) && flag2 && !HsbBl && bHsb){
				val1 += (int)incr;
				if(val > (int) MaxOffset2 ) {
					flag1 = false;
                                        
				}
				if(val1 > (int)MaxOffset1 ) {
				      	val = (int)MinExtent;
					flag1 = true;

				}
			}
		}
		else{


			// Leftward mirror of the branch above: dots move down toward MinExtent and restart at
			// MaxExtent.
			if (( val > (int)MinExtent) && flag1 && !HsbBl && bHsb ){
				val -= (int)incr;
				if(val1 < (int) MinOffset1 )
					flag2 = false;
				if(val < (int)MinOffset2 ) {
				      	val1 = (int)MaxExtent;
					flag2 = true;
				}
			}
			if (( val1 > (int)MinExtent) && flag2 && !HsbBl && bHsb){
				val1 -= (int)incr;
				if(val < (int) MinOffset1 )
					flag1 = false;
				if(val1 < (int)MinOffset2 ) {
				      	val = (int)MaxExtent;
					flag1 = true;

				}
			}

		}
        	g2.setColor(Color.blue);

		// draw serversLink communication rect
		coords1 = FillShapes("IDD_HSB_COORDS_SERVERLINK");
		// The bars are drawn from the resource coordinates on every paint, not from the
		// Rectangle2D fields.
		g2.fill3DRect(coords1[0],coords1[1],coords1[2],coords1[3],true);

		// draw left hook 
		coords1 = FillShapes("IDD_HSB_COORDS_SERVERHOOK1");
		g2.fill3DRect(coords1[0],coords1[1],coords1[2],coords1[3],true);

		// draw right hook
		coords1 = FillShapes("IDD_HSB_COORDS_SERVERHOOK2");
		g2.fill3DRect(coords1[0],coords1[1],coords1[2],coords1[3],true);

		
	      	if( flag1 && !HsbBl ){ 
                    g2.setColor( Color.red );    
               	    // The dot is 5 by 5 scaled units at a fixed height, with its left edge at val.
               	    conIndecator = new Ellipse2D.Double( val, 2.06*m_fScale, 5*m_fScale,5*m_fScale);
                    	g2.fill( conIndecator);
		}
                	
		if( flag2 && !HsbBl ){
				      conIndecator1 = new Ellipse2D.Double( val1, 2.06*m_fScale, 5*m_fScale,5*m_fScale );  
	         		 g2.setColor( Color.red ); 	
       		            g2.fill( conIndecator1 );                                   
                        }
                
		if(HsbBl) {
			Font f = new Font("Helvetica",Font.BOLD,20);
			 frc = g2.getFontRenderContext();     
	       		// The X is offset left by 2.94 scaled units from the dot position, with its
	       		// baseline at 8.82 scaled units.
	       		textLayout=new TextLayout("X",f,frc);	
                        g2.setColor(Color.red); 
			if(flag1)
				textLayout.draw(g2,(int)((double)val-2.94*m_fScale),(int)(8.82*m_fScale));
			if(flag2)
				textLayout.draw(g2,(int)((double)val1-2.94*m_fScale),(int)(8.82*m_fScale));  
			}
	}
         




	public void setHsbConnectBoolean(boolean abl) {

		HsbBl = abl;
	 
	}
	public void setHsbAnimateBoolean(boolean abl) {

		            bol= abl;
	 
	}

	/**
	 * Painting in this class never reads bol; it is only stored and returned.
	 */
	public boolean getHsbAnimateBoolean() {

		      	return bol;
	 
	}

	public void SetBubleRun(boolean abl) {

		bHsb = abl ;
	}
	
	// Repaints the panel periodically while the animation is running
	public void run() 
	{
		
		// An interrupt is ignored and the loop goes on; it ends only after SetBubleRun(false), at
		// most about 500 ms later.
		while( bHsb )
		{
			repaint();
			try
			{
				long ltime = 500;
				Thread.sleep(ltime);
			}
			catch( InterruptedException e)
			{}
		}
	}
	

}
