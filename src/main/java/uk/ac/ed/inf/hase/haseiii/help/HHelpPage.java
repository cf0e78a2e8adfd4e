/*
 * Shows HTML help pages in a read-only, scrolling editor pane inside a panel, and routes every
 * page request through one static "last active" page. setHelpPage either reloads that page or
 * builds a new one, which the constructor registers as last active and which is then passed to
 * HaseGUI.openHelpPage. Clicking an ordinary link makes its own page active and goes back through
 * setHelpPage. close clears the shared reference, so the next request builds a new page.
 */
package uk.ac.ed.inf.hase.haseiii.help;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

import uk.ac.ed.inf.hase.gui.HaseGUI;

public class HHelpPage extends JPanel
{
    private static final long serialVersionUID = -7073480696805974665L;

    private JScrollPane m_jScrollPane;
    private JEditorPane m_jHelpEditorPane;
    /**
     * Shared by all instances and reused by setHelpPage unless a new tab is asked for; null means
     * no page is active.
     */
    public static HHelpPage g_lastActive = null;

    /**
     * Private, so pages are only created through setHelpPage.
     */
    private HHelpPage(URL urlPage)
    {
        super();
        setLayout(new BorderLayout());
        g_lastActive = this;
        
        m_jScrollPane = new JScrollPane();
        m_jHelpEditorPane = new JEditorPane();
        m_jHelpEditorPane.setEditable(false);
        m_jScrollPane.add(m_jHelpEditorPane);
        this.m_jScrollPane.setViewportView(m_jHelpEditorPane);
        add(m_jScrollPane, BorderLayout.CENTER);
        // Frame links are handled by the document itself; other links load into this help page
        m_jHelpEditorPane.addHyperlinkListener(new HyperlinkListener()
        {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
                {
                    JEditorPane pane = (JEditorPane) e.getSource();
                    if (e instanceof HTMLFrameHyperlinkEvent)
                    {
                        HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
                        HTMLDocument doc = (HTMLDocument)pane.getDocument();
                        doc.processHTMLFrameHyperlinkEvent(evt);
                    } 
                    else
                    {
                        // The page holding the clicked link becomes the active one, so the link
                        // loads here.
                        g_lastActive = HHelpPage.this;
                        HHelpPage.setHelpPage(e.getURL(), false);
                    }
                }

            }
        });
        setPage(urlPage);

    }

    public void close()
    {
        // Clears the shared reference even if another page has become active since then, so the
        // next setHelpPage call builds a new page.
        g_lastActive = null;
    }

    /**
     * A failed load shows a fixed error message in the pane instead of throwing, so callers never
     * see the IOException.
     */
    protected void setPage(URL urlPage)
    {
        try 
        {
            m_jHelpEditorPane.setPage(urlPage);
        } 
        catch(IOException pError) 
        {
            m_jHelpEditorPane.setText("An error occured loading the requested page");
        }       
    }

    /**
     * With a page active and bOpenNewTab false, the URL loads into that page. With bOpenNewTab
     * true, or with no active page, a new page is built and opened. Either way the active page is
     * then focused and its UI refreshed.
     */
    public static void setHelpPage(URL urlNewPage, boolean bOpenNewTab)
    {
        if(g_lastActive != null && !bOpenNewTab)
        {
            g_lastActive.setPage(urlNewPage);
        }
        else
        {
            // The constructor registers the new page as g_lastActive
            new HHelpPage(urlNewPage);
            HaseGUI.openHelpPage(g_lastActive);
        }
        HaseGUI.focusHelpPage(g_lastActive);
        g_lastActive.updateUI();
    }

}
