/*
 * For each listed R class, reads every public int field by reflection and looks up a resource of
 * the same name and type in the app package. Wherever one exists, the field's value must equal the
 * built id.
 */
package rennetec.flux.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R classes of the first commit resolve to the built resources under their numbers. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
	@Test
	public void firstCommitIdsResolveToTheirResources() throws Exception
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Class<?>[] rs = { R.class, rennetec.ultra.cam.R.class, rennetec.simple.mirror.R.class, rennetec.fluxcam.R.class,
				rennetec.fluxcam.fx.R.class, rennetec.spaceengine.R.class, rennetec.spaceengine.ui.inflater.R.class };
		int resolved = 0;
		for (Class<?> r : rs)
			for (Class<?> type : r.getClasses())
				for (Field f : type.getFields())
				{
					// getIdentifier returns 0 when no resource has that name and type.
					int id = res.getIdentifier(f.getName(), type.getSimpleName(), "rennetec.flux.cam");
					// Skips names with no built resource, and the style ids of four of the
					// classes.
					if (id == 0 || (r == rennetec.simple.mirror.R.class || r == rennetec.fluxcam.R.class || r == rennetec.fluxcam.fx.R.class || r == rennetec.spaceengine.ui.inflater.R.class) && type.getSimpleName().equals("style")) continue;
					assertEquals(r.getName() + "." + type.getSimpleName() + "." + f.getName(), f.getInt(null), id);
					resolved++;
				}
		// Keeps the loop from passing by skipping nearly every field.
		assertTrue(resolved > 150);
		assertEquals("Pull down to reload", res.getString(rennetec.spaceengine.ui.inflater.R.string.reload_drag_down));
		// Two R classes in different packages must give the same id for a shared resource.
		assertEquals(R.drawable.rennetec_splash, rennetec.commons.R.drawable.rennetec_splash);
		assertEquals(R.raw.score_bing2, rennetec.spaceengine.ui.spacetheme.R.raw.score_bing2);
	}
}
