package uk.ac.ed.inf.hase.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dalmetec.console.AConsole;
import com.dalmetec.console.IConsole;
import com.dalmetec.hase.edl.EDLReader;
import com.dalmetec.hase.elf.ELFReader;

/**
 * Builds a copy of the example project against the simulation library stand-in in stubs/, runs
 * the program and checks its parameters file, trace and meta file.
 */
public class BuildTest
{
	static final File g_hStubs = new File("stubs").getAbsoluteFile();

	static final String g_szParams = "10 (g_packets)\n1 (g_trace)\nsink (label)\n0 (sent)\n2 (delay)\n0 (kind)\n0 (passed)\n0 (passed)\n"
			+ "0 (received)\n0 (done)\n0 (0)\n0 (1)\n0 (2)\n0 (3)\n0 (4)\n0 (5)\n0 (6)\n0 (7)\n0 (seq)\n0 (kind)\n0 (value)\n";

	@TempDir
	Path m_pDir;

	@BeforeAll
	static void buildStubs() throws Exception
	{
		assertEquals(0, new ProcessBuilder("make", "-C", g_hStubs.getPath()).inheritIO().start().waitFor());
	}

	/** Runs the program in the results folder, checks the trace against its meta file and returns the trace. */
	static String run(File fProgram, File fResults) throws Exception
	{
		assertEquals(0, new ProcessBuilder(fProgram.getPath()).directory(fResults).inheritIO().start().waitFor());
		String szTrace = new String(Files.readAllBytes(new File(fResults, "pipeline.trace").toPath()));
		List<String> alMeta = Files.readAllLines(new File(fResults, "pipeline.trace.meta").toPath());
		assertTrue(alMeta.get(0).startsWith("Start At: "));
		long lEnd = Long.parseLong(alMeta.get(1).substring("End At: ".length()));
		double dLast = -1;
		for (int n = 2; n < alMeta.size(); n++)
		{
			// Each entry points just after its block's time line at the first event; the last at the closing time line.
			String[] pEntry = alMeta.get(n).split(":");
			int nOffset = Integer.parseInt(pEntry[1]);
			assertTrue(Double.parseDouble(pEntry[0]) > dLast);
			dLast = Double.parseDouble(pEntry[0]);
			String szLine = szTrace.substring(nOffset, szTrace.indexOf('\n', nOffset));
			if (n < alMeta.size() - 1)
			{
				assertTrue(("\n" + szTrace.substring(0, nOffset)).endsWith("\n" + pEntry[0] + "\n"));
				assertTrue(szLine.matches("[SPIUR] \\S+ " + pEntry[0] + " \\S.*"), szLine);
			}
			else
			{
				assertEquals(pEntry[0], szLine);
				assertEquals(szTrace.length(), nOffset + szLine.length() + 1);
			}
		}
		assertEquals(lEnd, dLast);
		for (String szLine : szTrace.split("\n"))
			assertTrue(szLine.matches("[0-9.]+|[SPIUR] \\S+ \\S+ \\S.*"), szLine);
		return szTrace;
	}

	@Test
	void buildRunChangeAndFail() throws Exception
	{
		try (Stream<Path> pFiles = Files.list(new File("examples/pipeline").toPath()))
		{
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

		File fProgram = pProject.build(g_hStubs.getPath(), false);
		assertNotNull(fProgram);
		assertEquals(g_szParams, new String(Files.readAllBytes(fParams.toPath())));
		String szTrace = run(fProgram, fResults);
		assertTrue(pProject.getSimulationMetaFile().isMetaFileOK());
		assertTrue(szTrace.contains("\nS PROD 0 out pkt 0 DATA 0\nP PROD 0 SENDING 1 2 DATA\n"));
		assertTrue(szTrace.contains("\nU CONS 5 history 0 0\nP CONS 5 BUSY 1 false 0 DATA 0\n"));
		// STAGE.R2 sends through the port STAGE exports, which the link is drawn from
		assertTrue(szTrace.contains("\nS STAGE 4 out pkt 0 DATA 0\n"));

		// A changed initial value goes into the parameters file and changes the run
		assertTrue(pProject.findEntity("PROD").getParameter("delay").setValueFromParsableText("5"));
		assertEquals(fProgram, pProject.build(g_hStubs.getPath(), false));
		assertEquals(g_szParams.replace("2 (delay)", "5 (delay)"), new String(Files.readAllBytes(fParams.toPath())));
		String szChanged = run(fProgram, fResults);
		assertTrue(szChanged.contains("\nP PROD 0 SENDING 1 5 DATA\n"));
		assertNotEquals(szTrace, szChanged);

		// A C++ error in a .hase file fails the build with the compiler's message, and the old program goes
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
			Files.write(m_pDir.resolve("relay.hase"), "passed++ oops;\n".getBytes());
			assertNull(pProject.build(g_hStubs.getPath(), false));
		}
		finally
		{
			AConsole.setGlobalConsole(pOld);
		}
		assertFalse(fProgram.exists());
		assertTrue(alInfos.stream().anyMatch(sz -> sz.contains("relay.hase:1:") && sz.contains("error:")), alInfos.toString());
		assertTrue(alErrors.contains("Build failed: 1 errors, 0 warnings"), alErrors.toString());
	}
}
