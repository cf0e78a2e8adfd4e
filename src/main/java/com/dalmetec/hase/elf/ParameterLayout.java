/*
 * Applies a parsed parameter layout statement to the project model: it resolves the object name to
 * the global parameter list or to an entity, looks up the named parameter there, and sets its
 * display mode and, when a coordinate pair was parsed, its screen position. Each failed lookup
 * reports an error with the source line and returns before anything is changed.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.util.HPoint;

public class ParameterLayout extends SymbolClass
{
	public void compile()
	{
		int nCount							= m_alChildren.size();
		// Positions 0, 2 and 4 hold the object name, parameter name and mode; positions 1 and 3
		// are not read.
		String szObjectName					= m_alChildren.get( 0 ).toString();
		String szParamName					= m_alChildren.get( 2 ).toString();
		String szParamMode					= m_alChildren.get( 4 ).toString();
		
		Point2D pt							= null;
		// Scans children from index 5 on for a Point2D; with no break, the last Point2D found
		// wins, and pt stays null when there is none.
		for						( int nA = 5; nA < nCount; nA++ )
		{
			try
			{
				pt							= (Point2D)m_alChildren.get( nA );
			}catch(ClassCastException e)
			{
			}
		}
		
		// The project model is reached through the ELFFile held as the first child of the tree
		// root.
		ELFFile pELFFile					= (ELFFile)getRoot().m_alChildren.get( 0 );
		HParameter pParameter		= null;
		int nLine;
		
		// GLOBALS in any letter case selects the project's global parameters instead of an entity.
		if( szObjectName.equalsIgnoreCase( "GLOBALS" ) )
		{
			pParameter		= pELFFile.m_pProject.getGlobalParameters().get( szParamName );
			if( pParameter == null )
			{
				nLine						= m_pDataSource.GetLineNumber( m_nStart );
				AConsole.app_error( "No parameter named " + szParamName + " could be found in Global parameter list on line: " + nLine );
				AConsole.app_info( m_pDataSource.GetLine( nLine ) );
				return;
			}
		}else
		{
			// Project entities are searched first, then the entity library.
			HEntity pEntity			= pELFFile.m_pProject.findEntity( szObjectName );
			if( pEntity == null )
			{
				pEntity					= pELFFile.m_pProject.getEntityLibrary().get( szObjectName );
				if( pEntity == null )
				{
					nLine						= m_pDataSource.GetLineNumber( m_nStart );
					AConsole.app_error( "No entity named " + szObjectName + " could be found on line: " + nLine );
					AConsole.app_info( m_pDataSource.GetLine( nLine ) );
					return;
				}
			}
			pParameter		= pEntity.getParameter( szParamName );
			if( pParameter == null )
			{
				nLine						= m_pDataSource.GetLineNumber( m_nStart );
				AConsole.app_error( "No parameter named " + szParamName + " could be found on entity named " + szObjectName + " on line: " + nLine );
				AConsole.app_info( m_pDataSource.GetLine( nLine ) );
				return;
			}
		}
		
		// Array parameters are rejected before any display setting is changed.
		if( HArrayParameter.class.isAssignableFrom( pParameter.getClass() ) )
		{
			nLine					= m_pDataSource.GetLineNumber( m_nStart );
			AConsole.app_error( "Parameter " + szParamName + " is an array. Cannot be displayed on the screen on line: " + nLine );
			AConsole.app_info( m_pDataSource.GetLine( nLine ) );
			return;
		}
		
		// Mode text is upper-cased, so lower-case mode text in the source still matches an
		// HDisplayMode constant name.
		HEnumTypes.HDisplayMode eMode	= HEnumTypes.HDisplayMode.valueOf( szParamMode.toUpperCase() );
		pParameter.setDisplayMode( eMode );
		// The layout gives only two coordinates, so z is set to 0.
		if( pt != null )
			pParameter.setPosition( new HPoint( pt.m_nX, pt.m_nY, 0 ) );
	}
}
