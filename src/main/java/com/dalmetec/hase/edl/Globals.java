package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;

import java.util.ArrayList;

import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;

/**
 * Compiles the globals block into the project's global parameters.
 */
public class Globals			extends SymbolClass {

	/**
	 * Compiles a Globals class symbol, adding its parameters to the project's global parameters.
	 */
	public void compile() {

		// Casts the direct parent, so a Globals symbol must sit directly under an EDLFile.
		EDLFile				pEDLFile 	= (EDLFile)m_pParent;
		HProject			pProject	= pEDLFile.getProject();

	  ArrayList<ReferenceParameter>	alMembers		= new ArrayList<ReferenceParameter>();
		findAll(alMembers, ReferenceParameter.class);

	  HParameter		pMemberItem 				= null;

	  for ( ReferenceParameter	pMember : alMembers) {

	  	pMemberItem = pMember.getType();

	  	// Members whose type cannot be instantiated are skipped without any message.
	  	if ( pMemberItem != null ) {
	  		pProject.getGlobalParameters().add(pMemberItem);
	  	} // if ( pMemberItem != null ) {

	  } // for pMember


	} //	public void compile()
}
