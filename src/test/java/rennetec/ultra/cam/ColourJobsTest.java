package rennetec.ultra.cam;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;

public class ColourJobsTest extends AppTestBase
{
	static void png(Bitmap b, String name) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream("/tmp/h8shots/" + name + ".png"))
		{
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void explore() throws Exception
	{
		png(show(100), "start");
		tap(upm().getBounds().centerX(), upm().getBounds().centerY());
		png(show(600), "popup");
		System.out.println("POPUP " + upm().controlWidget.popup + " bounds " + upm().getBounds() + " sb " + upm().sbHue.getRealBounds() + " " + upm().sbHue.getBounds());
	}
}
