/*
 * A centred text view that shows an integer and resizes its text to fill itself whenever the text
 * or the view size changes. The size comes from the MainActivity it was built with.
 */
package base.fitness.core.ui.views;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.belritor.titan.ui.main.MainActivity;

public class CounterView extends TextView {

    /**
     * Changed only by setValue; subclasses that call setText directly change the shown text but
     * not this value.
     */
    private int value;

    public CounterView(MainActivity activity) {
        super(activity);
        setGravity(Gravity.CENTER);
    }

    public void setValue(int value) {
        this.value = value;
        setText(String.valueOf(value));
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        fitText();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fitText();
    }

    private void fitText() {
        // Before layout the width is 0 and nothing can be fitted; onSizeChanged runs this again
        // once a size exists.
        if (getWidth() > 0) {
            float size = ((MainActivity) getContext())
                    .fitTextSize(getText().toString(), getHeight(), getWidth(), getTypeface());
            // Applied as pixels, the unit of the height and width passed in.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
