package uk.ac.ed.inf.hase.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for the file open dialog
 */
public class HaseFilter extends FileFilter
{
	/**
	 * Filter the list of files (Ignore files without a known HASE extension, keep directories)
	 * @param pathname The file to filter
	 * @return Boolean is the file accepted
	 */
	public boolean accept(File pathname)
	{

		// return true if the filename contains one of the known extensions
		if (pathname.getName().lastIndexOf(".hase")>0) 	return true;
		// Matching is anywhere in the name, not only at the end, and only after the first
		// character, so a name such as ".hase" alone is rejected.
		if (pathname.getName().lastIndexOf(".Hase")>0) 	return true;
		if (pathname.getName().lastIndexOf(".HASE")>0) 	return true;

		if (pathname.getName().lastIndexOf(".mem")>0) 	return true;
		if (pathname.getName().lastIndexOf(".Trace")>0) 	return true;
		if (pathname.getName().lastIndexOf(".TRACE")>0) 	return true;
		if (pathname.getName().lastIndexOf(".trace")>0) 	return true;
		if (pathname.getName().lastIndexOf(".MEM")>0) 	return true;

		if (pathname.getName().lastIndexOf(".EDL")>0) 	return true;
		if (pathname.getName().lastIndexOf(".edl")>0) 	return true;
		if (pathname.getName().lastIndexOf(".Edl")>0) 	return true;
		if (pathname.getName().lastIndexOf(".ELF")>0) 	return true;
		if (pathname.getName().lastIndexOf(".elf")>0) 	return true;
		if (pathname.getName().lastIndexOf(".Elf")>0) 	return true;
		if (pathname.getName().lastIndexOf(".HPX")>0) 	return true;
		if (pathname.getName().lastIndexOf(".hpx")>0) 	return true;
		if (pathname.getName().lastIndexOf(".Hpx")>0) 	return true;

		// Directories are always accepted so the chooser can navigate into them.
		if (pathname.isDirectory()) return true;
		return false;
	}

	/**
	 * Returns a description for the file types this filter accepts
	 * @return String The description
	 */
	public String getDescription()
	{
		// This text lists *.sim, which accept does not match, and omits trace files, which it
		// does.
		return "*.hase ; *.mem; *.sim; *.hpx; *.elf; *.edl";
	}

}
