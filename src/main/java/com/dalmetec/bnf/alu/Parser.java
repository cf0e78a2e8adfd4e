/*
 * Loads a compiled grammar program from a binary stream and parses input files or bytes with it.
 * The constructor reads fixed-size instructions into an InstructionMemory. ParseSymbols wraps the
 * input in a data source and runs an FSMManager with one worker, returning the built RootSymbol or
 * null. Failure details come from FSMManager's static fields, which the getFailed methods expose.
 */
package com.dalmetec.bnf.alu;

import com.dalmetec.bnf.alu.memory.Instruction;
import com.dalmetec.bnf.alu.memory.InstructionMemory;
import com.dalmetec.bnf.symbols.Register;
import com.dalmetec.bnf.symbols.RootSymbol;
import com.dalmetec.console.AConsole;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class Parser{
   InstructionMemory m_pIMem = null;
   String[] m_pSymbols = null;
   
   /**
    * Each record is 11 bytes: a signed type byte, two range bytes, then FieldZero and FieldOne as
    * big-endian ints. EOF ends the loop, and a record cut short there is dropped, since add runs
    * only after all five reads.
    */
   public Parser(InputStream pGrammar){
       m_pIMem = new InstructionMemory();
       DataInputStream pDI = new DataInputStream(pGrammar);
      try{
        while(true)
        {
          Instruction pInstruction = new Instruction();
          pInstruction.m_nStateType = pDI.readByte();
          // Range bounds are read unsigned, so bytes 0x80 to 0xFF match the Latin-1 input chars.
          pInstruction.m_chMin = (char)pDI.readUnsignedByte();
          pInstruction.m_chMax = (char)pDI.readUnsignedByte();
          pInstruction.m_nFieldZero = pDI.readInt();
          pInstruction.m_nFieldOne = pDI.readInt();
          m_pIMem.add(pInstruction);
        }
      }catch(EOFException e)
      {
        try {
            if(pDI != null)
                pDI.close();
        } catch (IOException ex2) {
        }
      } catch(IOException ex){
        // Any other read error is logged, and the instructions read so far stay loaded.
        AConsole.app_error("Could not read the grammar program");
        AConsole.debug_info(ex);
      }
      AConsole.debug_info("Loaded grammar from binary file. Program length = " + m_pIMem.size() + "");
   }
  
   public void setSymbols(String[] pSymbols)
   {
    m_pSymbols = pSymbols;
   }
   
   /**
    * These read static fields, so they report the last failure of any run in this process, not
    * only this parser's.
    */
   public int getFailedLine()
   {
       return FSMManager.g_nLastLine;
   }
   
   public int getFailedColumn()
   {
       return FSMManager.g_nLastColumn;
   }
   
   public String getFailedString()
   {
    return FSMManager.g_szLastLine;
   }
   
   public RootSymbol ParseSymbols(File pInput, Register pClassRegister)
   {
     // A missing path or a directory is reported and returns null without parsing.
     if(!pInput.exists() || pInput.isDirectory())
     {
         AConsole.app_error(pInput.getAbsolutePath() + " does not exist!");
         return null;
     }
    try {
        byte[] pData = Files.readAllBytes(pInput.toPath());
        return ParseSymbols(pData, pClassRegister);
    } catch (IOException ex) {
        AConsole.app_error("Could not read file " + pInput.getAbsolutePath());
        return null;
    }
   }
   
   public RootSymbol ParseSymbols(byte[] pData, Register pClassRegister)
   {
       char[] pDataChar = new char[pData.length];
       for(int i = 0; i < pData.length; i++)
       {
         // Each byte maps to the char of the same unsigned value; for example, byte -23 becomes
         // char 233.
         pDataChar[i] = (char)(pData[i] & 0xff);
       }
       FSMDataSource fsmSource = new FSMDataSource(pDataChar);
       FSMManager fsmManager = new FSMManager(m_pIMem, fsmSource, null);
       RootSymbol pRoot = new RootSymbol();
       boolean bPassed = true;
      try {
          fsmManager.setSymbols(m_pSymbols);
          // One worker thread and no display tree; the class tree is built into pRoot.
          bPassed = fsmManager.runParser(1, null, pRoot, pClassRegister);
      } catch (Exception ex) {
          // Any exception, including an interrupt while runParser waits, is logged and returns
          // null.
          AConsole.app_error(ex.getMessage());
          return null;
      }
      if(bPassed)
      {
          return pRoot;
      }else{
          // The position comes from the static fields that runParser set for this failure.
          AConsole.app_error("Syntax error on line "+FSMManager.g_nLastLine+":"+FSMManager.g_nLastColumn+" in internal data");
          AConsole.app_info("  " + FSMManager.g_szLastLine);
      }
      return null;
   }
}
