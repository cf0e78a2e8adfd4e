package com.dalmetec.bnf.symbols;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Register {
    /**
     * The two lists are parallel: entry i of the class list belongs to entry i of the ID list, so
     * they must only be changed together.
     */
    public ArrayList<Class> m_alRegisteredClasses = new ArrayList<Class>();
    public ArrayList<Integer> m_alRegisteredClassIDs = new ArrayList<Integer>();

    /**
     * This will register a symbol class with a TokenTable Parse ID
     * @param classDef
     * @param nParseID 
     */
    public void RegisterClass(Class classDef, int nParseID){
        m_alRegisteredClasses.add(classDef);
        m_alRegisteredClassIDs.add(new Integer(nParseID));
    }


    /**
     * If a symbol has been registered with a given ID then it well be returned. Use for automated parsers,
     * no need to use this if you are building your own ordered structure.
     * @param nParseID
     * @return 
     */
    public SymbolClass NewClassID( int nParseID ){
        SymbolClass pClass;
        
        for ( Integer n : m_alRegisteredClassIDs )
        {
            if ( n.intValue() == nParseID )
            {
                try {
                    // The class is looked up through the first list index holding this ID, so if
                    // an ID is registered twice the earliest class wins.
                    Class clss = m_alRegisteredClasses.get(m_alRegisteredClassIDs.indexOf(n));
                    pClass = (SymbolClass)clss.newInstance();
                    return pClass;
                } catch (Exception ex) {
                    Logger.getLogger(Register.class.getName()).log(Level.SEVERE, null, ex);
                }
                // A matching ID whose class cannot be instantiated or is not a SymbolClass gives
                // null, the same as an unknown ID.
                return null;
            }
        }
        
        return null;
    }
}
