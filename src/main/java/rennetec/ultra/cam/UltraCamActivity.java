/*
 * Sets up and runs a camera mirror screen: onCreate installs the theme, a background view, the
 * database helper, a camera size picker, the cache and colour effects, then loads saved settings,
 * registers a shake listener and handles the launch intent. Images shared from other apps are
 * resolved to a file on a worker thread, which waits until the overlay's main page exists before
 * loading. Settings are written to the "ultracam" preferences on pause and read back in onCreate.
 * A background handler read before the main page exists is kept in _bgHandlerFromSettings. The
 * static instance lets static helpers and other code reach the running activity.
 */
package rennetec.ultra.cam;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXPlain;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.rotatetheme.RotateTextEffect;
import rennetec.rotatetheme.SpaceAccel;
import rennetec.simple.mirror.OverlayPageMain;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.simple.mirror.SimpleMirrorOverlay;
import rennetec.simple.mirror.SimpleMirrorOverlayWrap;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.net.SpaceCache;
import rennetec.spaceengine.objects.Explosion;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.bg.UltraBackground;
import rennetec.ultra.cam.bg.UltraBackgroundDrawable;
import rennetec.ultra.cam.bg.UltraBackgroundFX;
import rennetec.ultra.cam.bg.UltraBackgroundGradient;
import rennetec.ultra.cam.bg.UltraBackgroundHandler;
import rennetec.ultra.cam.bg.UltraBackgroundTransparent;
import rennetec.ultra.cam.db.UltraCamDBHelper;

public class UltraCamActivity extends SimpleMirrorLibActivity {

	/**
	 * Set in onCreate and read by the static colour-filter helper and gotoProMarket, so it is null
	 * before the first onCreate.
	 */
	public static UltraCamActivity instance;

	public boolean proVersion = false;

	public Bitmap bmpForDialogs;

	public View backgroundView;

	public boolean externalReadable;

	/**
	 * If this is a volume key, onKeyDown treats both volume keys as the shutter.
	 */
	public int keyCodeTakePicture;

	public UltraCamDBHelper dbHelper;

	/**
	 * Checked by the shake listener together with the overlay's inputEnabled flag.
	 */
	public boolean resetOnShake = true;
	/**
	 * Hue in degrees, used as the HSV hue in changeThemeColors and saved across sessions.
	 */
	public float themeHue = 180;

	public boolean adPosTop = false;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		theme = new UltraCamTheme();
		SpaceEngineUIContext.changeTheme(theme);

		// The background view is added to the image layout with a transparent background until a
		// saved background handler replaces it.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayoutImage);
		this.backgroundView = new View(this);
		rl.addView(this.backgroundView);

		UltraBackgroundTransparent bg = new UltraBackgroundTransparent();
		UltraBackgroundDrawable d = new UltraBackgroundDrawable(bg);
		this.backgroundView.setBackgroundDrawable(d);

		// Assigned before settings load and before the launch intent is handled, so the static
		// helpers work from then on.
		instance = this;

		dbHelper = new UltraCamDBHelper(this, "ultracam", null, 1);

		FluxCam.maxImageSize = 2048;

		FluxCamContext.defaultPreviewSizePicker = new SmallestPreviewCameraSizePicker();

		SpaceCache.init(this, 1);

		this.externalReadable = SpaceCache.instance.checkIfExternalMediaIsReady();
		// When external media is not ready, the cache falls back to internal storage.
		SpaceCache.instance.setInternal(this.externalReadable ? false : true);

		SpaceLog.instance.setMinLevelForLogCat(SpaceLog.VERBOSE);

		FluxFX.bitmapFXDrawable = new FluxBitmapFXPlain();
		FluxFX.bitmapFXDrawable.applyMirrorStuffByCam(FluxCamContext.camPreview);

		// The overlay's main page may not exist yet here; loadSettings then stores the background
		// handler in _bgHandlerFromSettings, which the next step uses.
		loadSettings();

		UltraBackgroundHandler bgHandler = getUltraPageMain() != null ? getUltraPageMain().bgHandler
				: this._bgHandlerFromSettings;

		if (bgHandler != null)
			UltraBackgroundHandler.updateBackgroundOfBackgroundView(bgHandler);

		// A shake resets the main page only when resetting is enabled and overlay input is on,
		// then shows a text effect and an explosion centred on the overlay.
		SpaceAccel.shakeListener = new SpaceAccel.ShakeListener() {

			@Override
			public void onShake() {
				if (UltraCamActivity.this.resetOnShake && ((UltraOverlay) mirrorOverlay).inputEnabled) {
					getUltraPageMain().reset();

					RotateTextEffect te = new RotateTextEffect("RESET ON SHAKE!");
					Ether.instance.addSpaceObject(te);

					Explosion explo = new Explosion(mirrorOverlay.sceneSizeMin, 1600, 180, 5);
					explo.x = mirrorOverlay.cx;
					explo.y = mirrorOverlay.cy;

					Ether.instance.addSpaceObject(explo);
				}
			}
		};

		// The launch intent goes through onNewIntent so that an image shared at startup is handled
		// the same way as one shared later.
		Intent intent = getIntent();
		onNewIntent(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String action = intent.getAction();
		intent.getType();

		// Only send and view actions load an image; any intent is then passed on to the
		// superclass.
		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
			handleSendImage(intent); // Handle single image being sent
		}

		super.onNewIntent(intent);
	}

	/**
	 * Holds the intent that the worker thread in handleSendImage reads.
	 */
	private Intent _intent;

	@SuppressWarnings("deprecation")
	protected void handleSendImage(Intent intent) {
		// Handle single image being sent
		_intent = intent;
		// Runs off the UI thread because it polls with sleeps until the overlay is ready and then
		// loads a file.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Uri uri = null;

				// The stream extra used by send actions is tried first; view actions usually carry
				// the URI as the intent's data.
				if (_intent.getExtras() != null)
					uri = (Uri) _intent.getExtras().get(Intent.EXTRA_STREAM);

				if (uri == null)
					uri = _intent.getData();

				if (uri == null)
					return;

				File file = null;
				String scheme = uri.getScheme();

				// Schemes other than file and content leave file null.
				if (ContentResolver.SCHEME_FILE.equals(scheme))
					file = new File(uri.getPath());
				else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
					String path = getFilePathFromUri(uri);
					// A link that gives no file path loads no file, so it is reported as not loaded.
					if (path != null)
						file = new File(path);
				}

				// images are only opened from outside the app's private data directory
				if (file != null && isInsideAppDataDir(file))
					return;

				// wait until the overlay and its main page exist
				while (mirrorOverlay == null || mirrorOverlay.getPageMain() == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				UltraPageMain mp = (UltraPageMain) mirrorOverlay.getPageMain();
				mp.infoObject.info("Trying to open external image.");
				mp.pictureTaker.loadPictureByFile(file, false);

				// lastExternalPicture is recorded only when loading produced a bitmap; the UI
				// update is requested either way.
				if (mp.pictureTaker.bmp != null)
					mp.lastExternalPicture = file;
				mp.requestUpdateUI();
			}
		}).start();
	}

	/**
	 * Returns null until the overlay has been created.
	 */
	public UltraPageMain getUltraPageMain() {
		return mirrorOverlay != null ? (UltraPageMain) mirrorOverlay.getPageMain() : null;
	}

	/**
	 * Canonical paths resolve ".." segments and symbolic links before the prefix test, and the
	 * separator is appended so that a directory "/data/app2" does not count as inside "/data/app".
	 * An IOException returns true, so a file whose path cannot be resolved is treated as inside
	 * and is not opened.
	 */
	private boolean isInsideAppDataDir(File file) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Returns null when the provider gives no cursor, no file-path column or no row.
	 */
	@SuppressWarnings("deprecation")
	private String getFilePathFromUri(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return null;
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// getColumnIndex gives -1 when the column is absent and moveToFirst gives false when there
		// is no row; both cases yield null.
		String value = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		cursor.close();
		return value;
	}

	@Override
	public OverlayPageMain createOverlayMainPage(SpaceFrame frame) {
		return new UltraPageMain(frame);
	}

	@Override
	public SimpleMirrorOverlay createOverlay() {
		return new UltraOverlay(this, null, 0);
	}

	@Override
	public SimpleMirrorOverlayWrap createOverlayWrap() {
		return new UltraOverlayWrap(this, mirrorOverlay);
	}

	/**
	 * Uses the saved camera index when it is in range, otherwise the first front camera, otherwise
	 * the first camera; returns null when the device has no camera.
	 */
	@Override
	public FluxCam getDefaultCamera() {
		FluxCam cam = null;
		if (FluxCamContext.hasCamera) {
			int idx = FluxCamContext.getLastSavedCameraIndex();

			if (idx >= 0 && idx < FluxCamContext.cams.length) {
				cam = FluxCamContext.cams[idx];
			} else {
				// default to front camera, fallback to first camera
				for (int i = 0; i < FluxCamContext.cams.length; i++) {
					if (FluxCamContext.cams[i].isFrontCamera()) {
						return FluxCamContext.cams[i];
					}
				}

				cam = FluxCamContext.cams[0];
			}
		}
		return cam;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the main page exists, keys are handled only by the superclass.
		if (getUltraPageMain() == null)
			return super.onKeyDown(keyCode, event);

		// While overlay input is disabled every key is consumed and ignored.
		if (!((UltraOverlay) mirrorOverlay).inputEnabled)
			return true;

		// With a dialog open, only a settings dialog waiting for a key gets the event; otherwise
		// no picture is taken and the key falls through to the menu check and the superclass.
		if (getUltraPageMain().frame.isHasDialogs()) {
			if (getUltraPageMain().frame.getCurrentDialog() instanceof SettingsDialog) {
				SettingsDialog d = (SettingsDialog) getUltraPageMain().frame.getCurrentDialog();
				if (d.awaitingKeyEvent) {
					return d.receiveKeyEvent(event);
				}
			}
		} else {
			boolean takePic = false;

			// Example: with the shutter set to volume down, pressing volume up also takes a
			// picture.
			if (keyCode == this.keyCodeTakePicture)
				takePic = true;
			else if ((this.keyCodeTakePicture == KeyEvent.KEYCODE_VOLUME_DOWN || this.keyCodeTakePicture == KeyEvent.KEYCODE_VOLUME_UP)
					&& (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
				takePic = true;

			if (takePic) {
				UltraPageMain upm = ((UltraPageMain) mirrorOverlay.getPageMain());
				if (upm != null)
					upm.takePicture();
				return true;
			}
		}

		// The menu key logs the global base colour matrix at error level as a Java source line,
		// and the key still reaches the superclass.
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			// print matrix
			float[] cmfAdjusted = FluxFX.fluxCM.getBaseMatrix();

			String matrixText = "FluxColorMatrix MAT_ = new FluxColorMatrix(\"\", new float[]{";

			int cnt = 0;

			for (int i = 0; i < cmfAdjusted.length; i++) {
				matrixText += cmfAdjusted[i] + "f";

				matrixText += ", ";

				if (++cnt >= 5)
					cnt = 0;
			}

			// A fixed last row is appended after all matrix entries.
			matrixText += "0,0,0,0,1";

			matrixText += "});";

			Log.e("MATRIX", matrixText);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Chooses the smallest supported preview and the largest picture within an area limit,
	 * preferring aspect ratios up to 1.375.
	 */
	public static class SmallestPreviewCameraSizePicker extends FluxCamContext.DefaultCameraSizePicker {

		@Override
		public Camera.Size getDefaultPreviewSize(FluxCam cam) {
			// Example: from 640x480 (307200) and 320x240 (76800) it picks 320x240; an empty list
			// returns null.
			int smallest = 1000000000;
			Camera.Size size = null;

			for (int i = 0; i < FluxCamContext.camPreview.getSupportedPreviewSizes().size(); i++) {
				Camera.Size s = FluxCamContext.camPreview.getSupportedPreviewSizes().get(i);

				int ss = s.width * s.height;

				if (ss < smallest) {
					smallest = ss;
					size = s;
				}
			}

			return size;
		}

		@Override
		public Camera.Size getDefaultPictureSize(FluxCam cam) {
			return getDefaultPictureSize(cam, true);
		}

		@SuppressWarnings("deprecation")
		public Camera.Size getDefaultPictureSize(FluxCam cam, boolean useAspectRatio) {
			// Areas above this limit are skipped: 1600x1200 (1920000) is kept, while 1920x1080
			// (2073600) is not. Of the sizes within the limit, 1600x1200 (ratio 1.33) passes the
			// aspect filter and 1280x720 (ratio 1.78) does not.
			int max = 1922801;

			int best = 0;
			Camera.Size size = null;

			for (int i = 0; i < FluxCamContext.camPreview.getSupportedPictureSizes().size(); i++) {
				Camera.Size s = FluxCamContext.camPreview.getSupportedPictureSizes().get(i);

				// skip 1920x1088
				if (s.width == 1920 && s.height == 1088)
					continue;

				int ss = s.width * s.height;

				if (ss > best && ss <= max) {

					float maxAspectRatio = 1.375f;

					float aspectRatio = s.width / (float) s.height;

					if (!useAspectRatio || aspectRatio <= maxAspectRatio) {
						best = ss;
						size = s;
					}
				}
			}

			// If no size passes the aspect filter, it retries once without it; that call passes
			// false, so it does not recurse again.
			if (size == null && useAspectRatio) {
				size = getDefaultPictureSize(cam, false);
			}

			return size;
		}
	}

	/**
	 * Needs the main page to exist, since the dialog is created on its frame.
	 */
	public void gotoPro() {
		ProDialog pd = new ProDialog(getUltraPageMain().getFrame());
		pd.show();
	}

	public void gotoProMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String appPackageName = "rennetec.flux.cam.pro";

		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));

		instance.startActivity(intent);
	}

	/**
	 * Multiplies drawn colours by the current theme accent colour; requires instance to be set.
	 */
	public static ColorFilter getHighlightColorFilter() {
		return new PorterDuffColorFilter(instance.theme.getColorAccent(), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mirrorOverlay != null) {
			// The shared static Ether is pointed back at this overlay's ether on each resume.
			Ether.instance = mirrorOverlay.getEther();
		}

		Resurrector r = new Resurrector();
		r.start();
	}

	@Override
	protected void onPause() {
		// Settings are saved before the superclass pause runs.
		saveSettings();

		if (getUltraPageMain() != null && instance.getUltraPageMain().tutoritron != null) {
			instance.getUltraPageMain().tutoritron.kill();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.exit(0);
	}

	protected void adPosChanged() {

	}

	/**
	 * Used by onCreate to colour the background view when settings were loaded before the main
	 * page existed.
	 */
	protected UltraBackgroundHandler _bgHandlerFromSettings;

	/**
	 * Defaults when nothing is saved: volume down as shutter, reset on shake on, ad at the bottom,
	 * hue 180, default colour matrix. The loaded matrix replaces the global one, and the main
	 * page, if present, is told about the change.
	 */
	protected void loadSettings() {
		SharedPreferences prefs = getSharedPreferences("ultracam", MODE_PRIVATE);
		this.keyCodeTakePicture = prefs.getInt("keyCodeTakePicture", KeyEvent.KEYCODE_VOLUME_DOWN);
		this.resetOnShake = prefs.getBoolean("resetOnShake", true);
		this.adPosTop = prefs.getBoolean("adPosTop", false);

		float[] cm = loadColorMatrix("main", prefs);
		FluxFX.fluxCM = new FluxCM(cm);

		if (getUltraPageMain() != null) {
			getUltraPageMain().onColorMatrixChanged();

			getUltraPageMain().bgHandler = loadBackgroundHandler(prefs);
		} else {
			_bgHandlerFromSettings = loadBackgroundHandler(prefs);
		}

		this.themeHue = prefs.getFloat("themeHue", 180);
		changeThemeColors(this.themeHue, 1);
	}

	/**
	 * Writes the same keys that loadSettings reads; commit writes synchronously.
	 */
	protected void saveSettings() {
		SharedPreferences prefs = getSharedPreferences("ultracam", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();

		edit.putInt("keyCodeTakePicture", this.keyCodeTakePicture);
		edit.putFloat("themeHue", this.themeHue);
		edit.putBoolean("resetOnShake", this.resetOnShake);
		edit.putBoolean("adPosTop", this.adPosTop);

		float[] cm = FluxFX.fluxCM.getBaseMatrix();

		saveColorMatrix("main", cm, edit);
		saveBackgroundHandler(edit);

		edit.commit();
	}

	/**
	 * Keys are the id followed by the index, for example "main0", "main1" and so on. Exactly as
	 * many entries as the default matrix are written: a shorter matrix is padded with default
	 * values and extra entries are dropped.
	 */
	protected void saveColorMatrix(String cmid, float[] cm, SharedPreferences.Editor edit) {
		float[] defaults = new FluxCM().getBaseMatrix();

		for (int i = 0; i < defaults.length; i++) {
			float value = cm.length > i ? cm[i] : defaults[i];
			edit.putFloat(cmid + i, value);
		}
	}

	/**
	 * Any missing key keeps that entry's default matrix value.
	 */
	protected float[] loadColorMatrix(String cmid, SharedPreferences prefs) {
		float[] cm = new FluxCM().getBaseMatrix();

		for (int i = 0; i < cm.length; i++)
			cm[i] = prefs.getFloat(cmid + i, cm[i]);

		return cm;
	}

	/**
	 * Slot i stores its type under "bgh" plus i. Gradients store two colours, a starfield flag and
	 * a star colour; FX slots store a matrix taken from their own colour matrix, else the
	 * override, else the global one. Empty or other slots have the type key removed, so loading
	 * gives null. Nothing is written while the main page is absent.
	 */
	protected void saveBackgroundHandler(SharedPreferences.Editor edit) {
		if (getUltraPageMain() != null) {
			UltraBackgroundHandler handler = getUltraPageMain().bgHandler;

			for (int i = 0; i < handler.getSize(); i++) {
				UltraBackground bg = handler.getBackground(i);
				String type = null;

				if (bg != null) {
					if (bg instanceof UltraBackgroundGradient) {
						type = "gradient";

						UltraBackgroundGradient g = (UltraBackgroundGradient) bg;

						edit.putInt("bghg" + i + "1", g.getColors()[0]);
						edit.putInt("bghg" + i + "2", g.getColors()[1]);

						edit.putBoolean("bghgstars" + i, g.isHasStarfield());
						edit.putInt("bghgsc" + i, g.getColorStars());
					} else if (bg instanceof UltraBackgroundFX) {
						type = "fx";

						UltraBackgroundFX fx = (UltraBackgroundFX) bg;

						float[] cm;

						if (fx.getFluxCM() != null)
							cm = fx.getFluxCM().getBaseMatrix();
						else if (fx.getFxd().fluxCMOverride != null)
							cm = fx.getFxd().fluxCMOverride.getBaseMatrix();
						else
							cm = FluxFX.fluxCM.getBaseMatrix();

						saveColorMatrix("bghcm" + i, cm, edit);
					}
				}

				if (type != null)
					edit.putString("bgh" + i, type);
				else
					edit.remove("bgh" + i);
			}

		}
	}

	/**
	 * Builds three slots; a missing or unknown type leaves the slot null, and missing gradient
	 * values fall back to fixed default colours.
	 */
	protected UltraBackgroundHandler loadBackgroundHandler(SharedPreferences prefs) {
		UltraBackgroundHandler handler = new UltraBackgroundHandler(3);

		for (int i = 0; i < handler.getSize(); i++) {
			String type = prefs.getString("bgh" + i, null);
			UltraBackground bg = null;

			if (type != null) {
				if (type.equals("gradient")) {
					UltraBackgroundGradient g = new UltraBackgroundGradient();

					int color1 = prefs.getInt("bghg" + i + "1", 0xff220022);
					int color2 = prefs.getInt("bghg" + i + "2", 0xff002222);

					g.setColors(new int[] { color1, color2 });

					g.setStarfieldEnabled(prefs.getBoolean("bghgstars" + i, false));
					g.setColorStars(prefs.getInt("bghgsc" + i, 0xff999999));

					bg = g;
				} else if (type.equals("fx")) {
					UltraBackgroundFX fx = new UltraBackgroundFX();

					float[] cm = loadColorMatrix("bghcm" + i, prefs);
					fx.setFluxCM(new FluxCM(cm));

					bg = fx;
				}
			}

			handler.setBackground(i, bg);
		}

		return handler;
	}

	/**
	 * The first two colours have saturation 0 and so ignore the hue: half-transparent black and a
	 * light grey. The last two are the hue at the given saturation, at full and at 0.4 brightness.
	 * The theme is then reapplied to every widget of the current dialog and page; dialog widgets
	 * also get a copy of their bounds set.
	 */
	public void changeThemeColors(float hue, float sat) {
		theme.changeColors(Color.HSVToColor(128, new float[] { hue, 0, 0 }),
				Color.HSVToColor(new float[] { hue, 0, 0.8f }), Color.HSVToColor(new float[] { hue, sat, 1 }),
				Color.HSVToColor(new float[] { hue, sat, 0.4f }));

		if (getUltraPageMain() != null) {
			SpaceDialog d = getUltraPageMain().frame.getCurrentDialog();
			SpacePage p = getUltraPageMain().frame.getCurrentPage();

			List<SpaceWidget> widgets;

			if (d != null) {
				widgets = d.getAllChildren();
				for (int i = 0; i < widgets.size(); i++) {
					theme.applyTheme(widgets.get(i));
					widgets.get(i).setBounds(new RectF(widgets.get(i).getBounds()));
					widgets.get(i).updateRealBounds();
				}
			}

			if (p != null) {
				widgets = p.getAllChildren();
				for (int i = 0; i < widgets.size(); i++) {
					theme.applyTheme(widgets.get(i));
					widgets.get(i).updateRealBounds();
				}

				return;
			}
		}
	}

}
