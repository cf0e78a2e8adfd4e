package com.dalmetec.bnf.symbols;

public class RootSymbol extends SymbolClass {

    /**
     * Nothing is stored, so a root contributes only its children to toString and print.
     */
    public void CreateFromString(String[] pData, SymbolClass pParent) {
        ///The root symbol keeps no data of its own
    }
    
}
