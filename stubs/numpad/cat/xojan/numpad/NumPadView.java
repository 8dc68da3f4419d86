// Stand-in for the cat.xojan.numpad number pad, which no registry serves: see README.
package cat.xojan.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Keys 1 to 9, then Clear and 0, in rows of three. The keys take no focus, so the field being typed
 * into keeps it.
 */
public class NumPadView extends LinearLayout {
    private static final NumPadButton[] KEYS = {
            NumPadButton.NUM_1, NumPadButton.NUM_2, NumPadButton.NUM_3,
            NumPadButton.NUM_4, NumPadButton.NUM_5, NumPadButton.NUM_6,
            NumPadButton.NUM_7, NumPadButton.NUM_8, NumPadButton.NUM_9,
            NumPadButton.CUSTOM_BUTTON_1, NumPadButton.NUM_0};
    private OnNumPadClickListener mListener;

    public NumPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final NumPadButton key = KEYS[i];
            Button button = new Button(context);
            button.setText(key == NumPadButton.CUSTOM_BUTTON_1 ? "Clear" : key.name().substring(4));
            button.setFocusable(false);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPadClicked(key);
                    }
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setNumberPadClickListener(OnNumPadClickListener listener) {
        mListener = listener;
    }
}
