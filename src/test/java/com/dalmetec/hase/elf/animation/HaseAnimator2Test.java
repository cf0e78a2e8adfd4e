package com.dalmetec.hase.elf.animation;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dalmetec.hase.edl.EDLReader;
import com.dalmetec.hase.elf.ELFReader;
import com.dalmetec.hase.gui.elf.ElfPanel;

import uk.ac.ed.inf.hase.engine.HLink;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.parameters.HArrayParameter;
import uk.ac.ed.inf.hase.engine.parameters.HParameter;
import uk.ac.ed.inf.hase.engine.util.CSimDataFile;
import uk.ac.ed.inf.hase.gui.tasks.HFiber;
import uk.ac.ed.inf.hase.gui.tasks.HTask;

/**
 * Plays a trace of the example, as the stand-in library writes it but with the entries from 13 to
 * 31 left out, on an ElfPanel (under a display, e.g. xvfb-run) and reads values back from it with
 * CSimDataFile.
 */
public class HaseAnimator2Test
{
	@TempDir
	static Path g_pDir;
	static HProject g_pProject;
	static File g_fMeta, g_fTrace;

	@BeforeAll
	static void load() throws Exception
	{
		// Files.walk yields a folder before its contents, so each folder exists, empty, before its
		// files are copied into it.
		Path pExample = new File("examples/pipeline").toPath();
		try (Stream<Path> pFiles = Files.walk(pExample))
		{
			for (Path pFile : (Iterable<Path>) pFiles::iterator)
				if (!pFile.equals(pExample))
					Files.copy(pFile, g_pDir.resolve(pExample.relativize(pFile).toString()));
		}
		g_pProject = new HProject();
		// The project path decides where getSimulationMetaFile points, so it is set before
		// anything reads it.
		g_pProject.setPath(g_pDir.toString());
		assertTrue(new EDLReader().loadEDL(g_pProject, g_pDir.resolve("pipeline.edl").toFile()));
		assertTrue(new ELFReader().loadELF(g_pProject, g_pDir.resolve("pipeline.elf").toFile()));
		// The trace of a run of the example, in the results folder where a run leaves it
		g_fMeta = g_pProject.getSimulationMetaFile();
		// The trace is the meta file's name without .meta, e.g. x.trace.meta gives x.trace.
		g_fTrace = new File(g_fMeta.getPath().replaceAll("\\.meta$", ""));
		g_fMeta.getParentFile().mkdirs();
		Files.copy(new File("src/test/resources/trace/pipeline.trace").toPath(), g_fTrace.toPath());
		Files.copy(new File("src/test/resources/trace/pipeline.trace.meta").toPath(), g_fMeta.toPath());
	}

	static HParameter param(String szEntity, String szName)
	{
		return g_pProject.findEntity(szEntity).getParameter(szName);
	}

	HaseAnimator2 m_pAnimator;
	final JLabel m_jTime = new JLabel();
	final JSlider m_jSlider = new JSlider();

	/** Waits until the animation timer has stopped and its last frame is done, then checks the model. */
	void waitIdle() throws Exception
	{
		// Polls every 5 ms for up to 20 s; canPlay turns true once the timer has stopped.
		for (long lEnd = System.currentTimeMillis() + 20000; !m_pAnimator.canPlay(); Thread.sleep(5))
			assertTrue(System.currentTimeMillis() < lEnd, "the animation did not stop");
		// An empty task run with invokeAndWait lets any frame already queued on the event thread
		// finish first.
		SwingUtilities.invokeAndWait(() -> {});
		check();
	}

	/** Checks the model against the trace: the entries before the animator's current time are applied. */
	void check()
	{
		CSimDataFile pData = new CSimDataFile(g_fTrace.getPath());
		for (String szParam : new String[] { "PROD.sent", "PROD.kind", "STAGE.R1.passed", "STAGE.R2.passed", "CONS.received", "CONS.done", "CONS.last" })
		{
			HParameter pParameter = param(szParam.substring(0, szParam.lastIndexOf('.')), szParam.substring(szParam.lastIndexOf('.') + 1));
			// Looks half a unit before the current time, so an entry exactly at it does not count;
			// at time 6, the values at 5.5 are used.
			assertEquals(pData.getValue(pParameter, (float) m_pAnimator.m_dCurrentSimTime - 0.5f), pParameter.getValueAsParsableText(), szParam + " at " + m_pAnimator.m_dCurrentSimTime);
		}
	}

	/** Seeks in a task's fiber as the time slider does, or without a fiber. */
	void seek(int nTime, boolean bFiber) throws Exception
	{
		if (!bFiber)
			m_pAnimator.setTime(nTime, true, null);
		else
			new HTask()
			{
				protected void run(HFiber pFiber)
				{
					m_pAnimator.setTime(nTime, true, pFiber);
				}
			}.start().join();
		// The seek must end exactly at the time asked for.
		assertEquals(nTime, m_pAnimator.m_dCurrentSimTime);
		check();
	}

	/** Checks the state icons of the producer and the consumer. */
	void checkStates(String szProducer, String szConsumer)
	{
		// assertSame works because the cache returns the same icon object for the same name.
		assertSame(g_pProject.getImageCache().cacheImageIcon("producer_" + szProducer), g_pProject.findEntity("PROD").getIcon());
		assertSame(g_pProject.getImageCache().cacheImageIcon("consumer_" + szConsumer), g_pProject.findEntity("CONS").getIcon());
	}

	@Test
	void playStepResetSeekAndReload() throws Exception
	{
		ArrayList<HParameter.ESimParamState> alHistory = new ArrayList<HParameter.ESimParamState>();
		param("CONS", "history").addSimParamListener(new ISimParameterListener()
		{
			public void updateSimParameter(HParameter pParameter, HParameter.ESimParamState eState) { alHistory.add(eState); }
			public void updateSimParameter(HParameter pParameter, int nIndex, HParameter.ESimParamState eState) {}
		});
		ImageIcon pOpened = g_pProject.findEntity("CONS").getIcon();
		m_pAnimator = new HaseAnimator2(new ElfPanel(g_pProject), g_pProject, new TimeSliderWrapper(m_jSlider), new TimeDisplayWrapper(m_jTime), g_pProject.getImageCache());
		m_pAnimator.setTraceData(g_fTrace, g_fMeta);
		assertEquals(34.0, m_pAnimator.findEndTime());

		// Each step plays up to the next time entry and applies it: P values and states, S data on the link
		m_pAnimator.setSpeed(100);
		for (int n = 1; n <= 6; n++)
		{
			m_pAnimator.step();
			waitIdle();
			// After n steps the time is exactly n.
			assertEquals(n, m_pAnimator.m_dCurrentSimTime);
		}
		// The display shows the time before the current one, to two decimals: "5.00" at time 6.
		assertEquals("5.00", m_jTime.getText());
		checkStates("idle", "busy");
		// The link's data has no getter, so the test reads it by reflection.
		Field fData = HLink.class.getDeclaredField("m_szData");
		fData.setAccessible(true);
		assertEquals("1 DATA 1", fData.get(g_pProject.findEntity("STAGE.R1").getPort("out").getLink()));

		// Play to the end, where the last entry marks the history Read; reset, then play again
		for (int n = 0; n < 2; n++)
		{
			m_pAnimator.play();
			waitIdle();
			assertEquals(34.0, m_pAnimator.m_dCurrentSimTime);
			assertEquals("10", param("CONS", "received").getValueAsParsableText());
			// remove both checks that a Read arrived and clears it, so the second pass must bring
			// its own.
			assertTrue(alHistory.remove(HParameter.ESimParamState.Read));
			m_pAnimator.reset();
			assertEquals("0", param("CONS", "received").getValueAsParsableText());
			assertEquals("0.00", m_jTime.getText());
			// and shows the entities as opened, with no message on a link
			assertSame(pOpened, g_pProject.findEntity("CONS").getIcon());
			assertNull(fData.get(g_pProject.findEntity("STAGE.R1").getPort("out").getLink()));
		}

		// Stop ends at the next entry, pause at once
		m_pAnimator.setSpeed(20);
		m_pAnimator.play();
		m_pAnimator.stop();
		waitIdle();
		// At speed 20 a stop may still pass several entries, so only a range is checked.
		assertTrue(m_pAnimator.m_dCurrentSimTime >= 1 && m_pAnimator.m_dCurrentSimTime < 34);
		m_pAnimator.setSpeed(100);
		m_pAnimator.play();
		// Gives the timer 300 ms to move before the pause.
		Thread.sleep(300);
		m_pAnimator.pause();
		waitIdle();
		assertTrue(m_pAnimator.m_dCurrentSimTime >= 1 && m_pAnimator.m_dCurrentSimTime < 34);

		// Seek forwards without a fiber, backwards and forwards in a task's fiber
		seek(12, false);
		// The time slider shows the time reached out of the end time
		assertEquals(100 * 12 / 34, m_jSlider.getValue());
		seek(9, true);
		// Seeking back to 9 must undo later writes; element 1 of history is 1 at that time.
		assertEquals("1", ((HArrayParameter) param("CONS", "history")).getElements().get(1).getValueAsParsableText());
		seek(6, true);
		checkStates("idle", "busy");
		seek(7, true);
		checkStates("busy", "idle");
		// A seek past the last entry ends at it
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> m_pAnimator.setTime(40, true, null));
		assertEquals(34.0, m_pAnimator.m_dCurrentSimTime);
		check();

		// A second trace, cut at 12, starts from 0 and ends at 12
		List<String> alMeta = Files.readAllLines(g_fMeta.toPath());
		// The second meta line holds the end time, and each later line starts with a time; those
		// after 12 are dropped.
		alMeta.set(1, "End At: 12");
		alMeta.subList(2, alMeta.size()).removeIf(sz -> Double.parseDouble(sz.split(":")[0]) > 12);
		// The trace itself is reused unchanged; only the meta file is new.
		File fCut = Files.write(g_pDir.resolve("results/cut.trace.meta"), alMeta).toFile();
		m_pAnimator.setTraceData(g_fTrace, fCut);
		assertEquals(12.0, m_pAnimator.findEndTime());
		// Loading a trace puts the model back at time 0.
		assertEquals("0", param("CONS", "received").getValueAsParsableText());
		m_pAnimator.play();
		waitIdle();
		assertEquals(12.0, m_pAnimator.m_dCurrentSimTime);
	}

	@Test
	void valueAtTime()
	{
		// The last P or I line of the entity at or before the time, whatever block it is in
		CSimDataFile pData = new CSimDataFile(g_fTrace.getPath());
		// A value written at time 0 already counts at 0.
		assertEquals("1", pData.getValue(param("PROD", "sent"), 0));
		assertEquals("0", pData.getValue(param("CONS", "received"), 0));
		// Just before 5 the old value holds; the change made at 5 shows from 5 on.
		assertEquals("0", pData.getValue(param("CONS", "received"), 4.9f));
		assertEquals("1", pData.getValue(param("CONS", "received"), 5));
		// Message values are compared as whole strings, spaces included.
		assertEquals("1 DATA 1", pData.getValue(param("CONS", "last"), 8));
		assertEquals("0 DATA 0", pData.getValue(param("CONS", "last"), 7.5f));
		assertEquals("2", pData.getValue(param("STAGE.R1", "passed"), 5));
		// A time past the end gives the last value written.
		assertEquals("true", pData.getValue(param("CONS", "done"), 100));
		assertEquals("DATA", pData.getValue(param("PROD", "kind"), 3));
		assertNull(pData.getValue(param("CONS", "history"), 10));
		// Before time 0 there is no value, so the result is null.
		assertNull(pData.getValue(param("CONS", "received"), -1));
	}
}
