/*
 * Turns the link entries of parsed content into clickable URL spans over matching text. Each
 * link's text is looked up in the original string, and a span covers its first occurrence. A click
 * opens the URL through the base span and then reports the link id to the optional callback. With
 * a null or empty link list the input is returned unchanged.
 */
package com.syvano.consentmodule.parsers;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import java.util.List;

import callbacks.LinkClickCallback;

import models.LinkItem;
import models.ParsedContent;

import parsing.TextParser;

public class LinkParser extends TextParser {

    private final LinkClickCallback clickListener;

    public LinkParser(LinkClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public CharSequence parse(Context context, ParsedContent content, CharSequence originalText) {
        List<LinkItem> links = content.getLinks();
        if (links == null || links.size() == 0) return originalText;

        SpannableStringBuilder spannable = new SpannableStringBuilder(originalText);
        // Positions come from the plain text; adding spans never changes the characters, so
        // offsets stay valid across iterations.
        String textOnly = originalText.toString();
        for (LinkItem link : links) {
            String text = link.getText();
            String url = link.getUrl();

            // indexOf finds only the first match, so repeated link text elsewhere stays plain.
            // Example: text "Privacy" found at offset 10 gives a span from 10 to 17. Text that
            // isn't found, or a link with an empty URL, is skipped.
            int linkStart = textOnly.indexOf(text);
            if (linkStart != -1 && !TextUtils.isEmpty(url)) {
                int linkEnd = linkStart + text.length();
                // Exclusive-exclusive means text later inserted right at either edge does not join
                // the span.
                spannable.setSpan(new URLSpan(url) {
                    @Override
                    public void onClick(View widget) {
                        // The base URLSpan opens the URL first; the callback then fires only for a
                        // non-null listener and a non-empty id.
                        super.onClick(widget);

                        if (clickListener != null && !TextUtils.isEmpty(link.getId()))
                            clickListener.onLinkClicked(link.getId());
                    }
                }, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }
}
