/*
 * Applies a parsed list of state icons to a named entity: each StateIcon child sets the icon for
 * its state on that entity. When the name resolved to a library entity rather than a project
 * entity, the same setting is also applied to each of its instances. An unknown state only
 * produces a warning, so the remaining icons are still applied.
 */
package com.dalmetec.hase.elf;

import java.util.Iterator;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.entities.HEntity;

public class StateAssignments extends SymbolClass
{
	public void compile()
	{
		String szObjectName					= m_alChildren.get( 0 ).toString();
		
		ELFFile pELFFile					= (ELFFile)getRoot().m_alChildren.get( 0 );
		int nLine;
		
		HEntity pEntity						= pELFFile.m_pProject.findEntity( szObjectName );
		// bType marks that the name resolved to a library entity, whose instances also need
		// updating.
		boolean bType						= false;
		if( pEntity == null )
		{
			pEntity							= pELFFile.m_pProject.getEntityLibrary().get( szObjectName );
			bType							= true;
			if( pEntity == null )
			{
				nLine							= m_pDataSource.GetLineNumber( m_nStart );
				AConsole.app_error( "No entity named \'" + szObjectName + "\' could be found on line: " + nLine );
				AConsole.app_info( m_pDataSource.GetLine( nLine ) );
				return;
			}
		}
		
		StateIcon pIcon;
		Iterator<HEntity> itInstances;
		HEntity pChild;
		// Children that fail the cast to StateIcon are skipped without a message.
		for							( SymbolClass pSymbol : m_alChildren )
		{
			try
			{
				pIcon							= (StateIcon)pSymbol;
				if( pEntity.setStateIcon( pIcon.m_szStateName, pIcon.m_szStateIcon ) == false )
				{
					nLine							= m_pDataSource.GetLineNumber( m_nStart );
					AConsole.app_warning( "No state named '" + pIcon.m_szStateName + "' could be found on entity " + szObjectName + " on line: " + nLine );
					AConsole.app_info( m_pDataSource.GetLine( nLine ) );
				}
				if( bType )
				{
					itInstances					= pEntity.getInstances().iterator();
					while( itInstances.hasNext() )
					{
						pChild							= itInstances.next();
						pChild.setStateIcon( pIcon.m_szStateName, pIcon.m_szStateIcon );
					}
				}
			}catch(ClassCastException e)
			{
			}
		}
	}
}
