/*
 * Signals that the servlet variable for an entity reference could not be chosen; getErrorMessage
 * returns the constructor's message unchanged.
 */
package com.novell.nps.stylesheet;

/**
 * Thrown where the servlet variable that replaces an entity reference cannot be decided, so the
 * replacement has to be chosen by hand.
 */
public class UndeterminableReplacementException extends Exception
{
    public UndeterminableReplacementException(String s) { super(s); }

    public String getErrorMessage() { return getMessage(); }

    /**
     * No thrower knows the line, so this is 0.
     */
    public int getLineNumber() { return 0; }
}
