package com.novell.nps.stylesheet;

import java.io.IOException;

/**
 * As an IOException, this is caught by MigrationController's IOException handler, which passes it
 * on to handleNotWellFormedXMLException.
 */
public class NotWellFormedXMLException extends IOException
{
    public NotWellFormedXMLException() { super(); }
    
    public NotWellFormedXMLException(String s) {super(s); }
}
