/*
 * Exercises the simulator end to end: each test rebuilds the elements and drives them through the
 * same actions a user would fire. It then checks results in memory, in the IO widgets and in
 * private text fields read by reflection. assemble waits for the assembler's status before any
 * check, and step and input stand in for the Step button and the Enter key. The cases cover
 * saving, assembly and its error messages, loading, stepping, running and refusing bad input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

/** Drives the elements as LMC makes them, headless.
 */
public class SimulatorTest
{
    /**
     * Runs before every test, so each test starts with fresh elements in LMC's static fields
     * instead of those left by the previous test.
     */
    @Before
    public void createElements()
    {
        LMC.createElements();
    }

    private static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the object's own class, so name must be declared there,
        // not inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String text(Object owner, String name) throws Exception
    {
        return ((JTextComponent)field(owner, name)).getText();
    }

    /** Assembles the source in the editor; returns the assembler's status.
     */
    private static String assemble(String source) throws Exception
    {
        LMC.getEditor().textArea.setText(source);
        LMC.getAssembler().assemble();
        // Polls up to 200 times at 10 ms, about two seconds, until the status mentions success or
        // an error; on timeout it reads whatever is there.
        for (int i = 0; i < 200; ++i)
        {
            String status = text(LMC.getAssembler(), "statusArea");
            if (status.indexOf("successful") >= 0 || status.indexOf("Error") >= 0)
                break;
            Thread.sleep(10);
        }
        // The empty task returns only after events queued earlier on the event dispatch thread
        // have run, so their status updates are in place before the status is read.
        SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                }
            });
        return text(LMC.getAssembler(), "statusArea");
    }

    private static void step()
    {
        LMC.getComputer().runner.getStepAction().actionPerformed(null);
    }

    private static void input(String value)
    {
        LMC.getIO().inputField.setText(value);
        // Fires the field's action listeners as Enter would, which runs IO.acceptInput.
        LMC.getIO().inputField.postActionEvent();
    }

    private static Action editorAction(String name)
    {
        // Expects the toolbar as the first component of the editor frame's content pane and every
        // toolbar item to be a button; it returns null when no action has the name.
        JToolBar toolBar = (JToolBar)LMC.getEditor().getFrame().getContentPane().getComponent(0);
        for (int i = 0; i < toolBar.getComponentCount(); ++i)
        {
            Action action = ((AbstractButton)toolBar.getComponent(i)).getAction();
            if (name.equals(action.getValue(Action.NAME)))
                return action;
        }
        return null;
    }

    @Test
    public void saveAsKeepsTheChosenFileUntilNew() throws Exception
    {
        final File file = File.createTempFile("lmc", ".lmc");
        file.deleteOnExit();
        // A one-element array, so the anonymous chooser below sees the flag change between calls.
        final boolean[] approve = { false };
        Field chooser = Editor.class.getDeclaredField("fileChooser");
        chooser.setAccessible(true);
        chooser.set(LMC.getEditor(), new JFileChooser()
            {
                public int showSaveDialog(Component parent)
                {
                    setSelectedFile(file);
                    // The stub always picks the temp file; approve decides whether the dialog
                    // counts as accepted or cancelled.
                    return approve[0] ? APPROVE_OPTION : CANCEL_OPTION;
                }
            });
        Editor editor = LMC.getEditor();
        editor.textArea.setText("  HLT\n");
        editorAction("Save As ...").actionPerformed(null);
        // The save was cancelled, so the text still counts as modified.
        assertTrue(editor.textIsModified);
        approve[0] = true;
        editorAction("Save As ...").actionPerformed(null);
        assertFalse(editor.textIsModified);
        editor.textArea.setText("  OUT\n");
        editorAction("Save").actionPerformed(null);
        assertEquals("  OUT\n", new Scanner(file).useDelimiter("\\A").next());
        editorAction("New").actionPerformed(null);
        assertNull(editor.sourceFile);
        assertFalse(editorAction("Save").isEnabled());
    }

    @Test
    public void assembleGivesMachineCodeAndLoadPutsItInMemory() throws Exception
    {
        String status = assemble("start LDA one\n  BRZ start\n  HLT\none DAT -3\n  SUB 99\n");
        assertTrue(status, status.endsWith("Assembly successful.\n"));
        LMC.getComputer().load();
        Memory memory = LMC.getMemory();
        // one is at address 3, so LDA one becomes 503; DAT -3 is stored as 997, which is 1000
        // minus 3; HLT comes out as 0.
        assertEquals(503, memory.get(0));
        assertEquals(700, memory.get(1));
        assertEquals(0, memory.get(2));
        assertEquals(997, memory.get(3));
        assertEquals(299, memory.get(4));
    }

    @Test
    public void assemblyErrorIsReportedAndSelected() throws Exception
    {
        String status = assemble("  LDA 5\n  ADD nowhere\n");
        assertTrue(status, status.endsWith(Assembler.UNKNOWN_LABEL + "\n"));
        // The editor selects the token the error is about.
        assertEquals("nowhere", LMC.getEditor().textArea.getSelectedText());
    }

    @Test
    public void assemblerRules() throws Exception
    {
        // Each row pairs a source with the message its status must end with; the bounds tested are
        // 0 to 99 for addresses and -500 to 499 for data.
        String[][] cases =
        {
            { "a-b HLT\n", Assembler.INVALID_LABEL },
            { "a HLT\na HLT\n", Assembler.DUPLICATE_LABEL },
            { "  FOO\n", Assembler.UNKNOWN_MNEMONIC },
            { "  HLT 5\n", Assembler.UNEXPECTED_OPERAND },
            { "  ADD\n", Assembler.MISSING_OPERAND },
            { "  ADD 1x\n", Assembler.INVALID_OPERAND },
            { "  ADD +5\n", Assembler.INVALID_OPERAND },
            { "  ADD 100\n", Assembler.ADDRESS_TOO_LARGE },
            { "  ADD -1\n", Assembler.ADDRESS_TOO_SMALL },
            { "  DAT 500\n", Assembler.VALUE_TOO_LARGE },
            { "  DAT -501\n", Assembler.VALUE_TOO_SMALL },
            { "  ADD 5 6\n", Assembler.JUNK_AT_END }
        };
        for (int i = 0; i < cases.length; ++i)
        {
            String status = assemble(cases[i][0]);
            assertTrue(cases[i][0] + status, status.endsWith(cases[i][1] + "\n"));
        }
    }

    @Test
    public void examplesAssemble() throws Exception
    {
        for (int i = 0; i < Editor.EXAMPLES.length; ++i)
        {
            URL url = Editor.class.getResource("examples/" + Editor.EXAMPLES[i]);
            assertNotNull(Editor.EXAMPLES[i], url);
            String status = assemble(new Scanner(url.openStream()).useDelimiter("\\A").next());
            // Only asmerr.lmc is expected to fail.
            String expected = Editor.EXAMPLES[i].equals("asmerr.lmc")
                ? "Error during assembly:" : "Assembly successful.";
            assertTrue(Editor.EXAMPLES[i] + status, status.indexOf(expected) >= 0);
        }
    }

    @Test
    public void stepReadsInputAddsStoresOutputsAndHalts() throws Exception
    {
        assemble("  IN\n  ADD five\n  STO 9\n  OUT\n  HLT\nfive DAT 5\n");
        LMC.getComputer().load();
        step();
        assertTrue(LMC.getIO().inputField.isEnabled());
        input("-7");
        assertFalse(LMC.getIO().inputField.isEnabled());
        step();
        step();
        // -7 + 5 = -2, which STO 9 keeps as 998, 1000 minus 2.
        assertEquals(998, LMC.getMemory().get(9));
        assertEquals("998", ((JTextField[])field(LMC.getMemory(), "cellFields"))[9].getText());
        step();
        assertEquals("-2\n", LMC.getIO().outputArea.getText());
        step();
        CPU cpu = LMC.getComputer().cpu;
        assertEquals("-2", text(cpu, "accumulatorField"));
        // After HLT at address 4 the program counter shows 5.
        assertEquals("5", text(cpu, "programCounterField"));
        assertEquals(CPU.NORMAL_MESSAGE, text(cpu, "statusArea"));
        assertFalse(LMC.getComputer().runner.getStepAction().isEnabled());
    }

    @Test
    public void runHaltsAbnormallyOnIllegalInstruction() throws Exception
    {
        // Address 1 holds the data 400, which the CPU reaches as an instruction after LDA 2.
        assemble("  LDA 2\n  DAT 400\n");
        LMC.getComputer().load();
        LMC.getComputer().runner.getRunAction().actionPerformed(null);
        assertEquals(CPU.ABNORMAL_MESSAGE, text(LMC.getComputer().cpu, "statusArea"));
    }

    @Test
    public void ioRefusesInputOutOfRange() throws Exception
    {
        assemble("  IN\n  HLT\n");
        LMC.getComputer().load();
        step();
        input("abc");
        assertTrue(LMC.getIO().inputField.isEnabled());
        assertEquals(IO.INVALID_INPUT, LMC.getIO().inputMessage.getText());
        // 500 is one past the top of the range and is refused too; -500, the bottom, is accepted
        // and goes straight into the accumulator.
        input("500");
        assertTrue(LMC.getIO().inputField.isEnabled());
        input("-500");
        assertFalse(LMC.getIO().inputField.isEnabled());
        assertEquals(-500, LMC.getComputer().cpu.accumulator);
    }
}
