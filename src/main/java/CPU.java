/*
 * Simulates the processor of a decimal machine. Each doStep fetches the code at programCounter
 * from LMC's memory, advances the counter, decodes the hundreds digit to an Instruction and runs
 * it with the last two digits as the address. The constructor registers the executable
 * instructions in machineInstructions, keyed by opcode. Memory holds negatives in 1000-complement
 * form, so LDA and STO convert between the two, and ADD and SUB wrap by 1000 when a result leaves
 * -500..499. A Runner.Controller given through setRunnerController is stopped on halt, held while
 * input is awaited, and resumed by initialize and putInput.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CPU implements RunneeWithInput {
  public static final String NORMAL_MESSAGE
    = "Program halted normally\n";
  public static final String ABNORMAL_MESSAGE
    = "Program halted abnormally:\nIllegal instruction\n";
  public static final String LDA_DESC
    = "loads the contents of memory location xx into the accumulator";
  public static final String STO_DESC
    = "stores the accumulator value into memory location xx";
  public static final String ADD_DESC
    = "adds the contents of memory location xx to the accumulator";
  public static final String SUB_DESC
    = "subtracts the contents of memory location xx from the accumulator";
  public static final String IN_DESC
    = "moves input into the accumulator";
  public static final String OUT_DESC
    = "moves the accumulator value to output";
  public static final String HLT_DESC
    = "halts the computer";
  public static final String BRZ_DESC
    = "branches to memory location xx if the accumulator value is 0";
  public static final String BRP_DESC
    = "branches to memory location xx if the accumulator value is positive or 0";
  public static final String BR_DESC
    = "branches unconditionally to memory location xx";
  public static final String DAT_DESC
    = "loads the contents of memory location xx into the accumulator";
  /**
   * Maps opcode (Integer) to Instruction. 9xx instructions are keyed by their full code, all
   * others by their hundreds value.
   */
  private Map machineInstructions = new HashMap();
  /**
   * Package-visible so helper classes such as CPUClosure15 can read it.
   */
  int accumulator;
  int programCounter;
  private JTextField accumulatorField;
  private JTextField programCounterField;
  private JTextArea statusArea;
  /**
   * terminate, IN, initialize and putInput all call the controller, so setRunnerController must
   * run first.
   */
  Runner.Controller controller;

  private Instruction getInstruction(int code) {
    // Integer division keeps the hundreds digit: 512 gives 500 (LDA), and any code from 0 to 99
    // gives 0 (HLT). A code with no entry, such as 4xx or 905, yields null.
    int opcode = (code / 100) * 100;
    // 9xx codes are looked up by their full value
    if (opcode == 900) {
      opcode = code;
    }
    return (Instruction) machineInstructions.get(new Integer(opcode));
  }

  private int getOperand(int code) {
    // The address is the last two digits, so 512 addresses location 12; instructions without an
    // operand ignore it.
    return code % 100;
  }

  private void addInstruction(Instruction instruction) {
    machineInstructions.put(new Integer(instruction.getOpcode()),
                            instruction);
  }

  /**
   * Terminate the running program with the given message.
   */
  final void terminate(String status) {
    controller.stop();
    setStatus(status);
  }

  public CPU() {
    addInstruction(new Instruction("LDA", LDA_DESC, 500, 2) {
      public void execute(int address) {
        int value = LMC.getMemory().get(address);
        // Memory values of 500 and above stand for negatives: 997 loads as -3.
        if (value >= 500) {
          accumulator = value - 1000;
        }
        else {
          accumulator = value;
        }
      }
    });
    addInstruction(new Instruction("STO", STO_DESC, 300, 2) {
      public void execute(int address) {
        // Negatives are stored as 1000 plus the value, so -3 is written as 997.
        if (accumulator < 0) {
          LMC.getMemory().set(address, accumulator + 1000);
        }
        else {
          LMC.getMemory().set(address, accumulator);
        }
      }
    });
    addInstruction(new Instruction("ADD", ADD_DESC, 100, 2) {
      public void execute(int address) {
        // Adds the raw memory value and wraps by 1000, which matches adding its signed meaning: 10
        // plus 997 gives 1007, wrapped to 7, the same as 10 plus -3.
        accumulator += LMC.getMemory().get(address);
        if (accumulator < -500) {
          accumulator += 1000;
        }
        if (accumulator >= 500) {
          accumulator -= 1000;
        }
      }
    });
    addInstruction(new Instruction("SUB", SUB_DESC, 200, 2) {
      public void execute(int address) {
        // Same wrap as ADD: 10 minus 997 gives -987, wrapped to 13, the same as 10 minus -3.
        accumulator -= LMC.getMemory().get(address);
        if (accumulator < -500) {
          accumulator += 1000;
        }
        if (accumulator >= 500) {
          accumulator -= 1000;
        }
      }
    });
    addInstruction(new Instruction("IN", IN_DESC, 901, 0) {
      public void execute(int address) {
        // Holds the controller so stepping pauses until putInput resumes it with the entered
        // value.
        controller.hold();
        LMC.getIO().initiateInput();
      }
    });
    addInstruction(new Instruction("OUT", OUT_DESC, 902, 0) {
      public void execute(int address) {
        LMC.getIO().output(accumulator);
      }
    });
    addInstruction(new Instruction("HLT", HLT_DESC, 0, 0) {
      public void execute(int address) {
        terminate(NORMAL_MESSAGE);
      }
    });
    addInstruction(new Instruction("BRZ", BRZ_DESC, 700, 2) {
      public void execute(int address) {
        // programCounter already points at the next instruction, so an untaken branch simply
        // continues there.
        if (accumulator == 0) {
          programCounter = address;
        }
      }
    });
    addInstruction(new Instruction("BRP", BRP_DESC, 800, 2) {
      public void execute(int address) {
        // Zero counts as positive here.
        if (accumulator >= 0) {
          programCounter = address;
        }
      }
    });
    addInstruction(new Instruction("BR", BR_DESC, 600, 2) {
      public void execute(int address) {
        programCounter = address;
      }
    });
    // COB and DAT are created but not added to the machine instructions
    new Instruction("COB", HLT_DESC, 0, 0) {
      public void execute(int address) {
        terminate(NORMAL_MESSAGE);
      }
    };
    new Instruction("DAT", DAT_DESC, 0, 3) {
      public void execute(int address) {
      }
    };
  }

  public void setRunnerController(Runner.Controller controller) {
    this.controller = controller;
  }

  /**
   * Builds the accumulator and location fields side by side above a status area. It must run
   * before updateDisplay or setStatus, which use these components.
   */
  public JComponent createVisual() {
    accumulatorField = new JTextField(10);
    accumulatorField.setEditable(false);
    accumulatorField.setFont(LMC.font);
    JPanel accumulatorPanel = new JPanel(new FlowLayout());
    accumulatorPanel.setBorder(BorderFactory.createTitledBorder("Accumulator"));
    accumulatorPanel.add(accumulatorField);
    programCounterField = new JTextField(10);
    programCounterField.setEditable(false);
    programCounterField.setFont(LMC.font);
    JPanel programCounterPanel = new JPanel(new FlowLayout());
    programCounterPanel.setBorder(BorderFactory.createTitledBorder("Location"));
    programCounterPanel.add(programCounterField);
    JPanel displayPanel = new JPanel(new GridLayout(1, 2));
    displayPanel.add(accumulatorPanel);
    displayPanel.add(programCounterPanel);
    statusArea = new JTextArea(15, 30);
    statusArea.setEditable(false);
    statusArea.setFont(LMC.font);
    JScrollPane scroller =
      new JScrollPane(statusArea,
                      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroller.setBorder(BorderFactory.createTitledBorder("Status"));
    JPanel contentPane = new JPanel(new BorderLayout());
    contentPane.add(displayPanel, BorderLayout.NORTH);
    contentPane.add(scroller, BorderLayout.CENTER);
    return contentPane;
  }

  public void updateDisplay() {
    accumulatorField.setText("" + accumulator);
    programCounterField.setText("" + programCounter);
  }

  public void setStatus(String status) {
    statusArea.setText(status);
  }

  public void appendStatus(String status) {
    statusArea.append(status);
  }

  public void doStep() {
    // Fetches, then advances before executing, wrapping to 0 after the last location. A branch
    // executed next overwrites this advanced value.
    int code = LMC.getMemory().get(programCounter);
    programCounter = (programCounter + 1) % Memory.SIZE;
    Instruction instruction = getInstruction(code);
    // Codes with no registered instruction end the run with the abnormal message.
    if (instruction == null) {
      terminate(ABNORMAL_MESSAGE);
    }
    else {
      instruction.execute(getOperand(code));
    }
  }    

  public void initialize() {
    // Resets the registers and status, then resumes the controller so stepping starts from
    // location 0.
    accumulator = 0;
    programCounter = 0;
    statusArea.setText("");
    controller.resume();
  }

  public void putInput(int value) {
    // Input becomes the accumulator value as given, then the run held by IN continues.
    accumulator = value;
    statusArea.setText("");
    controller.resume();
  }
}
