package fr.zenberel.modules.common.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Movement method that highlights a link on touch-down and reports it on touch-up, instead of
 * calling the span's own onClick.
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    private OnTextViewClickLinkListener mListener;

    public ClickableMovementMethod(@NonNull OnTextViewClickLinkListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        //if touch ends anywhere near a link it consumes event
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Get the event coordinates
            int tapX = (int) event.getX();
            int tapY = (int) event.getY();

            // Remove the text view padding
            tapX -= widget.getTotalPaddingLeft();
            // Converts view coordinates to layout coordinates. For example, a tap at x=50 with
            // 16px left padding and no scroll maps to x=34.
            tapY -= widget.getTotalPaddingTop();

            // Get the scroll
            tapX += widget.getScrollX();
            tapY += widget.getScrollY();

            // Get the vertical line number
            Layout layout = widget.getLayout();
            // Assumes the TextView already has a layout. The offset returned below is the nearest
            // character, so a tap past the end of a line still hits the last character.
            int verticralLineNumber = layout.getLineForVertical(tapY);
            // Get the offset
            int charNumber = layout.getOffsetForHorizontal(verticralLineNumber, tapX);

            // Get the span
            ClickableSpan[] spans = buffer.getSpans(charNumber, charNumber, ClickableSpan.class);
            // Only the first span at the offset is used.
            if (spans.length > 0) {
                // If touch ends then notify the link click
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    ClickableSpan clickableSpan = spans[0];
                    // Other ClickableSpan types still consume the event but trigger no callback.
                    if (clickableSpan instanceof URLSpan) {
                        //call method for every link clicked
                        mListener.onLinkClicked(((URLSpan) clickableSpan).getURL());
                    }
                } else {
                    // Otherwise highlight the link
                    Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                }
                // Consuming the touch-down keeps the matching touch-up coming to this method.
                return true;
            } else {
                // Otherwise remove selection
                Selection.removeSelection(buffer);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // And trigger nothing clicked listener
                    mListener.onNothingClicked();
                }
            }

        }

        // Touches away from links, and other actions such as MOVE, are left unconsumed.
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Starts with no highlighted link.
        Selection.removeSelection(text);
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

    public interface OnTextViewClickLinkListener {
        /**
         * Called when a link is clicked in a text view.
         *
         * @param link The link which have been clicked
         */
        void onLinkClicked(String link);

        /**
         * Called when a portion of the text view which has no link has been clicked
         */
        void onNothingClicked();
    }
}
