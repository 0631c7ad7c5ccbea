package com.novell.nps.stylesheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StylesheetMigrator {

  /**
   * Command line syntax:
   *   StylesheetMigrator
   *
   *   Input:
   *
   *     filename: string - filename of the file to convert.
   *
   *     output_dir:
   *
   *   Output:
   *     None
   */
  public static void main ( String[] args ) {
    
    if (args != null) {
      if (args.length < 1) {
        System.err.println(PROGRAM_SYNTAX);
        System.exit(-1);
      }
    }

    StylesheetMigrator migrator = new StylesheetMigrator();

    try {
      if (args.length > 1) {
        migrator.migrateStylesheet(args[0], args[1]);
      } else {
        migrator.migrateStylesheet(args[0], null);
      }
    } catch (IOException e) {
      System.err.println(e.getLocalizedMessage());
      e.printStackTrace();
    }
  }

  /**
   * Parses the XSL file and add/modify/replace the necessary entity references.
   *
   * If an output path is specified, the new XSL file will be written under
   that path ensuring a directory structure that is identical to the original
   XSL file.  If an output path is not specified, the new XSL file overwrites
   the original file.
   *
   * @param filePath - full path and filename of the file to migrate.
   * @param optionalOutputPath - optional output directory where the converted
   *   file is to be written.
   */
  public void migrateStylesheet (String filePath, String optionalOutputPath) throws IOException {

    // Create empty message list.
    messages = new Vector();

    // Open the file and create a DOM object representation of the contents.
    File xslFile = new File(filePath);
    Document dom = null;

    // the domParser is not thread safe.  multiple threads could be trying
    // to access this utility at the same time.  handle this by single
    // threading this.
        synchronized(domParser) {
        // The parser is one static instance shared by every migrator, so setting the resolver,
        // parsing and reading the document back all stay under one lock. getDocument returns the
        // result of the latest parse, which another thread could otherwise replace.
        domParser.setEntityResolver(new MigratorEntityResolver());
    try {
        // With entity reference nodes turned off, Xerces expands entity references in place. Their
        // replacement text then sits directly inside text and attribute values, where the marker
        // searches below look for it.
        domParser.setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes",
                false);
        // Read as bytes, so the parser takes the encoding from the file's declaration (UTF-8 if none).
        domParser.parse(new InputSource(new FileInputStream(xslFile)));
        dom = domParser.getDocument();
    } catch ( SAXException e ) {
      e.printStackTrace();
      // A parse error is rethrown as NotWellFormedXMLException, so nothing is written for a file
      // that fails to parse.
      throw new NotWellFormedXMLException( e.getLocalizedMessage() );
    }
}
    // Resource markers are replaced before servlet markers. The four variables are added only
    // after both passes.
    if (dom != null) {
      // Parse the XML/DOM node tree and replace element/attribute entity
      // references with their variable replacements.
      parseAndReplace(dom);

      // Add the new variables if one of the files is called "LayoutSettings.xsl".
      if (this.isFileLayoutSettings(xslFile)) {
        addNewVariablesToDom (dom);
      }
      
      // Write the newly modified XML DOM representation to disk.
      writeFile(xslFile, dom, optionalOutputPath);
    }
  }

  public boolean isFileLayoutSettings (File f) {
    if (f != null) {
      String fileName = f.getName();
      if (fileName != null) {
        // Substring match on the file name, so any name containing "LayoutSettings.xsl" counts,
        // for example "MyLayoutSettings.xsl".
        if (fileName.indexOf(LAYOUT_SETTINGS_FILE) >= 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Adds variable nodes containing the new <code>ServletPath</code> and
   * <code>ResourcePath</code> variables.
   */
  void addNewVariablesToDom (Document dom) {
    if (dom != null) {
      Node stylesheetNode = getStylesheetNode(dom);
      
      if (stylesheetNode != null) {

        // Only direct children of the stylesheet element are searched. All lookups finish before
        // any node is replaced or appended.
        Node oldNormalServletVar =
          getVariableNode(stylesheetNode, XSL_VARIABLE_NAME_NORMAL);
        Node oldFullpageServletVar =
          getVariableNode(stylesheetNode, XSL_VARIABLE_NAME_FULLPAGE);
        Node oldCustomContentServletVar =
          getVariableNode(stylesheetNode, XSL_VARIABLE_NAME_CUSTOM_CONTENT);
        Node oldResourcePathNode =
          getVariableNode(stylesheetNode, XSL_VARIABLE_NAME_RESOURCE_PATH);

        Node normalVar =
          newVariableNode(
          dom,
          XSL_VARIABLE_NAME_NORMAL,
          XSL_VARIABLE_VALUE_NORMAL);

        Node fullpageVar =
          newVariableNode(
          dom,
          XSL_VARIABLE_NAME_FULLPAGE,
          XSL_VARIABLE_VALUE_FULLPAGE);

        Node customContentVar =
          newVariableNode(
          dom,
          XSL_VARIABLE_NAME_CUSTOM_CONTENT,
          XSL_VARIABLE_VALUE_CUSTOM_CONTENT);

        Node resourcePathVar =
          newVariableNode(
          dom,
          XSL_VARIABLE_NAME_RESOURCE_PATH,
          XSL_VARIABLE_VALUE_RESOURCE_PATH);

        // replaceChild keeps an existing variable at its original position; a missing one is
        // appended after the stylesheet's last child. Only the first variable with each name is
        // replaced, and later duplicates stay.
        if (oldNormalServletVar != null) {
          stylesheetNode.replaceChild(normalVar, oldNormalServletVar);
        } else {
          stylesheetNode.appendChild(normalVar);
        }

        if (oldFullpageServletVar != null) {
          stylesheetNode.replaceChild(fullpageVar, oldFullpageServletVar);
        } else {
          stylesheetNode.appendChild(fullpageVar);
        }

        if (oldCustomContentServletVar != null) {
          stylesheetNode.replaceChild(customContentVar, oldCustomContentServletVar);
        } else {
          stylesheetNode.appendChild(customContentVar);
        }

        if (oldResourcePathNode != null) {
          stylesheetNode.replaceChild(resourcePathVar, oldResourcePathNode);
        } else {
          stylesheetNode.appendChild(resourcePathVar);
        }
      }
    }
  }

  /**
   * Convenience method that creates a new <code>xsl:variable</code> node with
   * the given name and value.
   */
  Node newVariableNode (Document dom, String name, String value) {
    if (dom != null) {
      Element variableNode = dom.createElement(XSL_VARIABLE_NODE);
      variableNode.setAttribute("name", name);
      variableNode.setAttribute("select", value);
      return variableNode;
    }
    return null;
  }
  
  /**
   * Returns first node named <code>xsl:variable</code> whose variable name
   * matches the given <code>variableName</code> parameter.
   */
  Node getVariableNode (Node stylesheetNode, String variableName) {
    if (stylesheetNode != null && variableName != null ) {
      NodeList childNodes = stylesheetNode.getChildNodes();
      if (childNodes != null) {
        for (int i = 0; i < childNodes.getLength(); i++) {
          Node child = childNodes.item(i);
          if (isVariableNode(child)) {
            NamedNodeMap attribs = child.getAttributes();
            if (attribs != null) {
              Node name = attribs.getNamedItem("name");
              if (name != null) {
                String value = name.getNodeValue();
                if (value != null) {
                  // Exact, case-sensitive match on the name attribute.
                  if (value.compareTo(variableName) == 0) {
                    return child;
                  }
                }
              }
            }
          }
        }
      }
    }
    return null;  
  }

  /**
   * Returns <code>true</code> if the given <code>node</code> is a node named
   * <code>xsl:variable</code>.
   */
  boolean isVariableNode (Node node) {
    if (node != null) {
      String nodeName = node.getNodeName();
      // Compares the literal qualified name, so only the "xsl" prefix is recognized.
      if (nodeName.compareTo(XSL_VARIABLE_NODE) == 0)
        return true;
    }
    return false;  
  }
  
  /**
   * Returns the element with the node-name <code>xsl:stylesheet</code>.
   */
  Node getStylesheetNode( Node startNode) {
    if (startNode != null) {
      String nodeName = startNode.getNodeName();
      // Searches depth-first in document order and returns the first element that matches. The
      // DOCTYPE node, named after the root element, is not an element and is passed over.
      if (startNode.getNodeType() == Node.ELEMENT_NODE && nodeName.compareTo(XSL_STYLESHEET_NODE) == 0) {
        return startNode;
      } else {
        NodeList childNodes = startNode.getChildNodes();
        if (childNodes != null) {
          for (int i = 0; i < childNodes.getLength(); i++) {
            Node xslStylesheetNode = getStylesheetNode(childNodes.item(i));
            if (xslStylesheetNode != null) {
              return xslStylesheetNode;
            }
          }
        }
      }
    }
    return null;
  }
  
  /**
   * If there were errors or warnings during migration, detail messages can be
   * accessed with this method.
   *
   * @return array of specific warning and error messages.
   */
  public String[] getMessages() {
    String[] emptyArray = new String[0];
    // The list is reset at the start of each migrateStylesheet call, so this holds only the latest
    // file's messages. It is an empty array when there were none.
    return (String[]) messages.toArray(emptyArray);
  }

  /**
   * Helper method that parses the XML xslFile looking for references to the
   * <code>$ServletPath</code> and <code>$ResourcePath</code> entities.
   *
   * @param dom DOM representation of the XML file.
   */
  private void parseAndReplace (Document dom) {

    if (dom != null) {
      replaceResourcePath(dom);
      replaceServletPath(dom);
    }
  }

  private void replaceResourcePath (Node node) {
    // First, check this node for any possible replacements.
    NamedNodeMap attributes = node.getAttributes();
    if (attributes != null) {
      for (int i = 0; i < attributes.getLength(); i++) {
        Node attrib = attributes.item(i);
        String attribValue = attrib.getNodeValue();
        if (attribValue != null) {
          if (attribValue.indexOf(RESOURCE_PATH_MATCH) >= 0) {
            // Only the first marker in each attribute value is replaced.
            attribValue = replaceSubstring(attribValue,
                                          RESOURCE_PATH_MATCH,
                                          XSL_ATTRIBUTE_PORTAL_RESOURCE_PATH);
            attrib.setNodeValue(attribValue);
          }
        }
      }
    }

    // Check children for replacements.
    NodeList children = node.getChildNodes();
    if (children != null) {
      for (int i = 0; i < children.getLength(); i++) {
        Node child = children.item(i);
        // In DOM an element's node value is null, so only text children are split. Elements fall
        // through to the recursion below.
        switch (child.getNodeType()) {
          case Node.ELEMENT_NODE:
          case Node.TEXT_NODE:
            String childValue = child.getNodeValue();
            
            if (childValue != null) {
              int iMatchPos = childValue.indexOf(RESOURCE_PATH_MATCH);
              
              if (iMatchPos >= 0) {
                String prefixStr = null;
                String suffixStr = null;
                
                // If the stuff before the match is significant, insert it.
                prefixStr = childValue.substring(0, iMatchPos);
                
                // If the stuff after the match is significant, insert it.
                int childValueLength = childValue.length();
                if (childValueLength > iMatchPos + RESOURCE_PATH_MATCH_LENGTH) {
                  suffixStr = childValue.substring(iMatchPos + RESOURCE_PATH_MATCH_LENGTH,
                                  childValueLength);
                }
              
                // Create node for new stuff
                Document ownerDocument = node.getOwnerDocument();
                Element newElement =
                  ownerDocument.createElement("xsl:value-of");
                newElement.setAttribute("select", PORTAL_RESOURCE_PATH);


                // prefixStr is never null here, so an empty text node is inserted when the marker
                // starts the text.
                if (prefixStr != null) {
                  Text prefixTextNode = ownerDocument.createTextNode(prefixStr);
                  node.insertBefore(prefixTextNode, child);
                }
                // The new nodes go in before the child, and then the child is removed, so they
                // take its place. The NodeList is live: index i now holds the prefix, and the
                // suffix node comes up on a later pass, so further markers in the same text are
                // replaced there.
                node.insertBefore(newElement, child);
                if (suffixStr != null) {
                  Text suffixTextNode = ownerDocument.createTextNode(suffixStr);
                  node.insertBefore(suffixTextNode, child);
                }
                node.removeChild(child);
              }
            }

            // If the child is an element, recurse and call this method to
            // ensure replacments are made to any children of the element itself.
            replaceResourcePath (child);
            break;
          default:
        }
      }
    }
  }



  
  /**
   * Utility function which replaces the first instance of the given
   * <code>oldSubstring</code> with <code>newSubstring</code>.  A '?'
   * directly following the replaced substring is dropped.
   *
   * @param originalString String on which to perform the replacement.
   * @param oldSubstring portion of the original string which is to be
   *   replaced.
   * @param newSubstring String to replace <code>oldSubstring</code> with in
   *   <code>originalString</code>
   * @return String with the replacement made, or an empty string if
   *   <code>oldSubstring</code> was not found.
   */
  private static String replaceSubstring (String originalString,
                                   String oldSubstring,
                                   String newSubstring)  {
    StringBuffer newString = new StringBuffer();
    int startPos = originalString.indexOf(oldSubstring);
    int oldStringLen = originalString.length();
    int oldSubstringLen = oldSubstring.length();

    // If a match is found, create a new string with the substitution.
    if (startPos >= 0) {
      // Only the first occurrence is replaced. For example "a-*-*-*-*ResourcePath*-*-*-*-?b.gif"
      // becomes "a{$Portal.ResourcePath}b.gif". Callers check indexOf first, so the empty result
      // for a missing marker is never written back.
      newString.append(originalString.substring(0, startPos));
      
      newString.append(newSubstring);
      
      if (oldStringLen > startPos + oldSubstringLen) {
        String suffix = originalString.substring((startPos+oldSubstringLen),
                                                 oldStringLen);

        // The length check above makes the suffix at least one character, so charAt(0) is in
        // range.
        if (suffix.charAt(0) == '?') {
          suffix = suffix.substring(1);
        }
        
        newString.append(suffix);
      }
    }
    return newString.toString();
  }



  /**
   * Parses the XML <code>node</code> looking for references to the
   * <code>$ServletPath</code> entity.
   *
   * Note, this method needs to make sure that it deals with more than just
   * elements.  Attributes contained in the element can also have an entity
   * reference to <code>$ServletPath</code> and need to be accounted for.
   *
   * @param node the XML node to check for <code>$ServletPath</code> entity
   *   references.
   */
  private void replaceServletPath (Node node) {

    //First, check this node for any possible replacements.
    NamedNodeMap attributes = node.getAttributes();

    if (attributes != null) {
      for (int i = 0; i < attributes.getLength(); i++) {
        Node attrib = attributes.item(i);
        String attribValue = attrib.getNodeValue();
        if (attribValue != null) {
          if (attribValue.indexOf(SERVLET_PATH_MATCH) >= 0) {

            // If the string on the line containing "-*-*-*-*ServletPath*-*-*-*-"
            // also includes the string "FULLPAGE", replace that instance of
            // -*-*-*-*ServletPath*-*-*-*- with {$Portal.Servlet.FullPage} instead of
            // {$Portal.Servlet.Normal} unless "FULLPAGE" is inside of a conditional
            // statement.

            // If replacement is being made within a conditional statement (if or
            // choose tags), we may not be able to determine which of the Portal
            // Servlet variables should actually be used.  In this case, put a comment
            // line above the affected line, leave the normal reference ({$Portal.Servlet.Normal})
            // in the xls, and record a message about how the user should resolve
            // the issue.

            // Similarly, if CUSTOM_CONTENT_TYPE is in the same satement as '-*-*-*-*ServletPath*-*-*-*-'
            // put a comment and substitute {$Portal.Servlet.CustomContent} instead of {$Portal.Servlet.Normal}.

            int iFullPagePos =
                attribValue.indexOf(FULL_PAGE_SEARCH_STRING);
            int iCustomContentPos =
                attribValue.indexOf(CUSTOM_CONTENT_SEARCH_STRING);
            // FULLPAGE is tested before CUSTOM_CONTENT_TYPE, so a value containing both gets
            // FullPage. When the word is in this attribute value itself, short-circuiting skips
            // the subtree scan and no exception can occur.
            try {

              // This method call will throw an exception where a replacement cannot
              // be made.
              if ((iFullPagePos >= 0) || isFullPage(node, node)) {
                attribValue = replaceSubstring(attribValue,
                                               SERVLET_PATH_MATCH,
                                               XSL_ATTRIBUTE_PORTAL_SERVLET_FULLPAGE);
              } else if ((iCustomContentPos >= 0) || isCustomContent(node, node)) {
                attribValue = replaceSubstring(attribValue,
                                              SERVLET_PATH_MATCH,
                                              XSL_ATTRIBUTE_PORTAL_SERVLET_CUSTOM_CONTENT);
              } else {
                attribValue = replaceSubstring(attribValue,
                                              SERVLET_PATH_MATCH,
                                              XSL_ATTRIBUTE_PORTAL_SERVLET_NORMAL);

              }
              
            } catch (UndeterminableReplacementException e) {

              // Records "line : message" in the message list and places a comment in the output,
              // so the case can be resolved by hand.
              StringBuffer msg = new StringBuffer();
              msg.append(e.getLineNumber());
              msg.append(" : ");
              msg.append(e.getErrorMessage());

              String message = msg.toString();
              messages.add(message);

              Object[] params = {XSL_ATTRIBUTE_PORTAL_SERVLET_NORMAL,
                                 node.getNodeName()};

              String formattedMsg = MessageFormat.format(res.getString("UndeterminableReplacementError"),
                                                    params);

              StringBuffer comment = new StringBuffer();
              comment.append(formattedMsg);
              comment.append(message);

              Document dom = node.getOwnerDocument();
              Comment commentElement = dom.createComment(comment.toString());
              Node parentNode = node.getParentNode();
              // The comment is placed in the parent, directly before the element whose attribute
              // could not be resolved. The attribute then falls back to the Normal variable.
              parentNode.insertBefore(commentElement, node);
              
              attribValue = replaceSubstring(attribValue,
                                            SERVLET_PATH_MATCH,
                                            XSL_ATTRIBUTE_PORTAL_SERVLET_NORMAL);

            }
            
            // OK, write the new string value back for the attribute.
            attrib.setNodeValue(attribValue);
          } // if (attribValue.indexOf(SERVLET_PATH_MATCH) >= 0) {
        } // if (attribValue != null) {
      }
    }

    // recurse through the rest of the child nodes.
    NodeList children = node.getChildNodes();
    if (children != null) {
      for (int i = 0; i < children.getLength(); i++) {
        Node child = children.item(i);
        // Any child with a non-null node value is examined here, not only text nodes. Element
        // children return null and are only recursed into.
        String childValue = child.getNodeValue();
        if (childValue != null) {
          int iMatchPos = childValue.indexOf(SERVLET_PATH_MATCH);


          if (iMatchPos >= 0) {

            int iFullPagePos =
                childValue.indexOf(FULL_PAGE_SEARCH_STRING);
            int iCustomContentPos =
                childValue.indexOf(CUSTOM_CONTENT_SEARCH_STRING);

            String prefixStr = null;
            String suffixStr = null;

            // If the stuff before the match is significant, insert it.
            prefixStr = childValue.substring(0, iMatchPos);
            
            // If the stuff after the match is significant, insert it.
            int childValueLength = childValue.length();
            if (childValueLength > iMatchPos + SERVLET_PATH_MATCH_LENGTH) {
              suffixStr = childValue.substring(iMatchPos + SERVLET_PATH_MATCH_LENGTH,
                                               childValueLength);
            }
            
            // Create node for new stuff
            Document ownerDocument = node.getOwnerDocument();
            Element newElement =
                ownerDocument.createElement("xsl:value-of");

            // This method call will throw an exception where a replacement cannot
            // be made.
            try {
              // Same choice as for attributes, but select takes a bare XPath expression. The
              // braced forms are only for attribute value templates.
              if ((iFullPagePos >= 0) || isFullPage(node, node)) {
                newElement.setAttribute("select",
                                        PORTAL_SERVLET_FULLPAGE);
              } else if ((iCustomContentPos >= 0) || isCustomContent(node, node)) {
                newElement.setAttribute("select",
                                        PORTAL_SERVLET_CUSTOM_CONTENT);
              } else {
                newElement.setAttribute("select",
                                        PORTAL_SERVLET_NORMAL);
              }
              
            } catch (UndeterminableReplacementException e) {

              StringBuffer msg = new StringBuffer();
              msg.append(e.getLineNumber());
              msg.append(" : ");
              msg.append(e.getErrorMessage());

              String message = msg.toString();
              messages.add(message);

              Object[] params = {XSL_ATTRIBUTE_PORTAL_SERVLET_NORMAL,
                                 node.getNodeName()};

              String formattedMsg = MessageFormat.format(res.getString("UndeterminableReplacementError"),
                                                    params);

              StringBuffer comment = new StringBuffer();
              comment.append(formattedMsg);
              comment.append(message);
              
              Document dom = node.getOwnerDocument();
              Comment commentElement = dom.createComment(comment.toString());
              // This comment goes inside node, ahead of the text being split, so it ends up before
              // the prefix text.
              node.insertBefore(commentElement, child);
              
              newElement.setAttribute("select",
                                      PORTAL_SERVLET_NORMAL);
            }


            if (prefixStr != null) {
              Text prefixTextNode = ownerDocument.createTextNode(prefixStr);
              node.insertBefore(prefixTextNode, child);
            }
            node.insertBefore(newElement, child);
            if (suffixStr != null) {
              // As in replaceSubstring, a '?' right after the servlet marker is dropped. The
              // resource-path text branch keeps it.
              if (suffixStr.charAt(0) == '?') {
                suffixStr = suffixStr.substring(1);
              }
              Text suffixTextNode = ownerDocument.createTextNode(suffixStr);
              node.insertBefore(suffixTextNode, child);
            }
            node.removeChild(child);
          }
        }
        
        // Also runs on a child that was just removed. A text node has no children, so nothing more
        // happens for it.
        replaceServletPath(child);
      }
    }
  }

  /**
   * Checks the xls file line for "FULLPAGE" using a substring search and
   * also makes sure that it is not part of conditional statement.
   * If the "FULLPAGE" is found, but is part of a conditional, and
   * a '-*-*-*-*ServletPath*-*-*-*-' is also present in this line, then
   * this line will require manual intervention because it cannot be
   * determined which of the ServletPath entities should be used, (i.e.
   * {$Portal.Servlet.Normal} or {$Portal.Servlet.FullPage}.
   *
   * @return <code>true</code> if <code>-*-*-*-*ServletPath*-*-*-*</code> is
   *   in the same line as '<code>FULLPAGE</code>'.
   */
  private boolean isFullPage (Node node, Node originalNode)
     throws UndeterminableReplacementException {

    boolean bFullPageFound = false;

    //First, check this node for any possible replacements.
    NamedNodeMap attributes = node.getAttributes();
    if (attributes != null) {
      for (int i = 0; i < attributes.getLength(); i++) {
        Node attribute = attributes.item(i);
        String attribValue = attribute.getNodeValue();
        if (attribValue != null) {
          // When node is the originalNode, isAncestorConditional returns false at once, so a match
          // in the element's own attributes never throws.
          if (attribValue.indexOf(FULL_PAGE_SEARCH_STRING) >= 0) {
            if (isAncestorConditional(node, originalNode)) {
              throw new UndeterminableReplacementException(
                  res.getString("FullpageInsideConditionalError"));
            } else {
              return true;
            }
          }
        }
      }
    }

    // Check children for replacements.
    NodeList children = node.getChildNodes ();

    if (children != null) {
      // The loop stops at the first child whose subtree reports true. An exception from any
      // descendant ends the whole scan and reaches the caller.
      for (int i = 0; ((i < children.getLength()) && !(bFullPageFound)); i++) {
        Node child = children.item(i);
        // Comment children are skipped, including comments inserted earlier by this migration, so
        // comment text never decides which servlet variable is chosen.
        if (child.getNodeType() != Node.COMMENT_NODE) {
          String childValue = child.getNodeValue();
          if (childValue != null) {

            // If "FULLPAGE" matched, and we have
            // "-*-*-*-*ServletPath*-*-*-*-" in the childValue line, then
            // we need to check to make sure that "FULLPAGE" is not in a
            // conditional statement.  If it is, then, indicate this line cannot
            // be processed by this utility because it cannot be determined
            // whether or not {$Portal.Servlet.Normal} or
            // {$Portal.Servlet.FullPage} should be used as the replacement
            // xsl  variable.
            if (childValue.indexOf(FULL_PAGE_SEARCH_STRING) >= 0) { // FULLPAGE matched
              if (isAncestorConditional(child, originalNode)) {
                throw new UndeterminableReplacementException(
                        res.getString("FullpageInsideConditionalError"));
              } else {
                return true;
              }
            }
          }
          bFullPageFound = isFullPage(child, originalNode);
        }

      } // loop through all of the children of this node
    } // if children != null

    return bFullPageFound;
  }
  
  /**
   * Recurses up the XML node tree to see if any of the ancestors of this node
   * are within a conditional statement.
   *
   * @param node node to check for being inside of a conditional statement.
   * @param stopNode node to stop checking up the tree at.
   *
   * @return <code>true</code> if this <code>node</code> is contained in either
   *   a <code>xsl:if</code> or <code>xsl:choose</code> statement.
   */
  private boolean isAncestorConditional (Node node, Node stopNode) {

    boolean bIsConditional = false;

    // Checks the parents from node up to and including stopNode; elements above stopNode are never
    // examined. stopNode must be node itself or one of its ancestors, or the walk runs past the
    // document root.
    if (!node.equals(stopNode)) {
      Node parentNode = node.getParentNode();
      String parentNodeName = parentNode.getNodeName();

      // Only xsl:choose and xsl:if count. An xsl:when or xsl:otherwise is caught through its
      // xsl:choose parent.
      if (parentNodeName.equals("xsl:choose")||
          parentNodeName.equals("xsl:if")) {
        bIsConditional = true;
      } else {
        bIsConditional = isAncestorConditional(parentNode, stopNode);
      }
    }
    
    return bIsConditional;
  }

  /**
  * Checks the xls file line for CUSTOM_CONTENT_TYPE using a substring search and
  * also makes sure that it is not part of conditional statement.
  * If the CUSTOM_CONTENT_TYPE is found, but is part of a conditional, and
  * a '-*-*-*-*ServletPath*-*-*-*-' is also present in this line, then
  * this line will require manual intervention because it cannot be
  * determined which of the ServletPath entities should be used, (i.e.
  * {$Portal.Servlet.Normal} or {$Portal.Servlet.CustomContent}.
  *
  * This code has been adapted from isFullPage.
  *
  * @return <code>true</code> if <code>-*-*-*-*ServletPath*-*-*-*</code> is
  *   in the same line as '<code>CUSTOM_CONTENT_TYPE</code>'.
  */
 private boolean isCustomContent (Node node, Node originalNode)
    throws UndeterminableReplacementException {

   boolean bCustomContentFound = false;

   //First, check this node for any possible replacements.
   NamedNodeMap attributes = node.getAttributes();
   if (attributes != null) {
     for (int i = 0; i < attributes.getLength(); i++) {
       Node attribute = attributes.item(i);
       String attribValue = attribute.getNodeValue();
       if (attribValue != null) {
         if (attribValue.indexOf(CUSTOM_CONTENT_SEARCH_STRING) >= 0) {
           if (isAncestorConditional(node, originalNode)) {
             throw new
                 UndeterminableReplacementException(res.getString(
                 "CustomContentInsideConditionalError"));
           } else {
             return true;
           }
         }
       }
     }
   }

   // Check children for replacements.
   NodeList children = node.getChildNodes();

   if (children != null) {
     for (int i = 0; ( (i < children.getLength()) && !(bCustomContentFound));
          i++) {
       Node child = children.item(i);
       if (child.getNodeType() != Node.COMMENT_NODE) {
         String childValue = child.getNodeValue();
         if (childValue != null) {

           // If "CUSTOM_CONTENT_TYPE" matched, and we have
           // "-*-*-*-*ServletPath*-*-*-*-" in the childValue line, then
           // we need to check to make sure that "CUSTOM_CONTENT_TYPE" is not in a
           // conditional statement.  If it is, then, indicate this line cannot
           // be processed by this utility because it cannot be determined
           // whether or not {$Portal.Servlet.Normal} or
           // {$Portal.Servlet.CustomContent} should be used as the replacement
           // xsl  variable.
           if (childValue.indexOf(CUSTOM_CONTENT_SEARCH_STRING) >= 0) { // CUSTOM_CONTENT_TYPE matched
             if (isAncestorConditional(child, originalNode)) {
               throw new
                   UndeterminableReplacementException(res.getString(
                   "CustomContentInsideConditionalError"));
             } else {
               return true;
             }
           }
         }
         bCustomContentFound = isCustomContent(child, originalNode);
       }

     } // loop through all of the children of this node
   } // if children != null

   return bCustomContentFound;
 }

 /**
   * Writes the XML contents of <code>dom</code> to file represented by
   * <code>xslFile</code>.
   *
   * @param xslFile - the XSL file into which <code>dom</code> will be
   *   serialized.
   * @param dom - the XML structure to serialize into the <code>xslFile</code>.
   * @param optionalOutputPath - user-specified optional path under which the
   *   <code>xslFile</code> is written.
   */
  private void writeFile (File xslFile, Document dom,
                          String optionalOutputPath)
    throws IOException {

    if (xslFile != null) {
      
      if (optionalOutputPath != null) {
        // The file's path is rebuilt under the output directory without its topmost component. For
        // "/x/y/L.xsl" with output "out/", the root is "/" and the result is "out/x/y/L.xsl". For
        // a relative "styles/a/L.xsl" with output "out", the root is "styles" and the result is
        // "out/a/L.xsl". A bare "L.xsl" with output "out" is written to "out/L.xsl".
        File rootPath = getRootPath(xslFile);

        if (rootPath != null) {
          // Backslashes become '/' so the separator checks below work with Windows paths as well.
          optionalOutputPath = optionalOutputPath.replace('\\', '/');

          // Strip off trailing slash if there is one.
          if (optionalOutputPath.charAt(optionalOutputPath.length() - 1) == '/') {
            optionalOutputPath = optionalOutputPath.substring(0, optionalOutputPath.length() - 1);
          }

          String root = rootPath.getAbsolutePath();
          String originalPath =
            (xslFile.getAbsolutePath()).substring(root.length());
          // A file named without a folder is its own root, and only its name is kept.
          if (originalPath.length() == 0) {
            originalPath = xslFile.getName();
          }
          originalPath = originalPath.replace('\\', '/');
          StringBuffer newPath = new StringBuffer();

          // If the path returned does not begin with a slash, append one.
          newPath.append(optionalOutputPath);
          // When the root ends in a separator, as "/" or "C:\" do, the remainder has no leading
          // slash, so one is added here.
          if (originalPath.charAt(0) != '/') {
            newPath.append('/');
          }

          // Append the original path to the output dir supplied in the cmd line.
          newPath.append(originalPath);
          xslFile = new File(newPath.toString());
        }
      }
      
      // If the file does not exist in that subdir, create it.
      File parentDirectory = xslFile.getParentFile();
      if (parentDirectory != null) {
        // Creates any missing directories; existing ones are left as they are.
        parentDirectory.mkdirs();
      }
      
      // Dump the dom tree to the file.
      FileOutputStream fos = new FileOutputStream(xslFile);
      OutputFormat outputFormat = new OutputFormat (dom);
      outputFormat.setIndenting(true);
      // No DOCTYPE is written. The entities were already expanded into the tree during parsing.
      outputFormat.setOmitDocumentType(true);

      // force the line width large enough to prevent line breaks.
      outputFormat.setLineWidth(0);
      XMLSerializer xmlSerializer = new XMLSerializer(fos, outputFormat);
      xmlSerializer.serialize(dom);
      fos.close();
    }
  }

  /**
   * Recursively calculates the root directory of a file.
   */
  private File getRootPath(File f) {


    // Walks getParentFile to the topmost component of the path as given. A relative path yields
    // its first component, not a filesystem root.
    if (f != null) {
      File parentFile = f.getParentFile();
      if (parentFile != null) {
        return getRootPath(parentFile);
      } else {
        return f;
      }
    }
    return f;
  }

  /**
   * Static initializers run in textual order. res must be set before PROGRAM_SYNTAX reads from it,
   * and a missing bundle fails class initialization.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.novell.nps.stylesheet.StylesheetMigratorRes");

  private static DOMParser domParser = new DOMParser();
  
  private static String PROGRAM_SYNTAX = res.getString("Syntax_n");

  static final String SERVLET_PATH_MATCH = "-*-*-*-*ServletPath*-*-*-*-";
  static final String RESOURCE_PATH_MATCH = "-*-*-*-*ResourcePath*-*-*-*-";
  /**
   * Declares both entities to expand to the marker strings the replacement passes search for.
   */
  static final String REPLACEMENT_PORTAL_ENTITIES_DTD =
    "<!ENTITY ServletPath  \"" + SERVLET_PATH_MATCH + "\">"+
    "<!ENTITY ResourcePath \"" + RESOURCE_PATH_MATCH + "\">";

  static final String PORTAL_SERVLET_NORMAL = "$Portal.Servlet.Normal";
  static final String PORTAL_SERVLET_FULLPAGE = "$Portal.Servlet.FullPage";
  static final String PORTAL_SERVLET_CUSTOM_CONTENT = "$Portal.Servlet.CustomContent";
  static final String PORTAL_RESOURCE_PATH = "$Portal.ResourcePath";

  static final String XSL_ATTRIBUTE_PORTAL_SERVLET_NORMAL = "{" +
      PORTAL_SERVLET_NORMAL + "}";
  static final String XSL_ATTRIBUTE_PORTAL_SERVLET_FULLPAGE = "{" +
      PORTAL_SERVLET_FULLPAGE + "}";
  static final String XSL_ATTRIBUTE_PORTAL_SERVLET_CUSTOM_CONTENT = "{" +
      PORTAL_SERVLET_CUSTOM_CONTENT + "}";
  static final String XSL_ATTRIBUTE_PORTAL_RESOURCE_PATH = "{" +
      PORTAL_RESOURCE_PATH + "}";

  static final String FULL_PAGE_SEARCH_STRING = "FULLPAGE";
  static final String CUSTOM_CONTENT_SEARCH_STRING = "CUSTOM_CONTENT_TYPE";

  static final String XSL_VARIABLE_NAME_NORMAL             = "Portal.Servlet.Normal";
  static final String XSL_VARIABLE_VALUE_NORMAL            = "/PortalData/SessionInfo/WebAppInfo/Servlets/Normal";
  static final String XSL_VARIABLE_NAME_FULLPAGE           = "Portal.Servlet.FullPage";
  static final String XSL_VARIABLE_VALUE_FULLPAGE          = "/PortalData/SessionInfo/WebAppInfo/Servlets/FullPage";
  static final String XSL_VARIABLE_NAME_CUSTOM_CONTENT     = "Portal.Servlet.CustomContent";
  static final String XSL_VARIABLE_VALUE_CUSTOM_CONTENT    = "/PortalData/SessionInfo/WebAppInfo/Servlets/CustomContent";
  static final String XSL_VARIABLE_NAME_RESOURCE_PATH      = "Portal.ResourcePath";
  static final String XSL_VARIABLE_VALUE_RESOURCE_PATH     = "/PortalData/SessionInfo/WebAppInfo/ResourcePath";

  static final String LAYOUT_SETTINGS_FILE          = "LayoutSettings.xsl";
  static final String XSL_STYLESHEET_NODE           = "xsl:stylesheet";
  static final String XSL_VARIABLE_NODE             = "xsl:variable";

  /**
   * Marker lengths are 28 for the resource marker and 27 for the servlet marker. Both are used to
   * find where the text after a marker begins.
   */
  static final int RESOURCE_PATH_MATCH_LENGTH = RESOURCE_PATH_MATCH.length();
  static final int SERVLET_PATH_MATCH_LENGTH = SERVLET_PATH_MATCH.length();

  private Vector messages = new Vector();
}
