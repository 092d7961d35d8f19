package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.R;

import java.text.Collator;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Locale;

public class StringUtils {

    public static boolean hasLength(@Nullable CharSequence str) {
        return str != null && str.length() > 0;
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return !hasLength(str);
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Case-insensitive search of search in text. False when either is null.
     */
    public static boolean contains(@Nullable String text, @Nullable String search) {
        return text != null && search != null && text.toLowerCase().contains(search.toLowerCase());
    }

    /**
     * Locale-aware alphabetical comparison. Nulls come first.
     */
    public static int compare(@Nullable String a, @Nullable String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return Collator.getInstance().compare(a, b);
    }

    /**
     * Lower case, without accents and surrounding spaces, e.g. " Évian " gives "evian". Used to
     * compare search input with names.
     */
    @Nullable
    public static String standardize(@Nullable String str) {
        if (str == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(str.trim(), Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
    }

    @Nullable
    public static String toUpperCaseFirstLetter(@Nullable String str) {
        if (isEmpty(str)) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Parses HTML text into styled text. Null gives an empty text.
     */
    @NonNull
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(@Nullable String html) {
        if (html == null) {
            return new SpannableString("");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Keeps the line breaks of a plain text when it is then parsed as HTML.
     */
    @NonNull
    public static String getFormattedString(@Nullable String text) {
        return text == null ? "" : text.replace("\r\n", "\n").replace("\n", "<br/>");
    }

    /**
     * Wraps an HTML fragment in a page whose text takes the theme's content colour. A textSize
     * above 0 sets the font size in pixels; 0 keeps the WebView's default.
     */
    @NonNull
    public static String buildHTML(@NonNull Context context, @Nullable String body, float textSize) {
        int color = ResourceUtil.getColor(context, R.attr.zenberel_style_content_color);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"/>")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>")
                .append("<style>body{margin:0;padding:0;word-wrap:break-word;color:")
                .append(String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF));
        if (textSize > 0) {
            html.append(";font-size:").append(String.format(Locale.ROOT, "%.1fpx", textSize));
        }
        return html.append("}img{max-width:100%;height:auto;}</style></head><body>")
                .append(body == null ? "" : body)
                .append("</body></html>")
                .toString();
    }

    /**
     * Bolds every occurrence of highlight (case-insensitive, surrounding spaces ignored) in text.
     * Null text gives null.
     */
    @Nullable
    public static SpannableStringBuilder selectText(@Nullable CharSequence text, @Nullable String highlight) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String search = highlight == null ? "" : highlight.trim().toLowerCase();
        String lowerText = text.toString().toLowerCase();
        if (search.length() > 0 && lowerText.length() == text.length()) {
            int start = lowerText.indexOf(search);
            while (start >= 0) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + search.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = lowerText.indexOf(search, start + search.length());
            }
        }
        return builder;
    }

    /**
     * Joins the elements with ", ". Null or empty gives "".
     */
    @NonNull
    public static String collectionToCommaDelimitedString(@Nullable Collection<?> collection) {
        return collection == null ? "" : TextUtils.join(", ", collection);
    }

    /**
     * Registrable domain of the url's host, e.g. "https://m.example.com/page" gives "example.com".
     * An IP host is returned whole. Null when the url has no host.
     */
    @Nullable
    public static String getMainDomainName(@Nullable String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (host == null || host.matches("[0-9.]+")) {
            return host;
        }
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        return labels[labels.length - 2] + "." + labels[labels.length - 1];
    }

    /**
     * Percent-encodes what a URL may not hold as is (spaces, non-ASCII letters...), keeping its
     * structure and any escape already present. Null stays null.
     */
    @Nullable
    public static String getTransformedUri(@Nullable String url) {
        return url == null ? null : Uri.encode(url, ":/?#[]@!$&'()*+,;=%~");
    }
}
