/*
 * Collects log messages in memory, keeping only the newest logSize items, and can also pass each
 * one to a listener, to the Android log and, for exceptions, to a printed stack trace. Every
 * shortcut such as v, d or e funnels into the four-argument log method. That method builds a
 * SpaceLogItem, evicts the oldest item when full, notifies the listener, and forwards to Android
 * only when the item's severity reaches minLevelForLogCat. Each SpaceLogLevel subclass carries its
 * own Android call, so forwarding needs no switch on the level.
 */
package rennetec.spaceengine.debug;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This class helps to discover the source of the problem. In contrast to
 * {@link SpaceBugs} it offers a variety of methods to print debug messages to
 * the output console. It keeps a limited number of messages (1000 by default)
 * at the same time to save memory.
 * 
 */
public class SpaceLog
{
	/**
	 * Severity decides filtering, not the order of declaration: DEBUG is 2 and VERBOSE is 1, so
	 * with the default WARN threshold of 4 neither reaches the Android log.
	 */
	public static SpaceLogLevel	DEBUG	= new SpaceLogLevel("Debug", 0xFF00FFCC, 2) {
											
											@Override
											public void logToAndroid(String tag, String text)
											{
												Log.d(tag, text);
											}
										};
	public static SpaceLogLevel	VERBOSE	= new SpaceLogLevel("Verbose", 0xFF6666FF, 1) {
											
											@Override
											public void logToAndroid(String tag, String text)
											{
												Log.v(tag, text);
											}
										};
	public static SpaceLogLevel	INFO	= new SpaceLogLevel("Info", 0xFF00FF00, 3) {
											
											@Override
											public void logToAndroid(String tag, String text)
											{
												Log.i(tag, text);
											}
										};
	public static SpaceLogLevel	WARN	= new SpaceLogLevel("Warn", 0xFFFF9900, 4) {
											
											@Override
											public void logToAndroid(String tag, String text)
											{
												Log.w(tag, text);
											}
										};
	public static SpaceLogLevel	ERROR	= new SpaceLogLevel("Error", 0xFFFF0000, 5) {
											
											@Override
											public void logToAndroid(String tag, String text)
											{
												Log.e(tag, text);
											}
										};
	public static SpaceLogLevel	WTF		= new SpaceLogLevel("WTF", 0xFFFF0099, 6) {
											
											@Override
											public void logToAndroid(String tag, String text)
											{
												Log.wtf(tag, text);
											}
										};
	public static SpaceLogLevel[]	LEVELS	= new SpaceLogLevel[]{
												VERBOSE, DEBUG, INFO, WARN, ERROR, WTF
											};
	public static SpaceLog			instance;
	/**
	 * The instance is created in a static block placed after the level fields; static initializers
	 * run in text order, so WARN is already set when the constructor copies it into
	 * minLevelForLogCat, and moving this earlier would leave that field null.
	 */
	static
	{
		instance = new SpaceLog();
	}
	
	protected List<SpaceLogItem>	logItems;
	protected boolean				logToAndroid, printExceptions;
	protected int					logSize;
	protected SpaceLogLevel			minLevelForLogCat;
	protected SpaceLogListener		logListener;
	
	public SpaceLog()
	{
		logItems = new ArrayList<SpaceLog.SpaceLogItem>();
		logToAndroid = true;
		printExceptions = true;
		// A message is dropped from the front when the list already holds this many, so the 1001st
		// call removes the first item.
		logSize = 1000;
		minLevelForLogCat = WARN;
	}
	
	public void log(String tag, String text, SpaceLogLevel level)
	{
		log(tag, text, level, null);
	}
	
	public void log(String tag, String text, SpaceLogLevel level, Exception exception)
	{
		// The default tag is applied before the item is built, so the stored item and the listener
		// both see "SpaceLog" rather than null.
		if(tag == null)
			tag = "SpaceLog";
		SpaceLogItem item = new SpaceLogItem(tag, text, exception, level);
		// Eviction happens before adding: with logSize 1000 and 1000 items held, item 0 is removed
		// and the new one becomes index 999.
		if(logItems.size() >= logSize)
			logItems.remove(0);
		logItems.add(item);
		// The listener gets every item whatever its level, on the thread that called log, and
		// before the Android forward.
		if(logListener != null)
			logListener.onLog(item);
		// Only the text goes to Android; the exception is not passed on there. minLevelForLogCat
		// must be non-null while logToAndroid is true, since its severity is read here. Example:
		// ERROR (5) against WARN (4) passes, INFO (3) does not.
		if(logToAndroid && minLevelForLogCat.severity <= level.severity)
			level.logToAndroid(tag, text);
		// Stack traces are printed regardless of the level filter and of logToAndroid.
		if(printExceptions && exception != null)
			exception.printStackTrace();
	}
	
	public void v(String text)
	{
		log(null, text, SpaceLog.VERBOSE);
	}
	
	public void v(String tag, String text)
	{
		log(tag, text, SpaceLog.VERBOSE);
	}
	
	public void v(String tag, String text, Exception e)
	{
		log(tag, text, SpaceLog.VERBOSE, e);
	}
	
	public void d(String text)
	{
		log(null, text, SpaceLog.DEBUG);
	}
	
	public void d(String tag, String text)
	{
		log(tag, text, SpaceLog.DEBUG);
	}
	
	public void d(String tag, String text, Exception e)
	{
		log(tag, text, SpaceLog.DEBUG, e);
	}
	
	public void i(String text)
	{
		log(null, text, SpaceLog.INFO);
	}
	
	public void i(String tag, String text)
	{
		log(tag, text, SpaceLog.INFO, null);
	}
	
	public void i(String tag, String text, Exception e)
	{
		log(tag, text, SpaceLog.INFO, e);
	}
	
	public void w(String text)
	{
		log(null, text, SpaceLog.WARN);
	}
	
	public void w(String tag, String text)
	{
		log(tag, text, SpaceLog.WARN);
	}
	
	public void w(String tag, String text, Exception e)
	{
		log(tag, text, SpaceLog.WARN, e);
	}
	
	public void e(String text)
	{
		log(null, text, SpaceLog.ERROR);
	}
	
	public void e(String tag, String text)
	{
		log(tag, text, SpaceLog.ERROR);
	}
	
	public void e(String tag, String text, Exception e)
	{
		log(tag, text, SpaceLog.ERROR, e);
	}
	
	public void wtf(String text)
	{
		log(null, text, SpaceLog.WTF);
	}
	
	public void wtf(String tag, String text)
	{
		log(tag, text, SpaceLog.WTF);
	}
	
	public void wtf(String tag, String text, Exception e)
	{
		log(tag, text, SpaceLog.WTF, e);
	}
	
	public boolean isLogToAndroid()
	{
		return logToAndroid;
	}
	
	public void setLogToAndroid(boolean logToAndroid)
	{
		this.logToAndroid = logToAndroid;
	}
	
	public int getLogSize()
	{
		return logSize;
	}
	
	public void setLogSize(int logSize)
	{
		this.logSize = logSize;
	}
	
	public SpaceLogListener getLogListener()
	{
		return logListener;
	}
	
	public void setLogListener(SpaceLogListener logListener)
	{
		this.logListener = logListener;
	}
	
	/**
	 * Returns the same list that log adds to and trims, not a copy.
	 */
	public List<SpaceLogItem> getLogItems()
	{
		return logItems;
	}
	
	public boolean isPrintExceptions()
	{
		return printExceptions;
	}
	
	public void setPrintExceptions(boolean printExceptions)
	{
		this.printExceptions = printExceptions;
	}
	
	public SpaceLogLevel getMinLevelForLogCat()
	{
		return minLevelForLogCat;
	}
	
	public void setMinLevelForLogCat(SpaceLogLevel minLevelForLogCat)
	{
		this.minLevelForLogCat = minLevelForLogCat;
	}
	
	/**
	 * A SpaceLogItem is a LogItem inside the {@link SpaceLog}'s queue.
	 * 
	 */
	public static class SpaceLogItem
	{
		public SpaceLogLevel	level;
		public String			tag, text;
		public Exception		exception;
		/**
		 * Milliseconds since the epoch, taken when log constructs the item.
		 */
		public long				createdAt;
		
		public SpaceLogItem(String tag, String text, Exception exception, SpaceLogLevel level)
		{
			this.tag = tag;
			this.text = text;
			this.exception = exception;
			this.level = level;
			createdAt = System.currentTimeMillis();
		}
		
	}
	
	/**
	 * Receives each item right after it is stored; set through setLogListener, with null meaning
	 * no callback.
	 */
	public abstract static class SpaceLogListener
	{
		
		public abstract void onLog(SpaceLogItem item);
		
	}
	
	/**
	 * A SpaceLogLevel determines the important of a log message. A text logged
	 * as debug text is less important (but maybe still useful), an error is
	 * always important.
	 * 
	 */
	public static abstract class SpaceLogLevel
	{
		public String	name;
		public int		color, severity;
		
		public SpaceLogLevel(String name, int color, int severity)
		{
			this.name = name;
			this.color = color;
			this.severity = severity;
		}
		
		/**
		 * Each level overrides this with the matching android.util.Log method, letting log forward
		 * without inspecting which level it holds.
		 */
		public abstract void logToAndroid(String tag, String text);
	}
	
}
