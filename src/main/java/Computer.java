/*
 * Joins the CPU view and the runner's controls in one internal frame, and adds a Load toolbar
 * action that puts the assembled program into memory. load reads the editor's statements through
 * LMC, zeroes memory, writes each statement's code at its address and then resets the CPU. The
 * runner gets a callback that redraws the CPU view, the same redraw that load and updateDisplay
 * trigger.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/** The computer: the CPU with its display and the runner's controls.
 */
public class Computer extends LMCElement
{
    CPU cpu;
    Runner runner;
    private Action loadAction;

    protected Action[] createToolBarActions()
    {
        loadAction = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    load();
                }
            };
        loadAction.putValue(Action.NAME, "Load");
        loadAction.putValue(Action.SHORT_DESCRIPTION,
                            "Load the assembled program into memory");
        // The action stays disabled until setLoadEnabled(true) is called, so Load cannot run
        // before that.
        loadAction.setEnabled(false);
        return new Action[] { loadAction };
    }

    protected JComponent createVisual()
    {
        cpu = new CPU();
        // cpu is built first because the runner is constructed with it.
        runner = new Runner(cpu, new RunUpdater()
            {
                public void update()
                {
                    updateDisplay();
                }
            });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(cpu.createVisual(), BorderLayout.CENTER);
        panel.add(runner.getControlPanel(), BorderLayout.SOUTH);
        return panel;
    }

    public Computer()
    {
        frame.setTitle("LMC Computer");
        // The assembler must already exist; this frame is placed at the assembler frame's x, 10
        // pixels below its bottom edge.
        JInternalFrame assemblerFrame = LMC.getAssembler().getFrame();
        frame.setLocation(assemblerFrame.getX(),
                          assemblerFrame.getY() + assemblerFrame.getHeight() + 10);
        frame.setIconifiable(true);
        frame.setResizable(true);
    }

    /** Puts the assembled machine code into memory and resets the CPU.
     */
    public void load()
    {
        Memory memory = LMC.getMemory();
        // Every cell is zeroed first, so cells that no statement writes hold 0 rather than a value
        // left from an earlier load.
        for (int address = 0; address < Memory.SIZE; ++address)
            memory.set(address, 0);
        for (Iterator sIter = LMC.getEditor().getStatements(); sIter.hasNext(); )
        {
            Statement statement = (Statement)sIter.next();
            // Statements with no code, such as comment-only lines, are skipped; in the tests
            // "start LDA one" lands at address 0 as 503.
            if (statement.getCodeLength() > 0)
                memory.set(statement.getAddress(), statement.getMachineCode());
        }
        cpu.initialize();
        updateDisplay();
    }

    public void setLoadEnabled(boolean enabled)
    {
        // loadAction is set only in createToolBarActions, so this must not be called before that
        // method has run.
        loadAction.setEnabled(enabled);
    }

    public void setRunEnabled(boolean enabled)
    {
        runner.setEnabled(enabled);
    }

    public void updateDisplay()
    {
        cpu.updateDisplay();
    }
}
