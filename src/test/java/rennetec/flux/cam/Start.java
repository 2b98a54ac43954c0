package rennetec.flux.cam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import device.DeviceCamera;
import device.DeviceSurfaceView;
import device.DeviceYuvImage;
import device.Screen;
import rennetec.stubs.AppServer;

/**
 * Starts the app as its user does (README): the manifest's launcher activity, or the activity named by
 * -Dactivity=..., through create, start and resume, with the server stand-in running, runs the main
 * looper for -Dseconds=... of app time with the display stand-in drawing it and writes what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceCamera.class, DeviceSurfaceView.class, DeviceYuvImage.class }, qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		AppServer server = new AppServer(80);
		try
		{
			DeviceCamera.install(RuntimeEnvironment.getApplication());
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("rennetec.flux.cam");
			String name = System.getProperty("activity", launch.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			Activity activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
			Bitmap screen = Screen.show(activity, 1000 * Long.parseLong(System.getProperty("seconds", "5")));
			new File("target").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/screen.png"))
			{
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started " + name + "; " + DeviceCamera.frames + " camera frames; screen: target/screen.png");
		}
		finally
		{
			server.stop();
		}
	}
}
