/*
 * Runs HTTP GET requests on worker threads, using a fixed pool of HttpClient objects so that no
 * more requests run at once than the pool holds. talk and talkMinimal wrap a URL and a callback in
 * a thread object and add it to the shared queue; processQueue gives each unstarted thread an idle
 * client and starts it, stopping once no client is idle. A running thread performs the request,
 * calls its callback with the result or with null on failure, then in finish frees its client,
 * leaves the queue and calls processQueue so the next waiting request starts. Worker threads reach
 * the queue through the static instance, so init must run before any request.
 */
package rennetec.spaceengine.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.ui.SpaceEngineUIContext;

/**
 * The communicator establishes the connection between an app and a Server with
 * Http-protocol. Multiple threads are provided to speed up HttpQueries. If more
 * are requested at the same time, only as many as there are idle clients are
 * sent. The rest are queued up.
 * 
 */
public class Communicator
{
	public static Communicator	instance;
	
	protected int						maxAttempts;
	protected int						nbClients;
	protected boolean					offline;
	protected List<ComClient>			clientPool;
	protected List<CommunicatorThreadBasic>	queue;
	protected HttpContext				httpContext;
	protected String					server, localeString;
	
	public Communicator()
	{
		maxAttempts = 0;
		// Read by the constructor, which creates this many pooled clients, six by default.
		nbClients = 6;
		offline = false;
		clientPool = new ArrayList<ComClient>();
		// Started threads stay in this list until they finish, so it holds both running and
		// waiting requests.
		queue = Collections.synchronizedList(new ArrayList<CommunicatorThreadBasic>());
		// Every client shares these params, and every request gets its own context over the one
		// httpContext.
		HttpParams httpParameters = new BasicHttpParams();
		httpContext = new BasicHttpContext();
		for(int i = 0; i < nbClients; i++)
		{
			ComClient cc = new ComClient();
			cc.client = new DefaultHttpClient(httpParameters);
			clientPool.add(cc);
		}
	}
	
	/**
	 * Sets the static instance that worker threads use in doTalk and finish; server becomes the
	 * prefix for relative URLs in makeUrl.
	 */
	public static void init(String server)
	{
		Communicator.instance = new Communicator();
		Communicator.instance.server = server;
	}
	
	private void startOrQueue(CommunicatorThreadBasic comThread)
	{
		if(comThread != null)
		{
			queue.add(comThread);
		}
		processQueue();
	}
	
	/**
	 * Synchronized so that two callers, such as a finishing worker and talk, cannot hand the same
	 * idle client to two threads. Threads are started in queue order; the first unstarted thread
	 * that finds no idle client ends the pass, leaving it and all later ones waiting. Example:
	 * with six clients and eight queued, the first six start and the last two wait for a finish.
	 */
	public synchronized void processQueue()
	{
		int size = queue.size();
		
		try
		{
			if(size > 0)
			{
				for(int i = 0; i < queue.size(); i++)
				{
					CommunicatorThreadBasic t = queue.get(i);
					// Running threads are skipped because they remain in the queue until finish
					// removes them.
					if(t != null && !t.started)
					{
						ComClient client = getFirstIdleClient();
						if(client != null)
						{
							t.client = client;
							if(!t.started)
							{
								// Marked started and busy before start so later loop iterations
								// and passes do not pick this thread or this client again.
								t.started = true;
								client.state = ComClient.STATE_BUSY;
								try
								{
									t.start();
									SpaceLog.instance.v("Communicator", "Starting new communicator: " + t.urlString);
								}
								catch(IllegalThreadStateException ex)
								{
									ex.printStackTrace();
								}
							}
						}
						else
						{
							return;
						}
					}
				}
			}
		}
		catch(IndexOutOfBoundsException e)
		{
			// The queue changed while iterating, start over
			processQueue();
		}
	}
	
	private ComClient getFirstIdleClient()
	{
		ComClient c = null;
		for(int i = 0; i < clientPool.size(); i++)
		{
			c = clientPool.get(i);
			if(c.state == ComClient.STATE_READY)
				return c;
		}
		return null;
	}
	
	public void talk(String urlString, CommunicatorFinishedRunnable r)
	{
		CommunicatorThread t = new CommunicatorThread();
		t.urlString = urlString;
		t.finishedRunnable = r;
		startOrQueue(t);
	}
	
	public void talkMinimal(String urlString, CommunicatorMinimalFinishedRunnable r)
	{
		CommunicatorMinimalThread t = new CommunicatorMinimalThread();
		t.urlString = urlString;
		t.finishedRunnable = r;
		startOrQueue(t);
	}
	
	/**
	 * Anything starting with "http", including https, is returned as given; any other string is
	 * appended to server, so server "S/" and "items" give "S/items".
	 */
	public String makeUrl(String urlString)
	{
		if(!urlString.startsWith("http"))
			return server + urlString;
		return urlString;
	}
	
	/**
	 * Returns the raw response without reading its body; the talkMinimal callback receives it and
	 * is left to consume the entity.
	 */
	private HttpResponse doTalkMinimal(String urlString, ComClient comClient)
			throws CommunicatorConnectionException
	{
		if(offline)
			throw new CommunicatorConnectionException();
		
		urlString = makeUrl(urlString);
		HttpGet httpGet = new HttpGet(urlString);
		
		// Accept-Language comes from localeString when set, otherwise from the device's default
		// language code.
		if(localeString != null)
			httpGet.addHeader("Accept-Language", localeString);
		else
			httpGet.addHeader("Accept-Language", Locale.getDefault().getLanguage());
		
		try
		{
			// Each request gets a fresh BasicHttpContext whose parent is the shared httpContext,
			// so per-request attributes stay separate while shared ones are visible to all. Any
			// failure from execute becomes a CommunicatorConnectionException.
			return comClient.client.execute(httpGet, new BasicHttpContext(httpContext));
		}
		catch(Exception e)
		{
			throw new CommunicatorConnectionException();
		}
		
	}
	
	/**
	 * Reads the whole body as UTF-8 and rejoins the lines with "\n" only between them, so a body
	 * "a\r\nb\n" yields "a\nb"; any failure, including one from doTalkMinimal, is printed and
	 * rethrown as CommunicatorConnectionException.
	 */
	private String doTalk(String urlString, ComClient client) throws CommunicatorConnectionException
	{
		if(offline)
			throw new CommunicatorConnectionException();
		
		try
		{
			HttpResponse httpResponse = doTalkMinimal(urlString, client);
			if(httpResponse != null)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse
						.getEntity().getContent(), "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;
				boolean first = true;
				while((line = reader.readLine()) != null)
				{
					if(first)
					{
						sb.append(line);
						first = false;
					}
					else
						sb.append("\n" + line);
				}
				String s = sb.toString();
				reader.close();
				return s;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new CommunicatorConnectionException();
		}
		throw new CommunicatorConnectionException();
	}
	
	/**
	 * Checks if any network of the device is connected
	 * 
	 */
	public static boolean isNetworkAvailable()
	{
		// Needs SpaceEngineUIContext.instance.activity to be set; returns true as soon as any
		// network reports CONNECTED.
		ConnectivityManager connectivity = (ConnectivityManager) SpaceEngineUIContext.instance.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if(info != null)
			{
				for(int i = 0; i < info.length; i++)
				{
					if(info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static abstract class CommunicatorFinishedRunnable
	{
		public abstract void run(String urlString, String result);
	}
	
	public static abstract class CommunicatorMinimalFinishedRunnable
	{
		public abstract void run(String urlString, HttpResponse result);
	}
	
	private abstract static class CommunicatorThreadBasic extends Thread
	{
		protected String	urlString;
		protected ComClient	client;
		protected boolean	started	= false;
		
		@Override
		public void run()
		{
			client.state = ComClient.STATE_BUSY;
			this.started = true;
		}
		
		/**
		 * Frees the client first so the processQueue call at the end can hand it to a waiting
		 * thread. A ConcurrentModificationException during removal is retried after sleeping 11 ms
		 * until removal succeeds.
		 */
		public void finish()
		{
			this.client.state = ComClient.STATE_READY;
			boolean success = false;
			while(!success)
			{
				try
				{
					instance.queue.remove(this);
					success = true;
				}
				catch(ConcurrentModificationException e)
				{
					try
					{
						sleep(11);
					}
					catch(InterruptedException e2)
					{
						e2.printStackTrace();
					}
				}
			}
			instance.processQueue();
		}
	}
	
	private static class CommunicatorThread extends CommunicatorThreadBasic
	{
		protected CommunicatorFinishedRunnable	finishedRunnable;
		
		@Override
		public void run()
		{
			super.run();
			try
			{
				String result = instance.doTalk(this.urlString, this.client);
				// The callback runs on this worker thread, not the caller's, and finish runs only
				// after it returns, so a slow callback keeps the client busy.
				this.finishedRunnable.run(this.urlString, result);
				finish();
			}
			catch(CommunicatorConnectionException e)
			{
				e.printStackTrace();
				// On a connection failure the callback still runs, with a null result, so callers
				// must treat null as failure.
				this.finishedRunnable.run(this.urlString, null);
				finish();
			}
		}
		
	}
	
	private static class CommunicatorMinimalThread extends CommunicatorThreadBasic
	{
		protected CommunicatorMinimalFinishedRunnable	finishedRunnable;
		
		@Override
		public void run()
		{
			super.run();
			try
			{
				// Same flow as CommunicatorThread, but hands over the unread HttpResponse; null
				// again signals failure.
				HttpResponse result = instance.doTalkMinimal(this.urlString, this.client);
				this.finishedRunnable.run(this.urlString, result);
				finish();
			}
			catch(CommunicatorConnectionException e)
			{
				e.printStackTrace();
				this.finishedRunnable.run(this.urlString, null);
				finish();
			}
		}
	}
	
	private static class ComClient
	{
		private HttpClient	client;
		private long		comStartedAt, timeout = 20000;
		private int			state						= STATE_READY;
		private static final int		STATE_READY					= 1, STATE_BUSY = 2;
	}
	
	public String getServer()
	{
		return server;
	}
	
	public void setServer(String server)
	{
		this.server = server;
	}
	
	public int getMaxAttempts()
	{
		return maxAttempts;
	}
	
	public void setMaxAttempts(int maxAttempts)
	{
		this.maxAttempts = maxAttempts;
	}
	
	public int getNbClients()
	{
		return nbClients;
	}
	
	public void setNbClients(int nbClients)
	{
		this.nbClients = nbClients;
	}
	
	public boolean isOffline()
	{
		return offline;
	}
	
	public void setOffline(boolean offline)
	{
		this.offline = offline;
	}
	
}
