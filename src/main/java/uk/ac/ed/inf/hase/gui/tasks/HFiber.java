package uk.ac.ed.inf.hase.gui.tasks;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The thread that runs an HTask. Work that changes what the project view shows is done inside
 * enterCritical / exitCritical, the lock that painting takes too, so a frame never shows half of a
 * change.
 */
public class HFiber extends Thread
{
	/** Shared by all fibers and the painting of the project view */
	public static final ReentrantLock g_pCritical = new ReentrantLock();

	private final HTask m_pParent;

	HFiber(HTask pParent)
	{
		m_pParent = pParent;
		// A daemon thread, so a fiber still running does not keep the JVM from exiting.
		setDaemon(true);
	}

	public HTask getParent()
	{
		return m_pParent;
	}

	public void enterCritical()
	{
		// The lock is reentrant: a fiber may enter again, but it must exit once for each enter or
		// painting stays blocked.
		g_pCritical.lock();
	}

	public void exitCritical()
	{
		g_pCritical.unlock();
	}

	@Override
	public void run()
	{
		m_pParent.run(this);
	}
}
