import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** This class represents a program.  It stores the source text and a list of
 *  statements representing the text.
 */
public class Program
{
    /**
     * Each statement starts one past the previous one's end, so getEnd must be at least pos or the
     * loop never advances. Empty text gives no statements.
     */
    private void parseStatements()
    {
        statements.clear();
        int pos = 0;
        while (pos < text.length())
        {
            Statement statement = new Statement(text, pos);
            statements.add(statement);
            pos = statement.getEntire().getEnd() + 1;
        }
    }

    private String text = new String();
    private List statements = new ArrayList();

    /** This method makes the Program object take ownership of all data in the
     *  source text (including source position information) and parse the
     *  source text into statements.
     */
    public void setText(String text)
    {
        // The list is cleared and refilled in place, so iterators taken earlier are invalid.
        this.text = text;
        parseStatements();
    }

    /** This method returns a complete text of the program.  All Statement
     *  objects are built from this text.
     */
    public String getText()
    {
        return text;
    }

    /** This method returns an iterator to the statements associated with the
     *  current source text.
     */
    public Iterator getStatements()
    {
        return statements.iterator();
    }
}
