/*
 * Console check of Program parsing. It reads ProgramTest.in from the working directory and parses
 * it with Program.setText. It prints each statement's text and parts, then the character offsets
 * of the last statement's parts. The static getters each take one Token from a Statement and
 * return its text, start or end. A read failure prints the message and exits with status 1.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

public class ProgramTest
{
    static String getText(Statement st)
    {
        return st.getEntire().getText();
    }
    
    static String getStripped(Statement st)
    {
        return st.getStripped().getText();
    }
    
    static String getLabel(Statement st)
    {
        return st.getLabel().getText();
    }

    static String getMnemonic(Statement st)
    {
        return st.getMnemonic().getText();
    }

    /**
     * When the statement or its operand is null, a note is printed before the dereference below,
     * so the output shows which value was missing.
     */
    static String getOperand(Statement st)
    {
        if (st == null)
            System.out.println("st is null");
        if (st.getOperand() == null)
            System.out.println("operand is null");
        return st.getOperand().getText();
    }

    static String getJunk(Statement st)
    {
        return st.getJunk().getText();
    }
    
    static int getTextStart(Statement st)
    {
        return st.getEntire().getStart();
    }
    
    static int getStrippedStart(Statement st)
    {
        return st.getStripped().getStart();
    }
    
    static int getLabelStart(Statement st)
    {
        return st.getLabel().getStart();
    }

    static int getMnemonicStart(Statement st)
    {
        return st.getMnemonic().getStart();
    }

    static int getOperandStart(Statement st)
    {
        return st.getOperand().getStart();
    }

    static int getJunkStart(Statement st)
    {
        return st.getJunk().getStart();
    }
    
    static int getTextEnd(Statement st)
    {
        return st.getEntire().getEnd();
    }
    
    static int getStrippedEnd(Statement st)
    {
        return st.getStripped().getEnd();
    }
    
    static int getLabelEnd(Statement st)
    {
        return st.getLabel().getEnd();
    }

    static int getMnemonicEnd(Statement st)
    {
        return st.getMnemonic().getEnd();
    }

    static int getOperandEnd(Statement st)
    {
        return st.getOperand().getEnd();
    }

    static int getJunkEnd(Statement st)
    {
        return st.getJunk().getEnd();
    }
    
    /**
     * Each value is followed by a period, which keeps any trailing whitespace visible. Line and
     * Text both print the entire statement text.
     */
    public static void testStatement(Statement st)
    {
        System.out.println("Line          = " + getText(st) + ".");

        System.out.println("Text          = " + getText(st) + ".");
        System.out.println("Statement     = " + getStripped(st) + ".");

        System.out.println("Label         = " + getLabel(st) + ".");
        System.out.println("Mnemonic      = " + getMnemonic(st) + ".");
        System.out.println("Operand       = " + getOperand(st) + ".");
        System.out.println("Junk          = " + getJunk(st) + ".");
        System.out.println();
    }

    /**
     * Prints the start and end offsets of each part in the program text: whole text, stripped
     * statement, label, mnemonic, operand and junk.
     */
    public static void printPositions(Statement st)
    {
        System.out.println("Text Start      = " + getTextStart(st) + ".");
        System.out.println("Text End        = " + getTextEnd(st) + ".");
        System.out.println("Statement Start = " + getStrippedStart(st) + ".");
        System.out.println("Statement End   = " + getStrippedEnd(st) + ".");
        System.out.println("Label Start     = " + getLabelStart(st) + ".");
        System.out.println("Label End       = " + getLabelEnd(st) + ".");
        System.out.println("Mnemonic Start  = " + getMnemonicStart(st) + ".");
        System.out.println("Mnemonic End    = " + getMnemonicEnd(st) + ".");
        System.out.println("Operand Start   = " + getOperandStart(st) + ".");
        System.out.println("Operand End     = " + getOperandEnd(st) + ".");
        System.out.println("Junk Start      = " + getJunkStart(st) + ".");
        System.out.println("Junk End        = " + getJunkEnd(st) + ".");
        System.out.println();
    }

    /**
     * Joins the lines with '\n' and adds one after the last line, so each line break counts as one
     * character in the offsets; for example "A\r\nB" becomes "A\nB\n".
     */
    public static String readText(File sourceFile) throws IOException
    {
        StringBuffer myBuffer = new StringBuffer();
        FileReader fileReader = new FileReader(sourceFile);
        BufferedReader inReader = new BufferedReader(fileReader);
        String line;
        line = inReader.readLine();
        while (line != null)
        {
            myBuffer.append(line + "\n");
            line = inReader.readLine();
        }
        inReader.close();
        return myBuffer.toString();
    }
    
    public static void main(String[] args)
    {
        Program program = new Program();
        
        try
        {
            // Program keeps this text and parses it into statements at once.
            program.setText(readText(new File("ProgramTest.in")));
        }
        catch (IOException e)
        {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        
        // After the loop, st holds the last statement, and that statement's positions are printed.
        Statement st = null;
        for (Iterator sIter = program.getStatements(); sIter.hasNext(); )
        {
            st = (Statement)sIter.next();
            testStatement(st);
        }
        
        printPositions(st);
    }
}
