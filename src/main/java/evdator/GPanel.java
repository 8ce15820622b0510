/*
 * Draws a list of nodes scaled to the panel size: setDim computes the coordinate bounds, and paint
 * draws all edges first and then all node boxes over them.
 */
package evdator;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

public class GPanel extends JPanel{

	int fileTyp=0;

	Vector<Knoten> liste=null;
	double xmin,ymin,xmax,ymax;


	public GPanel(Vector<Knoten> liste) {
		this.liste=liste;
	}

	public void setFileTyp(int fileTyp) {
		this.fileTyp=fileTyp;
	}
	
	/**
	 * Needs a non-empty list, since the first node seeds the bounds; call it before paint, or the
	 * bounds stay zero.
	 */
	public void setDim() {

		xmin=xmax=liste.get(0).x;
		ymin=ymax=liste.get(0).y;
		for (Knoten v: liste) {
			if (v.x<xmin) xmin=v.x;
			if (v.x>xmax) xmax=v.x;
			if (v.y<ymin) ymin=v.y;
			if (v.y>ymax) ymax=v.y;
		}	
		
		// Widens the bounds by a relative margin so that nodes on the border stay inside the
		// panel, e.g. xmin 1000 becomes 999.4 and xmax 2000 becomes 2000.8; other file types get
		// no margin.
		if (fileTyp==1) {
			xmin=xmin*0.9994;
			ymin=ymin*0.9994;
			xmax=xmax*1.0004;
			ymax=ymax*1.0004;
		}
    	if (fileTyp==2) {
			xmin=xmin*0.97;
			ymin=ymin*0.97;
			xmax=xmax*1.03;
			ymax=ymax*1.03;
		}
	}
	public void paint(Graphics g) {

		double diffx=xmax-xmin;
		double diffy=ymax-ymin;

		Font f = new Font("Verdana", Font.PLAIN, 18);
		FontMetrics fontMetrics=g.getFontMetrics( f );
		g.setFont(f);

		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		for (Knoten v: liste) {
			v.paint(g,true,xmin,diffx,ymin,diffy,getWidth(),getHeight(),fontMetrics );
		}

		for (Knoten v: liste) {
			v.paint(g,false,xmin,diffx,ymin,diffy,getWidth(),getHeight(),fontMetrics );
		}
		
	    // With an empty list both loops draw nothing, so only this hint is shown.
	    if (liste.size()==0) {
	    	g.setColor(Color.DARK_GRAY);
			g.drawString("Noch keine Daten vorhanden", 50, 50);
	    }


	}
}
