/*
 * Keeps named, size-bounded file caches in the app's cache directory, behind a singleton that must
 * be initialized with a Context first. Each Cache escapes its keys into file names and passes
 * reads and writes to a CacheStorage. CacheStorage tracks files in an ordered map with a running
 * byte total and deletes the oldest entries once a write or move pushes the total over the limit.
 * Writes go through StreamWriter callbacks, so the storage owns opening, flushing and closing the
 * file. CacheEntry reads a stored file back as a stream or a UTF-8 string, and the overloads
 * without a cache name use the default cache.
 */
package com.pridalio.comico.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pridalio.comico.util.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CacheManager {
	/**
	 * Checked twice in initialize, outside and inside the lock on INSTANCE, so setup runs once;
	 * getInstance refuses to return INSTANCE while this is false.
	 */
	private static boolean initialized = false;
	/**
	 * In kilobytes, since Cache multiplies by 1024: 20 * 1024 becomes 20,971,520 bytes, or 20 MB.
	 */
	private static final int DEFAULT_CACHE_SIZE = 20 * 1024;
	
	/**
	 * Name of the default cache used by the overloads without a cache name; initialize replaces it
	 * with the app label when that loads, otherwise it stays "cache".
	 */
	private static String name = "cache";
	private static CacheManager INSTANCE = new CacheManager();
	private File cacheDir;
	/**
	 * Caches by name; the lookups, puts and clear below synchronize on this map.
	 */
	private HashMap<String, Cache> caches = new HashMap<String, CacheManager.Cache>();
	
	private CacheManager() { }

	public static void initialize(Context context) {
		initialize(context, DEFAULT_CACHE_SIZE);
	}

	/**
	 * defaultCacheSize is in kilobytes, like every size given to createCache, and only the first
	 * successful call uses it.
	 */
	public static void initialize(Context context, int defaultCacheSize) {
		if (!initialized) {
			synchronized (INSTANCE) {
				if (!initialized) {
					INSTANCE.initCacheDir(context);

					ApplicationInfo applicationInfo;
					try {
						PackageManager packageManager = context.getApplicationContext().getPackageManager();
						applicationInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0).applicationInfo;
						name = applicationInfo.loadLabel(packageManager).toString();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Set before the getInstance calls below, because getInstance throws while
					// this is false.
					initialized = true;
					if (!getInstance().hasCache(name)) {
						getInstance().createCache(name, defaultCacheSize);
					}
				}
			}
		}
	}
	
	private void initCacheDir(Context context) {
		cacheDir = context.getCacheDir();
	}
	
	public static CacheManager getInstance() {
		if (!initialized) throw new IllegalStateException("Not initialized. You must call CacheManager.initialize() before getInstance()");
		return INSTANCE;
	}
	
	/**
	 * Registers a new Cache under the name even if one exists, replacing it; the new storage
	 * re-reads the files already in that directory on its own thread.
	 */
	public Cache createCache(String name, int size) {
		synchronized (caches) {
			Cache cache = caches.get(name);
			File root = new File(cacheDir, name);
			
			cache = new Cache(root, size);
			caches.put(name, cache);
			return cache;
		}
	}

	public Cache getCache() {
		return getCache(name);
	}

	public Cache getCache(String name) {
		synchronized (caches) {
			return caches.get(name);
		}
	}

	public boolean hasCache(String name) {
		return caches.containsKey(name);
	}

	public boolean has(String key) {
		return has(name, key);
	}
	
	/**
	 * Gives false when no cache has that name or the key has no file on disk.
	 */
	public boolean has(String cacheName, String key) {
		boolean result = false;
		synchronized (caches) {
			Cache cache = getCache(cacheName);
			if (cache != null) {
				try {
					//Added try for protection "NullPointer"
					result = cache.has(key);
				} catch (NullPointerException e) {}
			}
		}
		return result;
	}
	
	public CacheEntry get(String key) {
		return get(name, key);
	}
	
	/**
	 * A missing key still yields an entry, because Cache.get writes an empty file for it; null
	 * comes back when no cache has that name or that write fails.
	 */
	public CacheEntry get(String cacheName, String key) {
		CacheEntry entity = null;
		synchronized (caches) {
			Cache cache = getCache(cacheName);
			entity = cache == null ? null : cache.get(key);
		}
		return entity;
	}
	
	public void put(String key, String text) {
	    put(name, key, text);
	}
	
	/**
	 * An unknown cache name is created on demand with the 20 MB default; write failures are
	 * printed and otherwise dropped.
	 */
	public void put(String cacheName, String key, String text) {
		synchronized (caches) {
		    Cache cache = getCache(cacheName);
			if (cache == null) {
				createCache(cacheName, DEFAULT_CACHE_SIZE);
				cache = getCache(cacheName);
			}
			try {
				cache.put(key, text);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes the tracked files of every cache, the default one first; the Cache objects stay
	 * registered and usable.
	 */
	public void clear() {
		synchronized (caches) {
			//Clean default name Cache
			getCache(name).clear();
			
			for (String key : caches.keySet()) {
				Cache cache = getCache(key);
				cache.clear();
			}
		}
	}

	// ========================================================================================

	private StreamWriter wrapStream(final InputStream input) {
		// Copying is deferred until CacheStorage.write supplies the file stream; the input is read
		// to its end but not closed here.
		return new StreamWriter() {
			@Override
			public void writeTo(OutputStream output) throws IOException {
				copyStream(input, output);
			}
		};
	}

	/**
	 * Like wrapStream, but opens and closes the source file itself during the write.
	 */
	private StreamWriter wrapFile(final File file) {
		return new StreamWriter() {
			@Override
			public void writeTo(OutputStream output) throws IOException {
				copyFile(file, output);
			}
		};
	}

	/**
	 * Public so callers can build a writer for a plain string; its bytes use the platform default
	 * charset.
	 */
	public static StreamWriter create(final String text) {
		return new StreamWriter() {
			@Override
			public void writeTo(OutputStream output) throws IOException {
				writeString(text, output);
			}
		};
	}

	// ========================================================================================

	private String readText(final InputStream input) throws IOException {
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(input);

			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[1024];
			int length;
			while ((length = reader.read(buffer)) != -1) {
				builder.append(buffer, 0, length);
			}

			return builder.toString();
		} finally {
			closeQuietly(reader);
		}
	}

	private void copyStream(final InputStream input, final OutputStream output) throws IOException {
		byte[] buffer = new byte[4096]; // 4kb
		int temp = -1;
		// Copies in 4 KB chunks until read returns -1; neither stream is closed here, so callers
		// own both.
		for (;;) {
			temp = input.read(buffer);
			if (temp == -1) {
				break;
			} else {
				output.write(buffer, 0, temp);
			}
		}
	}

	private void copyFile(File file, OutputStream output) throws IOException {
		BufferedInputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(file));
			copyStream(input, output);
		} finally {
			closeQuietly(input);
		}
	}

	private void copyToFile(final InputStream input, final File file) throws IOException {
		BufferedOutputStream output = null;
		try {
			output = new BufferedOutputStream(new FileOutputStream(file));
			copyStream(input, output);
		} finally {
			closeQuietly(output);
		}
	}

	private static void writeString(String text, OutputStream output) throws IOException {
		output.write(text.getBytes());
	}

	/**
	 * Flushes output streams first so buffered bytes reach the file; close runs even if the flush
	 * throws, and an IOException from either is swallowed.
	 */
	private void closeQuietly(final Closeable closeable) {
		try {
			if (closeable != null) {
				try {
					if (closeable instanceof OutputStream) ((OutputStream)closeable).flush();
				} finally {
					closeable.close();
				}
			}
		} catch (IOException e) {
			// do nothing
		}
	}

	// ========================================================================================

	public interface StreamWriter {
		void writeTo(OutputStream stream) throws IOException;
	}

	/**
	 * Keeps currentSize equal to the sum of the tracked file sizes, keyed by file name. Map order
	 * stands for recency: new names are appended and get moves a hit to the end, so eviction
	 * starts at the front. Public methods take the read or the write lock.
	 */
	public class CacheStorage {
		private static final String TAG = "CacheStorage";
		private ReadWriteLock lock = new ReentrantReadWriteLock();
		private Lock readLock = lock.readLock();
		private Lock writeLock = lock.writeLock();
		private AtomicLong currentSize = new AtomicLong();
		private Map<String, FileEntry> entries;
		private File directory;
		/**
		 * In bytes; 0 turns eviction off, see isOverLimit.
		 */
		private long maxSize;

		private class FileEntry {
			public File file;
			public long size;
			public FileEntry(File file) {
				this.file = file;
				this.size = file.length();
			}
		}

		public CacheStorage(File file, long maxSize) {
			this.directory = file;
			this.maxSize = maxSize;
			// Insertion-ordered rather than access-ordered, so touchEntry supplies the recency
			// order; the synchronized wrapper makes each single map call atomic.
			this.entries = Collections.synchronizedMap(new LinkedHashMap<String, FileEntry>(1024));
			this.ensureDirectory();
			// Files already on disk are registered on a separate thread, so right after
			// construction get can return null for them until that thread has run.
			this.startInitializer();
		}

		private void ensureDirectory() {
			if (!directory.exists()) {
				directory.mkdirs();
			}
		}

		private void startInitializer() {
			Initializer init = new Initializer();
			Thread thread = new  Thread(init);
			thread.start();
		}

		// ================================================================================

		public File get(String key) {
			readLock.lock();
			try {
				// A tracked entry whose file has vanished is dropped and its size taken off the
				// total; the caller then sees null, as for an unknown key.
				FileEntry entry = entries.get(key);
				if (entry == null) {
					return null;
				} else if (entry.file.exists()) {
					touchEntry(key, entry);
					return entry.file;
				} else {
					removeEntry(key, entry);
				}
			} finally {
				readLock.unlock();
			}
			return null;
		}

		/**
		 * Removing and re-adding the key moves it to the end of the insertion-ordered map, so it
		 * becomes the last one evicted.
		 */
		private void touchEntry(String key, FileEntry entry) {
			entries.remove(key);
			entries.put(key, entry);
		}

		private void removeEntry(String key, FileEntry entry) {
			FileEntry removed = entries.remove(key);
			if (removed != null) currentSize.addAndGet(-removed.size);
		}

		public void write(String name, StreamWriter writer) throws IOException {
			writeLock.lock();
			try {
				ensureDirectory();
				// The name is used as given; Cache passes keys already escaped into file names.
				File file = fileFor(name);

				BufferedOutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(file));
					writer.writeTo(out);
					out.flush();
				} finally {
					closeQuietly(out);
				}

				// Registered only after the file is closed, so file.length() counts every written
				// byte.
				registerFile(file);
			} finally {
				writeLock.unlock();
			}
		}

		private File fileFor(String filename) {
			return new File(directory, filename);
		}

		private void writeEntry(StreamWriter writer, File file) throws FileNotFoundException, IOException {
			BufferedOutputStream out = null;
			try {
				out = new BufferedOutputStream(new FileOutputStream(file));
				writer.writeTo(out);
			} finally {
				closeQuietly(out);
			}
		}

		private void registerFile(File file) {
			addEntry(file);
			evict();
		}

		/**
		 * Overwriting a name swaps the old size for the new one, e.g. replacing a 5 KB file with
		 * an 8 KB one raises the total by 3 KB; the existing key keeps its place, since put does
		 * not reorder it.
		 */
		private void addEntry(File file) {
			FileEntry old = entries.put(file.getName(), new FileEntry(file));
			if (old != null) currentSize.addAndGet(-old.size);
			currentSize.addAndGet(file.length());
		}

		/**
		 * Runs after every write and move; each chosen entry goes through delete, which re-enters
		 * the write lock the caller already holds.
		 */
		private void evict() {
			if (isOverLimit()) {
				List<Entry<String, FileEntry>> targets = selectEvictions();
				for (Entry<String, FileEntry> entry : targets) {
					delete(entry.getKey());
				}
			}
		}

		private boolean isOverLimit() {
			return maxSize > 0 && currentSize.get() > maxSize;
		}

		/**
		 * Takes entries from the front until the remaining total is under the limit, e.g. total 25
		 * MB, limit 20 MB, oldest files 3 MB and 4 MB: after the first 22 MB remain, after the
		 * second 18 MB, so both go.
		 */
		private List<Entry<String, FileEntry>> selectEvictions() {
			List<Entry<String, FileEntry>> result = new ArrayList<Entry<String, FileEntry>>();
			long evicted = 0;
			for (Entry<String, FileEntry> entry : entries.entrySet()) {
				result.add(entry);
				evicted += entry.getValue().file.length();
				if (currentSize.get() - evicted < maxSize) {
					break;
				}
			}
			return result;
		}

		/**
		 * Renames the file into the cache directory under the escaped key, then registers it and
		 * may evict, as write does.
		 */
		public void move(String identifier, File file) {
			writeLock.lock();
			try {
				ensureDirectory();
				File newfile = fileFor(identifier);
				file.renameTo(newfile);
				registerFile(newfile);
			} finally {
				writeLock.unlock();
			}
		}

		public void delete(String identifier) {
			writeLock.lock();
			try {
				FileEntry entry = entries.get(identifier);
				if (entry == null) return;

				removeEntry(identifier, entry);
				entry.file.delete();
			} finally {
				writeLock.unlock();
			}
		}

		public void deleteAll() {
			writeLock.lock();
			try {
				// The keys are copied first because delete removes them from the map being
				// iterated.
				List<String> keys = new ArrayList<String>(entries.keySet());
				for (String key : keys) {
					delete(key);
				}
			} finally {
				writeLock.unlock();
			}
		}

		// ================================================================================

		private class Initializer implements Runnable {
			@Override
			public void run() {
				// Holds the write lock for the whole scan, so no get or write sees a half-built
				// total; it only adds entries and never evicts, so an over-limit directory stays
				// over until the next write.
				writeLock.lock();
				try {
					File[] files = directory.listFiles();
					if (files != null) {
						for (File file : files) {
							addEntry(file);
						}
					}
				} catch (Exception e) {
					AppLog.e(TAG, "CacheStorage.Initializer: fail to initialize - " + e.getMessage(), e);
				} finally {
					writeLock.unlock();
				}
			}
		}
	}

	/**
	 * Adapts caller keys and sources to CacheStorage: every key is escaped into a file name and
	 * every put form becomes a StreamWriter or a move.
	 */
	public class Cache {
		private CacheStorage storage;

		public Cache(File root, int maxSize) {
			long size = 0;
			// maxSize is in kilobytes and zero or negative means no limit; for example 100 becomes
			// 102,400 bytes.
			if (maxSize <= 0) {
				size = 0;
			} else {
				size = maxSize * 1024;
			}

			this.storage = new CacheStorage(root, size);
		}

		public boolean has(String key) {
			File file = storage.get(escapeKey(key));
			return (file != null);
		}

		public CacheEntry get(String key) {
		    // On a miss it writes an empty string under the key and looks it up again, so callers
		    // get an entry for an empty file instead of null; null comes back if that write throws
		    // or the file no longer exists.
		    File entry = storage.get(escapeKey(key));
		    if (entry == null) {
                try {
                    this.put(key, "");
                    return this.get(key);
                } catch (IOException e) {
                    e.printStackTrace();
                }
		    } else {
		        if (entry.exists()) {
		            return new CacheEntry(key, entry);
		        }
		    }
			return null;
		}

		public void put(String key, StreamWriter writer) throws IOException {
			storage.write(escapeKey(key), writer);
		}

		public void put(String key, InputStream stream) throws IOException {
			this.put(key, wrapStream(stream));
		}

		/**
		 * With move true the file itself is renamed into the cache; with false its bytes are
		 * copied and the source stays.
		 */
		public void put(String key, File file, boolean move) throws IOException {
			if (move) {
				storage.move(escapeKey(key), file);
			} else {
				this.put(key, wrapFile(file));
			}
		}

		public void put(String key, String text) throws IOException {
			this.put(key, create(text));
		}

		public void remove(String key) {
			storage.delete(escapeKey(key));
		}

		/**
		 * The key is URL-decoded first, so "a%2Fb" and "a/b" both become "a_s_b"; "?" becomes
		 * "_q_", and both "\" and "&" become "_bs_", so keys that differ only by those two share a
		 * file.
		 */
		private String escapeKey(String key) {
			try {
				key = URLDecoder.decode(key);
			} catch (IllegalArgumentException e) {
				// Keys that are not valid URL encoding are used as they are.
			}
			return key
					.replace(":", "_")
					.replace("/", "_s_")
					.replace("\\", "_bs_")
					.replace("&", "_bs_")
					.replace("*", "_start_")
					.replace("?", "_q_")
					.replace("|", "_or_")
					.replace(">", "_gt_")
					.replace("<", "_lt_");
		}

		public void clear() {
			storage.deleteAll();
		}
	}

	/**
	 * Pairs the caller's unescaped key with the cache file it maps to.
	 */
	public class CacheEntry {
		private String key;
		private File file;
		public CacheEntry(String key, File file) {
			this.key = key;
			this.file = file;
		}

		/**
		 * Each call opens a new stream, which the caller must close.
		 */
		public InputStream getInputStream() throws IOException {
			return new BufferedInputStream(new FileInputStream(file));
		}

		public String getKey() {
			return key;
		}

		public File getFile() {
			return file;
		}
		
		public String getString() {
			String text = "";
			BufferedReader br = null;
			try {
				StringBuffer sb = new StringBuffer();
				FileInputStream fileInputStream = new FileInputStream(file);
				br = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
				String line = "";
				// readLine drops line breaks, so a file holding "a\nb" comes back as "ab"; any
				// IOException leaves the result as an empty string.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				text = sb.toString();
			} catch (IOException e) {
			} finally {
				closeQuietly(br);
			}
			return text;
		}
	}
}
