/*
 * Exercises StylesheetMigrator end to end on files written into a temporary folder. An entity
 * reference in an attribute becomes an attribute value template, and one in text becomes an
 * xsl:value-of. The servlet variable is chosen from FULLPAGE or CUSTOM_CONTENT_TYPE in the
 * enclosing element, and an uncertain choice leaves a comment and a message. write wraps a body in
 * a fixed prolog, DOCTYPE and stylesheet element, and read returns a file as UTF-8. Other tests
 * cover the variables added to LayoutSettings.xsl, where output is placed, declared encodings and
 * input that is not well formed.
 */
package com.novell.nps.stylesheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StylesheetMigratorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static final String HEAD = "<?xml version=\"1.0\"?>\n"
      + "<!DOCTYPE xsl:stylesheet SYSTEM \"PortalEntities.dtd\">\n"
      + "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n";

  static File write(File f, String body) throws IOException {
    f.getParentFile().mkdirs();
    // Encoded as UTF-8, which matches the prolog because it declares no encoding.
    Files.write(f.toPath(), (HEAD + body + "</xsl:stylesheet>\n").getBytes(StandardCharsets.UTF_8));
    return f;
  }

  static String read(File f) throws IOException {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  /** Migrates one template body in place and returns the written file. */
  String migrate(String template, StylesheetMigrator sm) throws IOException {
    File f = write(new File(tmp.getRoot(), "T.xsl"), "<xsl:template match=\"/\">" + template + "</xsl:template>");
    // A null output path rewrites the input file itself.
    sm.migrateStylesheet(f.getPath(), null);
    return read(f);
  }

  @Test
  public void commandLineMigratesAttributesAndTextUnderTheOutputFolder() throws IOException {
    File in = write(tmp.newFolder("styles", "a").toPath().resolve("Other.xsl").toFile(),
        "<xsl:template match=\"/\"><img src=\"&ResourcePath;?logo.gif\"/><a href=\"&ServletPath;?p=1\">x</a>"
        + "<p>see &ResourcePath;?i.gif and &ServletPath;?q</p></xsl:template>");
    File out = new File(tmp.getRoot(), "out");

    // Arguments are the input file, then the output folder.
    StylesheetMigrator.main(new String[] {in.getPath(), out.getPath()});

    // The input's absolute path is rebuilt under out, e.g. /tmp/x/styles/a/Other.xsl is written as
    // out/tmp/x/styles/a/Other.xsl.
    String written = read(new File(out, in.getAbsolutePath().substring(1)));
    // In an attribute the entity and the '?' after it become one template, so
    // "&ResourcePath;?logo.gif" yields "{$Portal.ResourcePath}logo.gif".
    assertTrue(written, written.contains("<img src=\"{$Portal.ResourcePath}logo.gif\"/>"));
    assertTrue(written, written.contains("<a href=\"{$Portal.Servlet.Normal}p=1\">"));
    // In text the same pair becomes an xsl:value-of element; with neither keyword present,
    // &ServletPath; maps to Portal.Servlet.Normal.
    assertTrue(written, written.contains("<p>see <xsl:value-of select=\"$Portal.ResourcePath\"/>?i.gif and "
        + "<xsl:value-of select=\"$Portal.Servlet.Normal\"/>q</p>"));
    assertFalse(written, written.contains("-*-*-*-*"));
    assertTrue("the original stays", read(in).contains("&ServletPath;"));
  }

  @Test
  public void fullPageAndCustomContentChooseTheServletVariable() throws IOException {
    StylesheetMigrator sm = new StylesheetMigrator();
    // FULLPAGE inside the attribute itself selects Portal.Servlet.FullPage.
    assertTrue(migrate("<a href=\"&ServletPath;?mode=FULLPAGE\">x</a>", sm)
        .contains("href=\"{$Portal.Servlet.FullPage}mode=FULLPAGE\""));
    // Text in a child element of the link counts as well.
    assertTrue(migrate("<a href=\"&ServletPath;?x\"><b>FULLPAGE</b></a>", sm)
        .contains("href=\"{$Portal.Servlet.FullPage}x\""));
    // CUSTOM_CONTENT_TYPE in a descendant's attribute selects Portal.Servlet.CustomContent.
    assertTrue(migrate("<form action=\"&ServletPath;\"><input value=\"CUSTOM_CONTENT_TYPE\"/></form>", sm)
        .contains("action=\"{$Portal.Servlet.CustomContent}\""));
    assertTrue("FULLPAGE wins over CUSTOM_CONTENT_TYPE",
        migrate("<a href=\"&ServletPath;?FULLPAGE&amp;CUSTOM_CONTENT_TYPE\">x</a>", sm)
        .contains("{$Portal.Servlet.FullPage}"));
    // For a text reference, a keyword earlier in the same element decides.
    assertTrue(migrate("<p>FULLPAGE &ServletPath;?a</p>", sm)
        .contains("<p>FULLPAGE <xsl:value-of select=\"$Portal.Servlet.FullPage\"/>a</p>"));
    assertTrue(migrate("<p>CUSTOM_CONTENT_TYPE &ServletPath;</p>", sm)
        .contains("<xsl:value-of select=\"$Portal.Servlet.CustomContent\"/>"));
    // Choices made without doubt add no message.
    assertEquals(0, sm.getMessages().length);
  }

  @Test
  public void aDecisionInsideAConditionalLeavesACommentAMessageAndTheNormalVariable() throws IOException {
    StylesheetMigrator sm = new StylesheetMigrator();
    // FULLPAGE appears only inside xsl:if, so the choice is uncertain and the Normal variable is
    // used.
    String out = migrate("<a href=\"&ServletPath;?x\"><xsl:if test=\"@f\">FULLPAGE</xsl:if>Go</a>", sm);
    assertTrue(out, out.contains("href=\"{$Portal.Servlet.Normal}x\""));
    // A comment naming the chosen variable is placed just before the element that holds the
    // reference.
    assertTrue(out, out.matches("(?s).*<!--[^>]*\\{\\$Portal\\.Servlet\\.Normal\\}[^>]*-->\\s*<a href.*"));
    assertEquals(1, sm.getMessages().length);
    // Each message starts with "0 : " and names the keyword that made the choice uncertain.
    assertTrue(sm.getMessages()[0], sm.getMessages()[0].startsWith("0 : ") && sm.getMessages()[0].contains("FULLPAGE"));

    out = migrate("<p><xsl:choose><xsl:when test=\"1\">CUSTOM_CONTENT_TYPE</xsl:when></xsl:choose>"
        + "&ServletPath;</p>", sm);
    // For a text reference the comment goes after the xsl:choose, right before the generated
    // value-of.
    assertTrue(out, out.matches("(?s).*</xsl:choose>\\s*<!--[^>]*-->\\s*<xsl:value-of select=\"\\$Portal\\.Servlet\\.Normal\"/>.*"));
    // A reused instance reports only the messages of its latest migrateStylesheet call.
    assertEquals("messages are those of the latest file", 1, sm.getMessages().length);
    assertTrue(sm.getMessages()[0].contains("CUSTOM_CONTENT_TYPE"));
  }

  @Test
  public void layoutSettingsGetsTheFourVariablesAndAnExistingOneIsReplacedWhereItStands() throws IOException {
    // This file already defines Portal.ResourcePath with a different select, to show it is
    // rewritten rather than duplicated.
    File f = write(new File(tmp.getRoot(), "LayoutSettings.xsl"),
        "<xsl:variable name=\"Portal.ResourcePath\" select=\"'old'\"/>\n"
        + "<xsl:template match=\"/\"><img src=\"&ResourcePath;?logo.gif\"/></xsl:template>\n");

    new StylesheetMigrator().migrateStylesheet(f.getPath(), null);

    // Removing whitespace before each tag lets one exact string check the order of all elements.
    String out = read(f).replaceAll("\\s+<", "<");
    // The existing definition keeps its place, and the three servlet variables are appended before
    // the closing stylesheet tag.
    assertTrue(out, out.contains("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:variable name=\"Portal.ResourcePath\" select=\"/PortalData/SessionInfo/WebAppInfo/ResourcePath\"/>"
        + "<xsl:template match=\"/\"><img src=\"{$Portal.ResourcePath}logo.gif\"/></xsl:template>"
        + "<xsl:variable name=\"Portal.Servlet.Normal\" select=\"/PortalData/SessionInfo/WebAppInfo/Servlets/Normal\"/>"
        + "<xsl:variable name=\"Portal.Servlet.FullPage\" select=\"/PortalData/SessionInfo/WebAppInfo/Servlets/FullPage\"/>"
        + "<xsl:variable name=\"Portal.Servlet.CustomContent\" select=\"/PortalData/SessionInfo/WebAppInfo/Servlets/CustomContent\"/>"
        + "</xsl:stylesheet>"));
    assertFalse(out.contains("'old'"));

    // A stylesheet with an empty body, under a different name.
    File other = write(new File(tmp.getRoot(), "Other.xsl"), "");
    new StylesheetMigrator().migrateStylesheet(other.getPath(), null);
    assertFalse("only LayoutSettings.xsl gets them", read(other).contains("xsl:variable"));
  }

  @Test
  public void theOutputFolderKeepsTheFoldersBelowTheRootOrTheFileIsRewrittenInPlace() throws IOException {
    String body = "<xsl:template match=\"/\"><img src=\"&ResourcePath;\"/></xsl:template>";
    File out = new File(tmp.getRoot(), "out");
    // a relative path loses its first folder ("target"); a bare name lands right under the output
    // folder
    File rel = write(new File("target/migrator-rel/a/R.xsl"), body);
    // Created in the working directory, so its bare name resolves there.
    File bare = write(new File(new File("").getAbsoluteFile(), "MigratorBareNameTest.xsl"), body);
    try {
      // The output folder is given here with a trailing separator and below without one; both
      // copies land directly under out.
      new StylesheetMigrator().migrateStylesheet(rel.getPath(), out.getPath() + "/");
      new StylesheetMigrator().migrateStylesheet(bare.getName(), out.getPath());
      assertTrue(read(new File(out, "migrator-rel/a/R.xsl")).contains("{$Portal.ResourcePath}"));
      assertTrue(read(new File(out, "MigratorBareNameTest.xsl")).contains("{$Portal.ResourcePath}"));
      assertTrue("the originals stay", read(rel).contains("&ResourcePath;") && read(bare).contains("&ResourcePath;"));

      // With no output path, the relative file is rewritten where it is.
      new StylesheetMigrator().migrateStylesheet(rel.getPath(), null);
      assertTrue(read(rel).contains("{$Portal.ResourcePath}"));
    } finally {
      // The bare file lies outside the temporary folder, so it is removed by hand.
      bare.delete();
    }
  }

  @Test
  public void eachFileIsReadInTheEncodingItDeclaresWhateverTheMachineDefault() throws IOException {
    // Whatever the default charset, at least one of the two files would be read wrongly through it.
    File utf8 = write(new File(tmp.getRoot(), "U.xsl"), "<xsl:template match=\"/\">Gr\u00f6\u00dfe &ResourcePath;</xsl:template>");
    File latin1 = tmp.newFile("L.xsl");
    // Same text re-encoded as ISO-8859-1, with a matching encoding declaration, so the bytes of
    // the umlaut and sharp s differ between the two files.
    Files.write(latin1.toPath(), read(utf8).replace("<?xml version=\"1.0\"?>",
        "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>").getBytes(StandardCharsets.ISO_8859_1));
    for (File f : new File[] {utf8, latin1}) {
      new StylesheetMigrator().migrateStylesheet(f.getPath(), null);
      // read decodes UTF-8, so both outputs, the Latin-1 input's included, must come out as intact
      // UTF-8.
      assertTrue(f.getName(), read(f).contains("Gr\u00f6\u00dfe <xsl:value-of select=\"$Portal.ResourcePath\"/>"));
    }
  }

  @Test
  public void aFileThatIsNotWellFormedRaisesAndWritesNothing() throws IOException {
    File f = tmp.newFile("Bad.xsl");
    // The a element is never closed, so parsing fails.
    byte[] bad = "<stylesheet><a href=\"x\"></stylesheet>".getBytes(StandardCharsets.UTF_8);
    Files.write(f.toPath(), bad);
    File out = new File(tmp.getRoot(), "out");
    try {
      // An output folder is passed to show that a failure creates nothing there.
      new StylesheetMigrator().migrateStylesheet(f.getPath(), out.getPath());
      fail("no exception");
    } catch (NotWellFormedXMLException expected) {
    }
    assertFalse(out.exists());
    // The input stays byte for byte as it was written.
    assertArrayEquals(bad, Files.readAllBytes(f.toPath()));
  }
}
