<?xml version="1.0"?>
<!DOCTYPE xsl:stylesheet SYSTEM "PortalEntities.dtd">
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <img src="&ResourcePath;?images/logo.gif"/>
    <a href="&ServletPath;?page=home">Home</a>
    <a href="&ServletPath;?mode=FULLPAGE">Full page</a>
    <p>Help: &ServletPath;?page=help</p>
  </xsl:template>
</xsl:stylesheet>
