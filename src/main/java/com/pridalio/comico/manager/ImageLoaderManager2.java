/*
 * Hands out one shared loader, created on the first getInstance call and then reused.
 */
package com.pridalio.comico.manager;


public class ImageLoaderManager2 extends ImageLoader2 {
	private static volatile ImageLoaderManager2 instance = null;

	public static ImageLoaderManager2 getInstance() {
		if(instance == null) {
			instance = new ImageLoaderManager2();
		}

		return instance;
	}
}
