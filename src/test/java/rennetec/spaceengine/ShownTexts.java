package rennetec.spaceengine;

import java.util.ArrayList;
import java.util.List;

/** What the text effects on the screen say (the texts are protected in their package). */
public class ShownTexts
{
	public static String of(TextEffect te)
	{
		return te == null ? null : te.text;
	}

	/** The texts of the text effects that live in the ether now. */
	public static List<String> now()
	{
		List<String> texts = new ArrayList<String>();
		synchronized (Ether.instance.getObjects())
		{
			for (SpaceObject o : Ether.instance.getObjects())
				if (o instanceof TextEffect && !o.isKilled())
					texts.add(((TextEffect) o).text);
		}
		return texts;
	}
}
