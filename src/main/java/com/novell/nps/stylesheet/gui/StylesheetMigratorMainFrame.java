package com.novell.nps.stylesheet.gui;

import com.novell.nps.stylesheet.MigrationController;
import com.novell.nps.stylesheet.MigrationListener;
import com.novell.nps.stylesheet.NotWellFormedXMLException;
import com.novell.nps.stylesheet.UndeterminableReplacementException;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * This is the main frame window for the migrator GUI application.
 */
public class StylesheetMigratorMainFrame extends JFrame implements
    MigrationListener {
  /**
   * This string resource bundle is used to get the language specific strings for
   * the GUI object attributes like text and tool tips.
   */
  static ResourceBundle res = ResourceBundle
      .getBundle("com.novell.nps.stylesheet.gui.StylesheetMigratorMainFrameRes");

  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenu jMenuTools = new JMenu();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JMenuItem jMenuToolsOptions = new JMenuItem();
  JMenuItem jMenuFileMigrate = new JMenuItem();
  JMenuItem jMenuFileExit = new JMenuItem();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextAreaResults = new JTextArea();
  JMenuItem jMenuFileSaveAs = new JMenuItem();
  JPanel jPanelStatus = new JPanel();
  JLabel statusBar = new JLabel();
  CardLayout cardLayout1 = new CardLayout();
  JPanel jPanelStatusProgress = new JPanel();
  JButton jButtonCancel = new JButton();
  JProgressBar jProgressBar1 = new JProgressBar();
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Shared by all menu items' hover handlers. Only one hover is active at a time.
   */
  String savedStatusText = null;
  MigrationController migrationController = null;
  /**
   * Milliseconds, used for the join in the Cancel handler.
   */
  private static final long CANCEL_MIGRATION_TIMEOUT = 10000;
  File m_currentDirectory = null;
  String m_optionalOutputPath = null;
  File m_savedOutputFile = null;
  JMenuItem jMenuFileSave = new JMenuItem();

  /** Construct the frame. */
  public StylesheetMigratorMainFrame() {
    // Turns on window-event delivery so that processWindowEvent below is called for
    // WINDOW_CLOSING.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    } catch (Exception e) {
      // If initialisation fails, the trace is printed and the frame is still built, possibly only
      // partly set up.
      e.printStackTrace();
    }
  }

  /** Component initialization. */
  private void jbInit() throws Exception {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    // This initial size is also what the dialog-centring arithmetic uses until the user resizes
    // the window.
    this.setSize(new Dimension(400, 300));
    this.setTitle(res.getString("Title"));

    jMenuFile.setMnemonic('F');
    jMenuFile.setText(res.getString("jMenuFile_Text")); // $NON-NLS-1$

    jMenuTools.setMnemonic('T');
    jMenuTools.setText(res.getString("jMenuTools_Text")); // $NON-NLS-1$

    jMenuHelp.setMnemonic('H');
    jMenuHelp.setText(res.getString("jMenuHelp_Text")); // $NON-NLS-1$

    jMenuHelpAbout.setMnemonic('A');
    jMenuHelpAbout.setText(res.getString("jMenuHelpAbout_Text")); // $NON-NLS-1$
    jMenuHelpAbout.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jMenuHelpAbout_mouseEntered(e);
      }

      public void mouseExited(MouseEvent e) {
        jMenuHelpAbout_mouseExited(e);
      }
    });
    jMenuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuHelpAbout_actionPerformed(e);
      }
    });

    jMenuToolsOptions.setMnemonic('O');
    jMenuToolsOptions.setText(res.getString("jMenuToolsOptions_Text")); // $NON-NLS-1$
    jMenuToolsOptions.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuToolsOptions_actionPerformed(e);
      }
    });
    jMenuToolsOptions.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jMenuToolsOptions_mouseEntered(e);
      }

      public void mouseExited(MouseEvent e) {
        jMenuToolsOptions_mouseExited(e);
      }
    });

    jMenuFileMigrate.setToolTipText(""); // $NON-NLS-1$
    jMenuFileMigrate.setActionCommand("Migrate"); // $NON-NLS-1$
    jMenuFileMigrate.setMnemonic('M');
    jMenuFileMigrate.setText(res.getString("jMenuFileMigrate_Text")); // $NON-NLS-1$
    jMenuFileMigrate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
        InputEvent.CTRL_MASK, false));
    jMenuFileMigrate.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jMenuFileMigrate_mouseEntered(e);
      }

      public void mouseExited(MouseEvent e) {
        jMenuFileMigrate_mouseExited(e);
      }
    });
    jMenuFileMigrate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileMigrate_actionPerformed(e);
      }
    });

    jMenuFileExit.setMnemonic('X');
    jMenuFileExit.setText(res.getString("jMenuFileExit_Text")); // $NON-NLS-1$
    jMenuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
        InputEvent.CTRL_MASK, false));
    jMenuFileExit.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jMenuFileExit_mouseEntered(e);
      }

      public void mouseExited(MouseEvent e) {
        jMenuFileExit_mouseExited(e);
      }
    });
    jMenuFileExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileExit_actionPerformed(e);
      }
    });

    jTextAreaResults.setBorder(null);
    jTextAreaResults.setToolTipText(""); // $NON-NLS-1$
    jTextAreaResults.setEditable(false);

    jMenuFileSaveAs.setActionCommand("Save As"); // $NON-NLS-1$
    jMenuFileSaveAs.setMnemonic('A');
    jMenuFileSaveAs.setText(res.getString("jMenuFileSaveAs_Text")); // $NON-NLS-1$
    jMenuFileSaveAs.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jMenuFileSaveAs_mouseEntered(e);
      }

      public void mouseExited(MouseEvent e) {
        jMenuFileSaveAs_mouseExited(e);
      }
    });
    jMenuFileSaveAs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileSaveAs_actionPerformed(e);
      }
    });

    statusBar.setToolTipText(res.getString("statusBar_ToolTipText")); // $NON-NLS-1$
    statusBar.setText(res.getString("statusBar_Text")); // $NON-NLS-1$

    jPanelStatus.setLayout(cardLayout1);

    jButtonCancel.setToolTipText(res.getString("jButtonCancel_ToolTipText")); // $NON-NLS-1$
    jButtonCancel.setActionCommand("CancelMigration"); // $NON-NLS-1$
    jButtonCancel.setText(res.getString("jButtonCancel_Text")); // $NON-NLS-1$
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });

    jPanelStatusProgress.setLayout(borderLayout2);

    jProgressBar1.setPreferredSize(new Dimension(150, 15));
    jProgressBar1.setToolTipText(res.getString("jProgressBar1_ToolTipText")); // $NON-NLS-1$
    // Shows the percentage text, worked out from the value and the maximum set when a migration
    // starts.
    jProgressBar1.setStringPainted(true);
    jPanelStatus.setPreferredSize(new Dimension(223, 27));

    jMenuFileSave.setMnemonic('S');
    jMenuFileSave.setText(res.getString("jMenuFileSave_Text")); // $NON-NLS-1$
    jMenuFileSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
        InputEvent.CTRL_MASK, false));
    jMenuFileSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuFileSave_actionPerformed(e);
      }
    });
    jMenuFileSave.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        jMenuFileSave_mouseEntered(e);
      }

      public void mouseExited(MouseEvent e) {
        jMenuFileSave_mouseExited(e);
      }
    });

    // Add controls to the frame
    contentPane.add(jScrollPane1, BorderLayout.CENTER);
    contentPane.add(jPanelStatus, BorderLayout.SOUTH);
    // Card order follows the order of adding. The status label is added first and becomes the
    // first card, and the progress panel becomes the last. setStatusCard relies on this through
    // first() and last().
    jPanelStatus.add(statusBar, "statusBar"); //$NON-NLS-1$
    jPanelStatus.add(jPanelStatusProgress, "jPanel2"); // $NON-NLS-1$
    jPanelStatusProgress.add(jProgressBar1, BorderLayout.CENTER);
    jPanelStatusProgress.add(jButtonCancel, BorderLayout.EAST);
    jScrollPane1.getViewport().add(jTextAreaResults, null);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuTools);
    jMenuBar1.add(jMenuHelp);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuTools.add(jMenuToolsOptions);
    jMenuFile.add(jMenuFileMigrate);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileSave);
    jMenuFile.add(jMenuFileSaveAs);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuFileExit);
    this.setJMenuBar(jMenuBar1);
  }

  /**
   * Overridden so we can exit when window is closed
   * 
   * @param e
   *          the event that occurred
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // Closing the window ends the process at once, with none of the unsaved-results prompt that
    // the Exit command gives.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

  /**
   * This method handles the Exit menu command and will terminate the application
   * 
   * @param e
   *          the event that occurred
   */
  void jMenuFileExit_actionPerformed(ActionEvent e) {
    String results = jTextAreaResults.getText();

    // If there are results that haven't been saved, prompt the user.
    if (results != null && results.length() > 0 && m_savedOutputFile == null) {
      int rCode = JOptionPane.showConfirmDialog(this, res
          .getString("The_result_output_has"), //$NON-NLS-1$
          res.getString("Stylesheet_Migrator"), JOptionPane.YES_NO_CANCEL_OPTION, //$NON-NLS-1$
          JOptionPane.QUESTION_MESSAGE);

      // If YES leads to a cancelled Save As dialog or a failed write, the exit is cancelled. NO
      // falls through to System.exit.
      if (rCode == JOptionPane.YES_OPTION) {
        // Save the results first
        jMenuFileSave_actionPerformed(null);
        if (m_savedOutputFile == null) {
          return;
        }
      } else if (rCode == JOptionPane.CANCEL_OPTION) {
        // Cancel the exit
        return;
      }
    }

    System.exit(0);
  }

  /**
   * This method displays the About box when the Help|About menu command is
   * issued
   * 
   * @param e
   *          the event that occurred
   */
  void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    StylesheetMigratorMainFrame_AboutBox dlg = new StylesheetMigratorMainFrame_AboutBox(
        this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = this.getSize();
    Point loc = this.getLocation();
    // Centres the dialog on the frame. For example, a 400x300 frame at (100,50) with a 200x100
    // dialog places it at (200,150). A dialog larger than the frame gets a negative offset and
    // lands above or left of the frame's corner.
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    // show() on a modal dialog blocks until it closes, so the status restore below runs
    // afterwards.
    dlg.show();

    // The About item's mouseEntered stored this text. The restore is repeated here because the
    // item's mouseExited may not fire while the dialog has focus.
    statusBar.setText(savedStatusText);
    jPanelStatus.updateUI();
  }

  /**
   * This method handles the file menu's migrate command. This will bring up a
   * modal dialog box that allows the end-user to select the stylesheet files to
   * migrate.
   * 
   * @param e
   *          the event that occurred
   */
  void jMenuFileMigrate_actionPerformed(ActionEvent e) {
    // Show the dialog box to get a list of stylesheet files to migrate.
    GetFileListDialog dlg = new GetFileListDialog(this,
                                                  "", //$NON-NLS-1$
                                                  true);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = this.getSize();
    Point loc = this.getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
        (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setCurrentDirectory(m_currentDirectory);
    // The dialog is modal (the last constructor argument is true), so the directory and file list
    // are read after it closes.
    dlg.show();

    // Save the currently selected directory for the
    // next time the dialog box is shown.
    m_currentDirectory = dlg.getCurrentDirectory();

    // Restore the previous status bar text
    statusBar.setText(savedStatusText);
    jPanelStatus.updateUI();

    // A null or empty list starts nothing. The results text and the progress controls are then
    // left as they were.
    Vector files = dlg.getStylesheetFiles();
    if (files != null && files.size() > 0) {
      // Initialize the controls.
      jTextAreaResults.setText(""); // $NON-NLS-1$
      // The new results are not saved yet, so Exit asks again and Save asks for a file.
      m_savedOutputFile = null;
      // Each endFile call adds one to the bar, so it reaches its maximum after the last file. For
      // example, with 4 files each finished file adds 25%.
      jProgressBar1.setMaximum(files.size());
      jProgressBar1.setValue(0);

      // Show the progress (and cancel) controls instead of the status bar.
      setStatusCard(false);

      // Start the migration in a separate thread.
      migrationController = new MigrationController();
      migrationController.setStylesheetFiles(files);
      migrationController.setOptionalOutputPath(m_optionalOutputPath);
      // The listener is registered before start() so that no callback from the new thread is
      // missed.
      migrationController.addMigrationListener(this);
      migrationController.start();

      // Disable migration while we have one process running.
      jMenuFileMigrate.setEnabled(false);
    }
  }

  /**
   * This method saves the contents of the current text area onto the designated
   * disk file.
   * 
   * @param e
   *          the event that occurred
   */
  void jMenuFileSaveAs_actionPerformed(ActionEvent e) {
    Vector files = new Vector();
    JFileChooser fc = new JFileChooser(m_currentDirectory);
    fc.addChoosableFileFilter(new TXTFileFilter());
    fc.setDialogTitle(res.getString("fc_DialogTitle"));
    fc.setDialogType(JFileChooser.SAVE_DIALOG);

    if (m_savedOutputFile == null) {
      // Puts "*.txt" in the name field when the current results have not been saved yet. Otherwise
      // the file they were saved to is offered.
      fc.setSelectedFile(new File("*.txt"));
    } else {
      fc.setSelectedFile(m_savedOutputFile);
    }

    if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      File fileToSave = fc.getSelectedFile();

      if (fileToSave != null) {
        // Find out what filter was selected and use it as an extension
        FileFilter filter = fc.getFileFilter();
        // The .txt extension is added only when the TXT filter is selected. Under any other filter
        // the name is kept as typed. For example, "report" becomes "report.txt", while
        // "REPORT.TXT" is left alone because the test lowercases the path.
        if (filter instanceof TXTFileFilter) {
          // Add the file extension to the name if it doesn't already have one
          String filePath = fileToSave.getAbsolutePath();
          if (!filePath.toLowerCase().endsWith(".txt")) {
            StringBuffer newFilePath = new StringBuffer();
            newFilePath.append(filePath);
            newFilePath.append("."); //$NON-NLS-1$
            newFilePath.append("txt");
            fileToSave = new File(newFilePath.toString());
          }
        }
        saveOutputFile(fileToSave);
      }
    }
  }

  void saveOutputFile(File f) {
    // Write the file.
    String strToSave = jTextAreaResults.getText();
    try {
      // FileWriter replaces any existing file's contents and uses the platform default encoding.
      FileWriter fw = new FileWriter(f);
      try {
        fw.write(strToSave);
      } finally {
        fw.close();
      }
      // The path is remembered only after a successful write and close. Save then writes to it
      // directly without asking again, until the next migration.
      m_savedOutputFile = f;
      statusBar.setText(res.getString("statusBar_Text7")); //$NON-NLS-1$
    } catch (IOException exception) {
      JOptionPane.showMessageDialog(this, exception.getLocalizedMessage(), res
          .getString("Error_saving_the_file"), //$NON-NLS-1$
          JOptionPane.ERROR_MESSAGE);
      System.err.println(exception.getLocalizedMessage());
      // On failure the status bar goes back to the text saved when the menu item was hovered.
      statusBar.setText(savedStatusText);
    }

    jPanelStatus.updateUI();

  }

  /**
   * This method will be called when the migration fails (due to an IOException).
   * Currently, this process will just append the IOException error message to
   * the result text.
   */
  public void handleIOException(String file, IOException e) {
    // The file argument is not used. Messages are indented with a tab under the file name written
    // by beginFile.
    this.addOutputLine(e.getLocalizedMessage(), true);
  }

  /**
   * This method will be called when a not well formed XML file is encountered.
   * Currently, this process will just append the NotWellFormedXMLException error
   * message to the result text.
   */
  public void handleNotWellFormedXMLException(String file,
      NotWellFormedXMLException e) {
    this.addOutputLine(e.getLocalizedMessage(), true);
  }

  /**
   * This method will be called when an element or attribute replacement cannot
   * be determined even though the element or attribute's namespace URI matches a
   * design tool namespace URI.
   */
  public void handleUndeterminableReplacementException(String file,
      UndeterminableReplacementException e) {
    this.addOutputLine(e.getErrorMessage(), true);
  }

  /**
   * This method will be called when an informational or error message occurs
   * during the migration process.
   */
  public void handleMessage(String file, String message) {
    this.addOutputLine(message, true);
  }

  /**
   * This method will be called when the migration moves to a new stylesheet
   * file.
   */
  public void beginFile(String file) {
    // File names are written without a tab so that they head the tabbed messages that follow.
    this.addOutputLine(file, false);
  }

  /**
   * This method will be called when the migration of a stylesheet file is
   * finished.
   */
  public void endFile(String file) {
    // Update the progress bar.
    int currentValue = jProgressBar1.getValue();
    jProgressBar1.setValue(currentValue + 1);
  }

  /**
   * Appends a line of text to the result text area. If prependTab is true, this
   * method will prepend a tab character prior to adding the line of text.
   */
  void addOutputLine(String msg, boolean prependTab) {
    // A null message adds nothing, not even a line break.
    if (msg != null) {
      if (prependTab) {
        jTextAreaResults.append("\t"); // $NON-NLS-1$
      }
      jTextAreaResults.append(msg);
      // Lines end with CR LF, and these endings are written as they are into the saved file.
      jTextAreaResults.append("\r\n"); // $NON-NLS-1$
    }
  }

  /**
   * Handle the Cancel button press events
   * 
   * @param e
   *          the event that occurred
   */
  void jButtonCancel_actionPerformed(ActionEvent e) {
    // Stop the migration thread
    if (migrationController != null) {
      migrationController.stopMigration();
      try {
        // Waits up to CANCEL_MIGRATION_TIMEOUT milliseconds (10 seconds) for the thread to finish.
        // This runs on the calling thread, so the window does not respond while it waits. After
        // the wait the controls are reset whether or not the thread has ended.
        migrationController.join(CANCEL_MIGRATION_TIMEOUT);
      } catch (InterruptedException exception) {
        // A null parent lets the dialog centre on the screen instead of the frame.
        JOptionPane.showMessageDialog(null, exception.getLocalizedMessage(), res
            .getString("Error_stopping_the"), //$NON-NLS-1$
            JOptionPane.WARNING_MESSAGE);
        System.err.println(exception.getLocalizedMessage());
      }
    }

    // The migrate command is re-enabled right after the wait, even if the timeout ran out first.
    jMenuFileMigrate.setEnabled(true);
    // Update the status bar text.
    statusBar.setText(res.getString("statusBar_Text1")); //$NON-NLS-1$

    // Updating the status card as displayed.
    setStatusCard(true);
  }

  /**
   * This method will get called by the migration thread when migration is
   * complete.
   */
  public void migrationComplete(String resultStatus) {
    // Re-enable the migration button.
    jMenuFileMigrate.setEnabled(true);
    // The status text comes from the migration thread and replaces whatever the label showed.
    statusBar.setText(resultStatus);

    // Updating the status card as displayed.
    setStatusCard(true);
  }

  void setStatusCard(boolean showStatusString) {
    // Updating the status card as displayed.
    if (showStatusString) {
      // true shows the status label, and false shows the progress bar with the Cancel button.
      cardLayout1.first(jPanelStatus);
    } else {
      cardLayout1.last(jPanelStatus);
    }
    jPanelStatus.updateUI();
  }


  void jMenuFileMigrate_mouseEntered(MouseEvent e) {
    // Each mouseEntered saves the current label text and its matching mouseExited puts it back.
    // savedStatusText is null until a menu item is first hovered.
    savedStatusText = statusBar.getText();
    statusBar.setText(res.getString("statusBar_Text2")); //$NON-NLS-1$
    jPanelStatus.updateUI();
  }

  void jMenuFileMigrate_mouseExited(MouseEvent e) {
    statusBar.setText(savedStatusText);
    jPanelStatus.updateUI();
  }

  void jMenuFileSaveAs_mouseEntered(MouseEvent e) {
    savedStatusText = statusBar.getText();
    statusBar.setText(res.getString("statusBar_Text3")); //$NON-NLS-1$
    jPanelStatus.updateUI();
  }

  void jMenuFileSaveAs_mouseExited(MouseEvent e) {
    statusBar.setText(savedStatusText);
    jPanelStatus.updateUI();
  }

  void jMenuFileExit_mouseEntered(MouseEvent e) {
    savedStatusText = statusBar.getText();
    statusBar.setText(res.getString("statusBar_Text4")); //$NON-NLS-1$
    jPanelStatus.updateUI();
  }

  void jMenuFileExit_mouseExited(MouseEvent e) {
    statusBar.setText(savedStatusText);
    jPanelStatus.updateUI();
  }

  void jMenuToolsOptions_mouseEntered(MouseEvent e) {
    savedStatusText = statusBar.getText();
    statusBar.setText(res.getString("statusBar_Text5")); //$NON-NLS-1$
    jPanelStatus.updateUI();
  }

  void jMenuToolsOptions_mouseExited(MouseEvent e) {
    statusBar.setText(savedStatusText);
    jPanelStatus.updateUI();
  }

  void jMenuHelpAbout_mouseEntered(MouseEvent e) {
    savedStatusText = statusBar.getText();
    statusBar.setText(res.getString("statusBar_Text6")); //$NON-NLS-1$
    jPanelStatus.updateUI();
  }

  void jMenuHelpAbout_mouseExited(MouseEvent e) {
    statusBar.setText(savedStatusText);
    jPanelStatus.updateUI();
  }

  /**
   * This method handles the tools menu's options button. This will bring up a
   * modal dialog box that allows the end-user to modify options for the
   * migration.
   * 
   * @param e
   *          the event that occurred
   */
  void jMenuToolsOptions_actionPerformed(ActionEvent e) {
    StylesheetMigratorMainFrame_OptionsBox dlg = new StylesheetMigratorMainFrame_OptionsBox(
        this,
        "", true); //$NON-NLS-1$

    // Show the current output directory
    if (m_optionalOutputPath != null) {
      // The dialog's text field is read directly both before and after the modal show.
      dlg.jTextFieldOptionalOutputPath.setText(m_optionalOutputPath);
    }

    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = this.getSize();
    Point loc = this.getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.show();

    // Save the options string so we can reuse it when we migrate the files.
    String optionalOutputPath = dlg.jTextFieldOptionalOutputPath.getText();
    // An empty field leaves the earlier path unchanged, so once a path is set this dialog cannot
    // clear it.
    if (optionalOutputPath != null && optionalOutputPath.length() > 0) {
      m_optionalOutputPath = optionalOutputPath;
    }

    // Restore the previous status bar text
    statusBar.setText(savedStatusText);
    jPanelStatus.updateUI();
  }

  void jMenuFileSave_actionPerformed(ActionEvent e) {
    // Save behaves as Save As until the current results have been written once. Exit calls this
    // with a null event.
    if (m_savedOutputFile == null) {
      jMenuFileSaveAs_actionPerformed(e);
    } else {
      saveOutputFile(m_savedOutputFile);
    }
  }

  void jMenuFileSave_mouseEntered(MouseEvent e) {
    savedStatusText = statusBar.getText();
    // Save and Save As share the same hover text key.
    statusBar.setText(res.getString("statusBar_Text3"));
    jPanelStatus.updateUI();
  }

  void jMenuFileSave_mouseExited(MouseEvent e) {
    statusBar.setText(savedStatusText);
    jPanelStatus.updateUI();
  }
}
