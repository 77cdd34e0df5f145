/*
 * Base for each LMC window. The constructor builds an internal frame and places the toolbar from
 * createToolBarActions (none when it returns null) above the view from createVisual. It then packs
 * and shows the frame. Both abstract methods run inside this constructor, before any subclass
 * constructor body.
 */
import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JToolBar;

public abstract class LMCElement
{
    protected JInternalFrame frame;

    protected abstract Action[] createToolBarActions();
    protected abstract JComponent createVisual();

    public LMCElement()
    {
        frame = new JInternalFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        Action[] toolBarActions = createToolBarActions();
        if (toolBarActions != null)
        {
            JToolBar toolBar = new JToolBar();
            for (int i = 0; i < toolBarActions.length; ++i)
                toolBar.add(toolBarActions[i]);
            frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        }
        frame.getContentPane().add(createVisual(), BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

    public JInternalFrame getFrame()
    {
        return frame;
    }
}
