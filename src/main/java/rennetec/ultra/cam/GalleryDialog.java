/*
 * Builds a gallery dialog: a headline row with a help button, then one thumbnail button per .png
 * file in the picture directory, newest first. Each GalleryButton loads its image on a background
 * thread the first time it is drawn. It caches a scaled PNG in a thumbs subfolder beside the
 * picture and reuses that file later. Tapping a button opens the picture through a system chooser,
 * and its popup offers share, delete (after a ConfirmDialog) and close. The help button runs a
 * scripted TutoritronObject that reads nbImages and buttons, which show() fills first.
 */
package rennetec.ultra.cam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rennetec.rotatetheme.BasicRotateTheme;
import rennetec.rotatetheme.RotateButton;
import rennetec.rotatetheme.RotateTextWidget;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.FlowUtil;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.LoadingDrawable;
import rennetec.spaceengine.ui.widgets.SpaceRelativeLayout;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class GalleryDialog extends UltraDialog {
	
	/**
	 * Thumbnail button for one picture file. thumbnail stays null until loadBitmap first runs,
	 * which sets its path under the picture folder's thumbs directory.
	 */
	static class GalleryButton extends UltraButton {
		File file;
		File thumbnail;
		private GalleryDialog dialog;
		private LoadingDrawable ld;
		/**
		 * Set before the loader thread starts, so frames drawn while bitmap is still null do not
		 * start another thread.
		 */
		private boolean loadingBitmap = false;
		private PopupWidget popup;
		public GalleryButton(File myFile, GalleryDialog dlg) {
			file = myFile;
			dialog = dlg;
			setClickListener(new SpaceClickListener() {		
				@Override
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					Uri uri = Uri.fromFile(file);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		            intent.putExtra(Intent.EXTRA_STREAM, uri);
		            intent.setDataAndType(uri, "image/*");
		            UltraCamActivity.instance.startActivity(Intent.createChooser(intent, "Open With"));
		            Log.e("OPENING ",""+uri.toString());
				}
			});
			// The popup's bound props split it into quadrants: share top-left, close top-right and
			// delete bottom-left; the bottom-right quadrant holds no button.
			PopupWidget pw = new PopupWidget();
			BasicRotateTheme.RotateButtonWidgetDrawable rd = new BasicRotateTheme.RotateButtonWidgetDrawable(pw);
			SimpleMirrorLibActivity.instance.theme.changeColorsOfBasicDrawable(rd);
			pw.setBackground(rd);
			prepareForPopup(pw,dlg);
			RotateButton rbCancel = new RotateButton();
			rbCancel.setBoundsProps("0.5w","0h","1w","0.5h");
			rbCancel.setBitmap(BitmapHandler.get(R.drawable.close));
			// Each popup button stores this GalleryButton in customObject so its listener can find
			// the owning picture.
			rbCancel.customObject = this;
			rbCancel.setClickListener(new SpaceClickListener() {
				
				@Override
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					GalleryButton b = (GalleryButton)widget.customObject;
					b.closePopup();
				}
			});
			pw.addWidget(rbCancel);
			RotateButton rbShare = new RotateButton();
			rbShare.setBoundsProps("0.0w","0h","0.5w","0.5h");
			rbShare.setBitmap(BitmapHandler.get(R.drawable.share));
			rbShare.customObject = this;
			rbShare.setClickListener(new SpaceClickListener() {
				@Override
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					GalleryButton b = (GalleryButton)widget.customObject;
					UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
					if (upm!=null) {
						upm.doSharePicture(Uri.fromFile(b.file));
					}
				}
			});
			pw.addWidget(rbShare);
			RotateButton rbDelete = new RotateButton();
			rbDelete.setBoundsProps("0.0w","0.5h","0.5w","1.0h");
			rbDelete.setBitmap(BitmapHandler.get(R.drawable.delete));
			rbDelete.customObject = this;
			rbDelete.setClickListener(new SpaceClickListener() {
				@Override
				public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
					ConfirmDialog cd = new ConfirmDialog(getFrame());
					cd.title = "Delete Picture?";
					cd.text = "Do you really want to delete this picture?";
					// The confirm dialog carries the same GalleryButton on to onConfirm.
					cd.customObject = widget.customObject;
					cd.confirmListener = new ConfirmDialog.ConfirmListener() {
						
						@Override
						public void onConfirm(ConfirmDialog dialog) {
							GalleryButton b = (GalleryButton)dialog.customObject;
							// On success the button stays in the layout but is hidden, disabled,
							// greyed by a multiply filter and relabelled, and the deletion is
							// reported. The cached thumbnail is then deleted too. A warning
							// appears only if a thumbnail path was set and deleting it failed; a
							// null thumbnail means the image was never loaded, so there is nothing
							// to remove.
							if (b.file.delete()) {
								
								b.setVisible(false);
								b.setState(SpaceWidget.STATE_DISABLED);
								b.getPaint().setColorFilter(new PorterDuffColorFilter(0x66ffffff, PorterDuff.Mode.MULTIPLY));
								b.setText("-DELETED-");
								b.setTextColor(Color.RED);
								
								UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
								if (upm!=null) {
									upm.infoObject.info("Picture "+file.getName()+" was deleted.");
								}
								if (b.thumbnail!=null) if (!b.thumbnail.delete()) {
									if (upm!=null) {
										upm.infoObject.warn("Could not find thumbnail for "+file.getName()+".");
									}
								}
							} else {
								UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
								if (upm!=null) {
									upm.infoObject.error("Picture "+file.getName()+" could not be deleted.");
								}
							}
							// The popup closes whether or not the deletion worked.
							b.closePopup();
						}
						
						@Override
						public void onCancel(ConfirmDialog dialog) {
		
						}
					};
					cd.show();
					
				}
			});
			pw.addWidget(rbDelete);
		}
		
		@Override
		public void onDraw(Canvas c) {
			// While no bitmap is set, the first frame starts loadBitmap on a new thread. Every
			// frame then draws the loading animation until that thread assigns bitmap.
			if (bitmap==null) {
				if (!loadingBitmap) {
					loadingBitmap = true;
					ld = new LoadingDrawable();
					Thread t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							loadBitmap();
						}
					});
					t.start();
				}
				if (ld!=null) {
					drawDrawable(c, ld);
				}
			}
			super.onDraw(c);
		}
		
		/**
		 * Runs on the loader thread. The target size is the button bounds times the bitmap scale,
		 * so 200x150 bounds at scale 0.8 ask for a 160x120 bitmap. If no cached thumbnail exists,
		 * the full picture is decoded at that size and written as PNG; the quality value 100 has
		 * no effect for PNG. If decoding returns null, nothing is written and bitmap stays null.
		 * Otherwise the thumbnail itself is decoded.
		 */
		final void loadBitmap() {
			loadingBitmap = true;
			if (thumbnail==null) {
				File thumbsDir = new File(file.getParent()+"/thumbs");
				if (!thumbsDir.exists()) thumbsDir.mkdir();
				thumbnail = new File(thumbsDir.getAbsolutePath()+"/"+file.getName());
			}
			if (!thumbnail.exists()) {
				Bitmap bmp = FlowUtil.createBitmap(file, (int)(getBounds().width()*getBitmapScale()), (int)(getBounds().height()*getBitmapScale()));
				if (bmp!=null) {
					try {
						FileOutputStream fos = new FileOutputStream(thumbnail);
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}				
				bitmap = bmp;
			} else {
				bitmap = FlowUtil.createBitmap(thumbnail, (int)(getBounds().width()*getBitmapScale()), (int)(getBounds().height()*getBitmapScale()));
			}
		}
	}
	

	/**
	 * Buttons in display order, newest picture first; each show() rebuilds them along with
	 * nbImages, which counts them.
	 */
	protected List<GalleryButton> buttons = new ArrayList<GalleryDialog.GalleryButton>();
	protected int nbImages;
	
	public GalleryDialog(SpaceFrame frame) {
		super(frame);
	}
	
	@Override
	public void show() {
		// The headline height is a tenth of the dialog height; the help button is a square of that
		// side at the right end of the headline row.
		float height = 0.1f*bounds.height();
		RotateTextWidget txt = createHeadline(getBounds().width(), height,"GALLERY");
		
		SpaceRelativeLayout rl = new SpaceRelativeLayout();
		rl.setBounds(new RectF(txt.getBounds()));
	
		RotateButton rbTut = new RotateButton();
		rbTut.setBitmap(BitmapHandler.get(R.drawable.help));
		rbTut.setBounds(new RectF(rl.getBounds().width()-height,0,rl.getBounds().width(),height));
		rbTut.setClickListener(new SpaceClickListener() {
			
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				TutoritronObject tw = new TutoritronObject() {
					@Override
					protected void doTell() {
						cursorToArcCCW(GalleryDialog.this.bounds.centerX(), GalleryDialog.this.bounds.centerY(),1000);
						blah("The Gallery");
						sleep(2000);
					
						// With no images the tutorial only explains the empty gallery; otherwise
						// it demonstrates on buttons.get(0), the newest picture.
						if (nbImages==0) {
							
							blah("This is where your...");
							sleep(2000);
							blah("pictures are stored.");
							sleep(2000);
							blah("Right now it is empty.");
							sleep(2000);
							blah("Come back when you have more.");
							sleep(2000);
						} else {
							
							GalleryButton b = buttons.get(0);
							
							blah("To open an image...");
							sleep(2000);
							
							blah("simply touch it.");
							cursorTo(b.getRealBounds().centerX(), b.getRealBounds().centerY(),1000);
							sleep(1000);
							blah("Press it for a short time...");
							sleep(1000);
							press();
							sleep(1000);
							release();
							blah("to open a popup with more options.");
							sleep(2000);
							// The cursor targets match the popup quadrants: (0.25w, 0.25h) share,
							// (0.25w, 0.75h) delete and (0.75w, 0.25h) close.
							cursorToArcCCW(b.getRealBounds().left+0.25f*b.getRealBounds().width(), b.getRealBounds().top+0.25f*b.getRealBounds().height(), 1000);
							blah("Share");
							sleep(1000);
							cursorToArcCCW(b.getRealBounds().left+0.25f*b.getRealBounds().width(), b.getRealBounds().top+0.75f*b.getRealBounds().height(), 1000);
							blah("Delete");
							sleep(1000);
							cursorToArcCCW(b.getRealBounds().left+0.75f*b.getRealBounds().width(), b.getRealBounds().top+0.25f*b.getRealBounds().height(), 1000);
							blah("Back");
							press();
							release();
							sleep(1000);
							blah("That's it!");
							sleep(2000);
							
						}
						
						// Ends by moving the cursor below the dialog, to 1.2 times its height.
						cursorTo(GalleryDialog.this.bounds.centerX(),GalleryDialog.this.bounds.height()*1.2f,1000);
					}
				};			
				Ether.instance.addSpaceObject(tw);
				tw.tell();
				UltraCamActivity.instance.getUltraPageMain().tutoritron = tw;
			}
		});
		rbTut.addAnimator(new SimpleNotifyMeAnimator());
		rbTut.setBitmapScale(0.8f);
		
		rl.addWidget(txt);
		rl.addWidget(rbTut);
		
		fl.addWidget(rl);
		
		PointF size = getButtonSize();
		
		File dir = UltraCamActivity.instance.getUltraPageMain().pictureTaker.getPictureDir();
		nbImages = 0;
		buttons.clear();
		// If the directory is missing or is not a directory, no buttons are added and nbImages
		// stays 0.
		if (dir.exists()&&dir.isDirectory()) {
			File[] files = dir.listFiles();
			
			List<File> fileList = new ArrayList<File>();
			for (int i=0;i<files.length;i++) {
				File file = files[i];
				if (file.isDirectory()) continue;
				if (!file.getName().endsWith(".png")) continue;
				fileList.add(file);
			}
			
			// newest first
			Collections.sort(fileList, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					// Returns -1 when the left file has the later lastModified time, so it sorts
					// earlier; equal times return 0.
					return lhs.lastModified()>rhs.lastModified()?-1:(lhs.lastModified()<rhs.lastModified()?1:0);
				}
			});
			
			for (int i=0;i<fileList.size();i++) {
				File file = fileList.get(i);
				if (file.isDirectory()) continue;
				if (!file.getName().endsWith(".png")) continue;
				GalleryButton b = new GalleryButton(file,this);
				b.setBounds(0, 0, size.x, size.y);
				// The label drops "FLUX_" and ".png" and keeps at most 8 characters, so
				// "FLUX_photo12345.png" becomes "photo123".
				String text = file.getName().replace("FLUX_","").replace(".png", "");
				if (text.length()>8) text = text.substring(0,8);
				b.setText(text);
				fl.addWidget(b);
				buttons.add(b);
				nbImages++;
			}
		}
		
		// The layout is aligned and bounds are updated before super.show() runs.
		fl.alignAllWidgets();
		updateAllWidgetBounds();
		super.show();
		
		// After showing, every widget listed by fl has its animators cleared.
		for (int i=0;i<fl.getWidgets().size();i++) {
			fl.getWidgets().get(i).getAnimators().clear();
		}
	}
	@Override
	public void destroy() {
		super.destroy();
		// Runs after super.destroy(). Each widget in fl that still holds a bitmap has it recycled,
		// so those bitmaps must not be drawn again.
		for (int i=0;i<fl.getWidgets().size();i++) {
			SpaceWidget w = fl.getWidgets().get(i);
			if (w.getBitmap()!=null) {
				w.getBitmap().recycle();
			}
		}
	}

}
