/*
 * Checks calls that need no project. It tests the start of the OS information string, runs the
 * worker stack self-test through its main, and checks the Microsoft compiler on a machine where
 * that compiler is absent. It also builds a zip with ZipFile and reads its entries back with
 * java.util.zip.
 */
package com.dalmetec;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.dalmetec.bnf.alu.memory.WorkerStackMemory;
import com.dalmetec.compiler.CPlusPlusCompiler;
import com.dalmetec.compiler.MicrosoftVisualC;
import com.dalmetec.file.ZipFile;
import com.dalmetec.os.OSAccess;

/**
 * The calls that stand on their own: OS information, the stack self-test, the compilers and zip.
 */
public class StandaloneToolsTest
{
	@Test
	void osInformationAndStackSelfTest()
	{
		// The string must begin with the JVM's os.name followed by a comma and a space.
		assertTrue(OSAccess.getOSInfoString().startsWith(System.getProperty("os.name") + ", "));
		// The self-test exits the JVM on a failure, which fails the run
		WorkerStackMemory.main(new String[0]);
	}

	@Test
	void microsoftCompilerIsMissingHere() throws Exception
	{
		CPlusPlusCompiler pCompiler = CPlusPlusCompiler.createCompiler(CPlusPlusCompiler.ECompiler.MICROSOFT_VC);
		assertTrue(pCompiler instanceof MicrosoftVisualC);
		// With no compiler present, compile and link must return null rather than throw.
		assertFalse(pCompiler.compilerExists());
		Path pDir = Files.createTempDirectory("msvc");
		assertNull(pCompiler.compileCPP(pDir.resolve("none.cpp").toFile(), pDir.toFile(), false));
		assertNull(pCompiler.linkExecutable("sim", pDir.toFile(), true));
	}

	@Test
	void zipHoldsTheFilesGiven() throws Exception
	{
		Path pDir = Files.createTempDirectory("zip");
		File fA = Files.writeString(pDir.resolve("a.txt"), "alpha").toFile();
		File fB = Files.writeString(pDir.resolve("b.txt"), "beta").toFile();
		ZipFile pZip = new ZipFile();
		pZip.add(fA);
		pZip.add(fB, "sub");
		// The same file again, in another folder
		pZip.add(fB, "other");
		File fZip = pDir.resolve("out.zip").toFile();
		pZip.writeFile(fZip);

		ArrayList<String> alNames = new ArrayList<String>();
		try (java.util.zip.ZipFile pRead = new java.util.zip.ZipFile(fZip))
		{
			for (java.util.zip.ZipEntry pEntry : Collections.list(pRead.entries()))
				alNames.add(pEntry.getName());
			// Entry 1 is the first copy of b.txt, so reading it must give "beta".
			assertEquals("beta", new String(pRead.getInputStream(pRead.getEntry(alNames.get(1))).readAllBytes()));
		}
		// A file added without a folder is stored at the root under its own name, and the entries
		// keep the order of the add calls.
		assertEquals("a.txt", alNames.get(0));
		// Only the prefix and suffix are checked here, so the separator between "sub" and the name
		// is left open.
		assertTrue(alNames.get(1).startsWith("sub") && alNames.get(1).endsWith("b.txt"));
		assertEquals("other/b.txt", alNames.get(2));
	}
}
