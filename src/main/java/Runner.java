/*
 * Drives a Runnee in one of three modes. Run mode calls doStep in a tight loop until a background
 * timer sets paused after interruptInterval milliseconds; it then refreshes the display and waits
 * 400 ms on a Swing timer before the next burst. Step mode takes one step per Step press. Repeat
 * mode takes one step each time repeatTimer fires, with the delay set from a logarithmic frequency
 * slider. A Controller given to a RunneeWithInput can hold any mode and later resume it.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Runner
{
    private static final int RUN_MODE = 0;
    private static final int STEP_MODE = 1;
    private static final int REPEAT_MODE = 2;

    Runnee runnee;
    private RunUpdater updater;
    private Action runAction;
    private Action stepAction;
    private Action repeatAction;
    /**
     * The timers check this field when they fire, so switching modes stops the old mode's next
     * burst or step without cancelling its timer.
     */
    int mode;
    private boolean paused;
    /**
     * True while a Controller hold is in force; it ends the run loop and keeps both timers from
     * being restarted.
     */
    private boolean waiting;
    private int interruptInterval; // In milliseconds
    private Timer runTimer;
    private java.util.Timer interrupter;
    private Timer repeatTimer;

    public class Controller
    {
        private Controller()
        {
        }

        /**
         * The run loop ends after the current step because isRunning now returns false.
         */
        public void hold()
        {
            waiting = true;
            runAction.setEnabled(false);
            stepAction.setEnabled(false);
            repeatAction.setEnabled(false);
        }

        /**
         * Continues in the mode that was active when the hold began; step mode simply waits for
         * the next Step press.
         */
        public void resume()
        {
            waiting = false;
            runAction.setEnabled(true);
            stepAction.setEnabled(true);
            repeatAction.setEnabled(true);
            if (mode == RUN_MODE)
                runSteps();
            else if (mode == REPEAT_MODE)
                repeatSteps();
        }
                
        public void stop()
        {
            setEnabled(false);
        }
    }

    /**
     * Runs on the interrupter's background thread, which is why setPaused and isRunning are
     * synchronized.
     */
    static class InterruptTask extends TimerTask
    {
        private final Runner runner;
        
        InterruptTask(Runner r)
        {
            runner = r;
        }

        public void run()
        {
            runner.setPaused(true);
        }
    }

    private synchronized boolean isRunning()
    {
        return (mode == RUN_MODE) && !paused && !waiting;
    }

    private synchronized void setPaused(boolean p)
    {
        paused = p;
    }
    
    final void update()
    {
        if (updater != null)
            updater.update();
    }

    /**
     * The leading stop keeps a pending burst from firing while this one runs. With
     * interruptInterval 100, steps run for about 100 ms, the display updates once, and the next
     * burst starts 400 ms later.
     */
    final void runSteps()
    {
        if (mode == RUN_MODE)
        {
            runTimer.stop();
            setPaused(false);
            InterruptTask task = new InterruptTask(this);
            interrupter.schedule(task, interruptInterval);
            while (isRunning())
            {
                runnee.doStep();
            }
            update();
            if (!waiting)
            {
                runTimer.restart();
            }
        }
    }

    /**
     * Takes one step per call; restarting the non-repeating timer after each step schedules the
     * next step at the current delay.
     */
    final void repeatSteps()
    {
        if (mode == REPEAT_MODE)
        {
            repeatTimer.stop();
            if (!waiting)
            {
                runnee.doStep();
                update();
                repeatTimer.restart();
            }
        }
    }

    private Runner()
    {
    }

    public Runner(Runnee runnee, RunUpdater updater)
    {
        this.runnee = runnee;
        this.updater = updater;

        runTimer = new Timer(400, new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    runSteps();
                }
            });
        runTimer.setRepeats(false);
        runTimer.setCoalesce(false);
        // A daemon thread, so it does not keep the JVM alive at exit.
        interrupter = new java.util.Timer(true);

        runAction = new AbstractAction("Run")
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Pressing Run while already in run mode does nothing, so no second chain of
                    // bursts starts.
                    if (mode != RUN_MODE)
                    {
                        mode = RUN_MODE;
                        runSteps();
                    }
                }
            };
        
        stepAction = new AbstractAction("Step")
            {
                // The first press only enters step mode, which ends run or repeat; later presses
                // take a step.
                public void actionPerformed(ActionEvent e)
                {
                    // If already stepping, preform one step.
                    if (mode == STEP_MODE)
                    {
                        runnee.doStep();
                        update();
                    }
                    else
                        mode = STEP_MODE;
                }
            };

        repeatTimer = new Timer(1000, new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    if (!waiting)
                    {
                        repeatSteps();
                    }
                }
            });
        repeatTimer.setRepeats(false);
        repeatTimer.setCoalesce(false);
        repeatAction = new AbstractAction("Repeat")
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Each press takes a step at once, even when already in repeat mode, and
                    // restarts the timer.
                    mode = REPEAT_MODE;
                    repeatSteps();
                }
            };

        waiting = false;

        // Starts in step mode with all actions disabled until setEnabled(true) is called.
        setEnabled(false);

        interruptInterval = 100;
    }

    public Runner(RunneeWithInput rwi, RunUpdater updater)
    {
        this((Runnee)rwi, updater);
        // Controller's constructor is private, so only a Runner can create one.
        rwi.setRunnerController(new Controller());
    }

    /**
     * Disabling forces step mode, so any pending run or repeat timer fire does nothing.
     */
    public void setEnabled(boolean enable)
    {
        if (!enable)
            mode = STEP_MODE;
        runAction.setEnabled(enable);
        stepAction.setEnabled(enable);
        repeatAction.setEnabled(enable);
    }

    public Action getRunAction()
    {
        return runAction;
    }

    public Action getStepAction()
    {
        return stepAction;
    }
    
    public Action getRepeatAction()
    {
        return repeatAction;
    }
    
    public int getInterruptInterval()
    {
        return interruptInterval;
    }
    
    public void setInterruptInterval(int newInterval)
    {
        interruptInterval = newInterval;
    }
    
    /**
     * Returns log10 of the repeat frequency in Hz, derived from the delay in ms: 1000 ms gives 0
     * and 10 ms gives 2.
     */
    public double getLogRepeatFrequency()
    {
        return 3.0 - Math.log(repeatTimer.getInitialDelay())/Math.log(10.0);
    }
    
    /**
     * Inverse of getLogRepeatFrequency: 1.0 gives 10^2 = 100 ms. In repeat mode, repeatSteps
     * applies the new delay at once by taking a step and restarting the timer.
     */
    public void setLogRepeatFrequency(double logRepeatFrequency)
    {
        double newPeriod = Math.pow(10.0, 3.0 - logRepeatFrequency);
        repeatTimer.setInitialDelay((int)Math.round(newPeriod));
        repeatSteps();
    }

    private final static Dictionary labels = new Hashtable();
    
    {
        labels.put(new Integer(-100), new JLabel("0.1"));
        labels.put(new Integer(0), new JLabel("1.0"));
        labels.put(new Integer(100), new JLabel("10.0"));
        labels.put(new Integer(200), new JLabel("100.0"));
    }

    public Component getControlPanel()
    {
        JPanel modePanel = new JPanel(new GridLayout(1,3));
        modePanel.add(new JButton(getRunAction()));
        modePanel.add(new JButton(getStepAction()));
        modePanel.add(new JButton(getRepeatAction()));
        modePanel.setBorder(BorderFactory.createTitledBorder("Mode"));

        // Dividing by 100 maps the range -100 to 200 onto log frequencies -1 to 2, that is 0.1 to
        // 100 Hz. The start value 0 is 1 Hz, which matches the initial 1000 ms delay.
        final JSlider slider = new JSlider(-100, 200, 0);
        
        slider.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e) {
                    setLogRepeatFrequency(slider.getValue()/100.0);
                }
            });
        slider.setMajorTickSpacing(100);
        slider.setLabelTable(labels);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setBorder(BorderFactory.createTitledBorder("Repeat Frequency"));
        JPanel frequencyPanel = new JPanel(new BorderLayout());
        frequencyPanel.add(modePanel, BorderLayout.NORTH);
        frequencyPanel.add(slider, BorderLayout.CENTER);
        return frequencyPanel;
    }
}
