/*
 * Compiles a LINK statement into an HLink between two ports. compile acts only when the statement
 * has no Descendant ancestor, and then passes the project's top-level entity tree to buildLink.
 * buildLink takes the tree as a parameter, so its caller chooses where the link goes. It resolves
 * the source entity, the destination entity, the source port and the destination port in that
 * order. The first one that is missing is reported along with its source line, and the call then
 * ends without creating a link.
 */
package com.dalmetec.hase.edl;

import com.dalmetec.bnf.symbols.SymbolClass;
import com.dalmetec.console.AConsole;

import uk.ac.ed.inf.hase.engine.HLink;
import uk.ac.ed.inf.hase.engine.HPort;
import uk.ac.ed.inf.hase.engine.HProject;
import uk.ac.ed.inf.hase.engine.entities.HEntity;
import uk.ac.ed.inf.hase.engine.entities.HEntityTree;

/**
 * Link
 * 
 * Construct a link
 */
public class CLink extends SymbolClass 
{
    /**
     * compile
     * <b>'CLinkSrcType' LINK 'CLinkSrcInst' 'CLinkSrcPort' TO 'CLinkDestType' 'CLinkDestInst' 'CLinkDestPort' 'CLinkLinkWidth'</b><br>
     */
    @Override
    public void compile()
    {
        Descendant  pDescendant     = (Descendant)findParent(Descendant.class);
        
        HEntityTree pHEntityTree    = null;
        
        // When a Descendant ancestor exists, compile does nothing here.
        if ( pDescendant == null )
        {
            // Found at the top level
            EDLFile     pEDLFile    = (EDLFile)     findParent( EDLFile.class );            
            HProject    pProject    = pEDLFile.getProject(); 
            pHEntityTree            = pProject.getEntityTree();            
            
            buildLink( pHEntityTree );
        }                
    }

    /**
     * buildLink
     * 
     * Construct the link
     * @param pHEntityTree The entity tree to add the link to
     */
    public void buildLink(HEntityTree pHEntityTree) 
    {
        EDLFile         pEDLFile        = (EDLFile)             findParent( EDLFile.class );            
        pEDLFile.getProject(); 
        
        CLinkDestPort   pCLinkDestPort  = (CLinkDestPort)       findFirst(CLinkDestPort.class);
        CLinkDestInst   pCLinkDestInst  = (CLinkDestInst)       findFirst(CLinkDestInst.class);        
        CLinkLinkWidth  pCLinkLinkWidth = (CLinkLinkWidth)      findFirst(CLinkLinkWidth.class);        
        CLinkSrcInst    pCLinkSrcInst   = (CLinkSrcInst)        findFirst(CLinkSrcInst.class);
        CLinkSrcPort    pCLinkSrcPort   = (CLinkSrcPort)        findFirst(CLinkSrcPort.class);
                
        // The width defaults to 1 when no width symbol is present; a given width must parse as a
        // decimal integer, so for example "8" gives a thickness of 8.
        int             nWidth          = 1;
        
        if ( pCLinkLinkWidth != null )
        {
            String  szWidth = pCLinkLinkWidth.toString();   
            
            nWidth = Integer.parseInt(szWidth);
        }                       
        
        String          szEntitySource = pCLinkSrcInst.toString();
        String          szEntityDest   = pCLinkDestInst.toString();
        String          szPortSource   = pCLinkSrcPort.toString();
        String          szPortDest     = pCLinkDestPort.toString();
        
        // Entities are looked up by instance name in the supplied tree; the type symbols of the
        // statement are not read here.
        HEntity         pEntitySource   = pHEntityTree.get( szEntitySource );

        int             nLine;
        
        if (pEntitySource == null)
        {
            // The line number comes from the statement's start offset in the data source, and the
            // full text of that line is echoed as info after the error so the user sees the
            // statement that failed.
            nLine = m_pDataSource.GetLineNumber(m_nStart);
            AConsole.app_error("Could not find source entity '"+szEntitySource+"' on line: "+nLine );
            AConsole.app_info( m_pDataSource.GetLine(nLine) );
            
            return;
        }
        
        HEntity         pEntityDest     = pHEntityTree.get( szEntityDest );
        
        if (pEntityDest == null)
        {
            nLine = m_pDataSource.GetLineNumber(m_nStart);
            AConsole.app_error("Could not find dest entity '"+szEntityDest+"' on line: "+nLine );
            AConsole.app_info( m_pDataSource.GetLine(nLine) );  
            
            return;
        }

        HPort           pSrc            = pEntitySource.getPort(szPortSource);

        if (pSrc == null)
        {
            nLine = m_pDataSource.GetLineNumber(m_nStart);
            AConsole.app_error("Could not source port '"+szPortSource+"' on source entity '"+szEntitySource+"' on line: "+nLine );
            AConsole.app_info( m_pDataSource.GetLine(nLine) );              
            
            return;
        }

        HPort           pDest           = pEntityDest.getPort(szPortDest);

        if (pDest == null)
        {
            nLine = m_pDataSource.GetLineNumber(m_nStart);
            AConsole.app_error("Could not destination port '"+szPortDest+"' on destination entity '"+szEntityDest+"' on line: "+nLine );
            AConsole.app_info( m_pDataSource.GetLine(nLine) );              
            
            return;
        }

        // The link is created only once all four lookups succeed, so a failed statement leaves the
        // tree's link list unchanged.
        HLink           pHLink          = new HLink();

        pHEntityTree.getLinks().add(pHLink);

        // The ports and thickness are set after the add; the list holds this same object, so the
        // stored link receives these values.
        pHLink.setSourcePort(pSrc);
        pHLink.setDestinationPort(pDest);
        pHLink.setThickness(nWidth);
    }

    /**
     * <b>'CLinkSrcType' LINK 'CLinkSrcInst' 'CLinkSrcPort' TO 'CLinkDestType' 'CLinkDestInst' 'CLinkDestPort' 'CLinkLinkWidth'</b><br>
     */
}
