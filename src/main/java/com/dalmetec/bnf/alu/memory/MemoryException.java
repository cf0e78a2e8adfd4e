/*
 * Checked exception with no message, thrown by OutputDataMemory pop methods.
 */
package com.dalmetec.bnf.alu.memory;

public class MemoryException extends Exception
{

	public MemoryException()
	{
		super();
	}

}
