// Stands in for the linkable text library (com.apradanas.simplelinkabletext), which no registry serves.
package com.apradanas.simplelinkabletext;

import java.util.regex.Pattern;

/**
 * Stands in for the simple-linkable-text library's Link (not served by any registry):
 * a pattern whose matches LinkableEditText styles with a colour, an underline and a text style.
 */
public class Link {
    public enum TextStyle { ITALIC }

    public Pattern pattern;
    public boolean underlined;
    public TextStyle textStyle;
    public int color;

    public Link(Pattern pattern) {
        this.pattern = pattern;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public Link setTextColor(int color) {
        this.color = color;
        return this;
    }
}
