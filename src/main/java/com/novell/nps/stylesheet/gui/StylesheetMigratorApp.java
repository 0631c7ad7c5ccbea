/*
 * Entry point that builds the main window, centres it on screen through
 * setLocationRelativeTo(null), then shows it.
 */
package com.novell.nps.stylesheet.gui;

/**
 * Starts the migrator's main window, centred on the screen.
 */
public class StylesheetMigratorApp {

  public static void main(String[] args) {
    StylesheetMigratorMainFrame frame = new StylesheetMigratorMainFrame();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }
}
