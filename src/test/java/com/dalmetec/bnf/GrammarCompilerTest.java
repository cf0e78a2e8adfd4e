/*
 * Compiles a grammar text into a byte program with GrammarCompiler, loads it into Parser and
 * checks the symbol tree that is built, or the null returned for rejected input. The four empty
 * SymbolClass subclasses are registered against the rule numbers written after '#'. A match of a
 * registered rule becomes a node of that class, while elem, number 1, has no class, so its match
 * shows up directly in its parent. render flattens a tree into ClassName(children), with terminal
 * text quoted, so a whole tree compares as one string. The other tests drive OutputDataMemory's
 * push, commit and pop directly and check that the compiler refuses some grammars.
 */
package com.dalmetec.bnf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.dalmetec.bnf.alu.Parser;
import com.dalmetec.bnf.alu.memory.OutputDataMemory;
import com.dalmetec.bnf.symbols.Register;
import com.dalmetec.bnf.symbols.RootSymbol;
import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.bnf.symbols.TerminalData;

/**
 * Compiles a small grammar and runs it on the parsing VM.
 */
public class GrammarCompilerTest
{
	public static class List extends SymbolClass {}
	public static class Pair extends SymbolClass {}
	public static class Key extends SymbolClass {}
	public static class Item extends SymbolClass {}

	// pair consumes "cd" before failing on ':', so the VM must give the input and records back
	static final String g_szGrammar =
		"list#0 <- \"[\" (elem (\",\" \" \"? elem)*)? \"]\" ;\n" +
		"elem#1 <- pair / item ;   // no class: transparent\n" +
		"pair#2 <- key \":\" \" \"? item ;\n" +
		"key#3  <- [a-z]+ ;\n" +
		"item#4 <- [a-z0-9]+ ;\n";

	static String render(SymbolClass pSymbol)
	{
		// Terminal leaves print their text in quotes, e.g. '['; every other node recurses through
		// m_alChildren in order.
		if(pSymbol instanceof TerminalData)
			return "'" + pSymbol + "'";
		String sz = pSymbol.getClass().getSimpleName() + "(";
		for(SymbolClass pChild : pSymbol.m_alChildren)
			sz += render(pChild);
		return sz + ")";
	}

	static RootSymbol parse(byte[] pProgram, String szInput)
	{
		Register pRegister = new Register();
		pRegister.RegisterClass(List.class, 0);
		pRegister.RegisterClass(Pair.class, 2);
		pRegister.RegisterClass(Key.class, 3);
		pRegister.RegisterClass(Item.class, 4);
		return new Parser(new ByteArrayInputStream(pProgram)).ParseSymbols(szInput.getBytes(), pRegister);
	}

	@Test
	void compiledGrammarBuildsTreeAndRejects() throws Exception
	{
		byte[] pProgram = new GrammarCompiler().compile(g_szGrammar);
		assertEquals(0, pProgram.length % 11);
		RootSymbol pRoot = parse(pProgram, "[ab: 12, cd]");
		// On ", cd" pair is tried first: key takes "cd" and then fails on ']' where ':' is needed.
		// The parser must give back both the input and any records, so that item matches "cd" and
		// no Pair or Key is left in the tree.
		assertEquals("RootSymbol(List('['Pair(Key('ab')': 'Item('12'))', 'Item('cd')']'))", render(pRoot));
		// A trailing comma, a missing ']', text after ']', a pair with no item and empty input
		// must all give null.
		assertNull(parse(pProgram, "[ab: 12,]"));
		assertNull(parse(pProgram, "[ab: 12, cd"));
		assertNull(parse(pProgram, "[ab: 12, cd]x"));
		assertNull(parse(pProgram, "[ab:]"));
		assertNull(parse(pProgram, ""));
		// a class above 0x7F matches Latin-1 input
		pProgram = new GrammarCompiler().compile("w#0 <- [a-z\u00e0-\u00ff]+ ;");
		// The input is encoded as ISO-8859-1, so é is a single byte inside the à-ÿ class. An empty
		// Register still gives a tree, with no classed nodes.
		assertNotNull(new Parser(new ByteArrayInputStream(pProgram)).ParseSymbols("caf\u00e9".getBytes(StandardCharsets.ISO_8859_1), new Register()));
	}

	@Test
	void popLastSymbolSkipsCompletedInnerSymbolsAndFreeSlots() throws Exception
	{
		OutputDataMemory pMemory = new OutputDataMemory();
		pMemory.PushSymbol(1, 0);
		pMemory.PushSymbol(1, 1);
		pMemory.CommitSymbol(1, 2);
		// After two pushes and a commit, a single pop must pass over the committed symbol, which
		// leaves the last pushed start at 0.
		pMemory.PopLastSymbol(1);
		assertEquals(0, pMemory.GetLastSymbolPushed());
		// the free slot still holds the start popped before
		pMemory.PushSymbol(1, 0);
		pMemory.PushSymbol(1, 1);
		pMemory.PopLastSymbol(1);
		// The second pop must step over the free slot left by the first pop and still report 0.
		pMemory.PopLastSymbol(1);
		assertEquals(0, pMemory.GetLastSymbolPushed());
	}

	@Test
	void loopsThatCanMatchEmptyAndBadTopRulesAreRefused()
	{
		// The loop body can match nothing, so the loop could repeat without consuming input.
		assertThrows(IllegalArgumentException.class, () -> new GrammarCompiler().compile("a#0 <- (\"x\"?)* ;"));
		// The first alternative of a begins with a itself.
		assertThrows(IllegalArgumentException.class, () -> new GrammarCompiler().compile("a#0 <- a \"x\" / \"y\" ;"));
		// A rule with no '#' number is refused.
		assertThrows(IllegalArgumentException.class, () -> new GrammarCompiler().compile("a <- \"x\" ;"));
	}
}
