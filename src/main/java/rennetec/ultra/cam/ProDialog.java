/*
 * Builds and shows a promotional dialog for the full version. It adds a headline, then a tall
 * multiline text block listing the full version's features, then a "Get it!" button with the app
 * icon. Both widgets are built and added before the inherited show runs. Clicking the button
 * dismisses the dialog and asks the running activity to open the market page for the full version.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.rotatetheme.BasicRotateTheme;
import rennetec.rotatetheme.RotateButton;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.basetheme.BasicTextWidgetMultilineDrawable;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class ProDialog extends UltraDialog {

	public ProDialog(SpaceFrame frame) {
		super(frame);
	}

	@Override
	public void show() {
		// Headline
		addHeadline("FLUX CAM");

		// Top
		RotateButton rb = new RotateButton();
		rb.setMultiLine(true);
		// The text block takes 70% of the dialog height and the button below takes 20%.
		rb.setBounds(new RectF(0, 0, bounds.width(), bounds.height() * 0.7f));
		BasicTextWidgetMultilineDrawable d = new BasicTextWidgetMultilineDrawable();
		rb.setTextDrawable(d);
		// The empty overrides stop the background and frame from being painted, so only the text
		// of this block is drawn.
		BasicRotateTheme.RotateButtonWidgetDrawable dd = new BasicRotateTheme.RotateButtonWidgetDrawable(rb) {

			@Override
			public void drawBackground(Canvas c, SpaceWidget widget) {
			}

			@Override
			public void drawFrame(Canvas c, SpaceWidget widget) {
			}

		};
		rb.setBackground(dd);
		rb.setTextAlign(Paint.Align.LEFT);
		rb
				.setText("The full version comes with those nice features:\n\n"
						+ "No Ads\n\n"
						+ "No Flux Cam logo in pictures\n\n"
						+ "Save as many color effects as you want\n\n"
						+ "Customize the layout with your favorite accent color\n\n"
						+ "Thanks for your support and enjoy your Flux Cam!");
		fl.addWidget(rb);

		// Get it
		RotateButton rb1 = new RotateButton();
		rb1.setShadedText(true);
		rb1.setBounds(new RectF(0, 0, bounds.width(), bounds.height() * 0.2f));
		rb1.setBitmap(BitmapHandler.get(R.drawable.icon));
		rb1.setTextAlignVertical(Paint.Align.RIGHT);
		rb1.setText("Get it!");
		rb1.setClickListener(new SpaceClickListener() {

			@Override
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				// The dialog is dismissed before the market page is opened.
				ProDialog.this.dismiss();
				UltraCamActivity.instance.gotoProMarket();
			}

		});
		fl.addWidget(rb1);

		// Runs last, so the dialog is shown only once both widgets have been added.
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
