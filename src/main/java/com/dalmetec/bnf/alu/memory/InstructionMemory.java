/*
 * An ArrayList of Instruction with no members of its own.
 */
package com.dalmetec.bnf.alu.memory;

import java.util.ArrayList;

public class InstructionMemory extends ArrayList<Instruction>
{	
}
