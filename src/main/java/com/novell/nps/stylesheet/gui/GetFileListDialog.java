/*
 * Builds a dialog where the user picks stylesheet files with an embedded JFileChooser and gathers
 * their absolute paths in vSelectedFiles, which the JList shows. Add reads the chooser's
 * selection. When the recurse box is ticked, it walks each picked directory through
 * getContainedFiles. Remove drops the paths selected in the list, and both handlers edit the
 * Vector in place before calling updateUI. Migrate closes the dialog only after a confirmation
 * with a non-empty list, while Cancel and the window's close button clear the list first, so the
 * caller reads the outcome from getStylesheetFiles().
 */
package com.novell.nps.stylesheet.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Dialog that collects absolute paths of stylesheet files in vSelectedFiles. Migrate closes it
 * with the list kept. Cancel, or the window's close button, closes it with the list emptied, so the
 * caller reads the outcome from getStylesheetFiles().
 */
public class GetFileListDialog extends JDialog {

    /**
     * Loaded once for the class; every label, title and message below is a key in this bundle, so
     * a missing key makes getString throw during jbInit.
     */
    static ResourceBundle res = ResourceBundle.getBundle(
        "com.novell.nps.stylesheet.gui.GetFileListDialogRes");

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JList jListMigrateFiles = new JList();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel3 = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonMigrate = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    
    /**
     * Embedded in the dialog instead of shown as a popup; its own buttons are hidden, so its
     * selection is only read when the Add button fires.
     */
    JFileChooser jFileChooser = new JFileChooser();
    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout();
    JButton jButtonAddItem = new JButton();
    JButton jButtonRemoveItem = new JButton();
    JCheckBox jCheckBoxRecurseSubdirectories = new JCheckBox();
    TitledBorder titledBorder1;
    
    /**
     * Holds absolute path Strings that the Add handlers keep free of duplicates; it backs
     * jListMigrateFiles and is the same object getStylesheetFiles hands to the caller.
     */
    Vector vSelectedFiles = new Vector();
    XSLFileFilter xslFileFilter = new XSLFileFilter();

    BorderLayout borderLayout2 = new BorderLayout();

    /**
     * jbInit and pack share one try, so a failure there, such as a missing bundle key, is only
     * printed and the dialog is left partly built.
     */
    public GetFileListDialog(Frame frame, String title, boolean modal) {
	super(frame, title, modal);
	try {
	    jbInit();
	    pack();
	} 
	catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public GetFileListDialog() {
	this(null, "", false);
    }

    void jbInit() throws Exception {
	titledBorder1 = new TitledBorder("");
	panel1.setLayout(borderLayout1);
	
	jLabel1.setText(res.getString("XSL_Files_to_Migrate_"));
	
	jPanel2.setLayout(borderLayout2);
	jButtonCancel.setActionCommand("Cancel");
	jButtonCancel.setMnemonic('C');
	jButtonCancel.setText(res.getString("Cancel"));
	jButtonCancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonCancel_actionPerformed(e);
	    }
	});
	jButtonMigrate.setActionCommand("Migrate");
	jButtonMigrate.setMnemonic('M');
	jButtonMigrate.setText(res.getString("Migrate"));
	jButtonMigrate.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonMigrate_actionPerformed(e);
	    }
	});
	jPanel3.setLayout(flowLayout1);
	this.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		// Passing null is harmless because the cancel handler never reads its argument; closing
		// the window therefore also empties the list.
		jButtonCancel_actionPerformed(null);
	    }
	});
	
	// Directories must be selectable so the recurse option has something to expand, and
	// multi-selection lets one Add take several entries.
	jFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	jFileChooser.setMultiSelectionEnabled(true);
	jFileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
	jFileChooser.setDialogTitle(res.getString("Add"));
	jFileChooser.setControlButtonsAreShown(false);
	jFileChooser.setApproveButtonText("");
	jFileChooser.addChoosableFileFilter(xslFileFilter);
	this.setTitle(res.getString("Select_files_and"));
	jPanel1.setLayout(flowLayout2);
	jButtonAddItem.setActionCommand("AddItem");
	jButtonAddItem.setMnemonic('A');
	jButtonAddItem.setText(res.getString("Add"));
	jButtonAddItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonAddItem_actionPerformed(e);
	    }
	});
	jButtonRemoveItem.setActionCommand("RemoveItem");
	jButtonRemoveItem.setMnemonic('R');
	jButtonRemoveItem.setText(res.getString("Remove"));
	jButtonRemoveItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jButtonRemoveItem_actionPerformed(e);
	    }
	});
	jCheckBoxRecurseSubdirectories.setSelected(true);
	jCheckBoxRecurseSubdirectories.setText(res.getString("Recurse"));
	jCheckBoxRecurseSubdirectories.setMnemonic('S');
	jCheckBoxRecurseSubdirectories.setActionCommand("CheckBoxRecurseSubdirectories");
	
	
	jListMigrateFiles.setBorder(BorderFactory.createEtchedBorder());
	jListMigrateFiles.setToolTipText(res.getString("The_files_listed_here"));
	// The list is given vSelectedFiles itself; Add and Remove change that Vector in place and then
	// call updateUI instead of setting new list data.
	jListMigrateFiles.setListData(vSelectedFiles);
	jScrollPane1.setPreferredSize(new Dimension(390, 192));
	jScrollPane1.setToolTipText("");
	
	
	this.getContentPane().add(panel1);
	panel1.add(jPanel2, BorderLayout.CENTER);
	jPanel2.add(jLabel1, BorderLayout.NORTH);
	jPanel2.add(jScrollPane1, BorderLayout.CENTER);
	jScrollPane1.getViewport().add(jListMigrateFiles, null);
	panel1.add(jPanel3, BorderLayout.SOUTH);
	jPanel3.add(jButtonMigrate, null);
	jPanel3.add(jButtonCancel, null);
	panel1.add(jPanel1, BorderLayout.NORTH);
	jPanel1.add(jCheckBoxRecurseSubdirectories, null);
	jPanel1.add(jButtonAddItem, null);
	jPanel1.add(jButtonRemoveItem, null);
	// The chooser takes the content pane's NORTH slot while panel1 fills the center, so the
	// browsing area sits above the checkbox, buttons and list.
	this.getContentPane().add(jFileChooser, BorderLayout.NORTH);
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
	// Emptying before dispose is what signals a cancel, since getStylesheetFiles then returns an
	// empty Vector.
	vSelectedFiles.clear();
	this.dispose();
    }

    void jButtonMigrate_actionPerformed(ActionEvent e) {
	// With no paths an error is shown and the dialog stays open; answering No to the confirmation
	// also leaves it open with the list unchanged.
	if (vSelectedFiles.size() <= 0) {
	    JOptionPane.showMessageDialog(this, res.getString("Please_select_XSL"), res.getString("No_files_selected_to"), JOptionPane.ERROR_MESSAGE);
	}
	else {
	    int answer = JOptionPane.showConfirmDialog(this, res.getString("Migrating_your"), res.getString("Perform_Stylesheet"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	    
	    if (answer == JOptionPane.YES_OPTION) {
		this.dispose();
	    }
	}
    }

    /**
     * adds all selected files in jFileChooser to the jListMigrateFiles JList
     * and it's backing vector. The file vector cannot have any duplicates.
     * If one of the file chooser's selected items is a directory and
     * recursion is chosen, all stylesheet files in that directory and its
     * subdirectories will be included.
     */
    void jButtonAddItem_actionPerformed(ActionEvent e) {
        File files[] = jFileChooser.getSelectedFiles();
        
        // A null selection and an empty selection both lead to the error message below.
        if ((files != null) && (files.length > 0)) {
            boolean bRecurseSubdirectories = jCheckBoxRecurseSubdirectories.isSelected();
            for (int i = 0; i < files.length; i++) {
                // A directory picked while the box is cleared matches neither branch and is
                // skipped without notice; a file picked directly is added whatever its extension,
                // since xslFileFilter is applied only inside getContainedFiles.
                if (files[i].isDirectory() && bRecurseSubdirectories) {
                    Vector containedfiles = getContainedFiles(files[i]);
                    Enumeration enumeration = containedfiles.elements();
                    while (enumeration.hasMoreElements()) {
                        String filePath = (String)enumeration.nextElement();
                        // Vector.contains compares by String.equals, so a path already present,
                        // for example from adding the same folder twice, is skipped; each check
                        // scans the whole Vector.
                        if (vSelectedFiles.contains(filePath)) {
                            continue;
                        }
                        else {
                            vSelectedFiles.add(filePath);
                        }
                    }
                }
                else if (files[i].isFile()){
                    String filePath = files[i].getAbsolutePath();
                    if (vSelectedFiles.contains(filePath)) {
                    	continue;
                    }			    
                    else {
                        vSelectedFiles.add(filePath);
                    }
                }
            }
            jListMigrateFiles.updateUI();
        }
        else {
            JOptionPane.showMessageDialog(null, res.getString("You_have_to_select_a"), res.getString("No_files_have_been"), JOptionPane.ERROR_MESSAGE);
        }
    }

    void jButtonRemoveItem_actionPerformed(ActionEvent e) {
        // The items are the path Strings stored in vSelectedFiles, so remove(Object) finds each
        // one by equals, and since there are no duplicates one removal per item is enough.
        Object items[] = jListMigrateFiles.getSelectedValues();
        if ((items != null) && (items.length > 0)) {
            for (int i = 0; i < items.length; i++) {
                vSelectedFiles.remove(items[i]);
            }
            // Clearing the selection before the redraw leaves no selected index pointing past the
            // end of the shortened list.
            jListMigrateFiles.clearSelection();
            jListMigrateFiles.updateUI();
        }
        else {
            JOptionPane.showMessageDialog(null, res.getString("You_must_select_files"), res.getString("No_files_have_been"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * adds all stylesheet files contained in the given directory and its
     * subdirectories to the returned vector.
     *
     * @param directory the directory which should be searched for stylesheet
     *    files.
     * @return a Vector of Strings each representing the absolute file path.
     */

    Vector getContainedFiles(File directory) {
        Vector containedFiles = new Vector();
        if (directory == null) {
            return containedFiles; // empty
        }
        else {
            if (directory.isDirectory()) {
                // xslFileFilter accepts every directory, so subdirectories come back alongside
                // .xsl and .xslt files and feed the recursion below; listFiles gives null when the
                // folder cannot be read, and that is handled like an empty folder.
                File children[] = directory.listFiles(xslFileFilter);
                if ((children == null) || (children.length == 0)) {
                    return containedFiles; // empty
                }
                else {
                    for (int i = 0; i < children.length; i++) {
                        if (children[i].isDirectory()) {
                	    // Example: for a folder holding x.xsl, notes.txt and a subfolder b with
                	    // y.xslt, the result holds the absolute paths of x.xsl and b/y.xslt in
                	    // listFiles order, without notes.txt.
                	    Vector subfiles = getContainedFiles(children[i]);
                	    Enumeration subEnumeration = subfiles.elements();
                	    while (subEnumeration.hasMoreElements()) {
                		String filePath = (String)subEnumeration.nextElement();
                		// This check covers only this call's result; the Add handler repeats it
                		// against vSelectedFiles.
                		if (containedFiles.contains(filePath)) {
                		    	continue;
                		}			    
                		else {
                		    containedFiles.add(filePath);
                		}
                	    }
                        }
                        else if (children[i].isFile()){
                    	    String filePath = children[i].getAbsolutePath();
                    	    if (containedFiles.contains(filePath)) {
                        	continue;
                            }			    
                            else {
                        	containedFiles.add(filePath);
                            }
                        }
                    }
                }
            }
        }
        return containedFiles;
    }

    public Vector getStylesheetFiles() {
        // Returns the dialog's own Vector, not a copy, so any later Add, Remove or Cancel changes
        // what the caller holds.
        return vSelectedFiles;
    }

    /**
     * Lets a caller carry the browsed folder over to another instance through setCurrentDirectory.
     */
    public File getCurrentDirectory() {
        return jFileChooser.getCurrentDirectory();
    }

    /**
     * sets the current directory of the file chooser; null is ignored.
     *
     * @param currentDirectory the directory which should be set.
     *
     */

    public void setCurrentDirectory(File currentDirectory) {
        if (currentDirectory != null) {
            jFileChooser.setCurrentDirectory(currentDirectory);
        }
    }
}
