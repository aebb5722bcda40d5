/*
 * Declares a file cache keyed by an image URI plus an extra string: files are saved from a Bitmap
 * or from a stream with a listener, looked up, removed one at a time or all cleared, and the cache
 * closed.
 */
package com.nostra13.universalimageloader.a.a;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.b.c;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract interface a_2
{
  public abstract void close();
  
  public abstract File get(String imageUri, String extra);
  
  public abstract File getDirectory();
  
  public abstract void clear();
  
  public abstract boolean remove(String imageUri, String extra);
  
  public abstract boolean save(String imageUri, String extra, Bitmap bitmap)
    throws IOException;
  
  public abstract boolean save(String imageUri, String extra, InputStream imageStream, c.a_2 listener)
    throws IOException;
}
