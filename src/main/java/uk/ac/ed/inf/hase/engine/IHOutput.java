package uk.ac.ed.inf.hase.engine;

/**
 * The output channel of the engine: messages and results of builds and simulations.
 */
public interface IHOutput
{
	void info(String szMessage);

	void warning(String szMessage);

	void error(String szMessage);

	void results(String szMessage);

	void clear(boolean bKeepOutput);

	int getErrorCount();

	int getWarningCount();
}
