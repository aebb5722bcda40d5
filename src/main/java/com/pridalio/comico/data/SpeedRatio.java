/*
 * Pairs a float speed with an int ratio as a plain value holder with no behavior.
 */
package com.pridalio.comico.data;

public class SpeedRatio {
    public float speed; //배속
    public int ratio;

    public SpeedRatio(float _speed, int _ratio) {
        speed = _speed;
        ratio = _ratio;
    }
}
