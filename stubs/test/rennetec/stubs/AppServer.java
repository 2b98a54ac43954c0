// Stand-in for the maker's app server (apps.example and app-server.example), which can't be had.
// It answers, from the app list in stubs/apps.txt:
//   /neo/apps?id=<appId>   the "more apps" page in the markup of SpaceInflater: every app but the asking one,
//                          with its image and a link to its store page (RennetecView)
//   /neo/img/<id>.png      a plain image of the app in its colour, 128x128 or ?w=&h= (relative to Communicator's server)
//   /ad?x=<appId>          a house ad of another app: img:/market:/text: parts joined by -||- (MyWeirdAdView)
// stubs/hosts points those hosts at this machine (-Djdk.net.hosts.file); it listens on port 80 there.
package rennetec.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class AppServer
{
	public static final String IMAGES = "http://app-server.example/neo/img/";

	protected HttpServer server;
	/**
	 * id, name, colour
	 */
	protected List<String[]> apps = new ArrayList<String[]>();
	protected Random random = new Random();

	public AppServer(int port) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get("stubs", "apps.txt"), StandardCharsets.UTF_8))
		{
			if (!line.isEmpty() && !line.startsWith("#"))
			{
				apps.add(line.split("\\|"));
			}
		}

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/neo/apps", this::appsPage);
		server.createContext("/neo/img/", this::image);
		server.createContext("/ad", this::houseAd);
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	protected void appsPage(HttpExchange ex) throws IOException
	{
		String asking = query(ex).get("id");
		List<String[]> others = others(asking);

		StringBuilder page = new StringBuilder("<ll id=\"apps\" w=\"1w\" h=\"" + 0.25f * others.size() + "h\" valid=\"600\">\n");
		for (String[] app : others)
		{
			page.append("<btn id=\"" + app[0] + "\" w=\"1w\" h=\"0.25h\" text=\"" + app[1] + "\" bmp=\"/img/" + app[0]
					+ ".png\" bmpscale=\"0.8\" vintent=\"market://details?id=" + app[0] + "\"/>\n");
		}
		page.append("</ll>\n");

		send(ex, "text/xml; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
	}

	protected void image(HttpExchange ex) throws IOException
	{
		String file = ex.getRequestURI().getPath().substring("/neo/img/".length());
		String[] app = find(file.replace(".png", ""));
		if (app == null)
		{
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}

		Map<String, String> q = query(ex);
		int w = q.containsKey("w") ? Integer.parseInt(q.get("w")) : 128;
		int h = q.containsKey("h") ? Integer.parseInt(q.get("h")) : 128;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				img.setRGB(x, y, Integer.parseInt(app[2], 16));
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);

		send(ex, "image/png", png.toByteArray());
	}

	protected void houseAd(HttpExchange ex) throws IOException
	{
		List<String[]> others = others(query(ex).get("x"));
		String[] app = others.get(random.nextInt(others.size()));

		String ad = "img:" + IMAGES + app[0] + ".png?w=320&h=50-||-market:market://details?id=" + app[0] + "-||-text:Get " + app[1] + "!";
		send(ex, "text/plain; charset=utf-8", ad.getBytes(StandardCharsets.UTF_8));
	}

	protected List<String[]> others(String appId)
	{
		List<String[]> others = new ArrayList<String[]>();
		for (String[] app : apps)
		{
			if (!app[0].equals(appId))
			{
				others.add(app);
			}
		}
		return others;
	}

	protected String[] find(String appId)
	{
		for (String[] app : apps)
		{
			if (app[0].equals(appId))
			{
				return app;
			}
		}
		return null;
	}

	protected static Map<String, String> query(HttpExchange ex)
	{
		Map<String, String> q = new HashMap<String, String>();
		String s = ex.getRequestURI().getQuery();
		if (s != null)
		{
			for (String pair : s.split("&"))
			{
				String[] kv = pair.split("=", 2);
				q.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		return q;
	}

	protected static void send(HttpExchange ex, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Runs the stand-in on port 80 until the process is ended (needs the right to bind port 80).
	 */
	public static void main(String[] args) throws IOException
	{
		new AppServer(80);
	}
}
