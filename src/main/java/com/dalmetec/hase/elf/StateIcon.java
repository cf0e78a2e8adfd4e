/*
 * Compiles a state-to-icon pair, taking the state name from child 0 and the icon name from child
 * 2.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.SymbolClass;

public class StateIcon extends SymbolClass
{
	public String m_szStateName;
	public String m_szStateIcon;
	
	public void compile()
	{
		m_szStateName						= m_alChildren.get( 0 ).toString();
		m_szStateIcon						= m_alChildren.get( 2 ).toString();
	}
}
