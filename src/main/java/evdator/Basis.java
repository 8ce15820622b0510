/*
 * Shows modal message dialogs through JOptionPane and turns the button the user pressed into a
 * boolean or one of the class's own three answer codes.
 */
package evdator;

import javax.swing.JOptionPane;

/**
 * Verschiedene Hilfsfunktionen
 */
public class Basis {
	/**
	 * Own answer codes returned by YesNoEsc; they are not the same values as JOptionPane's option
	 * constants.
	 */
	public static final int YES=1;
	public static final int NO=2;
	public static final int ESC=3;

	public static void Error(String sTitle, String sMessage) {
		JOptionPane.showConfirmDialog(null, sMessage,sTitle, 
				JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE);
	}

	public static void Message(String sTitle, String sMessage) {
		JOptionPane.showConfirmDialog(null, sMessage,sTitle, 
				JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE); 
	}

	
	public static boolean YesNo(String sTitle, String sMessage) {
		int retcode= JOptionPane.showConfirmDialog(null, sMessage, sTitle, 
				JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
	     switch (retcode) {
	     case JOptionPane.YES_OPTION:
	            return true;

	     case JOptionPane.NO_OPTION:
	    	    return false;


	     }

		// Reached when the dialog is closed without pressing a button, so closing it counts as no.
		return false;

	}
	public static int YesNoEsc(String sTitle, String sMessage) {
		int retcode= JOptionPane.showConfirmDialog(null, sMessage, sTitle, 
				JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
	     switch (retcode) {
	     case JOptionPane.YES_OPTION:
	            return YES; 

	     case JOptionPane.NO_OPTION:
	    	    return NO;


	     }

		// Cancel and closing the window both end here.
		return ESC;
	}
	
	

}
