/*
 * Names the instruction kinds; the constants carry nothing beyond name and order.
 */
package com.dalmetec.bnf.alu.memory;

public enum InstructionType
{
	StateNormal,
	StateStart,
	StateFail,
	StateAccept,
	StatePushMark,
	StatePopMark,
	StateCommitMark,
	StateSplit,
	StatePushSymbol,
	StatePopSymbol,
	StateCommitSymbol,
	StateStoreAndJump,
	StateEvaluteJump,
	StateSplitCommit,
	StateSplitPop,
	StateSplitEval,
};
