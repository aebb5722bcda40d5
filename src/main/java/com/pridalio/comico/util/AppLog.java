/*
 * Sends tagged messages to Android logcat and, when AppConstants.USE_RESPONSE_TIME_CHECK is set,
 * appends response-time lines to Log.txt on external storage. The five level methods hand their
 * arguments to printLeveled, which emits only WARN and ERROR. The static initializer builds the
 * file logger once, and the two log overloads write to it only if that setup succeeded.
 */
package com.pridalio.comico.util;

import android.os.Environment;
import android.util.Log;

import com.pridalio.comico.AppConstants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class AppLog 
{
    private static final int LEVEL_DEBUG = 0;
    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;
    
    /**
     * With a count of 1 and this 512 KB limit, FileHandler keeps one file and starts it over when
     * the limit is reached.
     */
    private static final int MAX_LOG_FILE_SIZE = 512 * 1024;
    private static final int LOG_FILE_COUNT = 1;
    
    public static final String LOG_FILE_NAME = "Log.txt";
    // 로그 파일을 생성할 경로
    public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + LOG_FILE_NAME;

    public static final String TAG = AppConfig.getReferrer();
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS: ", Locale.getDefault());
    private static final Date lastLogTime = new Date();
    
    private static FileHandler fileHandler;
    private static Logger responseLogger;
    static {
		try {
			if (AppConstants.USE_RESPONSE_TIME_CHECK) {
	    		// The final true opens the file in append mode, so lines from earlier runs are
	    		// kept.
	    		fileHandler = new FileHandler(LOG_FILE_PATH, MAX_LOG_FILE_SIZE, LOG_FILE_COUNT, true);
				fileHandler.setFormatter(new Formatter() {
					@Override
					public String format(LogRecord record) {
						lastLogTime.setTime(System.currentTimeMillis());
						// One shared Date is reset per record; no newline is added here because
						// the log overloads end their messages with \n.
						return DATE_FORMAT.format(lastLogTime) + record.getMessage();
					}
				});
	    		
	    		responseLogger = Logger.getLogger(AppLog.class.getName());
	    		responseLogger.addHandler(fileHandler);
	    		responseLogger.setLevel(Level.ALL);
	    		responseLogger.setUseParentHandlers(false);
	    	}
		} catch (IOException e) {
			// On failure responseLogger stays null, so the log overloads do nothing.
			e.printStackTrace();
		}
    }

    public static void d(Object... args) 
    {
        printLeveled(LEVEL_DEBUG, args);
    }

    public static void v(Object... args) 
    {
        printLeveled(LEVEL_VERBOSE, args);
    }
    
    public static void i(Object... args)
    {
        printLeveled(LEVEL_INFO, args);
    }

    public static void w(Object... args)
    {
        printLeveled(LEVEL_WARN, args);
    }
    
    public static void e(Object... args)
    {
        printLeveled(LEVEL_ERROR, args);
    }
    
    private static void printLeveled(int level, Object... args)
    {
        // Levels below WARN produce no output. Each argument gets " : " after it and end drops the
        // last one: ("load", 5) builds "load : 5 : ", length 11, end 8, giving "load : 5". With no
        // arguments end is -3 and substring throws.
        if(level >= LEVEL_WARN)
        {
            StringBuffer buffer = new StringBuffer();
            for (Object arg : args)
            {
                buffer.append(arg + " : ");
            }
            int end = buffer.length() - 3;
            switch(level)
            {
                case LEVEL_DEBUG:
                    Log.d(TAG, buffer.substring(0, end));
                    break;
                case LEVEL_VERBOSE:
                    Log.v(TAG, buffer.substring(0, end));
                    break;
                case LEVEL_INFO:
                    Log.i(TAG, buffer.substring(0, end));
                    break;
                case LEVEL_WARN:
                    Log.w(TAG, buffer.substring(0, end));
                    break;
                case LEVEL_ERROR:
                    Log.e(TAG, buffer.substring(0, end));
                    break;
            }
        }
    }

    public static void log(long msElapse, String message) {
    	if (AppConstants.USE_RESPONSE_TIME_CHECK && responseLogger != null) {
    		// %5d right-aligns the time in five columns, so 42 becomes "   42ms".
    		responseLogger.log(Level.INFO, String.format("%5dms %s\n", msElapse, message));
    	}
    }

    public static void log(long msElapse, String message, float mega) {
    	if (AppConstants.USE_RESPONSE_TIME_CHECK && responseLogger != null) {
    		// mega is printed with two decimals and a KB suffix, so 1.5f shows as "1.50KB".
    		responseLogger.log(Level.INFO, String.format("%5dms %s %.2fKB\n", msElapse, message, mega));
    	}
    }
}
