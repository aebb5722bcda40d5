/*
 * Adds a maximum age to the inherited file cache. Each save stamps both the file's modification
 * time and an in-memory map with the current time. get checks that recorded time, or the file's
 * own modification time when the map has no entry, against the limit and deletes files older than
 * it. remove and clear keep the map in step with the cache.
 */
package com.nostra13.universalimageloader.a.a.a;

import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.b.c;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class b
  extends a_2
{
  // Last known save time of each cached file, in milliseconds.
  private final Map<File, Long> h = Collections.synchronizedMap(new HashMap<>());
  // Maximum age of a cached file, in milliseconds.
  private final long g;
  
  public b(File cacheDir, long maxAge)
  {
    this(cacheDir, null, com.nostra13.universalimageloader.core.a_2.createFileNameGenerator(), maxAge);
  }
  
  public b(File cacheDir, File reserveCacheDir, long maxAge)
  {
    this(cacheDir, reserveCacheDir, com.nostra13.universalimageloader.core.a_2.createFileNameGenerator(), maxAge);
  }
  
  public b(File cacheDir, File reserveCacheDir, com.nostra13.universalimageloader.a.a.b.a_2 fileNameGenerator, long maxAge)
  {
    super(cacheDir, reserveCacheDir, fileNameGenerator);
    
    // The limit arrives in seconds and is kept in milliseconds, so maxAge 60 gives 60000.
    this.g = (maxAge * 1000L);
  }
  
  @Override
  public File get(String imageUri, String extra)
  {
    File file = super.get(imageUri, extra);
    if ((file != null) && (file.exists()))
    {
      boolean cached = true;
      Long loadingDate = this.h.get(file);
      if (loadingDate == null)
      {
        cached = false;
        // When the map holds no entry, such as after the process restarts, the modification time
        // set by save stands in for the recorded time.
        loadingDate = file.lastModified();
      }
      // Expired files are deleted and forgotten.
      if (System.currentTimeMillis() - loadingDate > this.g)
      {
        file.delete();
        this.h.remove(file);
      }
      else if (!cached)
      {
        this.h.put(file, loadingDate);
      }
    }
    return file;
  }
  
  @Override
  public boolean save(String imageUri, String extra, InputStream imageStream, c.a_2 listener)
    throws IOException
  {
    boolean saved = super.save(imageUri, extra, imageStream, listener);
    // Stamping runs after the inherited save so the time lands on the file it wrote; it runs
    // whatever saved returns.
    b(imageUri, extra);
    return saved;
  }
  
  @Override
  public boolean save(String imageUri, String extra, Bitmap bitmap)
    throws IOException
  {
    boolean saved = super.save(imageUri, extra, bitmap);
    b(imageUri, extra);
    return saved;
  }
  
  @Override
  public boolean remove(String imageUri, String extra)
  {
    this.h.remove(a(imageUri, extra));
    return super.remove(imageUri, extra);
  }
  
  @Override
  public void clear()
  {
    super.clear();
    this.h.clear();
    Log.v("DiskCache", "cache cleared.");
  }
  
  private void b(String imageUri, String extra)
  {
    File imageFile = a(imageUri, extra);
    long currentTime = System.currentTimeMillis();
    // File and map get the same timestamp so the age check gives the same answer whether or not
    // the map entry survives.
    imageFile.setLastModified(currentTime);
    this.h.put(imageFile, currentTime);
  }
}
