/*
 * Leaf symbol that holds one piece of literal text; toString returns it unchanged, and print shows
 * it indented with line breaks drawn as ¶.
 */
package com.dalmetec.bnf.symbols;

import com.dalmetec.console.AConsole;

public class TerminalData extends SymbolClass{
    String m_szData;
    
    public TerminalData(String szData){
        m_szData = szData;
    }
    
    @Override
    public String toString(){
        return m_szData;
    }
    
    @Override
    public void print(int nLevel){
        String szIndent = "";
        for ( int n = 0; n < nLevel; ++n )
            szIndent += " ";
        
        // \r\n is replaced first so a Windows line break becomes a single ¶ rather than leaving a
        // stray \r in front of it.
        String szPrint = m_szData.replaceAll( "\r\n", "¶" );
        szPrint = szPrint.replaceAll( "\n", "¶" );
        AConsole.app_info(szIndent+"| "+szPrint);
    }
}
