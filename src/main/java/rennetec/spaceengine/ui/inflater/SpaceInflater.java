/*
 * Builds a tree of widgets from XML layouts taken from assets, compiled resources, streams or
 * strings, by parsing each into a DOM document and walking it recursively. inflate(Document)
 * clears the pending bitmap map, inflates the root layout, then requests each collected bitmap URL
 * once for all widgets sharing it, and finally stamps the group's expiry from its "valid"
 * attribute. Element names choose the widget class, and applyBasicAttributes turns attributes into
 * bounds, text styling, colors, click listeners and bitmap requests. Bitmaps come from the cache
 * while still valid; otherwise Communicator fetches them and a static callback shrinks, caches and
 * assigns them, falling back to the stale cache entry. Sizes are resolved against the bounds of
 * spaceWebWidget when it is set, else the scene size, so that field must be set before inflating.
 */
package rennetec.spaceengine.ui.inflater;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.net.Communicator;
import rennetec.spaceengine.net.SpaceCache;
import rennetec.spaceengine.net.SpaceCacheItem;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceButton;
import rennetec.spaceengine.ui.widgets.SpaceCheckbox;
import rennetec.spaceengine.ui.widgets.SpaceLinearLayout;
import rennetec.spaceengine.ui.widgets.SpaceListButton;
import rennetec.spaceengine.ui.widgets.SpaceRelativeLayout;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceTextfieldWidget;
import rennetec.spaceengine.ui.widgets.SpaceWebIncludeWidget;
import rennetec.spaceengine.ui.widgets.SpaceWebWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;
import rennetec.spaceengine.ui.widgets.SpaceWidgetMinimal;
import rennetec.spaceengine.ui.widgets.SpaceWidgetProperties;
import rennetec.spaceengine.ui.widgets.SpaceWidgetProperties.SpaceWidgetDistance;

public class SpaceInflater
{
	/**
	 * Element tag names matched by inflateSpaceWidget and inflateSpaceWidgetGroup; any other node
	 * name, including DOM text and comment nodes, yields no widget and is skipped.
	 */
	public final static String E_LINEARLAYOUT = "ll";
	public final static String E_RELATIVELAYOUT = "rl";
	
	public final static String E_BUTTON = "btn";
	public final static String E_TEXT = "txt";
	public final static String E_TEXTFIELD = "tf";
	public final static String E_MINIMAL = "mini";
	public final static String E_CHECKBOX = "cb";
	public final static String E_LISTBUTTON = "lbtn";
	
	public final static String E_INCLUDE = "include";
	
	public final static String A_ID = "id";
	public final static String A_LEFT = "l";
	public final static String A_TOP = "t";
	public final static String A_RIGHT = "r";
	public final static String A_BOTTOM = "b";
	public final static String A_WIDTH = "w";
	public final static String A_HEIGHT = "h";
	public final static String A_MATCHPARENT_X = "mpx";
	public final static String A_MATCHPARENT_Y = "mpy";
	
	public final static String A_TEXT = "text";
	public final static String A_TEXTSIZE = "ts";
	public final static String TEXTSIZE_AUTO = "auto";
	public final static String A_TEXTALIGN = "align";
	public final static String A_TEXTALIGN_VERTICAL = "valign";
	
	public final static String A_BITMAP = "bmp";
	public final static String A_BITMAP_SCALE = "bmpscale";
	
	public final static String A_HREF = "href";
	public final static String A_TARGET = "target";
	public final static String A_FORM = "form";
	public final static String A_VIEWINTENT = "vintent";
	public final static String A_SHARE = "share";
	public final static String A_VALIDITY = "valid";
	
	public final static String A_STATE = "state";
	public final static String A_INVISIBLE = "invisible";
	
	public final static String A_HORIZONTAL = "horizontal";
	public final static String A_PASSWORD = "password";
	public final static String A_TEXTFIELD_SINGLELINE = "singleline";
	public final static String A_MULTILINE = "multiline";
	
	public final static String A_AUTOSIZE = "autosize";
	public final static String A_WEIGHT = "weight";
	
	/**
	 * getNewInstance instantiates this class reflectively, so assigning a subclass here changes
	 * the inflater every caller of getNewInstance receives; the class needs an accessible
	 * no-argument constructor.
	 */
	public static Class<?> inflaterClass = SpaceInflater.class;
	
	/**
	 * When set, it is the sizing reference, enables "include" elements and receives cached bitmaps
	 * through bufferBitmap.
	 */
	public SpaceWebWidget spaceWebWidget;
	/**
	 * When false, loadExternalBitmap returns at once, so bitmap URLs are still collected but never
	 * requested.
	 */
	public boolean loadBitmaps = true;
	
	public final static String A_COLOR_BACKGROUND = "colbg";
	public final static String A_COLOR_TEXT = "coltxt";
	public final static String A_COLOR_FOREGROUND = "colfg";
	
	/**
	 * Maps each bitmap URL to the widgets waiting for it; filled by rememberBitmapToLoad during
	 * inflation and drained at the end of inflate(Document), giving one request per distinct URL.
	 * It is cleared at each inflate, so one instance serves one inflation at a time.
	 */
	public HashMap<String, List<SpaceWidget>> bitmapUrlsAndWidgets = new HashMap<String, List<SpaceWidget>>();
	
	/**
	 * If reflective instantiation fails, the stack trace is printed and a plain SpaceInflater is
	 * returned, so callers always get an instance.
	 */
	public static SpaceInflater getNewInstance()
	{
		try
		{
			Object o = inflaterClass.newInstance();
			return (SpaceInflater) o;
		} catch (InstantiationException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return new SpaceInflater();
	}
	
	/**
	 * Parse or read errors are printed and null is returned, so callers must handle a null group.
	 */
	public SpaceWidgetGroup inflateFromAssets(String fileName)
	{
		try
		{
			InputStream is = SpaceEngineUIContext.instance.activity.getAssets().open(fileName);
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc = factory.newDocumentBuilder().parse(is);
			
			return inflate(doc);
	
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (SAXException e)
		{
			e.printStackTrace();
		} catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public SpaceWidgetGroup inflateFromResource(int resId)
	{
		try
		{
			XmlResourceParser parser = SpaceEngineUIContext.instance.activity.getResources().getXml(resId);
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The resource comes compiled, not as text, so its elements and attributes are copied
			// into a new document.
			Document doc = factory.newDocumentBuilder().newDocument();
			// parent tracks the insertion point: each start tag appends its element and descends
			// into it, each end tag climbs back. For <ll><btn/></ll>, ll goes under the document,
			// btn under ll, then parent returns to ll and then to the document. Text events are
			// ignored.
			Node parent = doc;
			for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					Element element = doc.createElement(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++)
						element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					parent = parent.appendChild(element);
				} else if (eventType == XmlPullParser.END_TAG)
				{
					parent = parent.getParentNode();
				}
			}
			parser.close();
			
			return inflate(doc);
	
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public SpaceWidgetGroup inflate(InputStream is)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			return inflate(doc);
		}catch (SAXException e)
		{
			e.printStackTrace();
		}catch (IOException e)
		{
			e.printStackTrace();
		}catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	public SpaceWidgetGroup inflate(String xmlString)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		StringReader sr = new StringReader(xmlString);
		InputSource is = new InputSource(sr);
		try
		{
			Document doc = factory.newDocumentBuilder().parse(is);
			return inflate(doc);
		} catch (SAXException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Common path for every input form: all other inflate variants end here.
	 */
	public SpaceWidgetGroup inflate(Document doc)
	{
		// Cleared first so URLs from an earlier inflation are not requested again.
		bitmapUrlsAndWidgets.clear();
		
		// The document's first child is taken as the root; it must be an "ll" or "rl" element,
		// otherwise inflateSpaceWidgetGroup returns null and nothing is inflated.
		Node rootNode = doc.getFirstChild();
		if (rootNode != null)
		{
			SpaceWidgetGroup group = inflateSpaceWidgetGroup(rootNode);
			
			Set<String> urls = bitmapUrlsAndWidgets.keySet();
			// Requests are issued only after the whole tree is built, so each URL is requested
			// once with its complete widget list and every widget already has bounds for the
			// scaling done in the callback.
			for (String url : urls)
			{
				List<SpaceWidget> widgets = bitmapUrlsAndWidgets.get(url);
				loadExternalBitmap(url, widgets);
			}
			
			if (group != null)
			{
				long validUntil = getValidUntil(rootNode);
				group.setValidUntil(validUntil);
			}
			
			return group;
		}
		return null;
	}
	
	/**
	 * The "valid" attribute holds seconds from now; "3600" gives currentTimeMillis() plus
	 * 3,600,000 ms. A missing or non-numeric value gives 0.
	 */
	private long getValidUntil(Node node)
	{
		long validUntil = 0;
		Node validityNode = node.getAttributes().getNamedItem(A_VALIDITY);
		if (validityNode != null)
		{
			try
			{
				long seconds = Long.parseLong(validityNode.getNodeValue());
				validUntil = System.currentTimeMillis() + seconds * 1000;
			} catch (NumberFormatException e)
			{
			}
		}
		return validUntil;
	}
	
	/**
	 * Returns null for unknown tags and for non-element nodes such as whitespace text (name
	 * "#text"); the caller then adds nothing. Layout tags recurse through inflateSpaceWidgetGroup,
	 * so nesting depth follows the XML.
	 */
	protected SpaceWidget inflateSpaceWidget(Node node)
	{
		SpaceWidget w = null;
		if (node.getNodeName().equals(E_LINEARLAYOUT) || node.getNodeName().equals(E_RELATIVELAYOUT))
		{
			w = inflateSpaceWidgetGroup(node);
		} else if (node.getNodeName().equals(E_BUTTON))
		{
			SpaceButton button = new SpaceButton();
			w = button;
			applyBasicAttributes(w, node);
		} else if (node.getNodeName().equals(E_CHECKBOX))
		{
			SpaceCheckbox cb = new SpaceCheckbox();
			w = cb;
			applyBasicAttributes(w, node);
		} else if (node.getNodeName().equals(E_TEXT))
		{
			SpaceTextWidget txt = new SpaceTextWidget();
			w = txt;
			applyBasicAttributes(w, node);
		} else if (node.getNodeName().equals(E_MINIMAL))
		{
			SpaceWidgetMinimal mini = new SpaceWidgetMinimal();
			w = mini;
			applyBasicAttributes(w, node);
		} else if (node.getNodeName().equals(E_LISTBUTTON))
		{
			SpaceListButton b = new SpaceListButton();
			w = b;
			applyBasicAttributes(w, node);
			
			NamedNodeMap map = node.getAttributes();
			// List buttons take three extra attributes: subtext, swap and seperate. For swap, any
			// non-null value turns swapping on, even "0".
			Node n = map.getNamedItem("subtext");
			if (n != null)
			{
				String v = n.getNodeValue();
				if (v != null)
				{
					b.setSubText(v);
				}
			}
			n = map.getNamedItem("swap");
			if (n != null)
			{
				String v = n.getNodeValue();
				if (v != null)
				{
					b.setSwapLeftRight(true);
				}
			}
			n = map.getNamedItem("seperate");
			if (n != null)
			{
				String v = n.getNodeValue();
				if (v != null)
				{
					// A "seperate" value that does not parse as a float falls back to 0.5.
					float value = 0.5f;
					try
					{
						value = Float.parseFloat(v);
					} catch (NumberFormatException e)
					{
					}
					b.setSeperateAt(value);
				}
			}
		} else if (spaceWebWidget != null && node.getNodeName().equals(E_INCLUDE))
		{
			Node nhref = node.getAttributes().getNamedItem("href");
			if (nhref != null)
			{
				SpaceWebIncludeWidget inc = new SpaceWebIncludeWidget(spaceWebWidget);
				
				Node nscroller = node.getAttributes().getNamedItem("scroller");
				// Only the exact value "1" turns the scroller on.
				boolean useScroller = (nscroller != null && nscroller.getNodeValue().equals("1"));
				
				inc.load(nhref.getNodeValue(), useScroller);
				w = inc;
				applyBasicAttributes(w, node);
				
				// The listener is cleared after attributes are applied, so href, vintent or share
				// on an include element has no effect.
				w.setClickListener(null);
			}
		} else if (node.getNodeName().equals(E_TEXTFIELD))
		{
			SpaceTextfieldWidget tf = new SpaceTextfieldWidget();
			w = tf;
			applyBasicAttributes(w, node);
		}
		return w;
	}
	
	/**
	 * Visits every child node in document order, so widgets are added in the order they appear;
	 * nodes that yield null are skipped.
	 */
	protected SpaceWidgetGroup inflateSpaceWidgetGroupChildren(Node node, SpaceWidgetGroup g)
	{
		for (int i = 0; i < node.getChildNodes().getLength(); i++)
		{
			Node child = node.getChildNodes().item(i);
			
			SpaceWidget widget = inflateSpaceWidget(child);
			if (widget != null)
			{
				g.addWidget(widget);
			}
		}
		return g;
	}
	
	/**
	 * Attributes are applied before the children are inflated, so the group has its bounds before
	 * any child is added. Non-layout nodes give null.
	 */
	protected SpaceWidgetGroup inflateSpaceWidgetGroup(Node node)
	{
		SpaceWidgetGroup g = null;
		
		if (node.getNodeName().equals(E_LINEARLAYOUT))
		{
			SpaceLinearLayout ll = new SpaceLinearLayout();
			applyBasicAttributes(ll, node);
			g = ll;
		} else if (node.getNodeName().equals(E_RELATIVELAYOUT))
		{
			SpaceRelativeLayout rl = new SpaceRelativeLayout();
			g = rl;
			applyBasicAttributes(g, node);
		}
		if (g != null)
		{
			g = inflateSpaceWidgetGroupChildren(node, g);
		}
		
		return g;
	}
	
	/**
	 * Attributes are read in a fixed order and each click attribute replaces the previous
	 * listener, so share wins over vintent, which wins over href.
	 */
	protected void applyBasicAttributes(SpaceWidget widget, Node node)
	{
		NamedNodeMap map = node.getAttributes();
		
		// refW and refH are used only for the text size conversion further down.
		float refW;
		if (spaceWebWidget != null)
		{
			refW = spaceWebWidget.getBounds().width();
		} else
		{
			refW = Ether.instance.getSpaceView().sceneWidth;
		}
		
		float refH;
		if (spaceWebWidget != null)
		{
			refH = spaceWebWidget.getBounds().height();
		} else
		{
			refH = Ether.instance.getSpaceView().sceneHeight;
		}
		
		//ID:
		Node n = map.getNamedItem(A_ID);
		if (n != null)
		{
			widget.setId(n.getNodeValue());
		}
		
		// Bounds precedence: all four of l, t, r and b give explicit bounds; otherwise w and h
		// together place the widget at zero offsets with that size; otherwise autosize="1" with w
		// gives that width and a small placeholder height. Without any of these, no properties are
		// set. A missing l or t stops the later edges from being read at all.
		boolean boundsComplete = true;
		
		SpaceWidgetDistance left = null;
		SpaceWidgetDistance top = null;
		SpaceWidgetDistance right = null;
		SpaceWidgetDistance bottom = null;
		n = map.getNamedItem(A_LEFT);
		if (n != null)
		{
			left = SpaceWidgetProperties.getSpaceWidgetDistanceByStr(n.getNodeValue());
			n = map.getNamedItem(A_TOP);
			if (n != null)
			{
				top = SpaceWidgetProperties.getSpaceWidgetDistanceByStr(n.getNodeValue());
				n = map.getNamedItem(A_RIGHT);
				if (n != null)
				{
					right = SpaceWidgetProperties.getSpaceWidgetDistanceByStr(n.getNodeValue());
					n = map.getNamedItem(A_BOTTOM);
					if (n != null)
					{
						bottom = SpaceWidgetProperties.getSpaceWidgetDistanceByStr(n.getNodeValue());
					} else
					{
						boundsComplete = false;
					}
				} else
				{
					boundsComplete = false;
				}
			} else
			{
				boundsComplete = false;
			}
		} else
		{
			boundsComplete = false;
		}
		
		float referenceWidth;
		float referenceHeight;
		if (spaceWebWidget != null)
		{
			referenceWidth = spaceWebWidget.getBounds().width();
			referenceHeight = spaceWebWidget.getBounds().height();
		} else
		{
			referenceWidth = Ether.instance.getSpaceView().sceneWidth;
			referenceHeight = Ether.instance.getSpaceView().sceneHeight;
		}
		
		if (boundsComplete)
		{
			SpaceWidgetProperties props = new SpaceWidgetProperties();
			props.left = left;
			props.top = top;
			props.right = right;
			props.bottom = bottom;
			widget.setProperties(props);
			widget.applyProperties(referenceWidth, referenceHeight);
		} else
		{
			String searchForWidth = null;
			String searchForHeight = null;
			
			n = map.getNamedItem(A_WIDTH);
			if (n != null)
			{
				searchForWidth = n.getNodeValue();
			}
			n = map.getNamedItem(A_HEIGHT);
			if (n != null)
			{
				searchForHeight = n.getNodeValue();
			}
			
			if (searchForWidth != null && searchForHeight != null)
			{
				SpaceWidgetProperties props = new SpaceWidgetProperties();
				props.setBounds("0s", "0s", searchForWidth, searchForHeight);
				widget.setProperties(props);
				widget.applyProperties(referenceWidth, referenceHeight);
			} else
			{
				//there might be a autosize:1 attribute. (try to find a automatic px height by first obtaining width and check if other attributes are also available)
				n = map.getNamedItem(A_AUTOSIZE);
				if (n != null && n.getNodeValue() != null)
				{
					if (n.getNodeValue().equals("1"))
					{
						if (searchForWidth != null)
						{
							SpaceWidgetProperties props = new SpaceWidgetProperties();
							// The placeholder height of 0.001h lets applyProperties run before the
							// widget is flagged for autosize.
							props.setBounds("0s", "0s", searchForWidth, "0.001h");
							widget.setProperties(props);
							widget.applyProperties(referenceWidth, referenceHeight);
							widget.setAutosize(true);
						} else
						{
							SpaceLog.instance.e("SpaceInflater", "A widget with autosize is missing the width.");
						}
					}
				}
			}
		}
		//Match Parent X
		n = map.getNamedItem(A_MATCHPARENT_X);
		if (n != null)
		{
			// Only "1" enables matching; any other present value explicitly disables it.
			widget.setMatchParentX(n.getNodeValue().equals("1"));
		}
		
		//Match Parent Y
		n = map.getNamedItem(A_MATCHPARENT_Y);
		if (n != null)
		{
			widget.setMatchParentY(n.getNodeValue().equals("1"));
		}
		
		if (widget instanceof SpaceTextWidget)
		{
			SpaceTextWidget t = (SpaceTextWidget) widget;
			// "auto" turns on automatic sizing. Any other value is parsed as a distance and
			// converted to pixels against the reference size, and the raw string is also kept in
			// the properties. If parsing gives null, auto sizing is still turned off but the size
			// is left unchanged.
			n = map.getNamedItem(A_TEXTSIZE);
			if (n != null)
			{
				if (TEXTSIZE_AUTO.equals(n.getNodeValue()))
				{
					t.setTextSizeAuto(true);
				} else
				{
					t.setTextSizeAuto(false);
					SpaceWidgetDistance dst = SpaceWidgetProperties.getSpaceWidgetDistanceByStr(n.getNodeValue());
					if (dst != null)
					{
						float ts = dst.getPixels(refW, refH);
						t.setTextSize(ts);
						t.getPropertiesOrCreate().setTextsize(n.getNodeValue());
					}
				}
			}
			
			n = map.getNamedItem(A_MULTILINE);
			if (n != null)
			{
				t.setMultiLine(true);
				SpaceEngineUIContext.instance.theme.applyTheme(t);
			}
			
			n = map.getNamedItem(A_TEXT);
			if (n != null)
			{
				t.setText(n.getNodeValue());
			}
			n = map.getNamedItem(A_COLOR_TEXT);
			if (n != null)
			{
				// Colors are hex parsed through a long, so alpha values with the top bit set fit;
				// the int cast keeps the low 32 bits. "FFFF0000" gives 4294901760, which becomes
				// -65536, opaque red in Android ARGB. An unparseable value gives 0.
				int color = 0;
				try
				{
					String str = n.getNodeValue();
					long tmp = Long.parseLong(str, 16);
					color = (int)tmp;
				}catch(NumberFormatException e)
				{
				}
				t.setTextColor(color);
			}
			n = map.getNamedItem(A_TEXTALIGN);
			if (n != null)
			{
				if (n.getNodeValue().equals("left"))
				{
					t.setTextAlign(Paint.Align.LEFT);
				} else if (n.getNodeValue().equals("center"))
				{
					t.setTextAlign(Paint.Align.CENTER);
				} else if (n.getNodeValue().equals("right"))
				{
					t.setTextAlign(Paint.Align.RIGHT);
				}
			}
			
			// Vertical alignment reuses Paint.Align and accepts the same three words; any other
			// value is ignored.
			n = map.getNamedItem(A_TEXTALIGN_VERTICAL);
			if (n != null)
			{
				if (n.getNodeValue().equals("left"))
				{
					t.setTextAlignVertical(Paint.Align.LEFT);
				} else if (n.getNodeValue().equals("center"))
				{
					t.setTextAlignVertical(Paint.Align.CENTER);
				} else if (n.getNodeValue().equals("right"))
				{
					t.setTextAlignVertical(Paint.Align.RIGHT);
				}
			}
			
			n = map.getNamedItem(A_PASSWORD);
			if (n != null)
			{
				t.setPasswordText(true);
			}
			if(widget instanceof SpaceTextfieldWidget)
			{
				n = map.getNamedItem(A_TEXTFIELD_SINGLELINE);
				if (n != null)
				{
					SpaceTextfieldWidget.setForbiddenStringsToSingleLine((SpaceTextfieldWidget)widget);
				}
			}
		}
		
		// Values starting with "http" are used as they are; anything else is appended to the
		// server base. Loading is deferred until the whole tree is inflated.
		n = map.getNamedItem(A_BITMAP);
		if (n != null)
		{
			String v = n.getNodeValue();
			if (v != null)
			{
				if(v.startsWith("http"))
				{
					rememberBitmapToLoad(v, widget);
				}else
				{
					String url = Communicator.instance.getServer()+v;
					rememberBitmapToLoad(url, widget);
				}
			}
			
			n = map.getNamedItem(A_BITMAP_SCALE);
			if (n != null)
			{
				float scale = 1;
				try
				{
					scale = Float.parseFloat(n.getNodeValue());
				} catch (NumberFormatException e)
				{
				}
				widget.setBitmapScale(scale);
			}
			// The element's own "valid" expiry is stored on the widget; the load callback uses the
			// first widget's expiry for the cache entry.
			long validUntil = getValidUntil(node);
			widget.setValidUntil(validUntil);
		}
		// The URL is resolved through makeUrl now, at inflate time. target and form stay null when
		// absent.
		n = map.getNamedItem(A_HREF);
		if (n != null)
		{
			String v = n.getNodeValue();
			if (v != null)
			{
				Node targetNode = map.getNamedItem(A_TARGET);
				String target = null;
				if(targetNode != null)
				{
					target = targetNode.getNodeValue();
				}
				
				Node formNode = map.getNamedItem(A_FORM);
				String form = null;
				if(formNode != null)
				{
					form = formNode.getNodeValue();
				}
				
				HrefClickListener hcl = new HrefClickListener();
				hcl.url = Communicator.instance.makeUrl(v);
				hcl.target = target;
				hcl.form = form;
				
				widget.setClickListener(hcl);
			}
		}
		n = map.getNamedItem(A_VIEWINTENT);
		if (n != null)
		{
			String v = n.getNodeValue();
			if (v != null)
			{
				ViewIntentClickListener cl = new ViewIntentClickListener();
				cl.uri = v;
				widget.setClickListener(cl);
			}
		}
		// The value must be "title::text" with exactly one separator. "Hi::Look" gives title "Hi"
		// and text "Look"; "a::b::c" yields three parts and is ignored. String.split drops
		// trailing empty strings, so "Hi::" yields one part and is ignored too.
		n = map.getNamedItem(A_SHARE);
		if (n != null)
		{
			String v = n.getNodeValue();
			if (v != null)
			{
				String[] parts = v.split("::");
				if(parts.length == 2)
				{
					ShareClickListener cl = new ShareClickListener();
					cl.title = parts[0];
					cl.text = parts[1];
					widget.setClickListener(cl);
				}
			}
		}
		
		// Only linear layouts take this attribute, and only the exact value "true" makes them
		// horizontal.
		n = map.getNamedItem(A_HORIZONTAL);
		if(n != null)
		{
			if(widget instanceof SpaceLinearLayout || widget instanceof SpaceLinearLayout)
			{
				boolean horizontal = n.getNodeValue().equals("true");
				if(widget instanceof SpaceLinearLayout)
				{
					((SpaceLinearLayout)widget).setHorizontal(horizontal);
				}
			}
		}
		
		// A weight that does not parse falls back to 1.
		n = map.getNamedItem(A_WEIGHT);
		if (n != null)
		{
			float weight = 1;
			try
			{
				weight = Float.parseFloat(n.getNodeValue());
			} catch (NumberFormatException e)
			{
			}
			widget.setWeight(weight);
		}
		
		n = map.getNamedItem(A_COLOR_BACKGROUND);
		if (n != null)
		{
			int color = 0;
			try
			{
				String str = n.getNodeValue();
				long tmp = Long.parseLong(str, 16);
				color = (int)tmp;
			}catch(NumberFormatException e)
			{
			}
			widget.setBackgroundColor(color);
		}
		// Unlike the background, a foreground result of 0, whether from parse failure or a literal
		// zero, is not applied.
		n = map.getNamedItem(A_COLOR_FOREGROUND);
		if (n != null)
		{
			int color = 0;
			try
			{
				String str = n.getNodeValue();
				long tmp = Long.parseLong(str, 16);
				color = (int)tmp;
			}catch(NumberFormatException e)
			{
			}
			if(color != 0)
			{
				widget.setForegroundColor(color);
			}
		}
		
		// Only "disabled" is recognized; other values leave the state alone.
		n = map.getNamedItem(A_STATE);
		if (n != null)
		{
			if (n.getNodeValue().equals("disabled"))
			{
				widget.setState(SpaceWidget.STATE_DISABLED);
			}
		}
		// Presence alone hides the widget; the value is not read.
		n = map.getNamedItem(A_INVISIBLE);
		if (n != null)
		{
			widget.setVisible(false);
		}
	}
	
	/**
	 * Uses the cached bitmap only if an entry exists and has not expired. A cached bitmap 1 pixel
	 * wide or narrower is recycled and treated as a miss. On a miss, a network load starts and is
	 * handed the cache item, even an expired one, as a fallback.
	 */
	public void loadExternalBitmap(String url, List<SpaceWidget> widgets)
	{
		if (loadBitmaps)
		{
			Bitmap bmp = null;
			SpaceCacheItem item = SpaceCacheItem.getItemByUrl(url);
			if (item != null && item.validUntil > System.currentTimeMillis())
			{
				bmp = SpaceCache.instance.loadCachedBitmap(item);
				if(bmp != null)
				{
					if(bmp.getWidth() <= 1)
					{
						bmp.recycle();
						bmp = null;
					}
				}
			}
			
			if (bmp != null)
			{
				if (spaceWebWidget != null)
				{
					spaceWebWidget.bufferBitmap(bmp);
				}
				for (SpaceWidget w : widgets)
				{
					w.setBitmap(bmp);
				}
			} else
			{
				loadBitmapForWidgets(url, item, widgets, 0);
			}
		}
	}
	
	/**
	 * Static, so the callback holds no reference to this inflater; attemptCounter counts repeated
	 * requests for the same URL.
	 */
	private static void loadBitmapForWidgets(String imageUrl, SpaceCacheItem itemForFallback, List<SpaceWidget> widgets, int attemptCounter)
	{
		LoadBmpCommunicatorFinishedRunnable r = new LoadBmpCommunicatorFinishedRunnable();
		r.widgets = widgets;
		r.attemptCounter = attemptCounter;
		if (itemForFallback != null)
		{
			r.cacheItemForFallback = itemForFallback;
		}
		Communicator.instance.talkMinimal(imageUrl, r);
	}
	
	private static class LoadBmpCommunicatorFinishedRunnable extends Communicator.CommunicatorMinimalFinishedRunnable
	{
		private SpaceWebWidget spaceWebWidget;
		private List<SpaceWidget> widgets;
		private SpaceCacheItem cacheItemForFallback;
		private int attemptCounter;
		
		@Override
		public void run(String urlString, HttpResponse response)
		{
			// maxW and maxH become the largest bitmap-scaled width and height among the waiting
			// widgets, never less than 1 pixel.
			float maxW = 1;
			float maxH = 1;
			
			//get bitmap scale from widget
			if (widgets != null)
			{
				if (widgets.size() > 0)
				{
					for (SpaceWidget w : widgets)
					{
						float width = w.getBitmapScale() * w.getBounds().width();
						float height = w.getBitmapScale() * w.getBounds().height();
						if (width > maxW)
						{
							maxW = width;
						}
						if (height > maxH)
						{
							maxH = height;
						}
					}
					
					long validUntil = 0;
					validUntil = widgets.get(0).getValidUntil();
					try
					{
						InputStream in = response.getEntity().getContent();
						byte[] data = getBytes(in);
						ByteArrayInputStream is = new ByteArrayInputStream(data);
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						in.close();
						// The scale fits the bitmap inside the target box while keeping its aspect
						// ratio, and the clamps below stop enlargement. An 800x600 bitmap with a
						// 200x300 target gives sx 0.25 and sy 0.5, so scale 0.25 and 200x150. A
						// 1000x1000 target gives scale 1.25, clamped back to 800x600, so no
						// rescale happens.
						float sxMax = maxW / (float)bitmap.getWidth();
						float syMax = maxH / (float)bitmap.getHeight();
						float scale = Math.min(sxMax, syMax);
						
						int width = (int) (bitmap.getWidth() * scale);
						int height = (int) (bitmap.getHeight() * scale);
						
						if (width > bitmap.getWidth())
						{
							width = bitmap.getWidth();
						}
						if (height > bitmap.getHeight())
						{
							height = bitmap.getHeight();
						}
						// A new scaled copy is made only when the width changes, and the original
						// is recycled to free its memory.
						if (width != bitmap.getWidth())
						{
							Bitmap bmp2 = Bitmap.createScaledBitmap(bitmap, width, height, false);
							bitmap.recycle();
							bitmap = bmp2;
						}
						
						BitmapHandler.addBitmapToMemory(bitmap);
						
						if (spaceWebWidget != null)
						{
							spaceWebWidget.bufferBitmap(bitmap);
						}
						
						// If the decoded bitmap is smaller than the target in both dimensions, the
						// same URL is requested again, at most three more times (attemptCounter 0
						// to 2). Otherwise it is cached with the expiry and given to every waiting
						// widget.
						if (bitmap.getWidth() < width && bitmap.getHeight() < height)
						{
							if (attemptCounter < 3)
							{
								//load bigger version:
								loadBitmapForWidgets(urlString, cacheItemForFallback, widgets, attemptCounter + 1);
							}
						} else
						{
							SpaceCache.instance.saveBitmap(urlString, bitmap, validUntil);
							for (SpaceWidget w : widgets)
							{
								w.setBitmap(bitmap);
							}
						}
						is.close();
						System.gc();
					} catch (IllegalStateException e)
					{
						e.printStackTrace();
					} catch (IOException e)
					{
						e.printStackTrace();
					} catch (Exception e)
					{
					}
				}
			}
			// Runs after every attempt, successful or not: widgets that still have no bitmap get
			// the cached version from the fallback item, even if it has expired.
			for (SpaceWidget w : widgets)
			{
				if (w.getBitmap() == null)
				{
					if (cacheItemForFallback != null)
					{
						Bitmap bmp = SpaceCache.instance.loadCachedBitmap(cacheItemForFallback);
						w.setBitmap(bmp);
						if (spaceWebWidget != null)
						{
							spaceWebWidget.bufferBitmap(bmp);
						}
					}
				}
			}
		}
	}
	
	/**
	 * A ByteArrayInputStream is read in one call sized by available(), which is its remaining byte
	 * count. Any other stream is copied in 1024-byte chunks until read returns -1.
	 */
	public static byte[] getBytes(InputStream is) throws IOException
	{
		
		int len;
		int size = 1024;
		byte[] buf;
		
		if (is instanceof ByteArrayInputStream)
		{
			size = is.available();
			buf = new byte[size];
			len = is.read(buf, 0, size);
		} else
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			buf = new byte[size];
			while ((len = is.read(buf, 0, size)) != -1)
				bos.write(buf, 0, len);
			buf = bos.toByteArray();
		}
		return buf;
	}
	
	/**
	 * On click, loads url with target into the nearest enclosing web widget; a widget with no such
	 * ancestor does nothing. form names a group inside that web widget whose text fields become
	 * query parameters.
	 */
	public static class HrefClickListener extends SpaceClickListener
	{
		public String url;
		public String target;
		public String form;
		
		@Override
		public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event)
		{
			String myUrl = url;
			SpaceWebWidget sww = SpaceWebWidget.findParentSpaceWebWidget(widget);
			if (sww != null)
			{
				if (form != null)
				{
					SpaceWidget formWidget = sww.findById(form);
					
					if (formWidget != null)
					{
						if (formWidget instanceof SpaceWidgetGroup)
						{
							SpaceWidgetGroup formGroup = (SpaceWidgetGroup) formWidget;
							List<SpaceWidget> childs = formGroup.getAllChildren();
							String parameterString = "";
							
							// The first parameter starts with "?" unless the URL already contains
							// one, and the rest use "&". A URL "/a" with fields q="x y" and n="1"
							// becomes "/a?q=x+y&n=1". Only text fields with an id are sent.
							boolean questionMarkUsed = url.contains("?");
							
							for (int i = 0; i < childs.size(); i++)
							{
								SpaceWidget child = childs.get(i);
								if (child.getId() != null)
								{
									if (child instanceof SpaceTextfieldWidget)
									{
										try
										{
											parameterString += (questionMarkUsed ? "&" : "?");
											questionMarkUsed = true;
											parameterString += URLEncoder.encode(child.getId(), "UTF-8");
											parameterString += "=";
											String value = URLEncoder.encode(((SpaceTextfieldWidget) child).getText(), "UTF-8");
											// Encoded NUL characters ("%00") are removed from each
											// value before it is appended.
											value = value.replaceAll("\\%00", "");
											
											parameterString += value;
										} catch (UnsupportedEncodingException e)
										{
											e.printStackTrace();
										}
									}
								}
							}
							myUrl += parameterString;
						}
					}
				}
				sww.load(myUrl, target);
			}
		}
	}
	
	/**
	 * Each widget is listed once per URL. Putting the list back is needed only when it was newly
	 * created, and it is harmless otherwise.
	 */
	private void rememberBitmapToLoad(String url, SpaceWidget widget)
	{
		List<SpaceWidget> list = bitmapUrlsAndWidgets.get(url);
		if(list == null)
		{
			list = new ArrayList<SpaceWidget>();
		}
		if(list.contains(widget)== false)
		{
		 list.add(widget);
		}
		bitmapUrlsAndWidgets.put(url, list);
	}
	
	/**
	 * Opens uri with ACTION_VIEW through the UI context's activity; the string is parsed at click
	 * time.
	 */
	private static class ViewIntentClickListener extends SpaceClickListener
	{
		protected String uri;

		@Override
		public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			SpaceEngineUIContext.instance.activity.startActivity(intent);
		}
	}
	/**
	 * Sends plain text through ACTION_SEND with title as subject, shown in a chooser that also
	 * uses title as its heading.
	 */
	private static class ShareClickListener extends SpaceClickListener
	{
		protected String title;
		protected String text;

		@Override
		public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event)
		{
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.setType("text/plain");
			SpaceEngineUIContext.instance.activity.startActivity(Intent.createChooser(intent, title));
		}
	}
}
