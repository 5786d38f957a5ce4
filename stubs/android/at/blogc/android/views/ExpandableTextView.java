// Stand-in for ExpandableTextView (not served by any registry): a TextView that switches
// between its collapsed maxLines (from the layout, else 3) and showing every line.
package at.blogc.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {

    private final int collapsedLines;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int lines = getMaxLines();
        collapsedLines = lines > 0 && lines != Integer.MAX_VALUE ? lines : 3;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Switches at once with no animation, unlike the library, which animates the height change.
     */
    public void expand() {
        expanded = true;
        setMaxLines(Integer.MAX_VALUE);
    }

    public void collapse() {
        expanded = false;
        setMaxLines(collapsedLines);
    }
}
