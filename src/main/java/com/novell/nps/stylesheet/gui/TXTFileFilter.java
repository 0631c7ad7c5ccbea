/*
 * Chooser filter that passes directories and files whose extension is txt in any letter case,
 * because Util.getExtension lower-cases it; the description text comes from a resource bundle.
 */
package com.novell.nps.stylesheet.gui;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for the text files that the results are saved to.
 */
public class TXTFileFilter extends FileFilter {
    
    static ResourceBundle res = ResourceBundle.getBundle(
        "com.novell.nps.stylesheet.gui.TXTFileFilterRes");
    
    public boolean accept(File f) {
        // Directories always pass, so the chooser can navigate.
        if (f.isDirectory()) {
            return true;
        }
        // A name without a dot gives null, which equals rejects.
        return "txt".equals(Util.getExtension(f));
    }
    
    public String getDescription() {
        return res.getString("TXT_Files");
    }
    
}
