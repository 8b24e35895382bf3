// Stand-in for the BadgeView library (not served by any registry reached here).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A number in a red circle over a corner of its target; 0 shows none. The target is wrapped in a
 * frame that holds its latest badge.
 */
public class QBadgeView extends TextView {
    /**
     * Here the badge is a TextView whose text is the number. BadgeView's QBadgeView is a plain
     * View that draws the number itself.
     */
    public QBadgeView(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        setBackground(circle);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
    }

    public QBadgeView bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame;
        if (parent instanceof BadgeFrame) {
            frame = (BadgeFrame) parent;
            frame.removeViews(1, frame.getChildCount() - 1);
        } else {
            frame = new BadgeFrame(getContext());
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            frame.addView(target);
            parent.addView(frame, index, params);
        }
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
        requestLayout();
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        setText(String.valueOf(number));
        // A negative number shows as its digits here, while BadgeView draws a dot for it.
        setVisibility(number == 0 ? GONE : VISIBLE);
        return this;
    }

    private static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}
