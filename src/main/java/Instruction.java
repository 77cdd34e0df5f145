import java.util.HashMap;
import java.util.Map;

/** This class represents a machine instruction.  Every instruction created is
 *  registered under its mnemonic, where the assembler finds it.
 */
public abstract class Instruction
{
    /**
     * Maps each mnemonic to its instruction and is shared by every instance.
     */
    private static Map instructions = new HashMap();

    private int opcode;
    private int operandSize;

    public Instruction(String mnemonic, String description, int opcode,
                       int operandSize)
    {
        this.opcode = opcode;
        this.operandSize = operandSize;
        // Registers itself during construction. A later instruction with the same mnemonic
        // replaces this one.
        instructions.put(mnemonic, this);
    }

    public abstract void execute(int address);

    public int getOpcode()
    {
        return opcode;
    }

    public int getOperandSize()
    {
        return operandSize;
    }

    /** Returns the instruction with the given mnemonic, or null for none.
     */
    public static Instruction get(String mnemonic)
    {
        return (Instruction)instructions.get(mnemonic);
    }
}
