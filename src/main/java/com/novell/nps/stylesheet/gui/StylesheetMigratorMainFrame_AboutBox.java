/*
 * Builds a fixed-size About dialog whose title, three label texts and button text all come from
 * one resource bundle. The constructor runs jbInit to build the layout and then pack to size the
 * window. The OK button's listener disposes the dialog.
 */
package com.novell.nps.stylesheet.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the program's name, version and copyright; OK closes it.
 */
public class StylesheetMigratorMainFrame_AboutBox extends JDialog {

    /**
     * Loaded when the class initialises; every key that jbInit reads must exist, or getString
     * throws and the constructor only prints the trace.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.novell.nps.stylesheet.gui.StylesheetMigratorMainFrame_AboutBoxRes");

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    GridLayout gridLayout1 = new GridLayout(3, 1);
    JLabel jLabelProduct = new JLabel();
    JLabel jLabelVersion = new JLabel();
    JLabel jLabelCopyright = new JLabel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jButtonOK = new JButton();

    public StylesheetMigratorMainFrame_AboutBox(Frame parent) {
	super(parent);
	try {
	    jbInit();
	    // pack sizes the window only after jbInit has added every component; if jbInit throws, the
	    // trace is printed and pack is skipped.
	    pack();
	} 
	catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    void jbInit() throws Exception {
	this.setTitle(res.getString("Title"));
	panel1.setLayout(borderLayout1);
	jPanel1.setLayout(gridLayout1);
	// Empty margin of 10 pixels on every side of the label grid.
	jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	jLabelProduct.setText(res.getString("jLabelProduct_Text"));
	jLabelVersion.setText(res.getString("jLabelVersion_Text"));
	jLabelCopyright.setText(res.getString("jLabelCopyright_Text"));
	jPanel2.setLayout(flowLayout1);
	jButtonOK.setText(res.getString("jButtonOK_Text"));
	jButtonOK.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonOK_actionPerformed(e);
	    }
	});
	this.getContentPane().add(panel1);
	panel1.add(jPanel1, BorderLayout.CENTER);
	jPanel1.add(jLabelProduct, null);
	jPanel1.add(jLabelVersion, null);
	jPanel1.add(jLabelCopyright, null);
	panel1.add(jPanel2, BorderLayout.SOUTH);
	jPanel2.add(jButtonOK, null);
	// Not resizable, so the packed size stays as it is.
	this.setResizable(false);
    }

    void jButtonOK_actionPerformed(ActionEvent e) {
	// Closes the dialog and releases it; OK does nothing else.
	this.dispose();
    }
}
