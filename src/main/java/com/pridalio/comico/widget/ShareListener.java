package com.pridalio.comico.widget;

/**
 * Single callback for share menu picks. The type of data depends on shareType.
 */
public interface ShareListener
{
	/**
	 * This callback will be called when user selected a menu to share.
	 * 
	 * @param shareType
	 * @param data
	 */
	public void onShare(int shareType, Object data);
}
