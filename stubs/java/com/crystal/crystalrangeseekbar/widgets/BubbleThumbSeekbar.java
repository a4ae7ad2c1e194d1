// Stand-in for crystalrangeseekbar's BubbleThumbSeekbar (JCenter only, not served): a SeekBar whose range comes from android:min/android:max.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;

public class BubbleThumbSeekbar extends SeekBar {
    private OnSeekbarChangeListener changeListener;
    private OnSeekbarFinalValueListener finalValueListener;
    private float startValue;

    public BubbleThumbSeekbar(Context context, AttributeSet attrs) {
        // Reads only SeekBar attributes; the library's widget takes its range from its own
        // min_value and max_value attributes.
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && changeListener != null) changeListener.valueChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (finalValueListener != null) finalValueListener.finalValue(getProgress());
            }
        });
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    public BubbleThumbSeekbar setMinStartValue(float value) {
        startValue = value;
        return this;
    }

    /** Moves the thumb to the start value and reports it to the change listener. */
    public void apply() {
        setProgress(Math.round(startValue));
        if (changeListener != null) changeListener.valueChanged(getProgress());
    }
}
