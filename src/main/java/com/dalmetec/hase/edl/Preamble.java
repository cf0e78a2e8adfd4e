/*
 * Fills in the project's header data from the preamble symbols under this one. compile takes the
 * project from the parent EDLFile, reads the text of the first name, library, author, version and
 * description children that are present, and passes them to HProject.setProject along with an
 * empty directory, compiler, linker and library list.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HProject;

/**
 * @file Preamble.java @brief Preliminary context of the file that
 * contains general information about the project: its name, who wrote
 * it, its version, its description and its library.
 */
public class Preamble extends SymbolClass {

	public Preamble() {
		super();
	}

	@Override
	public void compile() {
		EDLFile pEDLFile;
		pEDLFile = (EDLFile) m_pParent;
		HProject pProject;
		pProject = pEDLFile.getProject();

		String szName = "";
		String szDescription = "";
		String szDirectory = "";
		String szAuthor = "";
		// Version falls back to 1.0 when there is no PreambleVersion child.
		String szVersion = "1.0";
		String szCompiler = "";
		String szLinker = "";
		String szLibrary = "";
		ArrayList<String> pLibs = new ArrayList<String>();

		PreambleName pName = (PreambleName) findFirst(PreambleName.class);
		if (pName != null) {
			szName = pName.toString();
		} else {
			// A missing name is reported, but compile continues and passes an empty name.
			AConsole.app_error("Project has no name.");
		}
		PreambleLibrary pLibrary = (PreambleLibrary) findFirst(PreambleLibrary.class);
		if (pLibrary != null) {
			szLibrary = pLibrary.toString();
		}
		PreambleAuthor pAuthor = (PreambleAuthor) findFirst(PreambleAuthor.class);
		if (pAuthor != null) {
			szAuthor = pAuthor.toString();
		}
		PreambleVersion pVersion = (PreambleVersion) findFirst(PreambleVersion.class);
		if (pVersion != null) {
			szVersion = pVersion.toString();
		}
		PreambleDescription pDescription = (PreambleDescription) findFirst(PreambleDescription.class);
		if (pDescription != null) {
			szDescription = pDescription.toString();
		}
		try {
			pProject.setProject(szName, szDescription, szDirectory, szAuthor,
					szVersion, szCompiler, szLinker, szLibrary, pLibs);
		} catch (Exception ex) {
			// Any exception from setProject is reported, with its details sent to debug output.
			AConsole.app_error("Could not load project. Error in preamble data.");
			AConsole.debug_info(ex);
		}
	}
}
