// Stands in for the linkable text library (com.apradanas.simplelinkabletext), which no registry serves.
package com.apradanas.simplelinkabletext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Stands in for the simple-linkable-text library's LinkableEditText (not served by any registry):
 * an EditText that re-styles the matches of its links whenever the text changes.
 */
public class LinkableEditText extends AppCompatEditText implements TextWatcher {
    public final ArrayList<Link> links = new ArrayList<>();
    public final ArrayList<Object> spans = new ArrayList<>();

    public LinkableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void addLink(Link link) {
        links.add(link);
        afterTextChanged(getText());
    }

    @Override
    public void afterTextChanged(Editable text) {
        for (Object span : spans)
            text.removeSpan(span);
        spans.clear();
        for (Link link : links) {
            Matcher m = link.pattern.matcher(text);
            while (m.find()) {
                span(text, new ForegroundColorSpan(link.color), m);
                if (link.underlined)
                    span(text, new UnderlineSpan(), m);
                if (link.textStyle == Link.TextStyle.ITALIC)
                    span(text, new StyleSpan(Typeface.ITALIC), m);
            }
        }
    }

    public void span(Editable text, Object span, Matcher m) {
        text.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.add(span);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
