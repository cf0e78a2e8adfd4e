package com.dalmetec.os;

import com.dalmetec.console.AConsole;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * This class runs a command in the operating system shell
 */
public class ShellCommand {

    private String m_szCmdName = "";
    private String m_szCommand = "";
    private boolean m_bCmdSuccess = false;
    private boolean m_bIsTimedout = false;
    private File m_pDir = null;
    /**
     * When set, this takes precedence over m_szCommand in getCmd and Execute.
     */
    private String m_pCmdArg[] = null;
    /**
     * Null until the first Execute, so GetResults needs Execute to have run.
     */
    private List<String> m_alResults = null;
    private boolean m_bOutputExec = false;
    private float m_fElapsedTime = 0.0f;
    private int m_nLastExitCode = 0;
    /**
     * The running process, so that Kill can end it from another thread.
     */
    private volatile Process m_pProcess = null;

    /**
     * Results of attempting to execute a program.
     */
    public enum ExecutionResult {
        ExecOK,
        ExecOKWithError,
        ExecFailed,
        ExecTimedOut
    }

    /**
     * Constructor
     *
     * @param szCmdName Command Name
     * @param szCmd Command Line
     */
    public ShellCommand(String szCmdName, String szCmd) {
        this.m_szCmdName = szCmdName;

        // Splits on whitespace outside double quotes, since the lookahead needs an even count of
        // quotes to the end. `cp "a b" c` gives ["cp", "\"a b\"", "c"], and the quotes stay in the
        // argument.
        String[] pArgs = szCmd.split("\\s+(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
        // A single token is kept whole and run as the program name with no arguments.
        if (pArgs != null && pArgs.length > 1) {
            m_pCmdArg = pArgs;
        } else {
            this.m_szCommand = szCmd;
        }
    }

    /**
     * Constructor
     *
     * @param szCmdName Command Name
     * @param szCmd Command Line
     * @param pDir Base Folder
     */
    public ShellCommand(String szCmdName, String szCmd, File pDir) {
        this.m_szCmdName = szCmdName;

        String[] pArgs = szCmd.split("\\s+(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
        if (pArgs != null && pArgs.length > 1) {
            m_pCmdArg = pArgs;
        } else {
            this.m_szCommand = szCmd;
        }

        this.m_pDir = pDir;
    }

    /**
     * Constructor
     *
     * @param szCmdName Command Name
     * @param pArgs Command Line Arguments
     */
    public ShellCommand(String szCmdName, String[] pArgs) {
        this.m_szCmdName = szCmdName;
        this.m_pCmdArg = pArgs;
    }

    /**
     * Constructor
     *
     * @param szCmdName Command Name
     * @param pArgs Command Line Arguments
     * @param pDir Base Folder
     */
    public ShellCommand(String szCmdName, String[] pArgs, File pDir) {
        this.m_szCmdName = szCmdName;
        this.m_pCmdArg = pArgs;
        this.m_pDir = pDir;
    }

    /**
     * Name of Shell Command
     *
     * @return name
     */
    public String GetName() {
        return this.m_szCmdName;
    }

    public void setShowExecution(boolean bShow) {
        this.m_bOutputExec = bShow;
    }

    /**
     * Returns command string
     *
     * @return cmd
     */
    public String getCmd() {
        if (this.m_pCmdArg != null) {
            String szCommand = "";

            for (String szCmdArg : m_pCmdArg) {
                szCommand += szCmdArg + " ";
            }

            // Arguments are joined by single spaces, so the original spacing is not kept.
            return szCommand.trim();
        }

        return this.m_szCommand;
    }

    /**
     * Reads one process stream on its own thread and collects its lines.
     */
    public class ReadStream implements Runnable {

        ArrayList<String> m_alResults = new ArrayList<>();
        String m_szName;
        InputStream m_isStream;
        Thread m_pThread;

        /**
         * run() holds this same monitor for its whole life, and the join follows. So this returns
         * only after the stream is fully read.
         */
        public synchronized ArrayList<String> getResults() {
            try {
                this.m_pThread.join();
            } catch (Exception e) {
            }

            return this.m_alResults;
        }

        private synchronized void addLine(String szLine) {
            this.m_alResults.add(szLine);

            if (ShellCommand.this.m_bOutputExec == true) {
                AConsole.app_info(szLine);
            }
        }

        public ReadStream(String szName, InputStream is) {
            this.m_szName = szName;
            this.m_isStream = is;
        }

        /**
         * One permit, used as a start-up handshake between start() and run().
         */
        private Semaphore m_pMutex = new Semaphore(1);

        /**
         * Takes the permit, starts the thread, then blocks on a second acquire until run()
         * releases it. By then run() owns the monitor, so a later getResults() cannot get in
         * before reading ends. An interrupt just retries the acquire.
         */
        public void start() {
            m_pThread = new Thread(this);

            while (true) {
                try {
                    m_pMutex.acquire();
                } catch (InterruptedException ex) {
                    AConsole.debug_warning("Semaphore interrupted.");
                    AConsole.debug_info(ex);
                    continue;
                }

                this.m_pThread.start();

                // Wait until the reader thread has started
                while (true) {
                    try {
                        m_pMutex.acquire();
                    } catch (InterruptedException ex) {
                        AConsole.debug_warning("Semaphore interrupted.");
                        AConsole.debug_info(ex);
                        continue;
                    }

                    // Hands the permit back so the count is 1 again.
                    m_pMutex.release();
                    break;
                }

                break;
            }
        }

        @Override
        synchronized public void run() {

            int nChar;
            String szTemp = "";
            char ch;

            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(m_isStream));

                // This is what lets start() return. It must come after the reader is built and
                // stay inside the synchronized run.
                m_pMutex.release();

                nChar = br.read();
                while (nChar != -1) {
                    ch = (char) nChar;

                    // CR is dropped and LF ends a line, so CRLF and LF output split the same way,
                    // and empty lines are kept as "". Characters at 0x80 or above are dropped.
                    if (ch != 0x0D) {
                        if (ch == 0x0A) {
                            this.addLine(szTemp);
                            szTemp = "";

                        } else if ((ch >> 7) == 0) {
                            // Make sure we're not processing unicode
                            szTemp += ch;
                        }
                    }

                    nChar = br.read();
                }

                // Text after the last newline still counts as a line.
                if (szTemp.length() > 0) {
                    this.addLine(szTemp);
                }

                br.close();

            } catch (Exception ex) {
                AConsole.debug_info(ex);
                // A failure shows up as an extra result line rather than an exception.
                this.addLine("Error capturing stream:" + ex.toString());
            }
        }
    }

    /**
     * Used to execute this statement without a time out. All command outputs
     * are stored in the array list.
     *
     * @return ExecOK, ExecOKWithError, ExecFailed, -or- ExecTimedOut
     */
    public ExecutionResult Execute() {
        // A timeout of zero means wait with no time limit.
        return this.Execute(0, TimeUnit.SECONDS);
    }

    /**
     * Ends the running command, Execute then returns with the output read so far.
     */
    public void Kill() {
        if (m_pProcess != null) {
            m_pProcess.destroyForcibly();
        }
    }

    /**
     * Returns time out status.
     *
     * @return true or false
     */
    public boolean isTimeOut() {
        return this.m_bIsTimedout;
    }

    /**
     * Returns the time taken to execute the command in the last execute
     * function.
     *
     * @return Time Taken
     */
    public float getElapsedTime() {
        return this.m_fElapsedTime;
    }

    /**
     * Used to execute this statement. All command outputs are stored in the
     * array list.
     *
     * @param timeout The timeout duration of long.
     * @param tu Timeout unit. Suggestion is SECONDS
     *
     * @return ExecOK, ExecOKWithError, ExecFailed, -or- ExecTimedOut
     */
    public ExecutionResult Execute(long timeout, TimeUnit tu) {
        ProcessBuilder pb;

        // Results are reset on every call.
        this.m_alResults = new ArrayList<>();
        ReadStream rsInput = null;
        long lStartTime = -1;

        try {
            if (this.m_pCmdArg != null) {
                pb = new ProcessBuilder(m_pCmdArg);
            } else {
                pb = new ProcessBuilder(this.m_szCommand);
            }

            // A missing or non-directory folder is ignored, and the child inherits the current
            // working directory.
            if (this.m_pDir != null && this.m_pDir.exists() && this.m_pDir.isDirectory()) {
                pb.directory(this.m_pDir);
            }

            // Merges stderr into stdout so the one reader gets both, interleaved in output order.
            pb.redirectErrorStream(true);

            // Execute Command
            Process ps = pb.start();
            m_pProcess = ps;

            // Register IO for catching
            rsInput = new ReadStream("Input", ps.getInputStream());

            //Start Execution time
            lStartTime = System.nanoTime();

            // Start catching IO
            rsInput.start();

            // Set for okay.
            this.m_bCmdSuccess = true;
            this.m_bIsTimedout = false;

            // Any timeout of zero or below waits without limit.
            if (timeout > 0) {
                // Wait for it.
                boolean bTimeout = ps.waitFor(timeout, tu);

                // On timeout the process is killed and awaited, so exitValue() below does not
                // throw.
                if (!bTimeout) {
                    // Bad command, kill it.
                    ps.destroyForcibly().waitFor();

                    // Set that we timed out, then.
                    this.m_bIsTimedout = true;
                    this.m_bCmdSuccess = false;
                }
            } else {
                ps.waitFor();
            }


            //Stop Execution time
            long lEndTime = System.nanoTime();
            long lDiff = lEndTime - lStartTime;
            // Converts nanoseconds to seconds, timed from after launch: 1,500,000,000 ns gives
            // 1.5.
            this.m_fElapsedTime = ((float) lDiff) * 0.000000001f;


            // Execution finished.
            this.m_alResults.addAll(rsInput.getResults());
            this.m_nLastExitCode = ps.exitValue();

            // A nonzero exit marks failure but still returns ExecOKWithError, not ExecFailed.
            if (this.m_bCmdSuccess == true && this.m_nLastExitCode != 0) {
                this.m_bCmdSuccess = false;
            }

        } catch (Exception ex) {
            AConsole.debug_info(ex);
            AConsole.app_error(ex.toString());

            this.m_bCmdSuccess = false;

            // Process any missed IO
            if (rsInput != null) {
                this.m_alResults.addAll(rsInput.getResults());
            }

            // Runs only when the process started; otherwise the previous elapsed time is kept.
            if (lStartTime >= 0) {
                //Stop Execution time
                long lEndTime = System.nanoTime();
                long lDiff = lEndTime - lStartTime;
                this.m_fElapsedTime = ((float) lDiff) * 0.000000001f;
            }

            return ExecutionResult.ExecFailed;
        }

        // A timeout takes priority over the exit code.
        if (this.m_bIsTimedout) {
            return ExecutionResult.ExecTimedOut;
        }

        if (this.m_nLastExitCode == 0) {
            return ExecutionResult.ExecOK;
        }

        return ExecutionResult.ExecOKWithError;
    }

    /**
     * Used to get last known results exit code
     *
     * @return last known exit code
     */
    public int GetExitCode() {
        return this.m_nLastExitCode;
    }

    /**
     * Used to return an array of all the strings. Each line is one item in the
     * string.
     *
     * @return String[]
     */
    public String[] GetResults() {
        String alResults[] = new String[this.m_alResults.size()];
        return this.m_alResults.toArray(alResults);
    }

    /**
     * Will return true if successfully ran, otherwise false.
     *
     * @return Boolean
     */
    public boolean IsSuccess() {
        return this.m_bCmdSuccess;
    }

}
