package uk.ac.ed.inf.hase.gui.tasks;

/**
 * A background job that the user can cancel. It runs in its own HFiber and checks killFlag() as
 * it goes.
 */
public abstract class HTask
{
	/**
	 * volatile, so a kill() made on another thread is seen at the fiber's next killFlag() check.
	 */
	private volatile boolean m_bKill = false;

	/**
	 * The work of the task, run in the fiber's thread
	 */
	protected abstract void run(HFiber pFiber);

	/**
	 * Starts the task in a new fiber
	 */
	public HFiber start()
	{
		HFiber pFiber = new HFiber(this);
		pFiber.start();
		return pFiber;
	}

	/**
	 * Asks the task to stop at its next check
	 */
	public void kill()
	{
		// Only sets the flag; the task stops only where its run checks killFlag().
		m_bKill = true;
	}

	public boolean killFlag()
	{
		return m_bKill;
	}
}
