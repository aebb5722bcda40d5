/*
 * Plain holder for a banner's name, description, image URL and target URL.
 */
package com.pridalio.comico.data;

public class Banner
{
	public String name;
	public String description;
	public String imageUrl;
	public String targetUrl;
}
