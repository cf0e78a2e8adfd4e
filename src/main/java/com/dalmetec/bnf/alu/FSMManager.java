/*
 * Runs the parse of one input by handing parser states to worker threads and collecting the
 * outcome. runParser seeds a single state at address 0, starts a worker for each waiting state
 * while idle workers remain, and then waits on this object. Workers report back through
 * modifyState and shedualWorker, which move states between the idle, current, accepted and dead
 * lists and return workers to the idle list. Every method that touches those lists synchronizes on
 * this manager, and runParser's wait releases the monitor so workers can get in. After the loop it
 * reports success, leftover input or the furthest failure, and stores the failure position in
 * static fields.
 */
package com.dalmetec.bnf.alu;

import com.dalmetec.bnf.alu.memory.FilePosition;
import com.dalmetec.bnf.alu.memory.InstructionMemory;
import com.dalmetec.bnf.debug.Debugger;
import com.dalmetec.bnf.symbols.Register;
import com.dalmetec.bnf.symbols.RootSymbol;
import com.dalmetec.console.AConsole;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.tree.DefaultMutableTreeNode;

public class FSMManager {
  protected InstructionMemory m_pParseTable;
  protected FSMDataSource m_pDataSource;
  
  /**
   * States a worker is running; a state leaves this list when it is reported accepted, failed or
   * suspended.
   */
  protected ArrayList<ALUState> m_alCurrentActiveStates;
  /**
   * States waiting for a worker; GetWork takes from index 0, so they are handed out first in,
   * first out.
   */
  protected ArrayList<ALUState> m_alIdleActiveStates;
  protected ArrayList<ALUState> m_alDeadStates;
  protected ArrayList<ALUState> m_alAcceptedStates;
  /**
   * Workers free to take a state; FinishWork inserts at index 0, so the worker that went idle last
   * is first.
   */
  protected ArrayList<FSMWorker> m_alIdleThreads;
  protected ArrayList<FSMWorker> m_alActiveThreads;
  
  /**
   * Symbol names indexed by symbol number, used to name the symbol at the furthest failure; when
   * null, the failure message has no symbol name.
   */
  protected String[] m_pSymbols = null;
  
  public FSMManager(InstructionMemory pParseTable, FSMDataSource pDataSource, String[] pSymbols)
  {
      m_alCurrentActiveStates = new ArrayList<ALUState>();
      m_alIdleActiveStates = new ArrayList<ALUState>();
      m_alDeadStates = new ArrayList<ALUState>();
      m_alAcceptedStates = new ArrayList<ALUState>();
      m_alIdleThreads = new ArrayList<FSMWorker>();
      m_alActiveThreads = new ArrayList<FSMWorker>();
      m_pParseTable = pParseTable;
      m_pDataSource = pDataSource;
      m_pSymbols = pSymbols;
  }
  
  /**
   * Requests accepted by modifyState: the first three retire or park a running state, and GetWork
   * hands out a waiting one.
   */
  public enum StateAction
  {
     AcceptState,
     FailedState,
     SuspendState,
     GetWork
  };
  
  /**
   * Moves pState between lists for the given action and returns a state only for GetWork. Because
   * this is synchronized on the manager, list changes by workers and by runParser never
   * interleave. For GetWork pState is ignored, and null means no state is waiting.
   */
  public synchronized ALUState modifyState(ALUState pState, StateAction eAction)
  {
     switch(eAction)
     {
      case AcceptState:
        m_alCurrentActiveStates.remove(pState);
        m_alAcceptedStates.add(pState);
        return null;
      case FailedState:
        m_alCurrentActiveStates.remove(pState);
        m_alDeadStates.add(pState);
        return null;
      case SuspendState:
        m_alCurrentActiveStates.remove(pState);
        m_alIdleActiveStates.add(pState);
        // Wakes runParser so it can hand the parked state to an idle worker.
        notify();
        return null;
      case GetWork:
        if(m_alIdleActiveStates.isEmpty())
        {
          return null;
        }else{
          // The oldest waiting state is counted as current before the lock is released, so
          // runParser's loop test never finds it in neither list.
          ALUState pReturnState = m_alIdleActiveStates.remove(0);
          m_alCurrentActiveStates.add(pReturnState);
          return pReturnState;
        }
      default:
        return null;
     }
  }
  
  public enum WorkerAction
  {
    SchedualWork,
    FinishWork
  };
  
  /**
   * SchedualWork moves the front idle worker to the active list and returns it; the caller must
   * first check that an idle worker exists, since remove(0) on an empty list throws
   * IndexOutOfBoundsException. FinishWork gives pWorker the next waiting state and returns pWorker
   * so it keeps running, or returns null to end its loop.
   */
  public synchronized FSMWorker shedualWorker(FSMWorker pWorker, WorkerAction eAction)
  {
    switch(eAction)
    {
      case SchedualWork:
        FSMWorker pIdleWorker = m_alIdleThreads.remove(0);
        m_alActiveThreads.add(pIdleWorker);
        return pIdleWorker;
      case FinishWork:
        // Already holding this monitor; Java monitors are reentrant, so the nested synchronized
        // call does not block.
        ALUState pState = modifyState(null, StateAction.GetWork);
        if(pState != null)
        {
          pWorker.setWork(pState);
          return pWorker;
        }
        // No work left, so the worker goes idle at the front of the list, where runParser reads the
        // results. notify lets runParser recheck whether parsing is done.
        m_alIdleThreads.add(0, pWorker);
        notify();
        return null;
      default:
        return null;
    }
  }
  
  /**
   * Text, line and column of the last failure, static so Parser's getFailed methods can read them
   * after runParser returns. Each failing run overwrites them, and a successful run leaves them
   * unchanged.
   */
  public static String g_szLastLine = "";
  public static int g_nLastLine = 0;
  public static int g_nLastColumn = 0;

  public void printInputRegion(int nLine)
  {
    for(int n = nLine -3; n < nLine; n++)
    {
      if(n >= 0)
      {
        String szLine = m_pDataSource.GetLine(n + 1);
        if(szLine != null)
        {
          AConsole.app_info("Line " + FormatUtil.toWidth(n + 1, 5) + ": " + szLine);
        }
      }
    }
  }
  
  public void setSymbols(String[] pSymbols)
  {
    m_pSymbols = pSymbols;
  }
  
  /**
   * Holds this monitor for the whole run except inside wait, so a worker's notify cannot fire
   * before runParser is waiting. Returns true only when a state was accepted, all input was
   * consumed and, if requested, the class tree was built. An interrupt during wait propagates as
   * an exception.
   */
  public synchronized boolean runParser(int nThreads, DefaultMutableTreeNode pOutputTree, RootSymbol pOutputSymbol, Register pRegister) throws Exception 
  {
    // The seed state starts at instruction address 0 with an empty parse tree.
    m_alIdleActiveStates.add(new ALUState(0, new FSMParseTree(), m_pDataSource, this));
    for(int n = 0; n < nThreads; n++)
    {
      // Each worker gets its own input and output memory over the same data array, so their read
      // positions are independent.
      m_alIdleThreads.add(new FSMWorker(this, m_pParseTable, m_pDataSource.m_nSize, m_pDataSource.m_pData));
    }
    AConsole.debug_info("Starting source processing...");
    Calendar now = Calendar.getInstance();
    long nStartTime = now.getTimeInMillis();
    
    // Parsing ends only when no state is waiting or running; accepted and failed states do not
    // count.
    while(!( m_alIdleActiveStates.isEmpty() && m_alCurrentActiveStates.isEmpty() ))
    {
      // Pairs waiting states with idle workers until either list runs out; the isEmpty checks keep
      // SchedualWork and GetWork off empty lists.
      while(!( m_alIdleActiveStates.isEmpty() || m_alIdleThreads.isEmpty() ))
      {
        FSMWorker pWorker = shedualWorker(null, WorkerAction.SchedualWork);
        ALUState pState = modifyState(null, StateAction.GetWork);
        if(pState != null)
        {
          pWorker.setWork(pState);
          pWorker.start();
        }
      }
      // Woken by notify in SuspendState or FinishWork, after which the outer test runs again.
      wait();
    }
    now = Calendar.getInstance();
    long nEndTime = now.getTimeInMillis();
    long nDiff = nEndTime - nStartTime;
    // Milliseconds to seconds; for example, 1500 ms gives 1.5.
    float fTime = nDiff / 1000.0f;
    AConsole.debug_info("   ...finished.");
    AConsole.debug_info("Parsing completed, time elapsed = " + fTime);
    AConsole.debug_info("Number of valid parse trees: " + m_alAcceptedStates.size());
    // At least one state was accepted, but the result is still rejected below if input remains.
    if(m_alAcceptedStates.size() > 0)
    {
      if(Debugger.isEnabled())
      {
         // Results are read from the first idle worker, the one that finished last. Only the
         // seed state is ever run, so this is the worker that ran it.
         if(m_alIdleThreads.get(0).m_pOutputDataMemory.checkMemory() == false)
         {
           m_alIdleThreads.get(0).m_pOutputDataMemory.printMemory();
         }
      }
      if(pOutputTree != null)
        m_alIdleThreads.get(0).m_pOutputDataMemory.getParseTree(m_pDataSource, pOutputTree, 0, m_pSymbols, 0);
      // An accepted parse that stops short, for example at position 120 of 130 chars, is reported
      // as extra data at the end and returns false.
      if(m_alIdleThreads.get(0).m_pInputDataMemory.m_nCurrentPosition != m_alIdleThreads.get(0).m_pInputDataMemory.m_nDataSize)
      {
        AConsole.app_info("Not all of input file was parsed!");
        AConsole.app_info("Extra data at end of input!");
        System.out.println("" + m_alIdleThreads.get(0).m_pInputDataMemory.m_nCurrentPosition + " of " + m_alIdleThreads.get(0).m_pInputDataMemory.m_nDataSize+ " tokens used");
        FilePosition pFilePosEnd = new FilePosition();
        m_pDataSource.GetLineAndPosition(m_alIdleThreads.get(0).m_pInputDataMemory.m_nCurrentPosition, pFilePosEnd);
        FilePosition pFilePos = new FilePosition();
        // This position is the furthest point any popped symbol reached, so the two printed
        // regions bracket the part that did not parse.
        m_pDataSource.GetLineAndPosition(m_alIdleThreads.get(0).nFurthestToken, pFilePos);
        g_szLastLine = m_pDataSource.GetLine(pFilePos.m_nLine);
        g_nLastLine = pFilePos.m_nLine;
        g_nLastColumn = pFilePos.m_nColumn;
        AConsole.debug_info("At line " + pFilePos.m_nLine + ":" + pFilePos.m_nColumn);
        if(Debugger.isEnabled())
        {
          AConsole.debug_info("Best Symbol stack: \n" + m_alIdleThreads.get(0).szFurthestStack);
        }
        AConsole.debug_info("Failed to parse region between");
        printInputRegion(pFilePosEnd.m_nLine);
        AConsole.debug_info("and ");
        printInputRegion(pFilePos.m_nLine);

        // Both worker lists are emptied before every return, so a later runParser call on this
        // manager starts with only the workers it creates.
        m_alIdleThreads.clear();
        m_alActiveThreads.clear();
        return false;
      }
      AConsole.debug_info("Input was completely parsed.");
      if(pOutputSymbol != null && pRegister != null)
      {
        // A StackOverflowError while building the class tree is caught here and turned into a
        // false result.
        try{
        m_alIdleThreads.get(0).m_pOutputDataMemory.buildClassTree(m_pDataSource, pOutputSymbol, 0, m_pSymbols, 0, pRegister);
        }catch(StackOverflowError ex)
        {
          AConsole.app_error("Ran out of stack memory!");
          m_alIdleThreads.clear();
          m_alActiveThreads.clear();
          return false;
        }
      }
      if(Debugger.isEnabled() && pOutputSymbol != null)
        pOutputSymbol.print(1);
      m_alIdleThreads.clear();
      m_alActiveThreads.clear();
      return true;
    }else{
      // nFurthestSymbol indexes the names only when it is in range; otherwise the message carries
      // no symbol.
      if(m_pSymbols != null && m_alIdleThreads.get(0).nFurthestSymbol <  m_pSymbols.length)
      {
        String szSymbol = m_pSymbols[m_alIdleThreads.get(0).nFurthestSymbol];
        AConsole.app_error("Parse failed in symbol: " + szSymbol);
      }else{
        AConsole.app_error("Parse failed: ");
      }
        FilePosition pFilePos = new FilePosition();
        // A failure at the end of input is placed on the last char, which GetLineAndPosition accepts.
        m_pDataSource.GetLineAndPosition(Math.min(m_alIdleThreads.get(0).nFurthestToken, m_pDataSource.m_nSize - 1), pFilePos);
        g_szLastLine = m_pDataSource.GetLine(pFilePos.m_nLine);
        g_nLastLine = pFilePos.m_nLine;
        g_nLastColumn = pFilePos.m_nColumn;
        AConsole.app_info("At line " + pFilePos.m_nLine + ":" + pFilePos.m_nColumn);
        if(Debugger.isEnabled())
        {
          AConsole.debug_info("Best Symbol stack: \n" + m_alIdleThreads.get(0).szFurthestStack);
        }
        printInputRegion(pFilePos.m_nLine);
      m_alIdleThreads.clear();
      m_alActiveThreads.clear();
      return false;
    }
  }
}
