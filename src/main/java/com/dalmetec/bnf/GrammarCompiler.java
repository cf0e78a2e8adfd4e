package com.dalmetec.bnf;

import com.dalmetec.bnf.alu.memory.InstructionType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Compiles a grammar source into the program Parser loads: 11-byte records of type, min, max and
 * two big-endian ints. The notation:
 *   name#ID <- expr ;   symbol rule, ID = index in the reader's symbol table
 *   name <- expr ;      helper rule (symbol -1), transparent in the class tree
 *   "abc" literal, [a-z_] or [^\r\n] class, . any char, ( ), e? e* e+ !e &e, e1 e2 sequence,
 *   e1 / e2 ordered choice; escapes \n \r \t \f \xHH and \c for c; // comment to end of line.
 * The first rule is the top rule; it must be a symbol rule and must consume all input.
 */
public class GrammarCompiler
{
	/** One id for every mark: a PopMark skips balanced pairs of its own id, so nesting is safe. */
	static final int g_nMark = 0;

	/** An expression; kind is r(ule call), l(iteral), c(lass), s(equence), / ? * + ! or &. */
	static class Node
	{
		char m_chKind;
		String m_szText;
		int[] m_pRanges;
		ArrayList<Node> m_alChildren = new ArrayList<Node>();

		Node(char chKind, Node pChild)
		{
			m_chKind = chKind;
			if(pChild != null)
				m_alChildren.add(pChild);
		}
	}

	static class Rule
	{
		String m_szName;
		int m_nSymbol = -1;
		Node m_pBody;
		Label m_pEntry = new Label();
		boolean m_bNullable = false;
	}

	static class Label
	{
		int m_nAddress = -1;
	}

	/** One instruction; the fields hold an Integer or a Label resolved when written. */
	static class Op
	{
		int m_nType;
		int m_nMin = 1;
		int m_nMax = 0;
		Object m_pZero;
		Object m_pOne;
	}

	String m_szSource;
	int m_nPos = 0;
	ArrayList<Rule> m_alRules = new ArrayList<Rule>();
	HashMap<String, Rule> m_pRules = new HashMap<String, Rule>();
	ArrayList<Op> m_alCode = new ArrayList<Op>();

	/**
	 * Compiles a grammar file; args are the source file and the .bin file to write.
	 */
	public static void main(String[] args) throws IOException
	{
		// ISO-8859-1 maps each byte to one char from 0 to 255, so every char fits the 256-entry
		// tables that classes are built from.
		byte[] pProgram = new GrammarCompiler().compile(new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.ISO_8859_1));
		File hOutput = new File(args[1]).getAbsoluteFile();
		hOutput.getParentFile().mkdirs();
		Files.write(hOutput.toPath(), pProgram);
	}

	/**
	 * Compiles grammar source text to the program bytes; throws IllegalArgumentException on a
	 * grammar error.
	 */
	public byte[] compile(String szSource) throws IOException
	{
		m_szSource = szSource;
		skip();
		while(m_nPos < m_szSource.length())
		{
			Rule pRule = new Rule();
			pRule.m_szName = name();
			if(accept("#"))
				pRule.m_nSymbol = Integer.parseInt(name());
			expect("<-");
			pRule.m_pBody = choice();
			expect(";");
			if(m_pRules.put(pRule.m_szName, pRule) != null)
				throw error("Rule " + pRule.m_szName + " defined twice");
			m_alRules.add(pRule);
		}
		if(m_alRules.isEmpty() || m_alRules.get(0).m_nSymbol < 0)
			throw error("The first rule must be a symbol rule");
		check();
		// Main program: call the top rule, then accept only at the end of input.
		Rule pTop = m_alRules.get(0);
		// Main program: 0 calls the top rule and returns to 1, 1 goes to 4 on failure or 2 on
		// success, 2 tests for any char and goes to 4 if one is left or 3 at the end.
		emit(InstructionType.StateStart, 1, pTop.m_pEntry);
		emit(InstructionType.StateEvaluteJump, 4, 2);
		range(0, 0xff, 3, 4);
		emit(InstructionType.StateAccept, -1, -1);
		emit(InstructionType.StateFail, -1, -1);
		for(Rule pRule : m_alRules)
		{
			// The rule either succeeds, or leaves input and output as they were on entry.
			Label pOk = new Label();
			Label pBad = new Label();
			place(pRule.m_pEntry);
			// The symbol is pushed before the mark, so both exits close the mark first and the
			// symbol second.
			emit(InstructionType.StatePushSymbol, pRule.m_nSymbol, next());
			emit(InstructionType.StatePushMark, next(), g_nMark);
			gen(pRule.m_pBody, pOk, pBad);
			place(pOk);
			emit(InstructionType.StateCommitMark, next(), g_nMark);
			emit(InstructionType.StateCommitSymbol, pRule.m_nSymbol, -1);
			place(pBad);
			emit(InstructionType.StatePopMark, next(), g_nMark);
			emit(InstructionType.StatePopSymbol, pRule.m_nSymbol, -1);
		}
		ByteArrayOutputStream pBytes = new ByteArrayOutputStream();
		DataOutputStream pOut = new DataOutputStream(pBytes);
		for(Op pOp : m_alCode)
		{
			// writeByte keeps only the low 8 bits, and labels are read only here, after all code
			// is placed, so forward jumps resolve; a label never placed writes -1.
			pOut.writeByte(pOp.m_nType);
			pOut.writeByte(pOp.m_nMin);
			pOut.writeByte(pOp.m_nMax);
			pOut.writeInt(address(pOp.m_pZero));
			pOut.writeInt(address(pOp.m_pOne));
		}
		return pBytes.toByteArray();
	}

	/**
	 * Rejects loops over expressions that can match empty (they never end) and left recursion
	 * (it overflows the return stack).
	 */
	void check()
	{
		// A rule call reads the called rule's flag, and flags start false, so passes repeat until
		// nothing changes; a rule that calls a later rule settles in a later pass.
		boolean bChanged = true;
		while(bChanged)
		{
			bChanged = false;
			for(Rule pRule : m_alRules)
			{
				if(!pRule.m_bNullable && nullable(pRule.m_pBody))
				{
					pRule.m_bNullable = true;
					bChanged = true;
				}
			}
		}
		for(Rule pRule : m_alRules)
		{
			checkLoops(pRule.m_pBody, pRule);
			ArrayList<Rule> alReached = new ArrayList<Rule>();
			firstCalls(pRule.m_pBody, alReached);
			// alReached grows inside the loop, so the index walk covers every rule reachable
			// without input; the contains test in firstCalls stops the growth, so this ends.
			for(int n = 0; n < alReached.size(); n++)
			{
				if(alReached.get(n) == pRule)
					throw error("Rule " + pRule.m_szName + " is left recursive");
				firstCalls(alReached.get(n).m_pBody, alReached);
			}
		}
	}

	void checkLoops(Node pNode, Rule pRule)
	{
		if((pNode.m_chKind == '*' || pNode.m_chKind == '+') && nullable(pNode.m_alChildren.get(0)))
			throw error("Rule " + pRule.m_szName + " repeats an expression that can match empty");
		for(Node pChild : pNode.m_alChildren)
			checkLoops(pChild, pRule);
	}

	/** Adds the rules pNode may call before consuming any input. */
	void firstCalls(Node pNode, ArrayList<Rule> alRules)
	{
		if(pNode.m_chKind == 'r' && !alRules.contains(rule(pNode)))
			alRules.add(rule(pNode));
		for(Node pChild : pNode.m_alChildren)
		{
			firstCalls(pChild, alRules);
			// A sequence reaches its next child without input only while every earlier child can
			// match empty.
			if(pNode.m_chKind == 's' && !nullable(pChild))
				break;
		}
	}

	boolean nullable(Node pNode)
	{
		switch(pNode.m_chKind)
		{
			case 'r':
				return rule(pNode).m_bNullable;
			case 'l':
				return pNode.m_szText.isEmpty();
			case 'c':
				return false;
			case 's':
			case '+':
				for(Node pChild : pNode.m_alChildren)
					if(!nullable(pChild))
						return false;
				return true;
			case '/':
				for(Node pChild : pNode.m_alChildren)
					if(nullable(pChild))
						return true;
				return false;
			default:
				// ?, *, ! and & can succeed without consuming.
				return true;
		}
	}

	/**
	 * True when a failure of pNode leaves no input consumed and no records written, so it needs no
	 * mark of its own.
	 */
	boolean clean(Node pNode)
	{
		switch(pNode.m_chKind)
		{
			case 'l':
				// A literal of zero or one char is a single test, so a failure has consumed
				// nothing; a longer one may fail after matching its first chars.
				return pNode.m_szText.length() < 2;
			case 's':
				// The parser collapses a one-child sequence into its child, so a sequence here has
				// none or at least two children and is clean only when empty.
				return pNode.m_alChildren.isEmpty();
			case '/':
			case '+':
				for(Node pChild : pNode.m_alChildren)
					if(!clean(pChild))
						return false;
				return true;
			default:
				// A rule call, class, loop, option or predicate restores its own input on failure.
				return true;
		}
	}

	/**
	 * Emits the code for pNode: it continues at pSuccess when it matches and at pFail when not.
	 * pFail either pops the innermost open mark, or pNode is clean.
	 */
	void gen(Node pNode, Label pSuccess, Label pFail)
	{
		ArrayList<Node> alChildren = pNode.m_alChildren;
		int nLast = alChildren.size() - 1;
		Label pNext;
		switch(pNode.m_chKind)
		{
			case 'r':
				// The call returns to the next op, which branches on the rule's result: failure to
				// pFail, success to pSuccess.
				emit(InstructionType.StateStoreAndJump, next(), rule(pNode).m_pEntry);
				emit(InstructionType.StateEvaluteJump, pFail, pSuccess);
				break;
			case 'l':
				if(pNode.m_szText.isEmpty())
					range(1, 0, pSuccess, -1);
				for(int n = 0; n < pNode.m_szText.length(); n++)
				{
					char ch = pNode.m_szText.charAt(n);
					// Each char test fails straight to pFail; a hit goes on to the next test, and
					// the last hit to pSuccess.
					range(ch, ch, pFail, n == pNode.m_szText.length() - 1 ? pSuccess : next());
				}
				break;
			case 'c':
				for(int n = 0; n < pNode.m_pRanges.length; n += 2)
					range(pNode.m_pRanges[n], pNode.m_pRanges[n + 1], n + 2 < pNode.m_pRanges.length ? next() : pFail, pSuccess);
				break;
			case 's':
				if(nLast < 0)
					range(1, 0, pSuccess, -1);
				for(int n = 0; n < nLast; n++)
				{
					pNext = new Label();
					gen(alChildren.get(n), pNext, pFail);
					place(pNext);
				}
				if(nLast >= 0)
					gen(alChildren.get(nLast), pSuccess, pFail);
				break;
			case '/':
				// Every alternative but the last runs under attempt, so its failure restores input
				// before the next one; the last uses the caller's pFail directly.
				for(int n = 0; n < nLast; n++)
				{
					pNext = new Label();
					attempt(alChildren.get(n), pSuccess, pNext);
					place(pNext);
				}
				gen(alChildren.get(nLast), pSuccess, pFail);
				break;
			case '?':
				attempt(alChildren.get(0), pSuccess, pSuccess);
				break;
			case '+':
				// e+ is e followed by e*.
				pNext = new Label();
				gen(alChildren.get(0), pNext, pFail);
				place(pNext);
			// No break above: '+' falls into this loop. Each pass is attempted, so a failed pass
			// restores input and leaves by pSuccess; check() rejects children that can match
			// empty, so the loop ends.
			case '*':
				pNext = new Label();
				place(pNext);
				attempt(alChildren.get(0), pNext, pSuccess);
				break;
			case '!':
			case '&':
				// The mark is popped on both ways out, so a predicate consumes nothing.
				Label pMatched = new Label();
				Label pUnmatched = new Label();
				emit(InstructionType.StatePushMark, next(), g_nMark);
				gen(alChildren.get(0), pMatched, pUnmatched);
				place(pMatched);
				// '!' swaps the two outcomes that '&' keeps.
				emit(InstructionType.StatePopMark, pNode.m_chKind == '!' ? pFail : pSuccess, g_nMark);
				place(pUnmatched);
				emit(InstructionType.StatePopMark, pNode.m_chKind == '!' ? pSuccess : pFail, g_nMark);
				break;
		}
	}

	/**
	 * Emits pNode so that a failure restores input and output before going to pFail.
	 */
	void attempt(Node pNode, Label pSuccess, Label pFail)
	{
		// A clean node needs no mark, because its failure leaves nothing to undo.
		if(clean(pNode))
		{
			gen(pNode, pSuccess, pFail);
			return;
		}
		Label pOk = new Label();
		Label pBad = new Label();
		emit(InstructionType.StatePushMark, next(), g_nMark);
		gen(pNode, pOk, pBad);
		place(pOk);
		emit(InstructionType.StateCommitMark, pSuccess, g_nMark);
		place(pBad);
		emit(InstructionType.StatePopMark, pFail, g_nMark);
	}

	void emit(InstructionType eType, Object pZero, Object pOne)
	{
		Op pOp = new Op();
		pOp.m_nType = eType.ordinal();
		pOp.m_pZero = pZero;
		pOp.m_pOne = pOne;
		m_alCode.add(pOp);
	}

	/** A char test: on a match consume and go to pOne, else go to pZero; min 1, max 0 is a goto. */
	void range(int nMin, int nMax, Object pZero, Object pOne)
	{
		emit(InstructionType.StateNormal, pZero, pOne);
		m_alCode.get(m_alCode.size() - 1).m_nMin = nMin;
		m_alCode.get(m_alCode.size() - 1).m_nMax = nMax;
	}

	/** Address of the instruction after the one about to be emitted. */
	int next()
	{
		// Called while the arguments of emit are built, when size() is still the index of the op
		// about to be added; with 5 ops that op is 5 and next() returns 6.
		return m_alCode.size() + 1;
	}

	void place(Label pLabel)
	{
		pLabel.m_nAddress = m_alCode.size();
	}

	int address(Object pField)
	{
		if(pField instanceof Label)
			return ((Label)pField).m_nAddress;
		return (Integer)pField;
	}

	Rule rule(Node pNode)
	{
		Rule pRule = m_pRules.get(pNode.m_szText);
		if(pRule == null)
			throw error("Undefined rule " + pNode.m_szText);
		return pRule;
	}

	Node choice()
	{
		Node pNode = new Node('/', sequence());
		while(accept("/"))
			pNode.m_alChildren.add(sequence());
		return pNode.m_alChildren.size() == 1 ? pNode.m_alChildren.get(0) : pNode;
	}

	Node sequence()
	{
		Node pNode = new Node('s', null);
		// A sequence ends at '/', ')', ';' or the end of the source.
		while(m_nPos < m_szSource.length() && "/);".indexOf(m_szSource.charAt(m_nPos)) < 0)
			pNode.m_alChildren.add(prefix());
		return pNode.m_alChildren.size() == 1 ? pNode.m_alChildren.get(0) : pNode;
	}

	Node prefix()
	{
		if(accept("!"))
			return new Node('!', prefix());
		if(accept("&"))
			return new Node('&', prefix());
		Node pNode = primary();
		while(m_nPos < m_szSource.length() && "?*+".indexOf(m_szSource.charAt(m_nPos)) >= 0)
		{
			pNode = new Node(m_szSource.charAt(m_nPos++), pNode);
			skip();
		}
		return pNode;
	}

	Node primary()
	{
		Node pNode;
		if(accept("("))
		{
			pNode = choice();
			expect(")");
			return pNode;
		}
		if(accept("."))
			return charClass(new boolean[256], true);
		if(m_szSource.startsWith("\"", m_nPos))
		{
			pNode = new Node('l', null);
			StringBuilder sb = new StringBuilder();
			for(m_nPos++; m_szSource.charAt(m_nPos) != '"';)
				sb.append((char)escaped());
			pNode.m_szText = sb.toString();
			for(int n = 0; n < sb.length(); n++)
				if(sb.charAt(n) > 0x7f)
					throw error("Literal char above 0x7F");
			m_nPos++;
			skip();
			return pNode;
		}
		if(m_szSource.startsWith("[", m_nPos))
		{
			boolean[] pSet = new boolean[256];
			boolean bNegate = m_szSource.startsWith("^", ++m_nPos);
			if(bNegate)
				m_nPos++;
			while(m_szSource.charAt(m_nPos) != ']')
			{
				int nFrom = escaped();
				int nTo = nFrom;
				// A '-' just before ']' is a plain dash, not a range.
				if(m_szSource.charAt(m_nPos) == '-' && m_szSource.charAt(m_nPos + 1) != ']')
				{
					m_nPos++;
					nTo = escaped();
				}
				for(int n = nFrom; n <= nTo; n++)
					pSet[n] = true;
			}
			m_nPos++;
			skip();
			return charClass(pSet, bNegate);
		}
		pNode = new Node('r', null);
		pNode.m_szText = name();
		return pNode;
	}

	/**
	 * Turns a set of Latin-1 chars (inverted if bNegate) into ranges. Ignore-case matching
	 * lower-cases both ends, so a range ending on A-Z is split at A to keep it from widening.
	 */
	Node charClass(boolean[] pSet, boolean bNegate)
	{
		Node pNode = new Node('c', null);
		ArrayList<Integer> alRanges = new ArrayList<Integer>();
		for(int n = 0; n < 256; n++)
		{
			if(pSet[n] == bNegate)
				continue;
			// A char that follows the current range extends it; any other char starts a new pair.
			// For example, [a-cx] gives 97,99,120,120.
			if(alRanges.isEmpty() || alRanges.get(alRanges.size() - 1) != n - 1)
			{
				alRanges.add(n);
				alRanges.add(n);
			}
			alRanges.set(alRanges.size() - 1, n);
		}
		if(alRanges.isEmpty())
			throw error("Empty class");
		for(int n = 0; n < alRanges.size(); n += 2)
		{
			// For example, 0x30-0x5A becomes 0x30-'@' and 'A'-0x5A. The next step lands on the new
			// pair, which starts at 'A', so it is not split again.
			if(alRanges.get(n) < 'A' && alRanges.get(n + 1) >= 'A' && alRanges.get(n + 1) <= 'Z')
			{
				alRanges.add(n + 1, (int)'@');
				alRanges.add(n + 2, (int)'A');
			}
		}
		pNode.m_pRanges = new int[alRanges.size()];
		for(int n = 0; n < alRanges.size(); n++)
			pNode.m_pRanges[n] = alRanges.get(n);
		return pNode;
	}

	int escaped()
	{
		char ch = m_szSource.charAt(m_nPos++);
		if(ch != '\\')
			return ch;
		ch = m_szSource.charAt(m_nPos++);
		switch(ch)
		{
			case 'n':
				return '\n';
			case 'r':
				return '\r';
			case 't':
				return '\t';
			case 'f':
				return '\f';
			case 'x':
				m_nPos += 2;
				// \x takes exactly the next two chars as hex.
				return Integer.parseInt(m_szSource.substring(m_nPos - 2, m_nPos), 16);
			default:
				return ch;
		}
	}

	String name()
	{
		int nStart = m_nPos;
		while(m_nPos < m_szSource.length() && (Character.isLetterOrDigit(m_szSource.charAt(m_nPos)) || m_szSource.charAt(m_nPos) == '_'))
			m_nPos++;
		if(nStart == m_nPos)
			throw error("Name expected");
		String szName = m_szSource.substring(nStart, m_nPos);
		skip();
		return szName;
	}

	boolean accept(String szToken)
	{
		if(!m_szSource.startsWith(szToken, m_nPos))
			return false;
		m_nPos += szToken.length();
		skip();
		return true;
	}

	void expect(String szToken)
	{
		if(!accept(szToken))
			throw error("'" + szToken + "' expected");
	}

	/** Skips blanks and // comments. */
	void skip()
	{
		while(m_nPos < m_szSource.length())
		{
			if(Character.isWhitespace(m_szSource.charAt(m_nPos)))
				m_nPos++;
			else if(m_szSource.startsWith("//", m_nPos))
				while(m_nPos < m_szSource.length() && m_szSource.charAt(m_nPos) != '\n')
					m_nPos++;
			else
				break;
		}
	}

	IllegalArgumentException error(String szMessage)
	{
		int nLine = 1;
		// The line number is the count of newlines before the error position, plus one.
		for(int n = 0; n < m_nPos && n < m_szSource.length(); n++)
			if(m_szSource.charAt(n) == '\n')
				nLine++;
		return new IllegalArgumentException("Grammar line " + nLine + ": " + szMessage);
	}
}
