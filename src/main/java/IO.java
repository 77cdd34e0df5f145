/*
 * Carries numbers between the user and the CPU: initiateInput opens the input field, and Enter in
 * it runs acceptInput. acceptInput passes a value from -500 to 499 to the CPU and closes the field
 * again. output appends each value the CPU sends to a scrolling text area. The field stays
 * disabled between requests, so input is only taken while one is pending.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** The input and output of the computer: IN reads a value typed in the
 *  input field, OUT appends its value to the output area.
 */
public class IO extends LMCElement
{
    public static final String INPUT_PROMPT
        = "Enter a value, -500 to 499";
    public static final String INVALID_INPUT
        = "Refused: enter -500 to 499";

    JTextField inputField;
    JLabel inputMessage;
    JTextArea outputArea;

    /**
     * Trims and parses the field's text; any failure, whether the text is not a number or is out
     * of range, falls through to the refusal below and leaves the field enabled. For example " 42
     * " is accepted as 42, while "500" and "abc" are refused.
     */
    final void acceptInput()
    {
        try
        {
            int value = Integer.parseInt(inputField.getText().trim());
            // The upper bound is exclusive: -500 passes, 500 does not.
            if (value >= -500 && value < 500)
            {
                inputField.setEnabled(false);
                inputMessage.setText(" ");
                LMC.getComputer().cpu.putInput(value);
                return;
            }
        }
        catch (NumberFormatException e)
        {
        }
        inputMessage.setText(INVALID_INPUT);
        // Selecting the refused text lets the next keystrokes replace it.
        inputField.selectAll();
    }

    protected Action[] createToolBarActions()
    {
        return null;
    }

    protected JComponent createVisual()
    {
        inputField = new JTextField(10);
        inputField.setFont(LMC.font);
        inputField.setEnabled(false);
        inputField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    acceptInput();
                }
            });
        inputMessage = new JLabel(" ");
        JPanel inputPanel = new JPanel(new BorderLayout());
        inputPanel.setBorder(BorderFactory.createTitledBorder("Input"));
        inputPanel.add(inputField, BorderLayout.NORTH);
        inputPanel.add(inputMessage, BorderLayout.SOUTH);
        outputArea = new JTextArea(10, 25);
        outputArea.setEditable(false);
        outputArea.setFont(LMC.font);
        JScrollPane scroller =
            new JScrollPane(outputArea,
                            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setBorder(BorderFactory.createTitledBorder("Output"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(inputPanel, BorderLayout.NORTH);
        panel.add(scroller, BorderLayout.CENTER);
        return panel;
    }

    public IO()
    {
        frame.setTitle("LMC IO");
        // The memory element must already exist; this frame goes at the memory frame's x, 10
        // pixels below its bottom edge.
        JInternalFrame memoryFrame = LMC.getMemory().getFrame();
        frame.setLocation(memoryFrame.getX(),
                          memoryFrame.getY() + memoryFrame.getHeight() + 10);
        frame.setIconifiable(true);
        frame.setResizable(true);
    }

    /** Enables the input field; Enter with a valid value hands it to the CPU.
     */
    public void initiateInput()
    {
        inputMessage.setText(INPUT_PROMPT);
        inputField.setText("");
        inputField.setEnabled(true);
        inputField.requestFocus();
    }

    public void output(int value)
    {
        // Each value goes on its own line, so -2 appears as "-2" followed by a newline.
        outputArea.append(value + "\n");
    }
}
