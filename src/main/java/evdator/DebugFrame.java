/*
 * Opens a fixed-size text window that lines of text are appended to, and tells its owner through
 * IClose once the window has been closed.
 */
package evdator;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class DebugFrame extends JFrame {

	private JTextArea editor=new JTextArea();


	IClose parent=null;
	
	public DebugFrame(IClose parent) {
		super();
		this.parent=parent;
		setSize (400,400);
		setLocation(1080,10);	
		setTitle("Debug-Fenster");
		// Disposing on close is what makes windowClosed fire, so the owner is notified only after
		// the frame is gone.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setGUI();
		setVisible(true);

	}

	public void setGUI()
	{	
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(new JScrollPane(editor),BorderLayout.CENTER);
		editor.setFont(new Font("Arial", Font.BOLD, 14));

		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {  
				this_windowClosed();
			}
		}); 

	}
	private void this_windowClosed() {
		parent.closeDebugWindows();
	}

	public void clear() {
		editor.setText("");
	}

	/**
	 * Each call adds the text as one new line.
	 */
	public void add(String text) {
		editor.append(text+"\n");
	}


}
