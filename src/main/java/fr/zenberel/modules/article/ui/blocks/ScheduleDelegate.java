/*
 * Builds the opening-hours section by joining each entry's date interval, summary and comment into
 * one HTML string and loading it into a WebView under the section header. The stub is inflated
 * only when the article has at least one entry. The inflated block is then shown or hidden
 * depending on whether any entry actually produced text, since entries can have no dates and empty
 * texts.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.article.OpenHour;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

public class ScheduleDelegate extends BlockDelegate {

    public ScheduleDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    public void init(@NonNull Context context) {
        List<OpenHour> openHours = article.getOpenHours();
        if (CollectionUtils.hasItems(openHours) && viewStub != null && viewStub.get() != null) {

            // Inflate viewStub
            View inflate = viewStub.get().inflate();

            // Apply Header Style
            TextView headerView = inflate.findViewById(R.id.header);
            applySectionStyle(headerView, R.string.article_section_calendar);

            // Build Content
            WebView webView = inflate.findViewById(R.id.schedule);
            // Collects the HTML for all entries; its length also tells each step whether a
            // separator is needed, so nothing is put in front of the very first piece of text.
            StringBuilder calendar = new StringBuilder();
            for (int i = 0; i < openHours.size(); i++) {

                OpenHour hour = openHours.get(i);

                // Add Date Interval
                if (hour.getStartDate() != null && hour.getEndDate() != null) {
                    // Two line breaks put an entry's interval in a new paragraph after earlier
                    // text; e.g. two entries with dates only give "interval1<br/><br/>interval2".
                    if (calendar.length() > 0) {
                        calendar.append("<br/><br/>");
                    }
                    // An interval is added only when both dates are set; an entry missing either
                    // date contributes just its summary and comment.
                    calendar.append(DateUtils.formatInterval(context, hour.getStartDate(), hour.getEndDate()));
                }

                // Add Summary
                if (StringUtils.hasLength(hour.getSummary())) {
                    // The check looks at the whole buffer, not this entry, so a summary of an
                    // entry without dates still goes on a new line after the previous entry's
                    // text.
                    if (calendar.length() > 0) {
                        calendar.append("<br/>");
                    }
                    calendar.append(hour.getSummary());
                }

                // Add Comment
                if (StringUtils.hasLength(hour.getComment())) {
                    // A single line break puts the comment under the summary or dates.
                    if (calendar.length() > 0) {
                        calendar.append("<br/>");
                    }
                    calendar.append(hour.getComment());
                }
            }


            // Set Content
            if (calendar.length() > 0) {

                // Set Webview Content
                webView.loadDataWithBaseURL(
                        "file:///android_asset/",
                        StringUtils.buildHTML(webView.getContext(), calendar.toString(), 0.0F),
                        "text/html",
                        "utf-8",
                        null);
                // Transparent so the section's own background shows through the WebView instead of
                // the WebView's default background.
                webView.setBackgroundColor(Color.TRANSPARENT);

                // Show
                inflate.setVisibility(View.VISIBLE);
            } else {
                // Hide
                inflate.setVisibility(View.GONE);
            }
        }
    }
}
