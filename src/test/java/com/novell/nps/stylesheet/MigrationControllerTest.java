/*
 * Runs MigrationController as a thread over temporary stylesheets and checks three things: the
 * listener events it fires in order, the completion status chosen by the outcome, and where output
 * lands. A Recorder turns each callback into a line naming the file. run registers the Recorder,
 * hands over the file list, starts the thread and waits for it. plain holds only a servlet entity.
 * conditional puts FULLPAGE inside xsl:if, so its decision yields a message. bad is not well
 * formed.
 */
package com.novell.nps.stylesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MigrationControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Records every event as one line. */
  static class Recorder implements MigrationListener {
    final List<String> events = new ArrayList<String>();
    public void beginFile(String f) { events.add("begin " + new File(f).getName()); }
    public void endFile(String f) { events.add("end " + new File(f).getName()); }
    public void handleMessage(String f, String m) { events.add("message " + new File(f).getName()); }
    public void handleUndeterminableReplacementException(String f, UndeterminableReplacementException e) { events.add("undeterminable"); }
    public void handleNotWellFormedXMLException(String f, NotWellFormedXMLException e) { events.add("notWellFormed"); }
    public void handleIOException(String f, IOException e) { events.add("io " + new File(f).getName() + " " + e.getClass().getSimpleName()); }
    public void migrationComplete(String m) { events.add("complete " + m); }
  }

  String plain() throws IOException {
    return StylesheetMigratorTest.write(new File(tmp.getRoot(), "in/Plain.xsl"),
        "<xsl:template match=\"/\"><a href=\"&ServletPath;\">x</a></xsl:template>").getPath();
  }

  String conditional() throws IOException {
    return StylesheetMigratorTest.write(new File(tmp.getRoot(), "in/Cond.xsl"),
        "<xsl:template match=\"/\"><a href=\"&ServletPath;\"><xsl:if test=\"1\">FULLPAGE</xsl:if></a></xsl:template>").getPath();
  }

  String bad() throws IOException {
    File f = new File(tmp.getRoot(), "in/Bad.xsl");
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), "<a><b></a>".getBytes());
    return f.getPath();
  }

  List<String> run(MigrationController mc, String... files) throws InterruptedException {
    Recorder r = new Recorder();
    mc.addMigrationListener(r);
    mc.setStylesheetFiles(new Vector<String>(Arrays.asList(files)));
    mc.start();
    // join gives up after ten seconds even if the thread still runs; the assertions then see
    // whatever events had arrived.
    mc.join(10000);
    return r.events;
  }

  @Test
  public void migratesEachFileOnItsThreadAndReportsTheEvents() throws Exception {
    MigrationController mc = new MigrationController();
    File out = new File(tmp.getRoot(), "out");
    mc.setOptionalOutputPath(out.getPath());

    List<String> events = run(mc, plain(), conditional());

    // Files begin and end in list order, and only Cond.xsl adds a message; Migration_Complete2
    // marks a run that had messages but no errors.
    assertEquals(Arrays.asList("begin Plain.xsl", "end Plain.xsl", "begin Cond.xsl", "message Cond.xsl",
        "end Cond.xsl", "complete " + MigrationController.res.getString("Migration_Complete2")), events);
    // Output sits under the output folder at the input's absolute path; substring(1) drops the
    // leading separator.
    String written = StylesheetMigratorTest.read(new File(out, new File(tmp.getRoot(), "in/Plain.xsl").getAbsolutePath().substring(1)));
    assertTrue(written, written.contains("{$Portal.Servlet.Normal}"));
  }

  @Test
  public void theStatusTellsErrorsBeforeMessagesAndAFileThatFailsStillEnds() throws Exception {
    assertEquals("complete " + MigrationController.res.getString("Migration_Complete"),
        run(new MigrationController(), plain()).get(2));

    // Bad.xsl fails, yet its end event still follows, and its error outranks the later file's
    // message in the final status (Migration_Complete1).
    List<String> events = run(new MigrationController(), bad(), conditional());
    assertEquals(Arrays.asList("begin Bad.xsl", "notWellFormed", "end Bad.xsl"), events.subList(0, 3));
    assertEquals("complete " + MigrationController.res.getString("Migration_Complete1"), events.get(events.size() - 1));
  }

  @Test
  public void aStopBeforeTheFirstFileMigratesNothingButStillCompletes() throws Exception {
    MigrationController mc = new MigrationController();
    // Stopping before start leaves only the completion event, and the input keeps its entity
    // unchanged.
    mc.stopMigration();
    String file = plain();
    assertEquals(Arrays.asList("complete " + MigrationController.res.getString("Migration_Complete")), run(mc, file));
    assertTrue(StylesheetMigratorTest.read(new File(file)).contains("&ServletPath;"));
  }
}
