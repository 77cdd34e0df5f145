/**
 * Prints how Statement splits a set of sample lines.
 */
public class StatementTest {

// BEGIN GETTER METHODS

    static String getText(Statement st) {
        // Runs from the start offset to the first newline or the end of the string, so it still
        // holds any comment.
        return st.getEntire().getText() ;
    }

    static String getStripped(Statement st) {
        // The stripped text ends at the first '#' (or the line end), with the whitespace before it
        // trimmed back.
        return st.getStripped().getText() ;
    }

    static String getLabel(Statement st) {
        // The label always begins at the stripped start, so a line that starts with whitespace
        // gets an empty label, e.g. "  MNEMONIC" gives label 0..0.
        return st.getLabel().getText() ;
    }

    static String getMnemonic(Statement st) {
        // The mnemonic scan starts at the label end and skips whitespace first, so "  MNEMONIC"
        // yields 2..10.
        return st.getMnemonic().getText() ;
    }
 
    static String getOperand(Statement st) {
        if(st ==null)
        	System.out.println("st is null");
        if(st.getOperand() == null)
        	System.out.println("operand is null");
        	
        // The operand uses the same skip-then-scan step from the mnemonic end; getOperand fills in
        // the label and mnemonic first if they are not yet cached.
        return st.getOperand().getText() ;
    }

    static String getJunk(Statement st) {
        // Junk runs from the first nonwhitespace after the operand to the stripped end, so it can
        // span several words, e.g. "JUNK  MORE JUNK".
        return st.getJunk().getText() ;
    }

    static int getTextStart(Statement st) {
        return st.getEntire().getStart() ;
    }

    static int getStrippedStart(Statement st) {
        return st.getStripped().getStart() ;
    }

    static int getLabelStart(Statement st) {
        return st.getLabel().getStart() ;
    }

    static int getMnemonicStart(Statement st) {
        return st.getMnemonic().getStart() ;
    }

    static int getOperandStart(Statement st) {
        return st.getOperand().getStart() ;
    }

    static int getJunkStart(Statement st) {
        return st.getJunk().getStart() ;
    }

    static int getTextEnd(Statement st) {
        return st.getEntire().getEnd() ;
    }

    static int getStrippedEnd(Statement st) {
        return st.getStripped().getEnd() ;
    }

    static int getLabelEnd(Statement st) {
        return st.getLabel().getEnd() ;
    }

    static int getMnemonicEnd(Statement st) {
        return st.getMnemonic().getEnd() ;
    }

    static int getOperandEnd(Statement st) {
        return st.getOperand().getEnd();
    }

    static int getJunkEnd(Statement st) {
        return st.getJunk().getEnd() ;
    }

// END GETTER METHODS


// BEGIN TEST PRINT FUNCTIONS

    public static Statement testLine(String s) {
        // A period follows each printed value so empty tokens and trailing spaces stay visible.
        System.out.println("Line          = " + s + ".");

        // Starting at offset 0 makes every position that testLineFull prints an index into s
        // itself.
        Statement t = new Statement(s,0);

        System.out.println("Text          = " + getText(t)     + ".");
        System.out.println("Statement     = " + getStripped(t) + ".");
        System.out.println("Label         = " + getLabel(t)    + ".");
        System.out.println("Mnemonic      = " + getMnemonic(t) + ".");
        System.out.println("Operand       = " + getOperand(t)  + ".");
        System.out.println("Junk          = " + getJunk(t)     + ".");
        System.out.println();
        return t;
    }

    public static void testLineFull(String s) {

        Statement t;

        t = testLine(s);

        // For the last sample line the text spans 0..52.
        System.out.println("Text Start      = " + getTextStart(t)     + ".");
        System.out.println("Text End        = " + getTextEnd(t)       + ".");
        // The stripped span is 0..41: the '#' sits at 43, and the spaces at 41 and 42 are trimmed
        // off.
        System.out.println("Statement Start = " + getStrippedStart(t) + ".");
        System.out.println("Statement End   = " + getStrippedEnd(t)   + ".");
        System.out.println("Label Start     = " + getLabelStart(t)    + ".");
        System.out.println("Label End       = " + getLabelEnd(t)      + ".");
        System.out.println("Mnemonic Start  = " + getMnemonicStart(t) + ".");
        System.out.println("Mnemonic End    = " + getMnemonicEnd(t)   + ".");
        System.out.println("Operand Start   = " + getOperandStart(t)  + ".");
        System.out.println("Operand End     = " + getOperandEnd(t)    + ".");
        // Junk starts at 26, after the two spaces that follow OPERAND (17..24), and ends at the
        // stripped end, 41.
        System.out.println("Junk Start      = " + getJunkStart(t)     + ".");
        System.out.println("Junk End        = " + getJunkEnd(t)       + ".");
        
        System.out.println();
        return;

    }

// END TEST PRINT FUNCTIONS

// MAIN TEST FUNCTION

    public static void main(String args[]) {

       // For an empty string indexOf returns -1, so the text ends at length 0 and every token is
       // empty at 0.
       testLine("");
       testLine("LABEL");
       testLine("  MNEMONIC");
       testLine("LABEL  MNEMONIC");
       testLine("  MNEMONIC  OPERAND");
       testLine("LABEL  MNEMONIC  OPERAND");
       testLine("  MNEMONIC  OPERAND  JUNK");
       testLine("LABEL  MNEMONIC  OPERAND  JUNK");
       testLine("  MNEMONIC  OPERAND  JUNK  MORE JUNK");
       testLine("LABEL  MNEMONIC  OPERAND  JUNK  MORE JUNK");

       // A '#' at position 0 leaves the stripped span empty at 0..0, so the label, mnemonic,
       // operand and junk are all empty.
       testLine("# COMMENT  ");
       testLine("LABEL  # COMMENT");
       testLine("  MNEMONIC  # COMMENT");
       testLine("LABEL  MNEMONIC  # COMMENT");
       testLine("  MNEMONIC  OPERAND  # COMMENT");
       testLine("LABEL  MNEMONIC  OPERAND  # COMMENT");
       testLine("  MNEMONIC  OPERAND  JUNK  # COMMENT");
       testLine("LABEL  MNEMONIC  OPERAND  JUNK  # COMMENT");
       testLine("  MNEMONIC  OPERAND  JUNK  MORE JUNK  # COMMENT");
       testLineFull("LABEL  MNEMONIC  OPERAND  JUNK  MORE JUNK  # COMMENT");

    }

}
