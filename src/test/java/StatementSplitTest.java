/*
 * Checks how one line is split into label, mnemonic, operand and junk tokens, and how a program's
 * text is split into one statement per line. Token positions count from the start of the whole
 * text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Iterator;

import org.junit.Test;

public class StatementSplitTest
{
    @Test
    public void statementSplitsIntoLabelMnemonicOperandJunk()
    {
        // The statement starts at offset 2, after "x\n"; the operand sits 11 characters into the
        // line, so it starts at 13.
        Statement st = new Statement("x\nLOOP  ADD  ONE  JUNK  MORE  # COMMENT\ny", 2);
        assertEquals("LOOP  ADD  ONE  JUNK  MORE  # COMMENT", st.getEntire().getText());
        assertEquals("LOOP  ADD  ONE  JUNK  MORE", st.getStripped().getText());
        assertEquals("LOOP", st.getLabel().getText());
        assertEquals("ADD", st.getMnemonic().getText());
        assertEquals("ONE", st.getOperand().getText());
        assertEquals("JUNK  MORE", st.getJunk().getText());
        assertEquals(13, st.getOperand().getStart());

        Statement unlabelled = new Statement("  HLT", 0);
        assertEquals("", unlabelled.getLabel().getText());
        assertEquals("HLT", unlabelled.getMnemonic().getText());
        assertEquals(0, unlabelled.getOperand().getLength());

        Statement comment = new Statement("# only a comment", 0);
        assertEquals(0, comment.getStripped().getLength());
        assertEquals(0, comment.getMnemonic().getLength());
    }

    @Test
    public void programSplitsIntoStatementsByLine()
    {
        Program program = new Program();
        program.setText("# sum\nstart IN\n  OUT\n");
        Iterator statements = program.getStatements();
        assertEquals("# sum", ((Statement)statements.next()).getEntire().getText());
        assertEquals("start", ((Statement)statements.next()).getLabel().getText());
        Statement last = (Statement)statements.next();
        assertEquals("OUT", last.getMnemonic().getText());
        // "# sum\n" is 6 characters and "start IN\n" is 9, so the third line starts at 15; the
        // final newline adds no empty statement.
        assertEquals(15, last.getEntire().getStart());
        assertFalse(statements.hasNext());
    }
}
