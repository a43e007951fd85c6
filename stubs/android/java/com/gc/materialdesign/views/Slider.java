// Stand-in for the material-design library's Slider (that library is not served here): a
// SeekBar whose value changes, by touch or setValue, reach the OnValueChangedListener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private OnValueChangedListener onValueChangedListener;
    private int value;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // SeekBar also reports unchanged progress (on setMax); only changes are passed on.
                if (progress == value) return;
                value = progress;
                if (onValueChangedListener != null) onValueChangedListener.onValueChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        onValueChangedListener = listener;
    }

    /** Clamped to [0, max]; a change calls the OnValueChangedListener. */
    public void setValue(int value) {
        setProgress(value);
    }

    public int getValue() {
        return getProgress();
    }
}
