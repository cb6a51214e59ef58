/*
 * RelativeLayout kept square from its width spec: the width spec is passed as both dimensions, so
 * the children measure within a square. The size is then taken from the spec, so a spec of 400
 * gives 400x400.
 */
package valdelix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout
{

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width,width);
    }


}
