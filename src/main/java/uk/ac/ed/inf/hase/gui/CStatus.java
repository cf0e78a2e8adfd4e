package uk.ac.ed.inf.hase.gui;

import com.dalmetec.console.AStatus;

/** 
 * 
 * Class to show the status bar and to be used to provide suggestions to the user
 * As the user hovers over Hase III entities
 *
 */
public class CStatus extends AStatus
{  
	
}
