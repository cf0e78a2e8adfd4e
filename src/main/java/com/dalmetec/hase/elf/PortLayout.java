/*
 * Applies a parsed port layout statement: it finds the named entity, first in the project and then
 * in the library, looks up the named port, marks it displayed, and copies over whichever side,
 * displacement and icon were parsed. A missing entity or port is reported with the source line,
 * and the model is left unchanged.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.entities.HEntity;

public class PortLayout extends SymbolClass 
{
	public void compile()
	{
		// Children 0 and 2 hold the entity and port names.
		String szObjectName						= m_alChildren.get( 0 ).toString();
		String szPortName						= m_alChildren.get( 2 ).toString();
		
		int nChildren							= m_alChildren.size();
		PortSide pPortSide						= null;
		Integer pDisplacement					= null;
		PortIcon pPortIcon						= null;
		
		// Each optional item is found by trying a cast on each child from index 1 and keeping the
		// first match; absent items stay null, and their setters are skipped.
		for							( int nA = 1; nA < nChildren; nA++ )
		{
			try
			{
				pPortSide						= (PortSide)m_alChildren.get( nA );
				break;
			}catch(ClassCastException e)
			{
			}
		}
		
		for							( int nA = 1; nA < nChildren; nA++ )
		{
			try
			{
				pPortIcon						= (PortIcon)m_alChildren.get( nA );
				break;
			}catch(ClassCastException e)
			{
			}
		}
		
		for							( int nA = 1; nA < nChildren; nA++ )
		{
			try
			{
				pDisplacement					= (Integer)m_alChildren.get( nA );
				break;
			}catch(ClassCastException e)
			{
			}
		}
		
		ELFFile pELFFile						= (ELFFile)getRoot().m_alChildren.get( 0 );
		HEntity pEntity							= pELFFile.m_pProject.findEntity( szObjectName );
		if( pEntity == null )
		{
			pEntity								= pELFFile.m_pProject.getEntityLibrary().get( szObjectName );
			if( pEntity == null )
			{
				int nLine						= m_pDataSource.GetLineNumber( m_nStart );
				AConsole.app_error( "No entity named " + szObjectName + " could be found on line: " + nLine );
				AConsole.app_info( m_pDataSource.GetLine( nLine ) );
				return;
			}
		}
		
		HPort pPort						= pEntity.getPort( szPortName );
		if( pPort == null )
		{
			int nLine					= m_pDataSource.GetLineNumber( m_nStart );
			AConsole.app_error( "No port named " + szPortName + " could be found on entity named " + szObjectName + " on line: " + nLine );
			AConsole.app_info( m_pDataSource.GetLine( nLine ) );
			return;
		}
		
		// The port is marked displayed even when no side, displacement or icon was given.
		pPort.setDisplayed( true );
		if( pPortSide != null )
			pPort.setSide( pPortSide.m_eSide );
		if( pDisplacement != null )
			pPort.setDisplacement( pDisplacement.m_nValue );
		if( pPortIcon != null )
			pPort.setIconName( pPortIcon.toString() );
	}
}
