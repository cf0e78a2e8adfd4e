package com.dalmetec.bnf.symbols;

import com.dalmetec.bnf.alu.FSMDataSource;
import com.dalmetec.bnf.alu.memory.FilePosition;
import com.dalmetec.console.AConsole;

import java.util.ArrayList;

public abstract class SymbolClass {

    /**
     * Add a child Symbol to this symbol
     * @param pChild
     */
    public void Add(SymbolClass pChild){
        pChild.m_pParent = this;
        try{
            // A child that is not TerminalData throws here and is appended as a separate child in
            // the catch block.
            TerminalData td = (TerminalData)pChild;
            int nSize = m_alChildren.size();
            if ( nSize > 0 ){
                // If the last child is not TerminalData this cast throws and the new child is
                // appended as usual, so only two adjacent terminals are merged.
                TerminalData last = (TerminalData)m_alChildren.get(nSize - 1);  
                // A terminal that follows another terminal is merged into it and is not stored
                // itself, although its parent was already set.
                if ( last != null )
                    last.m_szData += td.m_szData;               
                else
                    m_alChildren.add(pChild);
            }else{
                m_alChildren.add(pChild);
            }
        }catch(ClassCastException e){
            /** Not two pieces of terminal data in a row, keep it as a separate child */
            m_alChildren.add(pChild);
        }
    }
    
    
    public ArrayList<SymbolClass> m_alChildren = new ArrayList<SymbolClass>();
    public SymbolClass m_pParent = null;
    public ArrayList<String> m_pData = new ArrayList<String>();
    public FilePosition m_pFilePosition = null;
    public FSMDataSource m_pDataSource;
    public int m_nStart;
    public int m_nEnd;
    

    public void print(int nLevel){
        String szIndent = "";
        for ( int n = 0; n < nLevel; ++n )
            szIndent += " ";
        AConsole.app_info( szIndent+"| "+"("+this.getClass().getName()+")" );
        nLevel ++;
        for ( SymbolClass sc : m_alChildren )
            sc.print(nLevel);
    }
    
    @Override
    public String toString(){
        String szTokens = "";
        
        for ( SymbolClass sc : m_alChildren )
        {
            // The text of a symbol is the text of all its children joined in order, so only
            // terminals contribute characters.
            szTokens += sc.toString();
        }
        
        return szTokens;
    }
    
    
    public SymbolClass getRoot(){
        SymbolClass pSymbolClass = this;
        
        while( pSymbolClass.m_pParent != null ){
            pSymbolClass = pSymbolClass.m_pParent;
        }
        
        return pSymbolClass;
    }
    
    
    public <T> void findAll(java.util.ArrayList<T> alOutput, java.lang.Class<?> c) {
        for ( SymbolClass sc : m_alChildren )
        {
            if ( sc != null )
            {
                if ( c.isAssignableFrom( sc.getClass() ) )
                {
                    alOutput.add( (T)sc );
                }                    
            }
        }
    }
    
    public <T> void findAllRecursive(java.util.ArrayList<T> alOutput, java.lang.Class<?> c) {
        T pT;
        for ( SymbolClass sc : m_alChildren )
        {
            try
            {
                // This unchecked cast to T never fails at run time, so the type filter rests on
                // isAssignableFrom alone.
                pT = (T)sc;
                if ( pT != null )
                {
                    if ( c.isAssignableFrom( pT.getClass() ) )
                    {
                        alOutput.add( pT );
                    }                    
                }
            }catch( java.lang.ClassCastException ex) {
               /** NOOP, some objects ares not of T, so don't add it if it is the wrong type */ 
            }
            // Search is depth first, so a match is listed before any matches among its own
            // descendants.
            sc.findAllRecursive(alOutput, c);
        }
    }
    
    public <T> T findFirstRecursive(java.lang.Class<?> c) {
        T pT;
        for ( SymbolClass sc : m_alChildren )
        {
            try
            {
                pT = (T)sc;
                if ( pT != null )
                {
                    if ( c.isAssignableFrom( pT.getClass() ) )
                        return pT;
                }
            }catch( java.lang.ClassCastException ex) {
               /** NOOP, some objects ares not of T, so don't add it if it is the wrong type */ 
            }
            
            // Only direct children are tested against c before recursing, so the nearest match
            // along the first branch is returned.
            pT = sc.findFirstRecursive(c);
            if ( pT != null )
                return pT;
        }
        return null;
    }
    
    
    public <T> T findFirst(java.lang.Class<?> c) {
        T pT;
        for ( SymbolClass sc : m_alChildren )
        {
            try
            {
                pT = (T)sc;
                if ( pT != null )
                {
                    if ( c.isAssignableFrom( pT.getClass() ) )
                    {
                        return pT;
                    }                    
                }
            }catch( java.lang.ClassCastException ex) {
               /** NOOP, some objects ares not of T, so don't add it if it is the wrong type */ 
            }
        }
        return null;
    }
    
    
    /**
     * pFirst is not used: this returns the second child of type c, whatever object is passed.
     */
    public <T> T findNext(java.lang.Object pFirst, java.lang.Class<?> c) {
        T pT;
        boolean bFound = false;
        for ( SymbolClass sc : m_alChildren )
        {
            try
            {
                pT = (T)sc;
                if ( pT != null )
                {
                    if ( c.isAssignableFrom( pT.getClass() ) )
                    {
                        if ( bFound )
                            return pT;
                        else
                            bFound = true;
                    }                    
                }
            }catch( java.lang.ClassCastException ex) {
               /** NOOP, some objects ares not of T, so don't add it if it is the wrong type */ 
            }
        }
        return null;
    }
    
    /**
     * The search starts at the parent, so this symbol itself is never returned.
     */
    public <T> T findParent(java.lang.Class<?> c) {
        SymbolClass pSymbol = m_pParent;
        
        while ( pSymbol != null )
        {
            try
            {
                T pT = (T)pSymbol;
                if ( c.isAssignableFrom( pT.getClass() ) )
                    return pT;
            }catch( java.lang.ClassCastException ex) {
                /** NOOP, some objects ares not of T, so don't add it if it is the wrong type */ 
            }
            pSymbol = pSymbol.m_pParent;
        }
        
        return null;
    }
    
    
    /** shared function to make any substitutions needed for recursive compilations */
    public void compile(){
    }
    
    /**
     * Children are compiled before their parent, bottom up.
     */
    public void compileUp(){
        for ( SymbolClass sc : m_alChildren ){
            sc.compileUp();
        }
        compile();
    }
    
    /**
     * The parent is compiled before its children, top down.
     */
    public void compileDown(){
        compile();
        for ( SymbolClass sc : m_alChildren ){
            sc.compileDown();
        }
    }
}
