/*
 * Runs stylesheet migration on its own thread and reports progress to registered listeners. The
 * file list and output path must be set before start(). run() migrates each file with a fresh
 * StylesheetMigrator, telling every listener when the file begins, about any messages or
 * IOException, and when it ends. It then sends one completion status, where an error outranks
 * messages. stopMigration() sets a flag that is checked only between files.
 */
package com.novell.nps.stylesheet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class MigrationController extends Thread {

    /**
     * Add an implementation of the MigrationListener interface
     */
    public void addMigrationListener(MigrationListener theListener)
    {
        // Nulls are ignored, so the notification loops never meet a null listener; duplicates are
        // kept and would get every callback twice.
        if (theListener != null)
        {
            migrationListeners.add(theListener);
        }
    };

    /**
     * Remove a previously added MigrationListener
     */
    public void removeMigrationListener(MigrationListener theListener)
    {
        if (theListener != null)
        {
            // Vector.remove drops only the first occurrence of a listener added more than once.
            migrationListeners.remove(theListener);
        }
    };

    private void migrateXSLFiles(Vector theStylesheetFileVector, String theOutputPath)
    {
        // With a null list nothing is migrated, but run() still sends migrationComplete.
        if (theStylesheetFileVector != null)
        {
            Enumeration enumeration = theStylesheetFileVector.elements();
            while (enumeration.hasMoreElements())
            {
                // The stop flag is checked before each file, so a file already being migrated
                // always finishes; the remaining files are skipped, but completion is still
                // reported.
                synchronized(bStopThread)
                {
                    if (bStopThread.booleanValue())
                    {
                        return;
                    }
                }

                // Every element must be a String, or the cast throws ClassCastException and run()
                // ends without reporting completion.
                String filename = (String) enumeration.nextElement();
                // A new migrator per file keeps getMessages() limited to the current file.
                StylesheetMigrator sm = new StylesheetMigrator();
                try
                {
                    Enumeration iter = migrationListeners.elements();
                    while (iter.hasMoreElements())
                    {
                        MigrationListener ml = (MigrationListener) iter.nextElement();
                        ml.beginFile(filename);
                    }
                    sm.migrateStylesheet(filename, theOutputPath);
                    String [] messages = sm.getMessages();
                    if (messages != null && messages.length > 0)
                    {
                        // This flag is sticky: one file with messages makes the whole run report
                        // the messages status.
                        bMessagesGenerated = true;
                        iter = migrationListeners.elements();
                        while (iter.hasMoreElements())
                        {
                            MigrationListener ml = (MigrationListener) iter.nextElement();
                            // Each listener receives all of this file's messages before the next
                            // listener gets any.
                            for (int i = 0; i < messages.length; i++)
                            {
                                ml.handleMessage(filename, messages[i]);
                            }
                        }
                    }
                }
                catch (IOException fee)
                {
                    // NotWellFormedXMLException is a subclass of IOException, so it also lands
                    // here and also marks the run as an error.
                    bIOExceptionOccurred = true;
                    Enumeration iter = migrationListeners.elements();
                    while (iter.hasMoreElements())
                    {
                        MigrationListener ml = (MigrationListener) iter.nextElement();
                        if (fee instanceof NotWellFormedXMLException)
                        {
                            ml.handleNotWellFormedXMLException(filename, (NotWellFormedXMLException) fee);
                        }
                        else
                        {
                            ml.handleIOException(filename, fee);
                        }
                    }
                }
                // endFile follows both success and a caught IOException; any other exception
                // escapes before this point.
                Enumeration iter = migrationListeners.elements();
                while (iter.hasMoreElements())
                {
                    MigrationListener ml = (MigrationListener) iter.nextElement();
                    ml.endFile(filename);
                }
            }
        }
    };

    /**
     * Note:  NOT THREAD SAFE - DO NOT CALL WHILE BACKGROUND MIGRATION THREAD IS RUNNING!
     */
    public void setStylesheetFiles(Vector theStylesheetFileVector)
    {
        stylesheetFiles = theStylesheetFileVector;
    };

    public Vector getStylesheetFiles()
    {
        return stylesheetFiles;
    };

    /**
     * Note:  NOT THREAD SAFE - DO NOT CALL WHILE BACKGROUND MIGRATION THREAD IS RUNNING!
     */
    public void setOptionalOutputPath(String thePath)
    {
        optionalOutputPath = thePath;
    };

    public String getOptionalOutputPath()
    {
        return optionalOutputPath;
    };

    public void run()
    {
        migrateXSLFiles(stylesheetFiles, optionalOutputPath);
        Enumeration iter = migrationListeners.elements();
        while (iter.hasMoreElements())
        {
            MigrationListener ml = (MigrationListener) iter.nextElement();
            // Example: three files, one of which produced messages and none of which failed, yield
            // COMPLETE_STATUS_MESSAGES; any IOException yields COMPLETE_STATUS_ERROR instead.
            if (bIOExceptionOccurred)
            {
                ml.migrationComplete(COMPLETE_STATUS_ERROR);
            }
            else if(bMessagesGenerated)
            {
                ml.migrationComplete(COMPLETE_STATUS_MESSAGES);
            }
            else
            {
                ml.migrationComplete(COMPLETE_STATUS_NORMAL);
            }
        }
    };

    public void stopMigration()
    {
        synchronized(bStopThread)
        {
            bStopThread = new Boolean(true);
        }
    };

    /**
     * Loaded when the class initializes; a missing bundle or key stops the class from loading.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.novell.nps.stylesheet.Resources");

    private Vector migrationListeners = new Vector();
    private Vector stylesheetFiles = new Vector();
    private String optionalOutputPath = null;
    private static final String COMPLETE_STATUS_NORMAL = res.getString("Migration_Complete");
    private static final String COMPLETE_STATUS_ERROR = res.getString("Migration_Complete1");
    private static final String COMPLETE_STATUS_MESSAGES = res.getString("Migration_Complete2");
    private Boolean bStopThread = new Boolean(false);
    // set when migrating any file raised an IOException
    private boolean bIOExceptionOccurred = false; 
    private boolean bMessagesGenerated = false; 
    
}
