/*
 * Holds a named group of strings alongside a list of arbitrary tag objects.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

public class ItemGroup
{
	public ItemGroup(String name, ArrayList<String> itemList, ArrayList<Object> tagList)
	{
		super();
		this.name = name;
		this.itemList = itemList;
		this.tagList = tagList;
	}

	/**
	 * The constructor does not set this, so it is false unless assigned.
	 */
	public boolean isContentType;
	public String name;

	public ArrayList<String> itemList;
	public ArrayList<Object> tagList;
}
