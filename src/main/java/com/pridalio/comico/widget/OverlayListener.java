/*
 * Receives an Article or a TitleVO to update an overlay, with one overload per data type.
 */
package com.pridalio.comico.widget;

import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.TitleVO;

public interface OverlayListener
{
	public void updateOverlay(Article data);
	
	public void updateOverlay(TitleVO data);
}
