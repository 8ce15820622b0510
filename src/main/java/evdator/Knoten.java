/*
 * Holds a graph node with its position, its outgoing edges and its search values, takes its fill
 * colour from its search status, and draws itself in one of two passes scaled to the panel.
 */
package evdator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class Knoten implements Comparable<Knoten> {

	public enum Status {unknown,closedList,openList,path, start,ziel}

	private Status status=Status.unknown;
	
	public String bez;
	public double x=Double.MAX_VALUE;
	public double y=Double.MAX_VALUE;
	
	
	private Color background = Color.BLACK;

	public static Color col_unknown = Color.WHITE;
	public static Color col_start = new Color(0,221,0);

	public static Color col_ziel= Color.RED;
	public static Color col_openlist = new Color(152,251,152);
	public static Color col_closedlist  = new Color(175,238,238);
	public static Color col_path  =Color.BLUE;



	public double distance2Ziel=Double.MAX_VALUE;
	public double g=Double.MAX_VALUE;
	public double f=Double.MAX_VALUE;
	public double fFest=Double.MAX_VALUE;
	public Knoten prev=null;
	public ArrayList<Kante> next= new ArrayList<Kante>();
	

	/**
	 * Start and goal are flags kept apart from status, so a node keeps its frame colour while its
	 * status changes.
	 */
	public boolean start=false;
	public boolean ziel=false;

	public Knoten(String bez, double x, double y) {
		this.bez=bez;
		this.x=x;
		this.y=y;
		setStatus(Status.unknown);
	}

	/**
	 * Resets the search values before a new run; fFest, status and the edges are kept.
	 */
	public void init() {
		distance2Ziel=Double.MAX_VALUE;
		g=Double.MAX_VALUE;
		f=Double.MAX_VALUE;
		prev=null;
	}
	

	public void paint(Graphics g,boolean drawline,double xmin, double  diffx,double ymin,double diffy,int width,int height,FontMetrics fontMetrics  ) {

		// Maps world coordinates to pixels, e.g. x 150 with xmin 100, diffx 100 and width 400
		// gives ix 200; y is then flipped as height-iy because screen y grows downward.
		int ix=(int) ((x-xmin) *width/diffx);
		int iy=(int) ((y-ymin) *height/diffy);


		g.setColor(background);
		
		if (drawline) {
			
		    Graphics2D g2=(Graphics2D) g;
		    g2.setStroke(new BasicStroke(7));
			
		    
			// Thick yellow lines run to the target of each outgoing edge; the box pass drawn later
			// covers their ends.
			g.setColor(Color.YELLOW);
			for (Kante kn : next) {
				Knoten v=kn.next;
				int ix2=(int) ((v.x-xmin) *width/diffx);
				int iy2=(int) ((v.y-ymin) *height/diffy);
				g.drawLine(ix,height-iy,ix2,height-iy2);
			}	
		}
		else {

			int h=fontMetrics.getHeight();
			int w=fontMetrics.stringWidth(bez);

			int w2=w;
			// The box side is twice the larger of text width and text height, so the label fits in
			// either case.
			if (h>w2) w2=h;

			// E.g. w 20 and h 22 give w2 22, a 44-pixel square whose left edge is ix-12, raised by
			// 7 pixels (22*0.35 truncated) around the label baseline.
			g.fillRect(ix-w2+ (w>>1), height-(iy+w2+((int)(h*0.35))) , w2<<1, w2<<1);


			g.setColor(Color.BLACK);
		    Graphics2D g2=(Graphics2D) g;
		    g2.setStroke(new BasicStroke(4));
		    
			g.drawRect(ix-w2+ (w>>1), height-(iy+w2+((int)(h*0.35))) , w2<<1, w2<<1);


			if (start) {
				g.setColor(col_start);
				// Start and goal nodes get an extra frame 5 pixels outside the box.
				g.drawRect(ix-w2+ (w>>1)-5, height-(5+iy+w2+((int)(h*0.35))) , (w2<<1)+10, (w2<<1)+10);
			}

			if (ziel) {
				g.setColor(col_ziel);
				g.drawRect(ix-w2+ (w>>1)-5, height-(5+iy+w2+((int)(h*0.35))) , (w2<<1)+10, (w2<<1)+10);
			}
			g.setColor(Color.BLACK);
			g.drawString(bez, ix , height-iy);
		}
	}




	/**
	 * Orders nodes by distance2Ziel ascending; equal distances compare as 0.
	 */
	public int compareTo(Knoten bn) {
		if (this.distance2Ziel<bn.distance2Ziel) return -1;
		if (this.distance2Ziel>bn.distance2Ziel) return 1;
		return 0;
	}

	public Status getStatus() {
		return status;
	}

	public String toString() {
		return bez;
	}

	public void setStatus(Status status) {
		switch (status ) {
		case unknown: 
			// A start or goal node keeps its previous fill colour when it is reset to unknown.
			if (start==false && ziel==false)
				background =col_unknown;
			this.status=status; 
			break;

			
			
		case closedList:
			background =col_closedlist; 
			this.status=status;
			break;
		case openList:
			background = col_openlist;
		 	this.status=status;
			break;
		case path:
			background = col_path ; 
			this.status=status;
			break;
		case start:
			background =col_start;
			this.status=status;
			break;
		case ziel:
			background =col_ziel;
			this.status=status;
			break;
			
		}

	}

}
