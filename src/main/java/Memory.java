/*
 * Keeps 100 integer cells and mirrors each one in a read-only text field next to its two-digit
 * address, so set changes a value and its display together. Both arrays are made in createVisual,
 * which must run before get or set.
 */
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The memory: 100 cells of three digits, each shown with its address.
 */
public class Memory extends LMCElement
{
    public static final int SIZE = 100;

    private int[] cells;
    private JTextField[] cellFields;

    // the last digits of n + 10^digits: n with leading zeros
    private static String format(int n, int digits)
    {
        // This gives n with leading zeros for n from 0 to 10^digits - 1: format(7, 3) takes 1007
        // and returns "007".
        return String.valueOf(n + (int)Math.pow(10, digits)).substring(1);
    }

    protected Action[] createToolBarActions()
    {
        return null;
    }

    protected JComponent createVisual()
    {
        cells = new int[SIZE];
        cellFields = new JTextField[SIZE];
        // 10 rows of 20 components: each cell adds a label and a field, so ten cells fit in a row.
        JPanel panel = new JPanel(new GridLayout(10, 20));
        for (int address = 0; address < SIZE; ++address)
        {
            panel.add(new JLabel(format(address, 2) + ":", JLabel.RIGHT));
            cellFields[address] = new JTextField(format(0, 3), 4);
            cellFields[address].setEditable(false);
            cellFields[address].setFont(LMC.font);
            panel.add(cellFields[address]);
        }
        return panel;
    }

    public Memory()
    {
        frame.setTitle("LMC Memory");
        JInternalFrame computerFrame = LMC.getComputer().getFrame();
        frame.setLocation(computerFrame.getX() + computerFrame.getWidth() + 10,
                          computerFrame.getY());
        frame.setIconifiable(true);
        frame.setResizable(true);
    }

    public int get(int address)
    {
        // address must be 0 to 99; anything else throws ArrayIndexOutOfBoundsException.
        return cells[address];
    }

    public void set(int address, int value)
    {
        cells[address] = value;
        cellFields[address].setText(format(value, 3));
    }
}
