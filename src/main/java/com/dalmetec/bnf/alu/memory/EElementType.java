/*
 * Kinds of record in the parser output memory, as open/close pairs.
 */
package com.dalmetec.bnf.alu.memory;

public enum EElementType
{
    ElmntStartSymbol,
    ElmntEndSymbol,
    ElmntSplitStart,
    ElmntSplitEnd,
    ElmntMark,
    ElmntCloseMark
};
