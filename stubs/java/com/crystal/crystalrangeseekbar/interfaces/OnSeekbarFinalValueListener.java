// Stand-in for crystalrangeseekbar's final-value listener (JCenter only, not served).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
