package com.norlelia.midp.licensemanager;

public class MicroParser {
    private String text;
    private int position;
    private int lineNumber;
    private char separator;

    public MicroParser(String text) {
        this(text, ';');
    }

    public MicroParser(String text, char separator) {
        this.text = text;
        this.position = -1;
        this.lineNumber = -1;
        this.separator = separator;
    }

    /**
     * The end of the text also counts as a separator, so a token scan always stops at the end.
     */
    private boolean isSeparator(final int position) { 
        if (position < text.length()) {
            char ch = text.charAt(position);
            return ch == separator || ch == '\n' || ch == '\r';
        } else {
            return true;
        }
    }
    
    private boolean isNewline(final int position) { 
        if (position < text.length()) {
            char ch = text.charAt(position);
            return ch == '\n' || ch == '\r';
        } else {
            return false;
        }
    }

    private boolean isEndOfLine(final int position) { 
        return position < text.length() ? isNewline(position) : true;
    }

    private boolean isAtEnd(final int position) { 
        return position >= text.length();
    }
    
    public boolean hasLine() { 
        return position >= 0 && position < text.length() && !isAtEnd(position);
    }
    
    public boolean hasNextToken() { 
        return hasLine() && !isEndOfLine(position);
    }
    
    public boolean nextLine() { 
        // The first call only moves the parser onto the first line.
        if (position == -1) {
            position++;
            lineNumber = 0;
            return true;
        }

        // Discards any fields on the current line that have not been read yet.
        while (hasNextToken()) { 
            nextToken();
        }
        if (isAtEnd(position)) { 
            return false;
        }
        if (isEndOfLine(position)) {
            // Skips the whole run of newline characters, so "\r\n" and blank lines count as one
            // line break; if the text ends here, the call still returns true on an empty line.
            while (isNewline(position)) {
                position++;
            }
            lineNumber++;
            return true;
        } else { 
            throw new IllegalStateException("No tokens, but neither end of line or end of file!");
        }
    }

    public String nextToken() { 
        String nextToken = peekToken();
        if (nextToken == null) { 
            throw new ParseException(this, "Expected a token");
        }
        position += nextToken.length();
        // Consumes one separator after the token but not a newline, which stays to mark the line
        // end; "a;;b" reads as "a", "", "b".
        if (position < text.length() && text.charAt(position) == separator) { 
            position++;
        }
        return nextToken;
   }
    
    public String peekToken() { 
        String value;
        // Null when the cursor is before the first line, at the end of the text, or on a newline;
        // the cursor itself never moves here.
        if (!hasNextToken()) { 
            value = null;
        } else {
            int start = position;
            int end = position;
            while (!isSeparator(end)) { 
                end++;
            }
            value = text.substring(start, end);
        }
        return value;
    }

    public static class ParseException extends RuntimeException {
        public ParseException(MicroParser reader, String message) {
            // The quoted snippet spans up to five characters on either side of the cursor, clamped
            // to the text bounds.
            super("Parse error at line " + reader.lineNumber +  ", around \"" + reader.text.substring(Math.max(0, reader.position - 5), Math.min(reader.text.length(), reader.position + 5)) + "\". " + message);
        }
    }
}
