/*
 * Drives the main window through its handlers on the Swing event thread and checks what the user
 * sees: the start-up layout, the migrate dialog, cancelling, options, saving, exiting and menu
 * help. A handler that opens a modal dialog is queued with later, because invokeAndWait would
 * block until the dialog closed. The test thread then polls with showing until the dialog appears
 * and answers it through its components. onEdt runs one step on the event thread and waits; an
 * empty onEdt waits for events already queued. closeWindows disposes every window, so no dialog
 * carries over into the next test.
 */
package com.novell.nps.stylesheet.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the window through its own handlers; needs a display (xvfb-run). */
public class StylesheetMigratorMainFrameTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static final ResourceBundle frameRes = StylesheetMigratorMainFrame.res;
  /**
   * Completion texts are read from this bundle to compare against the status bar.
   */
  static final ResourceBundle statusRes = ResourceBundle.getBundle("com.novell.nps.stylesheet.Resources");
  /**
   * One template whose link holds "&ServletPath;?p", so a migrated copy shows
   * {$Portal.Servlet.Normal}.
   */
  static final String STYLESHEET = "<?xml version=\"1.0\"?>\n<!DOCTYPE xsl:stylesheet SYSTEM \"PortalEntities.dtd\">\n"
      + "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
      + "<xsl:template match=\"/\"><a href=\"&ServletPath;?p\">x</a></xsl:template></xsl:stylesheet>\n";

  StylesheetMigratorMainFrame frame;

  @Before
  public void openFrame() throws Exception {
    onEdt(() -> {
      frame = new StylesheetMigratorMainFrame();
      frame.setVisible(true);
    });
  }

  @After
  public void closeWindows() throws Exception {
    onEdt(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }

  interface EdtAction { void run() throws Exception; }

  static void onEdt(EdtAction action) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try {
        action.run();
      } catch (Exception e) {
        // invokeAndWait wraps this in InvocationTargetException, so a failing step still fails the
        // test.
        throw new RuntimeException(e);
      }
    });
  }

  /** For a handler that blocks on a modal dialog. */
  static void later(Runnable handler) {
    // Returns at once; the handler later blocks inside its modal dialog on the event thread while
    // the test goes on.
    SwingUtilities.invokeLater(handler);
  }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
    // Polls every 20 ms for up to ten seconds and fails with the awaited thing's name on timeout.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  /**
   * Depth-first; each child is checked before the search descends into it.
   */
  static <T extends Component> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The showing window of that class, or a component of it in a showing window; null if none. */
  static <T extends Component> T shown(Class<T> type) {
    for (Window w : Window.getWindows()) {
      if (w.isShowing()) {
        // A window of the requested type is returned itself, before its contents are searched.
        T found = type.isInstance(w) ? type.cast(w) : find(w, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  static <T extends Component> T showing(Class<T> type) throws InterruptedException {
    waitFor(type.getSimpleName(), () -> shown(type) != null);
    return shown(type);
  }

  static void answer(int option) throws Exception {
    JOptionPane pane = showing(JOptionPane.class);
    // Setting the value closes the option pane with that answer, as pressing the button would.
    onEdt(() -> pane.setValue(Integer.valueOf(option)));
  }

  static void approve(File f, boolean textFilter) throws Exception {
    JFileChooser fc = showing(JFileChooser.class);
    onEdt(() -> {
      if (textFilter) {
        // With the text filter chosen, a name without an extension is saved with .txt, as the Save
        // As test shows.
        for (FileFilter filter : fc.getChoosableFileFilters()) {
          if (filter instanceof TXTFileFilter) {
            fc.setFileFilter(filter);
          }
        }
      }
      fc.setSelectedFile(f);
      fc.approveSelection();
    });
  }

  File stylesheet(String path) throws IOException {
    File f = new File(tmp.getRoot(), path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), STYLESHEET.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  static String read(File f) throws IOException {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  String status() throws Exception {
    String[] text = new String[1];
    // The label is read on the event thread, where Swing state belongs.
    onEdt(() -> text[0] = frame.statusBar.getText());
    return text[0];
  }

  /** File > Migrate with these paths in the list, answered Yes. */
  void migrate(String... paths) throws Exception {
    // Queued, because the handler waits first in the file-list dialog and then in the confirmation
    // question.
    later(() -> frame.jMenuFileMigrate_actionPerformed(null));
    GetFileListDialog dlg = showing(GetFileListDialog.class);
    // Paths go straight into the dialog's list, bypassing its file chooser.
    onEdt(() -> dlg.vSelectedFiles.addAll(Arrays.asList(paths)));
    later(() -> dlg.jButtonMigrate.doClick());
    answer(JOptionPane.YES_OPTION);
  }

  @Test
  public void theStartOpensTheWindowCentredWithItsMenusAndStatusBar() throws Exception {
    // The fixture's frame is closed, so the window found next is the one just started.
    onEdt(() -> frame.dispose());
    onEdt(() -> StylesheetMigratorApp.main(new String[0]));
    StylesheetMigratorMainFrame started = showing(StylesheetMigratorMainFrame.class);

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // Centred: a 1024-pixel-wide screen and a 400-pixel-wide window give x = 312.
    assertEquals((screen.width - started.getWidth()) / 2, started.getX());
    assertEquals((screen.height - started.getHeight()) / 2, started.getY());
    assertEquals(3, started.getJMenuBar().getMenuCount());
    assertEquals(6, started.jMenuFile.getItemCount());
    assertTrue(started.statusBar.isShowing());
    assertEquals(frameRes.getString("statusBar_Text"), started.statusBar.getText());
  }

  @Test
  public void migrateAddsChosenFoldersAndFilesThenMigratesOnItsOwnThread() throws Exception {
    File a = stylesheet("styles/a/One.xsl");
    File b = stylesheet("styles/a/deep/Two.xslt");
    Files.write(stylesheet("styles/b/Cond.xsl").toPath(), STYLESHEET.replace("x</a>",
        "<xsl:if test=\"1\">FULLPAGE</xsl:if></a>").getBytes(StandardCharsets.UTF_8));
    // Not a stylesheet, so adding the folder must skip it.
    Files.write(new File(tmp.getRoot(), "styles/b/notes.txt").toPath(), "&ServletPath;".getBytes());

    later(() -> frame.jMenuFileMigrate_actionPerformed(null));
    GetFileListDialog closed = showing(GetFileListDialog.class);
    onEdt(() -> closed.vSelectedFiles.add(a.getAbsolutePath()));
    onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
    // Lets events queued by the close run before the check.
    onEdt(() -> { });
    assertNull("the close button cancels", frame.migrationController);

    later(() -> frame.jMenuFileMigrate_actionPerformed(null));
    GetFileListDialog dlg = showing(GetFileListDialog.class);

    later(() -> dlg.jButtonMigrate.doClick());
    // An empty list brings up an error, answered with OK.
    answer(JOptionPane.OK_OPTION);
    waitFor("the error to close", () -> shown(JOptionPane.class) == null);
    assertTrue("an empty list keeps the dialog open", dlg.isShowing());

    onEdt(() -> {
      // Adding the folder twice still lists each stylesheet below it once, .xsl and .xslt alike.
      dlg.jFileChooser.setSelectedFiles(new File[] {new File(tmp.getRoot(), "styles")});
      dlg.jButtonAddItem.doClick();
      dlg.jButtonAddItem.doClick();
    });
    assertEquals("every stylesheet below, once", 3, dlg.vSelectedFiles.size());
    onEdt(() -> {
      // Removing Two.xslt leaves two files, which sets the progress maximum to 2.
      dlg.jListMigrateFiles.setSelectedValue(b.getAbsolutePath(), false);
      dlg.jButtonRemoveItem.doClick();
    });
    assertFalse(dlg.vSelectedFiles.contains(b.getAbsolutePath()));

    later(() -> dlg.jButtonMigrate.doClick());
    answer(JOptionPane.YES_OPTION);

    String complete = statusRes.getString("Migration_Complete2");
    waitFor("the completion status", () -> complete.equals(frame.statusBar.getText()));
    String results = frame.jTextAreaResults.getText();
    // Each file gets a CRLF-ended line in the results, and its messages follow, indented with a
    // tab.
    assertTrue(results, results.contains(a.getAbsolutePath() + "\r\n"));
    assertTrue(results, results.contains("Cond.xsl\r\n\t0 : "));
    assertEquals(2, frame.jProgressBar1.getValue());
    assertEquals(2, frame.jProgressBar1.getMaximum());
    assertTrue(frame.jMenuFileMigrate.isEnabled());
    assertTrue(read(a).contains("{$Portal.Servlet.Normal}"));
    assertTrue("removed, so not migrated", read(b).contains("&ServletPath;"));
  }

  @Test
  public void cancelStopsARunningMigrationAfterTheCurrentFile() throws Exception {
    // A named pipe holds the migration at its first file until the test writes the stylesheet.
    File slow = new File(tmp.getRoot(), "in/Slow.xsl");
    slow.getParentFile().mkdirs();
    // mkfifo must succeed; reading the pipe blocks until something writes to it.
    assertEquals(0, new ProcessBuilder("mkfifo", slow.getPath()).start().waitFor());
    File next = stylesheet("in/Next.xsl");
    File out = tmp.newFolder("out");
    // Output goes under out, so writing the result never touches the pipe.
    frame.m_optionalOutputPath = out.getPath();
    Thread[] edt = new Thread[1];
    // The event thread is captured so its state can be inspected below.
    onEdt(() -> edt[0] = Thread.currentThread());

    migrate(slow.getPath(), next.getPath());
    waitFor("the first file", () -> frame.jTextAreaResults.getText().contains("Slow.xsl"));
    assertTrue(frame.jButtonCancel.isShowing());
    later(() -> frame.jButtonCancel.doClick());
    // The event thread is seen in a timed wait inside jButtonCancel_actionPerformed before the
    // pipe is fed.
    waitFor("the cancel to wait", () -> edt[0].getState() == Thread.State.TIMED_WAITING && Arrays.stream(
        edt[0].getStackTrace()).anyMatch(e -> e.getMethodName().equals("jButtonCancel_actionPerformed")));
    // Feeding the pipe releases the first file, after which the controller stops before Next.xsl.
    Files.write(slow.toPath(), STYLESHEET.getBytes(StandardCharsets.UTF_8));

    String cancelled = frameRes.getString("statusBar_Text1");
    waitFor("the cancelled status", () -> cancelled.equals(frame.statusBar.getText()));
    assertTrue(read(new File(out, slow.getAbsolutePath().substring(1))).contains("{$Portal.Servlet.Normal}"));
    assertFalse(new File(out, next.getAbsolutePath().substring(1)).exists());
    // Only the first file counts towards progress.
    assertEquals(1, frame.jProgressBar1.getValue());
    assertTrue(frame.jMenuFileMigrate.isEnabled());
    assertTrue(frame.statusBar.isShowing());
  }

  @Test
  public void optionsSetsTheOutputFolderThatTheNextMigrationWritesUnder() throws Exception {
    File out = tmp.newFolder("out");
    later(() -> frame.jMenuToolsOptions_actionPerformed(null));
    StylesheetMigratorMainFrame_OptionsBox dlg = showing(StylesheetMigratorMainFrame_OptionsBox.class);
    later(() -> dlg.jButtonBrowseOutputPath.doClick());
    approve(out, false);
    // The browsed folder appears in the text field as an absolute path.
    waitFor("the browsed folder", () -> out.getAbsolutePath().equals(dlg.jTextFieldOptionalOutputPath.getText()));
    later(() -> dlg.jButtonOK.doClick());
    waitFor("the options to close", () -> !dlg.isShowing());
    assertEquals(out.getAbsolutePath(), frame.m_optionalOutputPath);

    later(() -> frame.jMenuToolsOptions_actionPerformed(null));
    StylesheetMigratorMainFrame_OptionsBox again = showing(StylesheetMigratorMainFrame_OptionsBox.class);
    assertEquals(out.getAbsolutePath(), again.jTextFieldOptionalOutputPath.getText());
    // Text typed before Cancel is discarded.
    onEdt(() -> again.jTextFieldOptionalOutputPath.setText("/elsewhere"));
    later(() -> again.jButtonCancel.doClick());
    waitFor("the options to close", () -> !again.isShowing());
    assertEquals("Cancel keeps the earlier folder", out.getAbsolutePath(), frame.m_optionalOutputPath);

    later(() -> frame.jMenuToolsOptions_actionPerformed(null));
    StylesheetMigratorMainFrame_OptionsBox closed = showing(StylesheetMigratorMainFrame_OptionsBox.class);
    onEdt(() -> closed.jTextFieldOptionalOutputPath.setText("/elsewhere"));
    onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
    onEdt(() -> { });
    assertEquals("so does the close button", out.getAbsolutePath(), frame.m_optionalOutputPath);

    File in = stylesheet("in/A.xsl");
    migrate(in.getPath());
    waitFor("the migration", () -> frame.jProgressBar1.getValue() == 1);
    // The copy lands under out at the input's absolute path, and the input is left untouched.
    assertTrue(read(new File(out, in.getAbsolutePath().substring(1))).contains("{$Portal.Servlet.Normal}"));
    assertTrue(read(in).contains("&ServletPath;"));
  }

  @Test
  public void saveAsWritesTheResultsAndSaveWritesThereAgainWithoutAsking() throws Exception {
    onEdt(() -> frame.jTextAreaResults.setText("first\r\n"));
    later(() -> frame.jMenuFileSaveAs_actionPerformed(null));
    // The text filter appends .txt, so "report" is saved as report.txt.
    approve(new File(tmp.getRoot(), "report"), true);
    File report = new File(tmp.getRoot(), "report.txt");
    waitFor("the saved file", () -> report.exists());
    assertEquals("first\r\n", read(report));
    assertEquals(frameRes.getString("statusBar_Text7"), status());

    onEdt(() -> {
      frame.jTextAreaResults.setText("second\r\n");
      // Save reuses the last name without a chooser, so it can run inside onEdt without blocking.
      frame.jMenuFileSave_actionPerformed(null);
    });
    assertEquals("second\r\n", read(report));

    later(() -> frame.jMenuFileSaveAs_actionPerformed(null));
    // Under All Files the typed name gets no extension.
    approve(new File(tmp.getRoot(), "plain"), false);
    waitFor("the name as typed under All Files", () -> new File(tmp.getRoot(), "plain").exists());
  }

  @Test
  public void exitAsksToSaveUnsavedResultsThenEnds() throws Exception {
    Integer[] exitStatus = new Integer[1];
    // Allows every permission but turns System.exit into a recorded status plus an exception, so
    // the test JVM keeps running.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {
      }

      public void checkExit(int status) {
        exitStatus[0] = status;
        throw new SecurityException("exit");
      }
    });
    try {
      onEdt(() -> frame.jTextAreaResults.setText("results\r\n"));
      later(() -> frame.jMenuFileExit_actionPerformed(null));
      answer(JOptionPane.CANCEL_OPTION);
      waitFor("the question to close", () -> shown(JOptionPane.class) == null);
      onEdt(() -> { });
      assertNull("Cancel keeps the program running", exitStatus[0]);

      later(() -> frame.jMenuFileExit_actionPerformed(null));
      // Yes opens a save chooser, and cancelling it aborts the exit as well.
      answer(JOptionPane.YES_OPTION);
      JFileChooser fc = showing(JFileChooser.class);
      onEdt(() -> fc.cancelSelection());
      onEdt(() -> { });
      assertNull("a cancelled save keeps the program running", exitStatus[0]);

      later(() -> frame.jMenuFileExit_actionPerformed(null));
      answer(JOptionPane.YES_OPTION);
      // Saving goes through, then the program exits with status 0.
      approve(new File(tmp.getRoot(), "results"), true);
      waitFor("the exit", () -> exitStatus[0] != null);
      assertEquals(0, exitStatus[0].intValue());
      assertEquals("results\r\n", read(new File(tmp.getRoot(), "results.txt")));

      // the next migration's results are unsaved again
      exitStatus[0] = null;
      // A finished migration counts as unsaved results, so exit asks again, and No exits without
      // saving.
      migrate(stylesheet("in/A.xsl").getPath());
      String complete = statusRes.getString("Migration_Complete");
      waitFor("the migration", () -> complete.equals(frame.statusBar.getText()));
      later(() -> frame.jMenuFileExit_actionPerformed(null));
      answer(JOptionPane.NO_OPTION);
      waitFor("the exit", () -> exitStatus[0] != null);
    } finally {
      // Runs even when an assertion fails, so later tests exit normally.
      System.setSecurityManager(null);
    }
  }

  @Test
  public void aboutShowsTheAboutBoxAndItsOkClosesIt() throws Exception {
    later(() -> frame.jMenuHelpAbout_actionPerformed(null));
    StylesheetMigratorMainFrame_AboutBox about = showing(StylesheetMigratorMainFrame_AboutBox.class);
    // Modal, which is why the handler was queued with later.
    assertTrue(about.isModal());
    onEdt(() -> about.jButtonOK.doClick());
    assertFalse(about.isShowing());
  }

  @Test
  public void hoveringAMenuItemShowsItsHelpAndLeavingRestoresTheStatus() throws Exception {
    String initial = status();
    JMenuItem[] items = {frame.jMenuFileMigrate, frame.jMenuFileSave, frame.jMenuFileSaveAs, frame.jMenuFileExit,
        frame.jMenuToolsOptions, frame.jMenuHelpAbout};
    // Save and Save As share one help text.
    String[] help = {"statusBar_Text2", "statusBar_Text3", "statusBar_Text3", "statusBar_Text4", "statusBar_Text5",
        "statusBar_Text6"};
    for (int i = 0; i < items.length; i++) {
      JMenuItem item = items[i];
      // Entering shows the item's help in the status bar, and exiting restores what was shown
      // before.
      onEdt(() -> item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
      assertEquals(frameRes.getString(help[i]), status());
      assertNotEquals(initial, status());
      onEdt(() -> item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false)));
      assertEquals(initial, status());
    }
  }
}
