/*
 * Builds a small dialog with a label, a text field for an optional output directory, a browse
 * button, and OK and Cancel buttons. The browse button opens a directory-only JFileChooser that
 * starts from the field's text and writes the chosen absolute path back into the field. OK
 * disposes the dialog with the text left as typed, while Cancel and the window's close button
 * empty the field first. After the dialog closes, the caller reads jTextFieldOptionalOutputPath,
 * so empty text there means either a cancel or nothing entered.
 */
package com.novell.nps.stylesheet.gui;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Dialog for an optional output directory, read by the caller from jTextFieldOptionalOutputPath
 * after the dialog closes. OK keeps the text as typed; Cancel, or the window's close button,
 * empties it.
 */
public class StylesheetMigratorMainFrame_OptionsBox extends JDialog {
    
    /**
     * Every visible string comes from this bundle; a missing key makes getString throw inside
     * jbInit, and the constructor only prints that failure.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.novell.nps.stylesheet.gui.StylesheetMigratorMainFrame_OptionsBoxRes");

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jButtonCancel = new JButton();
    JButton jButtonOK = new JButton();
    TitledBorder titledBorder1;

    JPanel jPanel3 = new JPanel();
    JTextField jTextFieldOptionalOutputPath = new JTextField();
    JButton jButtonBrowseOutputPath = new JButton();
    BorderLayout borderLayout3 = new BorderLayout();
    /**
     * Stacks the label above the row that holds the path field and the browse button.
     */
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

    public StylesheetMigratorMainFrame_OptionsBox(Frame frame, String title, boolean modal) {
	super(frame, title, modal);
	try {
	    jbInit();
	    pack();
	} 
	catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public StylesheetMigratorMainFrame_OptionsBox() {
	this(null, "", false);
    }

    void jbInit() throws Exception {
	titledBorder1 = new TitledBorder("");
	panel1.setLayout(borderLayout1);
	jLabel1.setToolTipText("");
	jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
	jLabel1.setText(res.getString("jLabel1_Text"));
	jPanel1.setLayout(verticalFlowLayout1);
	jPanel2.setLayout(flowLayout1);
	jButtonCancel.setText(res.getString("jButtonCancel_Text"));
	jButtonCancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonCancel_actionPerformed(e);
	    }
	});
	jButtonOK.setText(res.getString("jButtonOK_Text"));
	jButtonOK.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonOK_actionPerformed(e);
	    }
	});
	this.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		jButtonCancel_actionPerformed(null);
	    }
	});
	this.setTitle(res.getString("Title"));
	// Gives the content a preferred size of 300 by 100, which pack then sizes the dialog around.
	panel1.setPreferredSize(new Dimension(300, 100));

	jPanel3.setLayout(borderLayout3);
	jButtonBrowseOutputPath.setActionCommand("BrowseOutputPath");
	jButtonBrowseOutputPath.setText("...");
	jButtonBrowseOutputPath.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonBrowseOutputPath_actionPerformed(e);
	    }
	});
	this.getContentPane().add(panel1);

	panel1.add(jPanel1, BorderLayout.NORTH);
	jPanel1.add(jLabel1, null);
	jPanel1.add(jPanel3, null);
	jPanel3.add(jTextFieldOptionalOutputPath, BorderLayout.CENTER);
	jPanel3.add(jButtonBrowseOutputPath, BorderLayout.EAST);
	panel1.add(jPanel2, BorderLayout.SOUTH);
	jPanel2.add(jButtonOK, null);
	jPanel2.add(jButtonCancel, null);
    }

    void jButtonBrowseOutputPath_actionPerformed(ActionEvent e) {
        // let the user choose an output directory.
	JFileChooser fc = new  JFileChooser();
	fc.setMultiSelectionEnabled(false);
	fc.setDialogTitle(res.getString("fc_DialogTitle"));
	fc.setDialogType(JFileChooser.OPEN_DIALOG);
	fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	// Whatever text is in the field, even empty or not a directory, is handed over as the start
	// folder, and JFileChooser decides where to open from it.
	fc.setCurrentDirectory(new java.io.File(jTextFieldOptionalOutputPath.getText()));
	
	// Only an approved selection changes the field; dismissing the chooser leaves the earlier
	// text.
	if (fc.showDialog(this, res.getString("Select")) == JFileChooser.APPROVE_OPTION) {
	    File directory = fc.getSelectedFile();
	    jTextFieldOptionalOutputPath.setText(directory.getAbsolutePath());
	}
    }

    void jButtonOK_actionPerformed(ActionEvent e) {
	// The text is not checked here, so a typed path that does not exist is kept as is.
	this.dispose();
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
	// Emptying the field is how a cancel reaches the caller; windowClosing also routes here, with
	// a null event that this handler never reads.
	jTextFieldOptionalOutputPath.setText("");
	this.dispose();
    }
}
