/*
 * Stand-in for the segmented control library's SegmentedButtonGroup, which no registry here
 * serves. Written from HelpActivity's calls alone: the children are the segments, a tap on one
 * selects it and reports its position, and the selected one is drawn in blue, the others in gray.
 */
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnClickedButtonPosition {
        void onClickedButtonPosition(int position);
    }

    private OnClickedButtonPosition onClickedButtonPosition;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;

            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(position, 0);

                    if (onClickedButtonPosition != null) {
                        onClickedButtonPosition.onClickedButtonPosition(position);
                    }
                }
            });
        }
    }

    /**
     * Selects the segment at `position`. The stand-in does not animate, so `duration` is unused.
     */
    public void setPosition(int position, int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? Color.rgb(42, 127, 254) : Color.DKGRAY);
        }
    }

    public void setOnClickedButtonPosition(OnClickedButtonPosition onClickedButtonPosition) {
        this.onClickedButtonPosition = onClickedButtonPosition;
    }
}
