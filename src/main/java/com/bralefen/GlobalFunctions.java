package com.bralefen;

/**
 * Text helpers shared by the room and the broadcast screen.
 */
public class GlobalFunctions {

    /**
     * A chat text as it is sent: control characters dropped and runs of line breaks and spaces folded to one.
     */
    public static String filterText(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        char last = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r' || c == '\t') {
                c = ' ';
            } else if (Character.isISOControl(c)) {
                continue;
            }
            if (c == ' ' && last == ' ') {
                continue;
            }
            out.append(c);
            last = c;
        }
        return out.toString();
    }
}
