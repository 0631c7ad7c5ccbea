/*
 * Extension helper for the file filters; it splits at the last dot, so "a.tar.TXT" gives "txt".
 */
package com.novell.nps.stylesheet.gui;

import java.io.File;

/**
 * File helpers shared by the file filters.
 */
public class Util {

    /**
     * Returns the lower-cased text after the last '.' of the file's name, or null if the name has
     * no '.'.
     */
    public static String getExtension(File f) {
        String name = f.getName();
        int i = name.lastIndexOf('.');
        if (i < 0) {
            return null;
        }
        return name.substring(i + 1).toLowerCase();
    }
}
