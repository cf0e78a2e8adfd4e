/*
 * Copies the pipeline example into a temporary directory, loads its EDL and ELF there, changes one
 * initial value and plants a line of bad C++ in an entity's code, then builds against the library
 * in stubs, which make builds once before the test. It checks that the parameters file still
 * carries the changed value, that no pipeline file appears in the build directory, and that the
 * compiler's message and the failure summary reach the global console, which is swapped for a
 * collecting one and put back afterwards.
 */
package uk.ac.ed.inf.hase.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dalmetec.console.AConsole;
import com.dalmetec.console.IConsole;
import com.dalmetec.hase.edl.EDLReader;
import com.dalmetec.hase.elf.ELFReader;

/**
 * Builds a copy of the example project against the simulation library stand-in in stubs/: the
 * parameters file, and a C++ error in an entity's code.
 */
public class BuildTest
{
	static final File g_hStubs = new File("stubs").getAbsoluteFile();

	/**
	 * Expected text of pipeline.params for the example as shipped, one "value (name)" line each;
	 * the test swaps its single "2 (delay)" line for "5 (delay)", so that line must occur exactly
	 * once.
	 */
	static final String g_szParams = "10 (g_packets)\n1 (g_trace)\nsink (label)\n0 (0)\n0 (1)\n0 (2)\n0 (3)\n0 (sent)\n2 (delay)\n0 (kind)\n0 (passed)\n0 (passed)\n"
			+ "0 (received)\n0 (done)\n0 (0)\n0 (1)\n0 (2)\n0 (3)\n0 (4)\n0 (5)\n0 (6)\n0 (7)\n0 (seq)\n0 (kind)\n0 (value)\n";

	@TempDir
	Path m_pDir;

	@BeforeAll
	static void buildStubs() throws Exception
	{
		// Static, so it runs once for the class; make must exit with 0, and inheritIO puts its
		// output in the test log.
		assertEquals(0, new ProcessBuilder("make", "-C", g_hStubs.getPath()).inheritIO().start().waitFor());
	}

	@Test
	void buildWritesParametersAndFailsOnCppError() throws Exception
	{
		try (Stream<Path> pFiles = Files.list(new File("examples/pipeline").toPath()))
		{
			// Casting the method reference to Iterable lets the stream be walked by for-each while
			// try-with-resources still closes the directory listing; subdirectories are skipped.
			for (Path pFile : (Iterable<Path>) pFiles::iterator)
				if (Files.isRegularFile(pFile))
					Files.copy(pFile, m_pDir.resolve(pFile.getFileName()));
		}
		HProject pProject = new HProject();
		pProject.setPath(m_pDir.toString());
		assertTrue(new EDLReader().loadEDL(pProject, m_pDir.resolve("pipeline.edl").toFile()));
		assertTrue(new ELFReader().loadELF(pProject, m_pDir.resolve("pipeline.elf").toFile()));
		File fResults = m_pDir.resolve("results").toFile();
		File fParams = new File(fResults, "pipeline.params");

		// A changed initial value goes into the parameters file; a C++ error in a .hase file fails
		// the build with the compiler's message
		assertTrue(pProject.findEntity("PROD").getParameter("delay").setValueFromParsableText("5"));
		ArrayList<String> alErrors = new ArrayList<String>();
		ArrayList<String> alInfos = new ArrayList<String>();
		IConsole pOld = AConsole.getGlobalConsole();
		AConsole.setGlobalConsole(new IConsole()
		{
			public void info(String szOutput) { alInfos.add(szOutput); }
			public void warning(String szOutput) { alInfos.add(szOutput); }
			public void error(String szOutput) { alErrors.add(szOutput); }
		});
		try
		{
			// Overwrites the copied relay.hase after loading, so the error only shows up at
			// compile time.
			Files.write(m_pDir.resolve("relay.hase"), "passed++ oops;\n".getBytes());
			assertNull(pProject.build(g_hStubs.getPath(), false));
		}
		finally
		{
			AConsole.setGlobalConsole(pOld);
		}
		// Read after the failed build, so the parameters file is written before compiling goes
		// wrong.
		assertEquals(g_szParams.replace("2 (delay)", "5 (delay)"), new String(Files.readAllBytes(fParams.toPath())));
		assertFalse(new File(pProject.getBuildDir(), "pipeline").exists());
		assertTrue(alInfos.stream().anyMatch(sz -> sz.contains("relay.hase:1:") && sz.contains("error:")), alInfos.toString());
		assertTrue(alErrors.contains("Build failed: 1 errors, 0 warnings"), alErrors.toString());
	}
}
