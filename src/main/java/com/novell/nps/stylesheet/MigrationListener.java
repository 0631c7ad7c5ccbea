/*
 * Callbacks for a migration run: begin and end around each file, that file's messages and
 * exceptions, and a final completion message.
 */
package com.novell.nps.stylesheet;

import java.io.IOException;

public interface MigrationListener {

    public void beginFile(String xslFile);

    public void endFile(String xslFile);

    public void handleMessage(String xslFile, String message);

    public void handleUndeterminableReplacementException(String xslFile, UndeterminableReplacementException e);

    public void handleNotWellFormedXMLException(String xslFile, NotWellFormedXMLException e);

    public void handleIOException(String xslFile, IOException e);

    public void migrationComplete(String message);    
    
}
