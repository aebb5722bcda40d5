/*
 * Interface for an object that carries a string tag, an integer id and an arbitrary object, and
 * builds an array of string lists from an action id, a position and a package id.
 */
package com.pridalio.comico.widget;

import java.util.ArrayList;

public interface LcsProvider
{
	public void setLcsTag(String lcsTag);
	public String getLcsTag();

	public void setLcsId(int lcsId);
	public int getLcsId();
	
	public void setLcsObject(Object o);
	public Object getLcsObject();

	public ArrayList<String>[] getLcsString(int actionId, int position, int packageId);
}
