/*
 * Text editor window for LMC source, built on the LMCElement internal frame, with New, Open,
 * Examples, Save and Save As toolbar actions. Text enters the JTextArea from a chosen file or from
 * an example resource, and leaves through writeText, which always ends it with a newline. A
 * document listener sets textIsModified and clears the assembler status on every edit, and
 * checkIfModified consults that flag before any action that would discard the text. getStatements
 * and getCurrentStatement read a Program built from the text only when parseStatements is called,
 * and selectToken highlights a token's span in the text.
 */
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

public class Editor extends LMCElement
{       
    /**
     * Example file names, looked up as resources under examples/ relative to this class; the first
     * one is preselected in the Examples dialog.
     */
    public static final String[] EXAMPLES =
    {
        "iotest.lmc",
        "asmerr.lmc",
        "rterr.lmc",
        "infinite.lmc",
        "sums1.lmc",
        "sums2.lmc",
        "selfModify.lmc"
    };

    /**
     * textArea and saveAction are assigned by createVisual and createToolBarActions while the
     * superclass constructor runs; because these fields have no initializers, those values survive
     * when that constructor returns.
     */
    JTextArea textArea;
    private JScrollPane scrollPane;
    private JFileChooser fileChooser;
    
    /**
     * The file the text was last loaded from or saved to; null for new text and for examples. The
     * Save action is enabled exactly while this is non-null.
     */
    File sourceFile;
    private Action saveAction;
    /**
     * Set by the document listener on any edit, and cleared by callers after a load, a New or a
     * successful save; checkIfModified prompts only while it is true.
     */
    boolean textIsModified;
    private JOptionPane exampleChooser;
    private DocumentListener modificationListener;
    /**
     * Reused across loads and emptied at the start of each read.
     */
    private StringBuffer textBuffer;

    private Program program;

    /**
     * Rejoins the lines with '\n', so CR LF endings become '\n' and the last line gets a newline
     * even if the source lacked one; for example "A\r\nB" becomes "A\nB\n". The setText call fires
     * the document listener, which marks the text modified.
     */
    private void readText(InputStream stream) throws IOException
    {
        textBuffer.setLength(0);
        InputStreamReader inStreamReader = new InputStreamReader(stream);
        BufferedReader inReader = new BufferedReader(inStreamReader);
        String line;
        line = inReader.readLine();
        while (line != null)
        {
            line += '\n';
            textBuffer.append(line);
            line = inReader.readLine();
        }
        inReader.close();
        textArea.setText(textBuffer.toString());
    }

    /**
     * On success, records the file as sourceFile and enables Save. On an IOException only the
     * dialog is shown, and the previous text and file stay as they were.
     */
    private void readText(File sourceFile)
    {
        try
        {
            readText(new FileInputStream(sourceFile));
            textArea.setText(textBuffer.toString());
            textArea.setCaretPosition(0);
            this.sourceFile = sourceFile;
            saveAction.setEnabled(true);
            LMC.getAssembler().clearStatus();
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(
                null,
                e.getMessage(),
                "File Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads a read-only example: sourceFile is cleared and Save is disabled, so keeping it
     * requires Save As.
     */
    private void readText(URL url)
    {
        try
        {
            readText(url.openStream());
            textArea.setText(textBuffer.toString());
            textArea.setCaretPosition(0);
            sourceFile = null;
            saveAction.setEnabled(false);
            LMC.getAssembler().clearStatus();
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(
                null,
                e.getMessage(),
                "File Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * For example, "" becomes "\n" and "HLT" becomes "HLT\n"; text that already ends in '\n' is
     * returned unchanged.
     */
    private String getText()
    {
        String result = textArea.getText();
        // Add '\n' if necessary.
        int resultLength = result.length();
        if (resultLength == 0 || result.charAt(resultLength-1) != '\n')
            result += '\n'; 
        return result;
    }
    
    /**
     * Reports failure through an error dialog; the boolean lets callers clear textIsModified only
     * after a successful write.
     */
    final boolean writeText(File file)
    {
        try
        {
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(getText());
            fileWriter.close();
            return true;
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(null, e.getMessage(), "File Error",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
    
    /**
     * Reached only in application mode, since the Open action that calls it is disabled elsewhere
     * and fileChooser is null there.
     */
    final void openFile()
    {
        if (fileChooser.showOpenDialog(frame) ==
            JFileChooser.APPROVE_OPTION)
        {
            readText(fileChooser.getSelectedFile());
        }
    }
    
    final void openExample()
    {
        // Passing the EXAMPLES array makes the dialog offer a fixed list of choices instead of
        // free text.
        String example = (String)JOptionPane.showInputDialog(
            frame,
            "Select example",
            "Examples",
            JOptionPane.QUESTION_MESSAGE,
            null,
            EXAMPLES,
            EXAMPLES[0]);
        // A null result means the dialog was cancelled, so the current text is left in place.
        if (example != null)
            readText(getClass().getResource("examples/" + example));
    }

    /**
     * sourceFile and Save are updated before writing, so they keep the chosen file even when
     * writeText then fails. Returns false on cancel or on write failure.
     */
    final boolean saveFile()
    {
        if (fileChooser.showSaveDialog(frame) ==
            JFileChooser.APPROVE_OPTION)
        {
            sourceFile = fileChooser.getSelectedFile();
            saveAction.setEnabled(true);
            return writeText(sourceFile);
        }
        return false;
    }

    /**
     * Called from the LMCElement constructor before the Editor constructor body runs; the actions
     * touch textArea and the other fields only when they are triggered later.
     */
    protected Action[] createToolBarActions()
    {
        Action newAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (checkIfModified())
                    {
                        textArea.setText("");
                        // Cleared after setText, whose document event has just set it to true.
                        textIsModified = false;
                        sourceFile = null;
                        saveAction.setEnabled(false);
                        LMC.getAssembler().clearStatus();
                    }
                }
            };
        newAction.putValue(Action.NAME, "New");
        newAction.putValue(Action.SHORT_DESCRIPTION, "Edit a new program");

        Action openAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (checkIfModified())
                    {
                        openFile();
                        // Cleared after the load, because the load's setText marked the text
                        // modified.
                        textIsModified = false;
                    }
                }
            };
        openAction.putValue(Action.NAME, "Open");
        openAction.putValue(Action.SHORT_DESCRIPTION, "Open a file");
        // Open and Save As need fileChooser, which exists only in application mode.
        openAction.setEnabled(LMC.isApplication());

        Action examplesAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (checkIfModified())
                    {
                        openExample();
                        textIsModified = false;
                    }
                }
            };
        examplesAction.putValue(Action.NAME, "Examples");
        examplesAction.putValue(Action.SHORT_DESCRIPTION, "Open an example");

        saveAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // sourceFile is non-null here because this action is enabled only while a file
                    // is recorded.
                    if (writeText(sourceFile))
                        textIsModified = false;
                }
            };
        saveAction.putValue(Action.NAME, "Save");
        saveAction.putValue(Action.SHORT_DESCRIPTION, "Save to source file");
        saveAction.setEnabled(false);

        Action saveAsAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (saveFile())
                        textIsModified = false;
                }
            };
        saveAsAction.putValue(Action.NAME, "Save As ...");
        saveAsAction.putValue(Action.SHORT_DESCRIPTION, "Save as a new file");
        saveAsAction.setEnabled(LMC.isApplication());

        return new Action[] {
            newAction,
            openAction,
            examplesAction,
            saveAction,
            saveAsAction
        };
    }

    protected JComponent createVisual()
    {
        // 40 rows by 60 columns gives the preferred size used when the frame is packed.
        textArea = new JTextArea(40, 60);
        textArea.setFont(LMC.font);
        textArea.setEditable(true);
        return new JScrollPane(textArea,
                               JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                               JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public Editor()
    {
        super();
        frame.setTitle("LMC Editor");
        frame.setLocation(0, 0);
        frame.setIconifiable(true);
        frame.setResizable(true);
        textBuffer = new StringBuffer();
        if (LMC.isApplication())
        {
            fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new FileFilter()
                {
                    public boolean accept(File f)
                    {
                        return f.getName().endsWith(".lmc");
                    }
                    public String getDescription()
                    {
                        return "LMC assembly language files";
                    }
                });
            // Starts the chooser in the working directory when that property is available.
            String dirname = System.getProperty("user.dir");
            if (dirname != null)
                fileChooser.setCurrentDirectory(new File(dirname));
        }
        else
        {
            fileChooser = null;
        }

        program = new Program();

        // Attached here because textArea exists only once createVisual has run. Every insert,
        // removal or attribute change marks the text modified and clears the assembler status.
        modificationListener = new DocumentListener()
            {
                public void changedUpdate(DocumentEvent e)
                {
                    textIsModified = true;
                    LMC.getAssembler().clearStatus();
                }
                public void insertUpdate(DocumentEvent e)
                {
                    textIsModified = true;
                    LMC.getAssembler().clearStatus();
                }
                public void removeUpdate(DocumentEvent e)
                {
                    textIsModified = true;
                    LMC.getAssembler().clearStatus();
                }
            };
        textArea.getDocument().addDocumentListener(modificationListener);
    }
    
    public JComponent getComponent()
    {
        return scrollPane;
    }

    /**
     * The caret is placed at the token's start and then moved to its end, so the range between
     * them becomes the selection.
     */
    public void selectToken(Token token)
    {
        textArea.setCaretPosition(token.getStart());
        textArea.moveCaretPosition(token.getEnd());
    }

    /**
     * Returns the first statement, in text order, whose end is at or after the caret; with
     * statements ending at offsets 9 and 19, a caret at 12 gives the second. Returns null when
     * there are no statements or the caret lies past the last one. Uses the parse from the last
     * parseStatements call.
     */
    public Statement getCurrentStatement()
    {
        int caretPosition = textArea.getCaretPosition();
        for (Iterator sIter = program.getStatements(); sIter.hasNext(); )
        {
            Statement statement = (Statement)sIter.next();
            if (caretPosition <= statement.getEntire().getEnd())
                return statement;
        }
        return null;
    }

    /**
     * Must be called after edits for getStatements and getCurrentStatement to reflect the current
     * text.
     */
    public void parseStatements()
    {
        program.setText(textArea.getText());
    }

    public Iterator getStatements()
    {
        return program.getStatements();
    }

    public void setEditable(boolean editable)
    {
        textArea.setEditable(editable);
        if (editable)
            textArea.requestFocus();
    }

    /**
     * Returns true when the caller may discard the current text. Outside application mode there is
     * no prompt and no save, and it always returns true.
     */
    public boolean checkIfModified()
    {
        if (textIsModified && LMC.isApplication())
        {
            int choice = JOptionPane.showOptionDialog(
                frame,
                "The program has been modified.\n" +
                    "Do you want to save it?",
                "Program modified",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                null,
                null );
            switch (choice)
            {
            case JOptionPane.YES_OPTION:
                // Yes saves through Save As when there is no file; a cancelled or failed save
                // returns false so nothing is discarded. A successful save falls through to clear
                // the flag.
                if (sourceFile == null ? !saveFile() : !writeText(sourceFile))
                    return false;
            case JOptionPane.NO_OPTION:
            // Closing the dialog is treated like No, and the changes are dropped.
            case JOptionPane.CLOSED_OPTION:
                textIsModified = false;
            }
            // Cancel matches no case, so the flag stays set and false is returned.
            return choice != JOptionPane.CANCEL_OPTION;
        }
        return true;
    }
}
