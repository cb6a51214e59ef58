/*
 * Image view measured at half its width in height. A width of 1080 gives 1080x540, and integer
 * division drops the odd pixel, so 1081 also gives 540.
 */
package valdelix;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageViewCover  extends AppCompatImageView {

    public SquareImageViewCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width,width/2);
    }
}
