package uk.ac.ed.inf.hase.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Class to filter HASE project files
 *
 */
public class ELFFilter extends FileFilter
{
	/**
	 * Accept all directories and files with .EDL / .Edl / .edl / .hpx / .Hpx / .HPX
	 */
	public boolean accept(File f)
	{
		// Only these exact casings match. lastIndexOf > 0 accepts the extension anywhere after the
		// first character, so "a.edl.bak" passes but ".edl" does not.
		if ((f.getName().lastIndexOf(".EDL") > 0) ||
		 	(f.getName().lastIndexOf(".Edl") > 0) ||
			(f.getName().lastIndexOf(".edl") > 0)||
		 	(f.getName().lastIndexOf(".hpx") > 0) ||
			(f.getName().lastIndexOf(".Hpx") > 0) ||
			(f.getName().lastIndexOf(".HPX") > 0) )

		{
			return true;
		}
		else if (f.isDirectory())
		{
			// Directories are accepted so that the chooser can navigate.
			return true;
		}

		return false;
	}

	/**
	 * Description of the extension
	 */
	public String getDescription()
	{
		return "*.edl (HASE-III), *.hpx (HASE-IV)";
	}
}
