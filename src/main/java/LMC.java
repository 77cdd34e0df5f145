/*
 * Starts the Little Man Computer and keeps each of its five elements in a static field that other
 * classes reach through the getters. createElements builds them in a fixed order because the
 * computer, memory and IO constructors each place their frame from one made earlier: the computer
 * below the assembler, memory right of the computer, and IO below memory. main does this on the
 * Swing event thread, then puts all five frames on one desktop sized to hold them.
 */
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/** The Little Man Computer: starts the program and holds its elements.
 */
public class LMC
{
    /**
     * Used by the memory cells and by the IO field and area.
     */
    public static Font font = new Font("Monospaced", Font.PLAIN, 12);

    /**
     * Set only by main, so it stays false when createElements is called directly, as the tests do.
     */
    private static boolean application;
    private static Editor editor;
    private static Assembler assembler;
    private static Computer computer;
    private static Memory memory;
    private static IO io;

    public static Editor getEditor()
    {
        return editor;
    }

    public static Assembler getAssembler()
    {
        return assembler;
    }

    public static Computer getComputer()
    {
        return computer;
    }

    public static Memory getMemory()
    {
        return memory;
    }

    public static IO getIO()
    {
        return io;
    }

    /** Answers true when main started the program.
     */
    public static boolean isApplication()
    {
        return application;
    }

    /** Makes the elements, the editor first: the others place themselves
     *  beside it.
     */
    static void createElements()
    {
        editor = new Editor();
        assembler = new Assembler();
        computer = new Computer();
        memory = new Memory();
        io = new IO();
    }

    public static void main(String[] args)
    {
        application = true;
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    createElements();
                    JDesktopPane desktop = new JDesktopPane();
                    desktop.add(editor.getFrame());
                    desktop.add(assembler.getFrame());
                    desktop.add(computer.getFrame());
                    desktop.add(memory.getFrame());
                    desktop.add(io.getFrame());
                    // The union starts as an empty rectangle at the origin, so its size reaches
                    // from the desktop's top-left corner to the farthest frame edge.
                    Rectangle bounds = new Rectangle();
                    JInternalFrame[] frames = desktop.getAllFrames();
                    for (int i = 0; i < frames.length; ++i)
                        bounds.add(frames[i].getBounds());
                    desktop.setPreferredSize(bounds.getSize());
                    JFrame mainFrame = new JFrame("Little Man Computer");
                    mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    mainFrame.setContentPane(desktop);
                    mainFrame.pack();
                    mainFrame.setVisible(true);
                }
            });
    }
}
