/** This class represents a token: the part of a source text from a start
 *  position up to (not including) an end position.
 */
public class Token
{
    private String source;
    private int start;
    private int end;

    /**
     * Expects 0 <= start <= end <= source length, and getText throws otherwise. When start == end
     * the token is empty.
     */
    public Token(String source, int start, int end)
    {
        this.source = source;
        this.start = start;
        this.end = end;
    }

    public String getText()
    {
        return source.substring(start, end);
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    public int getLength()
    {
        return end - start;
    }
}
