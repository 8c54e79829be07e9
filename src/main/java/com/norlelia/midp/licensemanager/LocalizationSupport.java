package com.norlelia.midp.licensemanager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * LocalizationSupport class provides messages
 * related support.
 */
public class LocalizationSupport
{
    /**
     * Table of localized messages.
     */
    private static Hashtable messages;

    /**
     * The initialization error message.
     */
    private static String errorMessage = null;

    //***********************************
    //         Private methods
    //***********************************

    /**
     * Reads a line from the passed stream.
     */
    private static String readLine(InputStreamReader in) throws IOException {
        // null is returned only at end of stream with nothing read. In "\r\n" the '\n' yields an
        // empty line, which load skips.
        int c;
        StringBuffer sb = new StringBuffer("");

        while (true) {
            c = in.read();
            if (c == -1) {
                return sb.length() > 0 ? sb.toString() : null;
            }
            if (c == '\r' || c == '\n')
                break;
            sb.append((char)c);
        }

        return sb.toString();
    }

    /**
     * This method returns an "unescaped" equivalent of the string.
     */
    private static String unescape(String s) {
        int len = s.length();
        StringBuffer buf = new StringBuffer(len);
        char c;

        for (int i=0; i<len; ) {
            c = s.charAt(i++);
            if (c == '\\') {
                c = s.charAt(i++);
                char c1;
                if (c == 'u') {
                    int unicode = 0;
                    for (int j=0; j<4; j++) {
                        c1 = s.charAt(i++);
                        switch (c1) {
                            case '0': case '1': case '2': case '3': case '4':
                            case '5': case '6': case '7': case '8': case '9':
                                // Each hex digit shifts the value left by 4 bits. "0041" gives
                                // 0x41, which is 65.
                                unicode = (unicode << 4) + c1 - '0'; break;
                            case 'a': case 'b': case 'c':
                            case 'd': case 'e': case 'f':
                                unicode = (unicode << 4) + 10 + c1 - 'a'; break;
                            case 'A': case 'B': case 'C':
                            case 'D': case 'E': case 'F':
                                unicode = (unicode << 4) + 10 + c1 - 'A'; break;
                            default: return "???";
                        }
                    }
                    buf.append((char) unicode);
                    continue;
                } else {
                    if (c=='t') c = '\t';
                    else if (c=='r') c = '\r';
                    else if (c=='n') c = '\n';
                    else if (c=='f') c = '\f';
                }
            }
            buf.append(c);
        }

        return buf.toString();
    }

    /**
     * Returns replacement of argument value with {@code argName} and {@code args} in message.
     *
     * @param argName the name of the argument to be resolved
     * @param args    the other arguments that may be used
     * @return the value to replace the argument with
     */
    private static String formatArgument(String argName, Object[] args) {
        try {
            // The name must be a decimal index into args. A non-numeric name, an index out of
            // range or a null argument gives "???".
            int argIndex = Integer.parseInt(argName);
            if (args != null && argIndex >= 0 && argIndex < args.length && args[argIndex] != null)
                return args[argIndex].toString();
        } catch (NumberFormatException e) {}

        return "???";
    }

    /**
     * Loads messages from the given stream in the form
     *    <code> key1=value1
     *           ......
     *           keyN=valueN </code>
     */
    private static synchronized void load(InputStream in) throws IOException {
        InputStreamReader reader = new InputStreamReader(in);

        int len, start, keyEnd, valueStart;
        String line, key, value;
        String whiteSpaceChars = " \t\r\n\f";

        while ((line = readLine(reader)) != null) {
            if (line.length() > 0) {
                len = line.length();
                for (start = 0; (start<len) && (whiteSpaceChars.indexOf(line.charAt(start))!= -1); ) {
                    start++;
                }
                if (start == len) { // line is all white space, ignore it.
                    continue;
                }

                char firstChar = line.charAt(start);
                if ((firstChar=='#') || (firstChar=='!')) { // line is a comment
                    continue;
                }

                // Any line ending with unescaped '\ 's should be continued to next line.
                while (isContinued(line)) {
                    // we have been on an odd number of unescaped '\'s

                    String nextLine;

                    // At end of stream a continuation joins with "".
                    nextLine = readLine(reader);
                    if (nextLine == null)
                        nextLine = "";

                    // continue with next line after striping white/space chars
                    int startIdx = 0;
                    String subStr;

                    // remove line ending '\'
                    subStr = line.substring(0, len-1);
                    // The trailing backslash is already dropped. Leading whitespace of the next
                    // line is skipped, so "a=1,\" followed by "   2" gives "a=1,2".
                    for (; (startIdx<nextLine.length()) &&
                            (whiteSpaceChars.indexOf(nextLine.charAt(startIdx))!= -1);) {
                        startIdx++;
                    }
                    subStr = subStr + nextLine.substring(startIdx, nextLine.length());
                    line = new String(subStr);
                    len = line.length();
                }

                // The key ends at the first unescaped '=', ':' or whitespace. An escaped character
                // is skipped over, so "a\:b=c" gives the key "a:b" after unescaping.
                for (keyEnd = start; keyEnd<len; keyEnd++) {
                    char c = line.charAt(keyEnd);
                    if (c == '\\') { keyEnd++;  continue; }  // ignore escaped chars
                    if ("=: \t\r\n\f".indexOf(c) != -1) { break; }
                }
                valueStart = keyEnd;

                for (; (valueStart<len) &&
                        (whiteSpaceChars.indexOf(line.charAt(valueStart)) != -1);) {
                    valueStart++;
                }
                // At most one separator is consumed between optional whitespace, so "k = v", "k:v"
                // and "k v" all give "v".
                if ((valueStart<len) && ("=:".indexOf(line.charAt(valueStart))!= -1)) {
                    valueStart++;
                }
                for (; (valueStart<len) &&
                        (whiteSpaceChars.indexOf(line.charAt(valueStart))!= -1);) {
                    valueStart++;
                }

                key = line.substring(start, keyEnd);
                // A key with nothing after it gets "". A later duplicate key overwrites an earlier
                // one.
                value = (keyEnd<len) ? line.substring(valueStart, len) : "";
                key = unescape(key);
                value = unescape(value);
                messages.put(key,value);
            }
        }
    }

    /**
     * Check whether a line is ending with odd number of unescaped '\' chars.
     */
    private static boolean isContinued(String line) {
        int slashCount = 0;
        int index = line.length() - 1;
        // This counts trailing backslashes. Two mean an escaped backslash, three mean a
        // continuation.
        while ((index >= 0) && (line.charAt(index--) == '\\'))
            slashCount++;
        return (slashCount % 2 == 1);
    }

    //***********************************
    //          getMessage
    //***********************************

    /**
     * Returns the error message in case the localisation
     * support initialisation failed, or null otherwise.
     *
     * @return the error message in case localisation support initialisation failed
     */
    public static String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the localised message that corresponds to the code
     * passed in parameter.
     *
     * @param msgCode   the message code to be localised
     * @return the localised message that corresponds to the msgCode
     */
    public static final String getMessage(String msgCode)
    {
        return getMessage(msgCode, null);
    }

    /**
     * Returns the localised message that corresponds to the code
     * passed in parameter. If including field is specified,
     * the placeholders {n} are substituted with corresponding
     * n-th element of "includingFields" array, where number is
     * represented in the base 10 positional notation, e.g. {1}.
     *
     * @param msgCode           the message code
     * @param includingFields   the fields that may be included in the creation of the message
     * @return the localised message that corresponds to the msgCode
     */
    public static final String getMessage(String msgCode, Object[] includingFields)
    {
        String result;

        // Loading is retried on every call while messages is still null. Each failed call yields
        // "???".
        if (messages == null && !initLocalizationSupport())
        {
            // return literal "???" if localization support initialisation fails
            result = "???";
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            String messageTemplate = (String )messages.get(msgCode);
            if (messageTemplate == null)
            {
                // return literal "???" if message code cannot be resolved
                result = "???";
            }
            else
            {
                int len = messageTemplate.length();
                int refCount = 0;
                int lastCopy = 0;
                int openRefPos = -1;
                // Braces nest, and only the outermost pair is replaced, with its whole inside
                // passed to formatArgument. "Pay {0}" with ["5 EUR"] gives "Pay 5 EUR", while
                // "{{0}}" gives "???".
                for (int i = 0; i < len; i++)
                {
                    // detect opening brace
                    if (messageTemplate.charAt(i) == '{')
                    {
                        refCount++;
                        if (refCount == 1)
                        {
                            // first opening bracket
                            sb.append(messageTemplate.substring(lastCopy, i));
                            lastCopy = i;
                            openRefPos = i;
                        }
                    }

                    // detect closing brace
                    if (messageTemplate.charAt(i) == '}')
                    {
                        if (refCount == 1)
                        {
                            sb.append(formatArgument(
                                  messageTemplate.substring(openRefPos + 1, i),
                                  includingFields));

                            lastCopy = i + 1;
                            openRefPos = -1;
                        }

                        refCount--;
                    }
                }

                // An unclosed brace uses the rest of the template as the argument name. "Total {1"
                // with [a, b] gives "Total b".
                if (refCount > 0)
                {
                    sb.append(formatArgument(messageTemplate.substring(openRefPos + 1), includingFields));
                }
                else
                {
                    sb.append(messageTemplate.substring(lastCopy));
                }

                result = sb.toString();
            }
        }

        return result;
    }

    //***********************************
    //       LocalizationSupport methods
    //***********************************

    /**
     * Initialises localization support using system properties.
     *
     * @return true if localization support initialisation was successful, or false otherwise
     */
    public static boolean initLocalizationSupport()
    {
        return initLocalizationSupport(System.getProperty("microedition.locale"));
    }

    /**
     * Initialises localization support for the given locale.
     *
     * @param locale the locale identifier
     * @return true if localization support initialisation was successful, or false otherwise
     */
    public static boolean initLocalizationSupport(String locale)
    {
        try
        {
            InputStream fInp = null;

            Class resourceClass;
            resourceClass = LocalizationSupport.class;
            // first try the full locale, e.g. ru_RU, then its language part, e.g. ru
            if (locale != null && locale.length() > 1)
            {
                int dotIdx = "/com/norlelia/midp/licensemanager/messages.properties".lastIndexOf('.');
                String nameWithoutExtension = "/com/norlelia/midp/licensemanager/messages.properties".substring(0, dotIdx);
                String extension = "/com/norlelia/midp/licensemanager/messages.properties".substring(dotIdx);
                // "en-US" tries messages_en_US.properties, then messages_en.properties, then the
                // default file.
                locale = locale.replace('-','_');
                fInp = resourceClass.getResourceAsStream(
                          nameWithoutExtension + "_" + locale + extension);
                if (fInp == null)
                {
                    fInp = resourceClass.getResourceAsStream(
                     		nameWithoutExtension + "_" + locale.substring(0, 2) + extension);
                }
            }

            // then fall back to the default messages
            if (fInp == null)
            {
                fInp = resourceClass.getResourceAsStream(
                          "/com/norlelia/midp/licensemanager/messages.properties");
            }

            if (fInp != null)
            {
                // The table is replaced before loading, so a second init discards earlier
                // messages. If load throws, the partly filled table stays and false is returned.
                messages = new Hashtable();
                try
                {
                    load(fInp);
                }
                finally
                {
                    fInp.close();
                }
                return true;
            }
        	else
            {
                errorMessage = "Error when initializing localization support, reason: No messages found";
            }
        }
        catch (Exception e)
        {
            errorMessage = "Error when initializing localization support, reason: " + e.getMessage();
        }

        return false;
    }
}
