package com.dalmetec.hase.prj;

/**
 * The controls of a trace player: the animation tool bar calls these and enables its buttons from
 * the can* answers.
 */
public interface IAnimator
{
	void play();

	void stop();

	void reset();

	void step();

	void pause();

	void end();

	/**
	 * Each can* answer tells whether the matching action may run now.
	 */
	boolean canPlay();

	boolean canStop();

	boolean canReset();

	boolean canStep();

	boolean canPause();

	boolean canEnd();
}
