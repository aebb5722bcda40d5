/*
 * Holds an integer id with a selected flag, a selectable flag that defaults to true, and a folding
 * flag.
 */
package com.pridalio.comico.widget;

public class SelectableItem
{
	private int id;
	private boolean selected;
	private boolean selectable = true;
	private boolean folding = false;
	
	
	public SelectableItem(int id, boolean select)
	{
		this.id = id;
		selected = select;
	}
	
	
	/**
	 * Ignored while the item is not selectable; only the constructor can set the flag in that
	 * case.
	 */
	public void setSelect(boolean select)
	{
		if (selectable)
		{
			selected = select;
		}
	}
	
	
	public boolean isSelect()
	{
		return selected;
	}
	
	
	public int getId()
	{
		return id;
	}
	
	
	public void setSelectable(boolean isSelectable)
	{
		selectable = isSelectable;
	}
	
	
	public boolean isSelectable()
	{
		return selectable;
	}
	
	
	public boolean isFoldingItem()
	{
		return folding;
	}
	
	
	public void setFoldingItem(boolean folding)
	{
		this.folding = folding;
	}
}
