/*
 * Node that, when compiled, reports an ELF syntax error with the number and text of the source
 * line where the node starts.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.alu.memory.FilePosition;
import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

public class SyntaxError extends SymbolClass
{
	public SyntaxError()
	{
		m_pFilePosition						= new FilePosition();
	}
	
	public void compile()
	{
		int nLine							= m_pDataSource.GetLineNumber( m_nStart );
		AConsole.app_error( "ELF syntax error on line: " + nLine );
		AConsole.app_info( m_pDataSource.GetLine( nLine ) );
	}
}
