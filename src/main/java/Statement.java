/**
 * Implements an assembly language statement.
 */
public class Statement {

    public static final char COMMENT_LEADER = '#';

    private String source;
    private Token entire;
    private Token stripped;
    private Token label;
    private Token mnemonic;
    private Token operand;
    private Token junk;
    private int address;
    private int codeLength;
    private int machineCode;

    // find position of character c on the source line, beginning search at
    // position i.  If c not found, return the end of the line.

    private int findChar(char c, int i) {

        int e = entire.getEnd();

	// The search stops at the end of the statement, so a comment leader on a later line is never
	// found.
	while((i < e) && (source.charAt(i) != c))
            i++;
       return i;
    }

    // find next position with whitespace, beginning search at position i
    // and ignoring comments.  If no whitespace encountered, returns the end
    // of the stripped statement.

    private int findWhitespace(int i) {

        int e = stripped.getEnd();

	// The search stops at the end of the stripped statement, so no token reaches into the comment.
	while((i < e) && !Character.isWhitespace(source.charAt(i)))
            i++;
        return i;
    }

    // find next position with nonwhitespace, beginning search at position i
    // and ignoring comments.  If only whitespace encountered, returns the end
    // of the stripped statement.

    private int findNonwhitespace(int i) {

        int e = stripped.getEnd();

	while((i < e) && Character.isWhitespace(source.charAt(i)))
            i++;
        return i;
    }

    // returns a token for a standard (whitespace delimited) token,
    // starting position of search is at i

    private Token getToken(int i) {
        int s = findNonwhitespace(i);
        int e = findWhitespace(s);
        return new Token(source, s, e);
    }

// END HELPER FUNCTIONS

// BEGIN CONSTRUCTOR

    public Statement(String str, int i) {

	source = str;
	// the statement runs up to the next newline or the end of the source
	int e = source.indexOf('\n', i);
	if(e == -1)
		e = source.length();
	// Positions are offsets into the whole source, not into the line, so a statement starting at i
	// has all its tokens shifted by i.
	entire = new Token(source, i, e);
        // Must run after entire is set, since findChar reads its end; getLabel reads the stripped
        // field directly and relies on it being built here.
        getStripped();
        codeLength = 0;
        return;
    }

// END CONSTRUCTOR

// BEGIN TOKEN ACCESSOR METHODS

 public Token getEntire() {
	return entire;		
	}

	//the statement with its comment and trailing whitespace removed
   public Token getStripped() {
	   if (stripped == null) {
	    int e, s;		
	    s = this.getEntire().getStart();
	    e = findChar(COMMENT_LEADER, s);
	//drop the whitespace before the comment leader
	while((e > s) && Character.isWhitespace(source.charAt(e-1))) 
			e--;
	// Leading whitespace is kept; for the last sample line in StatementTest the leader is at 43
	// and this ends at 41.
	this.stripped = new Token(source,s,e);
	} 
   return stripped;

	}

	//first token to be extracted
   public Token getLabel() {
        if (label == null) {
           // A line starting with whitespace gets an empty label at its start, so its first word
           // becomes the mnemonic.
           int s = stripped.getStart();
           int e = findWhitespace(s);
           label = new Token(source, s, e);
       }
           return label;

	}

  public Token getMnemonic() {
		if (mnemonic == null) {
			int labelEnd = getLabel().getEnd();
			mnemonic = getToken(labelEnd);
		} 
			return mnemonic;

	} 
		
  public Token getOperand() {
		if (operand == null) {
			int mnemonicEnd = getMnemonic().getEnd();
			operand = getToken(mnemonicEnd);
	    }
			return operand;

	}
		
   public Token getJunk() {
		if (junk == null) {
			int operandEnd = getOperand().getEnd();
			// Junk is all remaining text with its inner whitespace, e.g. 26 to 41 for "JUNK  MORE
			// JUNK", and is empty when nothing follows the operand.
			int st = findNonwhitespace(operandEnd);
			junk = new Token(source, st, getStripped().getEnd());
                
		}
			return junk;

	}

// END TOKEN ACCESSOR METHODS

// BEGIN OTHER STATEMENT ACCESSOR METHODS

// Constructor initializes codeLength = 0;

    public void assignCode(int address, int codeLength, int machineCode) {
        this.address = address;
        this.codeLength = codeLength;
        this.machineCode = machineCode;
        return;
    }

    public int getAddress() {
        return address;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public int getMachineCode() {
        return machineCode;
    }
    
    public void setAddress(int address) {
	    this.address=address;
    }

    public void setMachineCode(int machineCode) {
    	this.machineCode=machineCode;
    	this.codeLength=1;
    
    }


// END OTHER STATEMENT ACCESSOR METHODS

}
