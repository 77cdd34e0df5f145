/*
 * Assembles the program text in the editor into machine codes in two passes and reports progress
 * or the first error in a scrolling status area. The first pass walks the parsed statements, gives
 * each one an address and records labels in symbolTable. The second pass looks up each mnemonic,
 * resolves the operand through that table or as a number, and stores opcode plus operand on the
 * statement. Helpers report a problem only by setting errorString and errorToken, and each pass
 * returns as soon as errorString is non-null, so assemble must reset it before the first pass.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class Assembler extends LMCElement {
  /**
   * Error messages for errorString. Within one helper a later failing check overwrites an earlier
   * one, so the last check that fails decides the message shown.
   */
  public static final String INVALID_LABEL
    = "Illegal characters in label";
  public static final String DUPLICATE_LABEL
    = "Duplicate label";
  public static final String UNKNOWN_MNEMONIC
    = "Unknown mnemonic";
  public static final String UNEXPECTED_OPERAND
    = "Unexpected operand";
  public static final String MISSING_OPERAND
    = "Missing operand";
  public static final String INVALID_OPERAND
    = "Illegal characters in operand";
  public static final String UNKNOWN_LABEL
    = "Label in operand not defined";
  public static final String ADDRESS_TOO_LARGE
    = "Operand address too large";
  public static final String ADDRESS_TOO_SMALL
    = "Operand address too small";
  public static final String VALUE_TOO_LARGE
    = "Operand value too large";
  public static final String VALUE_TOO_SMALL
    = "Operand value too small";
  public static final String JUNK_AT_END
    = "Extra text at end of statement";

  private JTextArea statusArea;
  private JScrollPane scrollPane;
  /**
   * Maps each label to the Integer address of its statement; it is cleared and refilled at the
   * start of every first pass.
   */
  private Map symbolTable;
  /**
   * Null while assembly is succeeding. Any non-null value stops the current pass and is printed,
   * with errorToken selected in the editor.
   */
  private String errorString;
  private Token errorToken;

  /**
   * Accepts only Java identifier-part characters. An empty label passes, which is how statements
   * without a label get through getLabel.
   */
  private boolean isValidLabel(String label) {
    for (int i = 0; i < label.length(); i++) {
      if (!Character.isJavaIdentifierPart(label.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  private String getLabel(Statement statement) {
    Token labelToken = statement.getLabel();
    String label = labelToken.getText();
    if (!isValidLabel(label)) {
      errorString = INVALID_LABEL;
      errorToken = labelToken;
    }
    // Because the table is filled in statement order, the second definition of a label is the one
    // reported.
    if (symbolTable.get(label) != null) {
      errorString = DUPLICATE_LABEL;
      errorToken = labelToken;
    }
    return label;
  }

  private Instruction getInstruction(Statement statement) {
    Token mnemonicToken = statement.getMnemonic();
    String mnemonic = mnemonicToken.getText();
    // A statement with no mnemonic is not an error. Returning null without setting errorString
    // lets generateCode skip it.
    if (mnemonic.length() == 0) {
      return null;
    }
    Instruction instruction = Instruction.get(mnemonic);
    if (instruction == null) {
      errorString = UNKNOWN_MNEMONIC;
      errorToken = mnemonicToken;
    }
    return instruction;
  }

  private int getOperandValue(Statement statement) {
    Token operandToken = statement.getOperand();
    String operand = operandToken.getText();
    Instruction instruction
      = Instruction.get(statement.getMnemonic().getText());
    int operandSize = instruction.getOperandSize();
    int value = 0;
    // Operand presence is checked against the instruction's operand size first. With an empty
    // operand the method stops here and returns 0.
    if ((operand.length() == 0) && (operandSize > 0)) {
      errorString = MISSING_OPERAND;
    }
    if ((operand.length() > 0) && (operandSize == 0)) {
      errorString = UNEXPECTED_OPERAND;
    }
    if (operand.length() == 0) {
      if (errorString != null) {
        errorToken = operandToken;
      }
      return value;
    }
    char initialChar = operand.charAt(0);
    // Operands starting like an identifier are label references, looked up in the table that the
    // first pass completed, so forward references work. A label with invalid characters is never
    // put in the table, so UNKNOWN_LABEL then overwrites INVALID_OPERAND.
    if (Character.isJavaIdentifierStart(initialChar)) {
      if (!isValidLabel(operand)) {
        errorString = INVALID_OPERAND;
      }
      Integer symbolTableValue = (Integer) symbolTable.get(operand);
      if (symbolTableValue == null) {
        errorString = UNKNOWN_LABEL;
      }
      else {
        value = symbolTableValue.intValue();
      }
    }
    else if (Character.isDigit(initialChar) || (initialChar == '-')) {
      // A parse failure leaves value at 0, so the range checks below pass and INVALID_OPERAND
      // remains the message.
      try {
        value = Integer.parseInt(operand);
      }
      catch (NumberFormatException e) {
        errorString = INVALID_OPERAND;
      }
      // DAT operands are data values limited to -500..499. All other instructions take an address
      // from 0 to Memory.SIZE minus 1.
      if (instruction.equals(Instruction.get("DAT"))) {
        if (value < -500) {
          errorString = VALUE_TOO_SMALL;
        }
        if (value >= 500) {
          errorString = VALUE_TOO_LARGE;
        }
      }
      else {
        if (value < 0) {
          errorString = ADDRESS_TOO_SMALL;
        }
        if (value >= Memory.SIZE) {
          errorString = ADDRESS_TOO_LARGE;
        }
      }
    }
    else {
      errorString = INVALID_OPERAND;
    }

    // Negative data is kept in 1000-complement form: DAT -3 becomes 997, which CPU's LDA turns
    // back into -3.
    if (value < 0) {
      value += 1000;
    }
    if (errorString != null) {
      errorToken = operandToken;
    }
    return value;
  }

  /**
   * Any text left after the operand is an error, reported with that leftover text selected.
   */
  private void checkForJunk(Statement statement) {
    Token junkToken = statement.getJunk();
    if (junkToken.getLength() > 0) {
      errorString = JUNK_AT_END;
      errorToken = junkToken;
    }
  }

  /**
   * First pass. Only statements with a mnemonic advance the address, so a label on a line by
   * itself names the next instruction's address. Example: a label-only line after two instructions
   * gets address 2, and so does the instruction that follows it.
   */
  private void buildSymbolTable() {
    symbolTable.clear();
    Iterator statements = LMC.getEditor().getStatements();
    int address = 0;
    while (statements.hasNext()) {
      Statement statement = (Statement) statements.next();
      statement.setAddress(address);
      String label = getLabel(statement);
      if (errorString != null) {
        return;
      }
      if (label.length() > 0) {
        symbolTable.put(label, new Integer(address));
      }
      Token mnemonicToken = statement.getMnemonic();
      if (mnemonicToken.getLength() > 0) {
        address++;
      }
    }
  }

  /**
   * Second pass: each statement with a mnemonic gets opcode plus operand value as its machine
   * code, e.g. opcode 100 with a label at address 7 gives 107.
   */
  private void generateCode() {
    Iterator statements = LMC.getEditor().getStatements();
    while (statements.hasNext()) {
      Statement statement = (Statement) statements.next();
      Instruction instruction = getInstruction(statement);
      // Checked before the null test because an unknown mnemonic also returns null, but it must
      // stop the pass rather than be skipped.
      if (errorString != null) {
        return;
      }
      if (instruction == null) {
        continue;
      }
      int operandValue = getOperandValue(statement);
      if (errorString != null) {
        return;
      }
      checkForJunk(statement);
      if (errorString != null) {
        return;
      }
      statement.setMachineCode(instruction.getOpcode() + operandValue);
    }
  }

  /**
   * Supplies the single Assemble toolbar action, which runs assemble.
   */
  protected Action[] createToolBarActions() {
    Action assembleAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        assemble();
      }
    };
    assembleAction.putValue(Action.NAME, "Assemble");
    assembleAction.putValue(Action.SHORT_DESCRIPTION,
                            "Assemble the program in the editor");
		return new Action[] { assembleAction };
  }

  protected JComponent createVisual() {
    // assemble and clearStatus write to statusArea, so this must run before them.
    statusArea = new JTextArea(6, 40);
    statusArea.setEditable(false);
    statusArea.setFont(LMC.font);
    scrollPane = new JScrollPane(statusArea,
                                 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    return scrollPane;
  }

  public Assembler() {
    frame.setTitle("LMC Assembler");
    // Places the assembler window at the top edge, 10 pixels to the right of the editor window's
    // width; LMC's editor must already exist.
    Dimension editorSize = LMC.getEditor().getFrame().getSize();
    frame.setLocation(editorSize.width + 10, 0);
    frame.setIconifiable(true);
    frame.setResizable(true);
    symbolTable = new HashMap();
  }

  /**
   * Returns the component created in createVisual.
   */
  public JComponent getComponent() {
    return scrollPane;
  }

  public void clearStatus() {
    statusArea.setText("");
  }

  /**
   * Clears the status at once, then runs the assembly a single time after 200 ms through a
   * non-repeating Swing Timer, so the work happens on the event dispatch thread.
   */
  public void assemble() {
    clearStatus();
    Timer timer = new Timer(200, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Editing is blocked during assembly, and loading stays disabled unless this run succeeds.
        LMC.getEditor().setEditable(false);
        LMC.getComputer().setLoadEnabled(false);
        LMC.getEditor().parseStatements();
        statusArea.append("Building symbol table.\n");
        // Must be reset here because the helpers only ever set errorString, so a message left from
        // an earlier run would stop this one at once.
        errorString = null;
        buildSymbolTable();
        if (errorString == null) {
          statusArea.append("Generating code.\n");
          generateCode();
        }
        if (errorString == null) {
          statusArea.append("Assembly successful.\n");
          LMC.getComputer().setLoadEnabled(true);
        }
        else {
          // Selects the offending token in the editor to show where the error lies.
          LMC.getEditor().selectToken(errorToken);
          statusArea.append("Error during assembly:\n");
          statusArea.append(errorString + "\n");
        }
        LMC.getEditor().setEditable(true);
      }
    });
    timer.setInitialDelay(200);
    timer.setRepeats(false);
    timer.setCoalesce(false);
    timer.restart();
  }
}
