/*
 * Resolves any external entity whose public or system ID contains PortalEntities.dtd to in-memory
 * definitions from StylesheetMigrator, so that DTD is never fetched. Any other entity gets null,
 * which SAX treats as normal resolution.
 */
package com.novell.nps.stylesheet;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MigratorEntityResolver implements EntityResolver {
    
    /**
     * Supplies placeholder definitions for the PortalEntities.dtd entities.
     */
    public InputSource resolveEntity(String publicId, String systemId)
        throws IOException, SAXException
    {
        if ((publicId != null && publicId.indexOf("PortalEntities.dtd") >= 0)
            || (systemId != null && systemId.indexOf("PortalEntities.dtd") >= 0))
        {
            // A new reader is made per call because each parse consumes the one it is given.
            StringReader entities = new StringReader(ENTITY_DEFINITIONS);
            return new InputSource(entities);
        }
        else
            return null;
    };

    static final String ENTITY_DEFINITIONS = StylesheetMigrator.REPLACEMENT_PORTAL_ENTITIES_DTD;
}
