/*
 * Builds and shows a modal About dialog: a crest image and a version label above a Close button.
 * The constructor lays out the components, replaces the generated label text with the version
 * string from HaseGUI, centres the packed dialog on the screen and then shows it. The Close button
 * and the window's close control both dispose the dialog.
 */
package uk.ac.ed.inf.hase.gui.help;

import java.awt.Dimension;
import java.awt.Toolkit;

import uk.ac.ed.inf.hase.gui.HaseGUI;

public class HHaseAbout extends javax.swing.JDialog
{
    private static final long serialVersionUID = -7040842395207963242L;
    
    /** Creates new form HHaseAbout */
    public HHaseAbout(java.awt.Frame parent)
    {
        // Passing true makes the dialog modal over the given parent frame.
        super(parent, true);
        initComponents();
        // Overwrites the placeholder text set during initComponents, so this line must run after
        // it.
        jLabel1.setText("HASE-III Version " + HaseGUI.getVerion());
        // Must follow initComponents, because its pack call gives the dialog the size that
        // centring uses.
        center();
        // The dialog is modal, so this call blocks until the dialog is closed, and the constructor
        // returns only after it has been disposed.
        setVisible(true);
    }

    /**
     * Puts the dialog's centre at the screen's centre; for example, a 1920x1080 screen and a
     * 320x200 dialog give the location (800, 440).
     */
    private void center()
    {
        // Stops the platform from choosing its own location, which would override the explicit one
        // set below.
        setLocationByPlatform(false);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = this.getSize().width;
        int h = this.getSize().height;
        int x = (dim.width-w)/2;
        int y = (dim.height-h)/2;
        this.setLocation(x, y);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setMaximumSize(new java.awt.Dimension(320, 240));
        jPanel1.setMinimumSize(new java.awt.Dimension(320, 240));
        jPanel1.setPreferredSize(new java.awt.Dimension(300, 120));
        jButton1.setText("Close");
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel2.add(jButton1);

        jPanel1.add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));

        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/uk/ac/ed/inf/hase/gui/help/crest.png")));
        jPanel4.add(jLabel2);

        jLabel1.setText("HASE-III (XML Version)");
        jPanel4.add(jLabel1);

        jPanel3.add(jPanel4);

        jPanel1.add(jPanel3, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    // End of variables declaration//GEN-END:variables

}
