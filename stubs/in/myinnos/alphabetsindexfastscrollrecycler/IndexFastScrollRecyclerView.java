// Stand-in for AlphabetIndex-Fast-Scroll-RecyclerView (myinnos, jitpack only, not served here): only what this project uses.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SectionIndexer;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that draws an index bar of its adapter's sections (android.widget.SectionIndexer)
 * along its right edge. Colour setters take colour resources, as in the library. Touching the bar
 * does not scroll; the preview settings are kept as state.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indexTextSize = 12;
    private int indexBarTextColor = 0xFFFFFFFF;
    private int indexBarColor = 0xFF000000;
    private int indexBarCornerRadius = 5;
    private float indexBarTransparentValue = 0.6f;
    private float indexbarWidth = 20;
    private int previewPadding = 5;
    private boolean previewVisible = true;
    private boolean indexBarVisible = true;
    private int indexbarHighLateTextColor = 0xFF000000;
    private boolean indexBarHighLateTextVisible = false;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexTextSize(int size) {
        indexTextSize = size;
    }

    public void setIndexBarTextColor(@ColorRes int color) {
        indexBarTextColor = ContextCompat.getColor(getContext(), color);
    }

    public void setIndexBarColor(@ColorRes int color) {
        indexBarColor = ContextCompat.getColor(getContext(), color);
    }

    public void setIndexBarCornerRadius(int radius) {
        indexBarCornerRadius = radius;
    }

    public void setIndexBarTransparentValue(float value) {
        indexBarTransparentValue = value;
    }

    public void setIndexbarWidth(float width) {
        indexbarWidth = width;
    }

    public void setPreviewPadding(int padding) {
        previewPadding = padding;
    }

    public void setPreviewVisibility(boolean shown) {
        previewVisible = shown;
    }

    public void setIndexBarVisibility(boolean shown) {
        indexBarVisible = shown;
        invalidate();
    }

    public void setIndexbarHighLateTextColor(@ColorRes int color) {
        indexbarHighLateTextColor = ContextCompat.getColor(getContext(), color);
    }

    public void setIndexBarHighLateTextVisibility(boolean shown) {
        indexBarHighLateTextVisible = shown;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!indexBarVisible || !(getAdapter() instanceof SectionIndexer)) return;
        Object[] sections = ((SectionIndexer) getAdapter()).getSections();
        if (sections == null || sections.length == 0) return;
        float density = getResources().getDisplayMetrics().density;
        RectF bar = new RectF(getWidth() - indexbarWidth * density, 0, getWidth(), getHeight());
        paint.setColor(indexBarColor);
        paint.setAlpha((int) (255 * indexBarTransparentValue));
        canvas.drawRoundRect(bar, indexBarCornerRadius * density, indexBarCornerRadius * density, paint);
        paint.setAlpha(255);
        paint.setColor(indexBarTextColor);
        paint.setTextSize(indexTextSize * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        float step = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), bar.top + step * i + (step + paint.getTextSize()) / 2f, paint);
        }
    }
}
