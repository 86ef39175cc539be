/*
 * Digit-password entry: a full-size EditText with transparent text takes the keyboard input.
 * dispatchDraw then draws, over it, the split lines between pwdLength boxes and one dot for each
 * character typed. A TextWatcher redraws on every change. It calls onFinish when the text reaches
 * pwdLength, and onUndone when it first drops below that length after being complete. initStyle
 * can change the box count, line width, colours and dot size after construction.
 */
package cn.melvarex.kxys.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Password entry drawn as a row of boxes, one dot per typed digit. A hidden EditText underneath
 * takes the input; the boxes, split lines and dots are drawn over it.
 */
public class PayPswEditText extends FrameLayout {

    public interface OnTextFinishListener {
        void onFinish(String pwd);

        void onUndone();
    }

    private EditText editText;
    private OnTextFinishListener listener;
    /**
     * Defaults in effect until initStyle is called: 6 boxes, 1px lines and 30px dots.
     */
    private int pwdLength = 6;
    private float splitLineWidth = 1;
    private int pwdSize = 30;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pwdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Remembers that the full length was reached, so onUndone fires once on the first shorter edit
     * after that, not on every shorter edit.
     */
    private boolean finished;

    public PayPswEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setColor(Color.GRAY);
        pwdPaint.setColor(Color.BLACK);
        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text, a hidden cursor and no long-press keep the real field out of sight
        // behind the drawn boxes.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the input at the box count, so the number of dots drawn never
        // goes past the number of boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws on every change so the dots match the current length.
                invalidate();
                // Example: with 6 boxes, typing the sixth digit calls onFinish with all six;
                // deleting one then calls onUndone.
                if (s.length() == pwdLength) {
                    finished = true;
                    if (listener != null) {
                        listener.onFinish(s.toString());
                    }
                } else if (finished) {
                    finished = false;
                    if (listener != null) {
                        listener.onUndone();
                    }
                }
            }
        });
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param bg             background drawable of the whole row
     * @param pwdLength      number of boxes
     * @param splitLineWidth width of the lines between boxes, in dp
     * @param splitLineColor colour of those lines
     * @param pwdColor       colour of the dots
     * @param pwdSize        dot diameter in px
     */
    public void initStyle(@DrawableRes int bg, int pwdLength, float splitLineWidth, @ColorRes int splitLineColor,
                          @ColorRes int pwdColor, int pwdSize) {
        setBackgroundResource(bg);
        this.pwdLength = pwdLength;
        // Converts dp to px with a floor of 1px. Example: 0.5dp at density 2 gives 1px; at density
        // 1.5 it gives 0.75, which is raised to 1.
        this.splitLineWidth = Math.max(1, splitLineWidth * getResources().getDisplayMetrics().density);
        this.pwdSize = pwdSize;
        linePaint.setColor(getResources().getColor(splitLineColor));
        pwdPaint.setColor(getResources().getColor(pwdColor));
        // Sets a new filter so that input matches the new box count.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        invalidate();
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Gives callers the inner EditText, for example to clear it or to request focus.
     */
    public EditText getEdit() {
        return editText;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The child EditText is drawn first, so the lines and dots end up on top of it.
        super.dispatchDraw(canvas);
        // Box width as a float. Example: width 600 with 6 boxes gives 100px boxes, lines at x 100
        // to 500, and dots centred at 50, 150 and so on.
        float box = getWidth() / (float) pwdLength;
        linePaint.setStrokeWidth(splitLineWidth);
        for (int i = 1; i < pwdLength; i++) {
            canvas.drawLine(box * i, 0, box * i, getHeight(), linePaint);
        }
        int typed = editText.getText().length();
        for (int i = 0; i < typed; i++) {
            canvas.drawCircle(box * i + box / 2, getHeight() / 2f, pwdSize / 2f, pwdPaint);
        }
    }
}
