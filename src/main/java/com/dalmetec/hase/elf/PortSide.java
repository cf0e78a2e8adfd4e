/*
 * Maps the node's text to an HSide constant, ignoring letter case; when the text matches no
 * constant, m_eSide stays UNKNOWN and an error names the source line.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HEnumTypes;

public class PortSide extends SymbolClass
{
	public HEnumTypes.HSide m_eSide								= HEnumTypes.HSide.UNKNOWN;
	public void compile()
	{
		String szSide						= toString();
		try
		{
			m_eSide							= HEnumTypes.HSide.valueOf( szSide.toUpperCase() );
		}catch(Exception e)
		{
			int nLine						= m_pDataSource.GetLineNumber( m_nStart );
			AConsole.app_error( "Unknown port position \'" + szSide + "\' on line: " + nLine );
			AConsole.app_info( m_pDataSource.GetLine( nLine ) );
		}
	}
}
