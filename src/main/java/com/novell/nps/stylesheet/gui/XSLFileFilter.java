/*
 * Accepts directories and files whose extension from Util.getExtension equals xsl or xslt, and
 * through its two interfaces serves both as a JFileChooser filter and for File.listFiles.
 */
package com.novell.nps.stylesheet.gui;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

public class XSLFileFilter extends FileFilter implements java.io.FileFilter {
    
    static ResourceBundle res = ResourceBundle.getBundle(
        "com.novell.nps.stylesheet.gui.XSLFileFilterRes");
    
    /**
     * Directories pass so listFiles-based walks can descend into them; a null extension is
     * rejected.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        
        String extension = Util.getExtension(f);
        
        if (extension != null) {
            if (
        	    extension.equals("xsl")
        	|| extension.equals("xslt")
        	) {
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }
    
    public String getDescription() {
        return res.getString("XSL_Files");
    }
    
}
