/*
 * Animation interpolator computing 1 − e^(−t/amplitude)·cos(frequency·t), a damped oscillation
 * that starts at 0 and settles toward 1.
 */
package ad.games.moto;

import android.view.animation.Interpolator;

class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    /**
     * Example: with amplitude 0.2 and frequency 20, t = 1 gives 1 − 0.0067 × 0.408 ≈ 0.997, and t
     * = 0 gives 0.
     */
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
