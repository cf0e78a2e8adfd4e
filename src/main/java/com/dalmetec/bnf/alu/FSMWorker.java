/*
 * Interprets the grammar instruction table over the input characters on its own thread. run
 * executes one ALUState at a time: it reads the instruction at the state's address, acts on its
 * type, and moves the address on until a Fail or Accept instruction ends the state. Calls push a
 * return address on m_pPCStack and symbol ends pop it, while the output memory records marks,
 * splits and symbols at input positions. The outcome goes to the manager, which either hands this
 * worker the next waiting state or parks it as idle, which ends the thread. The furthest-token
 * fields let the manager report where a failed parse got to.
 */
package com.dalmetec.bnf.alu;

import com.dalmetec.bnf.alu.memory.InputDataMemory;
import com.dalmetec.bnf.alu.memory.Instruction;
import com.dalmetec.bnf.alu.memory.InstructionMemory;
import com.dalmetec.bnf.alu.memory.InstructionType;
import com.dalmetec.bnf.alu.memory.MemoryException;
import com.dalmetec.bnf.alu.memory.OutputDataMemory;
import com.dalmetec.bnf.alu.memory.WorkerStackMemory;
import com.dalmetec.bnf.debug.Debugger;
import com.dalmetec.console.AConsole;

/**
 * Each worker owns its input position, output memory and return stack, so states run by different
 * workers do not share positions.
 */
public class FSMWorker extends Thread {
  protected FSMManager m_pManager;
  protected InstructionMemory m_pStateTable;
  protected WorkerStackMemory m_pPCStack;
  protected InputDataMemory m_pInputDataMemory;
  public OutputDataMemory m_pOutputDataMemory;
  protected ALUState m_pState;
  /**
   * Furthest input position reached when a symbol was popped, the path that clears the accept
   * register, and that symbol's number; runParser reads both to locate a failed parse.
   */
  public int nFurthestToken = 0;
  public int nFurthestSymbol = 0;
  /**
   * Symbol stack text captured at that furthest position, kept only when the debugger is on and
   * symbol names are set.
   */
  public String szFurthestStack = "";

  public FSMWorker(FSMManager pManager, InstructionMemory pStateTable, int nSize, char[] pData) {
      m_pManager = pManager;
      m_pStateTable = pStateTable;
      m_pInputDataMemory = new InputDataMemory(nSize, pData);
      m_pOutputDataMemory = new OutputDataMemory();
      m_pPCStack = new WorkerStackMemory();
  }

  /**
   * Must be set before the thread starts, since run reads m_pState at once.
   */
  public void setWork(ALUState pState) {
      m_pState = pState;
  }

  /**
   * Static, so one call to ignoreCase turns on case-insensitive matching for every worker in the
   * process; this class has no method that clears it.
   */
  static boolean g_bIgnoreCase = false;

  public static void ignoreCase() {
      g_bIgnoreCase = true;
  }

  @Override
  public void run() {
      // Result of the most recent symbol: true after a commit and false after a pop;
      // StateEvaluteJump branches on it. It is declared outside both loops, so it carries over
      // from one state to the next.
      boolean bAcceptRegister = false;
      FSMWorker pWorker;
      do {
          boolean bAccept = false;
          try {
              boolean bFinalState = false;
              int nCurrentAddress;
              do {
                  nCurrentAddress = m_pState.getAddress();
                  Instruction pCurrentState = m_pStateTable.get(nCurrentAddress);
                  // The trace shows the address in hex, tokens used, the next char if any and the
                  // last symbol; CR and LF become ¶ so each trace stays on one line.
                  if (Debugger.isTraceEnabled()) {
                          String szLine = "Current Address " + FormatUtil.toWidthHex(nCurrentAddress, 6) + " Locked " +
                              "tokens " + FormatUtil.toWidth(m_pInputDataMemory.m_nCurrentPosition, 3) + " of " +
                              FormatUtil.toWidth(m_pInputDataMemory.m_nDataSize, 3) + " " + pCurrentState.toString(nCurrentAddress);
                          if (m_pInputDataMemory.m_nCurrentPosition < m_pInputDataMemory.m_nDataSize) {
                              szLine += " (" + m_pInputDataMemory.m_pData[m_pInputDataMemory.m_nCurrentPosition] + ")";
                          }
                          szLine += " : " + FormatUtil.toWidth(m_pOutputDataMemory.GetLastSymbol(), 2);
                          szLine += " : " + FormatUtil.toWidth(m_pOutputDataMemory.GetLastSymbolEnd(), 2);
                          szLine = szLine.replaceAll("\r", "¶");
                          szLine = szLine.replaceAll("\n", "¶");
                          AConsole.debug_info(szLine);
                  }
                  if (Debugger.isEnabled() && Debugger.isBreakPoint(m_pInputDataMemory.m_nCurrentPosition)) {
                          AConsole.debug_info("Break point stack trace at token " + m_pInputDataMemory.m_nCurrentPosition + " :");
                          AConsole.debug_info(m_pOutputDataMemory.GetSymbolStack(m_pManager.m_pSymbols));
                  }
                  // The type byte is used as the enum ordinal; a value outside the range throws
                  // ArrayIndexOutOfBoundsException, which the MemoryException handler does not
                  // catch.
                  switch (InstructionType.values()[pCurrentState.m_nStateType]) {
                      case StateNormal:
                          // An empty range (min above max) never matches and acts as a plain jump
                          // to FieldZero. On a match the state moves to FieldOne and one char is
                          // consumed; on no match, or at end of input, it moves to FieldZero
                          // without consuming anything.
                          if (pCurrentState.m_chMin <= pCurrentState.m_chMax) {
                                  if (!m_pInputDataMemory.IsEnd() &&
                                      (m_pInputDataMemory.m_chNextChar >= pCurrentState.m_chMin) &&
                                      (m_pInputDataMemory.m_chNextChar <= pCurrentState.m_chMax)) {
                                      m_pState.updateAddress(pCurrentState.m_nFieldOne);
                                      m_pInputDataMemory.Advance();
                                  } else if (!m_pInputDataMemory.IsEnd() &&
                                      g_bIgnoreCase &&
                                      (Character.toLowerCase(m_pInputDataMemory.m_chNextChar) >= Character.toLowerCase(pCurrentState.m_chMin)) &&
                                      (Character.toLowerCase(m_pInputDataMemory.m_chNextChar) <= Character.toLowerCase(pCurrentState.m_chMax))) {
                                      m_pState.updateAddress(pCurrentState.m_nFieldOne);
                                      m_pInputDataMemory.Advance();
                                  } else {
                                      m_pState.updateAddress(pCurrentState.m_nFieldZero);
                                  }
                          } else {
                              m_pState.updateAddress(pCurrentState.m_nFieldZero);
                          }
                          break;
                      case StateFail:
                          bAccept = false;
                          bFinalState = true;
                          break;
                      case StateAccept:
                          bAccept = true;
                          bFinalState = true;
                          break;
                      case StatePushMark:
                          // Records mark FieldOne at the current position; at StatePopMark the
                          // value PopMark returns is handed to Rewind to move the input back.
                          m_pOutputDataMemory.Mark(pCurrentState.m_nFieldOne, m_pInputDataMemory.m_nCurrentPosition);
                          m_pState.updateAddress(pCurrentState.m_nFieldZero);
                          break;
                      case StatePopMark:
                          m_pInputDataMemory.Rewind(m_pOutputDataMemory.PopMark(pCurrentState.m_nFieldOne));
                          m_pState.updateAddress(pCurrentState.m_nFieldZero);
                          break;
                      case StateCommitMark:
                          m_pOutputDataMemory.CloseMark(pCurrentState.m_nFieldOne, m_pInputDataMemory.m_nCurrentPosition);
                          m_pState.updateAddress(pCurrentState.m_nFieldZero);
                          break;
                      case StateSplit:
                          // Split operations always use slot 0 and continue at FieldOne.
                          m_pOutputDataMemory.Split(0, m_pInputDataMemory.m_nCurrentPosition);
                          m_pState.updateAddress(pCurrentState.m_nFieldOne);
                          break;
                      case StateSplitCommit:
                          m_pOutputDataMemory.CloseSplit(0, m_pInputDataMemory.m_nCurrentPosition);
                          m_pState.updateAddress(pCurrentState.m_nFieldOne);
                          break;
                      case StateSplitPop:
                          m_pOutputDataMemory.PopSplit(0);
                          m_pState.updateAddress(pCurrentState.m_nFieldOne);
                          break;
                      case StatePushSymbol:
                          // A symbol number of -1 is stored as a mark instead of a symbol; the pop
                          // and commit cases use the same -1 test to close it the matching way.
                          if (pCurrentState.m_nFieldZero != -1) {
                              m_pOutputDataMemory.PushSymbol(pCurrentState.m_nFieldZero, m_pInputDataMemory.m_nCurrentPosition);
                          } else {
                              m_pOutputDataMemory.Mark(pCurrentState.m_nFieldZero, m_pInputDataMemory.m_nCurrentPosition);
                          }
                          m_pState.updateAddress(pCurrentState.m_nFieldOne);
                          break;
                      case StatePopSymbol:
                          if (pCurrentState.m_nFieldZero != -1) {
                              m_pOutputDataMemory.PopLastSymbol(pCurrentState.m_nFieldZero);
                          } else {
                              m_pOutputDataMemory.PopMark(pCurrentState.m_nFieldZero);
                          }
                          // Returns to the address on top of the call stack, which must be read
                          // before Pop removes it.
                          m_pState.updateAddress(m_pPCStack.m_nCurrentWord);
                          m_pPCStack.Pop(0);
                          bAcceptRegister = false;
                          // Updated only when the popped symbol's token position is strictly
                          // greater, so with equal positions the first symbol to reach it is kept.
                          if (m_pOutputDataMemory.GetLastSymbolToken() > nFurthestToken) {
                              nFurthestSymbol = m_pOutputDataMemory.GetLastSymbolPushed();
                              nFurthestToken = m_pOutputDataMemory.GetLastSymbolToken();
                              if (Debugger.isEnabled() && m_pManager.m_pSymbols != null) {
                                  szFurthestStack = m_pOutputDataMemory.GetSymbolStack(m_pManager.m_pSymbols);
                              }
                          }
                          break;
                      case StateCommitSymbol:
                          if (pCurrentState.m_nFieldZero != -1) {
                              m_pOutputDataMemory.CommitSymbol(pCurrentState.m_nFieldZero, m_pInputDataMemory.m_nCurrentPosition);
                          } else {
                              m_pOutputDataMemory.CloseMark(pCurrentState.m_nFieldZero, m_pInputDataMemory.m_nCurrentPosition);
                          }
                          m_pState.updateAddress(m_pPCStack.m_nCurrentWord);
                          m_pPCStack.Pop(0);
                          // A committed symbol sets the register, so the next StateEvaluteJump
                          // takes FieldOne.
                          bAcceptRegister = true;
                          break;
                      // A call: FieldZero is pushed as the return address and control jumps to
                      // FieldOne; a later pop or commit of the symbol returns to it.
                      case StateStart:
                      case StateStoreAndJump:
                          m_pPCStack.Push(pCurrentState.m_nFieldZero, 0);
                          m_pState.updateAddress(pCurrentState.m_nFieldOne);
                          break;
                      case StateEvaluteJump:
                          if (bAcceptRegister) {
                              m_pState.updateAddress(pCurrentState.m_nFieldOne);
                          } else {
                              m_pState.updateAddress(pCurrentState.m_nFieldZero);
                          }
                          break;
                      case StateSplitEval:
                          if (m_pOutputDataMemory.IsSplit()) {
                              m_pState.updateAddress(pCurrentState.m_nFieldOne);
                          } else {
                              m_pState.updateAddress(pCurrentState.m_nFieldZero);
                          }
                          break;
                      default:
                          break;
                  }
                  // Address -1 outside a final state stops the whole process, not just this
                  // thread.
                  if (m_pState.getAddress() == -1 && !bFinalState) {
                      AConsole.app_error("Error in grammar program!");
                      System.exit(-1);
                  }
              } while (!bFinalState);
          } catch (MemoryException ex) {
              // A MemoryException from any memory call ends the state as failed, just like a Fail
              // instruction.
              bAccept = false;
          }
          // Reporting the result first takes the state out of the current list before FinishWork
          // can notify runParser, so its loop test sees the right counts.
          if (bAccept) {
              m_pManager.modifyState(m_pState, FSMManager.StateAction.AcceptState);
          } else {
              m_pManager.modifyState(m_pState, FSMManager.StateAction.FailedState);
          }
          // A non-null result is this same worker with new work, so the loop runs again; null
          // means no work was waiting, and the thread ends.
          pWorker = m_pManager.shedualWorker(this, FSMManager.WorkerAction.FinishWork);
      } while (pWorker != null);
  }
}
