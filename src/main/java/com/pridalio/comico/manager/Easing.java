package com.pridalio.comico.manager;

/** Easing tables for TweenManager: 1000 progress values from 0 to 1, read at index frame * 1000 / frames - 1. */
public class Easing {
	public static class EasingPreset {
		/** Linear: no easing. */
		public static final double[] none = new double[1000];
		static {
			for (int i = 0; i < none.length; i++) none[i] = (i + 1) / 1000.0;
		}
	}
}
