// Stand-in for crystalrangeseekbar's change listener (JCenter only, not served).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
