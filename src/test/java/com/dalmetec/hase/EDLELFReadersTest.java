/*
 * Loads the pipeline example through EDLReader and ELFReader into an HProject and checks the model
 * that is built. It also checks that the compiled EDL and ELF grammars in the resources create
 * every class their Register lists, and that a syntax error is reported with its line. load
 * asserts that both readers succeed, so a failed read fails the calling test at once; SaveTest
 * reuses load, params and the example files. assertReachesAll parses each input, collects every
 * node class found in the trees, and requires that no registered class is left unreached.
 */
package com.dalmetec.hase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import com.dalmetec.bnf.alu.FSMManager;
import com.dalmetec.bnf.alu.Parser;
import com.dalmetec.bnf.symbols.Register;
import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.hase.edl.EDLClasses;
import com.dalmetec.hase.edl.EDLReader;
import com.dalmetec.hase.elf.ELFClasses;
import com.dalmetec.hase.elf.ELFReader;

import uk.ac.ed.inf.hase.engine.HEnumTypes;
import uk.ac.ed.inf.hase.engine.HLink;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HSubDividedEntity;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.parameters.HRangeParameter;

/**
 * Reads the example project with the grammars the build compiles.
 */
public class EDLELFReadersTest
{
	static final File g_hEDL = new File("examples/pipeline/pipeline.edl");
	static final File g_hELF = new File("examples/pipeline/pipeline.elf");

	// With the example, these reach every registered EDL and ELF class
	static final String g_szMoreEDL =
		"PROJECT ( PREAMBLE ( LIBRARY \"lib\" )\n" +
		"  PARAMLIB ( ARRAYI ( t_n, char* ) ; INSTR ( t_i, [ (ALU(ADD,SUB), RCHAR ( c , 'x' )), (NOP) ] , t_op ); )\n" +
		"  GLOBALS ( RLONG ( l , 1 ); RUINT ( u , 0x2 ); RFLOAT ( f , 1.5 ); RINSTR ( t_i , i ); RLINK ( l_x , k ); RSTRING ( s, \"a\", 8 ); )\n" +
		"  ENTITYLIB ( ABSTRACT a lib ( ); ABSTRACT b ( INTERFACE ( go ( int n ); ) );\n" +
		"    ENTITY e ( EXTENDS (b) PORTS ( XPORT(2,p,l_x,SOURCE); ) );\n" +
		"    MESH m ( DIMENSIONS ( 1 ) CHILD ( e ) SIZE ( 1 , 2 ) LINKS [ 1 ] WRAP ( 0 ) ); )\n" +
		"  STRUCTURE ( AENTITY e E ( ATTRIB ( XPORT(p, 4) ) ); ) )\n";
	static final String g_szMoreELF = "m : POSITION ( 1, 2, 3 ) 4 HORIZONTAL\nclock : BOTTOMCORNER ( 1, 2 )\nnot an element\n";

	static HProject load(File hEDL, File hELF)
	{
		HProject pProject = new HProject();
		assertTrue(new EDLReader().loadEDL(pProject, hEDL));
		assertTrue(new ELFReader().loadELF(pProject, hELF));
		return pProject;
	}

	/** Names, values, display modes and positions of an entity's parameters. */
	static String params(HEntity pEntity)
	{
		String sz = "";
		// Instance parameters come first and statics second with a "static" prefix, so a parameter
		// that moves from one list to the other changes the string.
		for(HParameter pParameter : pEntity.getParameterList().getParameters())
			sz += pParameter.getInstanceName() + "=" + pParameter.getValueAsParsableText() + " " + pParameter.getDisplayMode() + pParameter.getPosition() + "; ";
		for(HParameter pParameter : pEntity.getStaticParams().getParameters())
			sz += "static " + pParameter.getInstanceName() + "=" + pParameter.getValueAsParsableText() + " " + pParameter.getDisplayMode() + pParameter.getPosition() + "; ";
		return sz;
	}

	/**
	 * Walks the tree depth first; the root's own class, RootSymbol, is added too.
	 */
	static void collect(SymbolClass pSymbol, HashSet<Object> setClasses)
	{
		setClasses.add(pSymbol.getClass());
		for(SymbolClass pChild : pSymbol.m_alChildren)
			collect(pChild, setClasses);
	}

	static void assertReachesAll(String szProgram, Register pRegister, byte[]... ppInputs)
	{
		HashSet<Object> setReached = new HashSet<Object>();
		for(byte[] pInput : ppInputs)
			collect(new Parser(EDLELFReadersTest.class.getResourceAsStream(szProgram)).ParseSymbols(pInput, pRegister), setReached);
		HashSet<Object> setRegistered = new HashSet<Object>(pRegister.m_alRegisteredClasses);
		setRegistered.removeAll(setReached);
		// Comparing with an empty set makes a failure list the classes that were never reached.
		assertEquals(new HashSet<Object>(), setRegistered);
	}

	@Test
	void grammarsReachEveryRegisteredClass() throws Exception
	{
		// The example and the extra text are both parsed, since the example alone does not use
		// every construct of the grammar.
		assertReachesAll("/com/dalmetec/hase/edl/res/edl.bin", EDLClasses.RegisterClasses(), Files.readAllBytes(g_hEDL.toPath()), g_szMoreEDL.getBytes());
		assertReachesAll("/com/dalmetec/hase/elf/res/elf.bin", ELFClasses.RegisterClasses(), Files.readAllBytes(g_hELF.toPath()), g_szMoreELF.getBytes());
	}

	@Test
	void exampleBuildsTheModel()
	{
		HProject pProject = load(g_hEDL, g_hELF);
		assertEquals("pipeline", pProject.getName());
		HSubDividedEntity pStage = (HSubDividedEntity)pProject.getEntityLibrary().get("stage");
		assertEquals(2, pStage.getEntityTree().getEntities().size());
		assertEquals(1, pStage.getEntityTree().getLinks().getLinks().size());
		assertTrue(pProject.getEntityLibrary().get("producer").getParameter("delay") instanceof HRangeParameter);
		assertEquals("10", pProject.getGlobalParameters().get("g_packets").getValueAsParsableText());

		HEntity pProducer = pProject.findEntity("PROD");
		assertEquals(40, pProducer.getPosition().x);
		assertEquals("producer_busy", pProducer.getStates().get("SENDING").getImage());
		assertEquals(HEnumTypes.HSide.TOP, pProject.findEntity("CONS").getPort("in").getSide());
		HLink pLink = pProject.findEntity("CONS").getPort("in").getLink();
		assertEquals("STAGE", pLink.getSrcEntityName());
		assertEquals(376, pLink.getCorners().get(0).x);
		// The top-level tree has its own two links, apart from the single link inside stage.
		assertEquals(2, pProject.getEntityTree().getLinks().getLinks().size());
	}

	@Test
	void syntaxErrorIsRejectedWithItsLine()
	{
		// AENTITY x X lacks the parenthesised list and semicolon that follow it in g_szMoreEDL, so
		// loadEDL returns false.
		assertFalse(new EDLReader().loadEDL(new HProject(), "PROJECT (\n  STRUCTURE (\n    AENTITY x X\n  )\n)\n".getBytes()));
		assertEquals(4, FSMManager.g_nLastLine);
	}
}
