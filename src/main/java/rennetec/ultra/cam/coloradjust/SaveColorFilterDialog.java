/*
 * Sets up the save dialog for a color matrix and adds a limit on how many user filters may be
 * stored: 4 without proVersion, otherwise 10000000. The constructor hides textView2 and the
 * upgrade button, and counts the user matrices once. It lists their ids as autocomplete
 * suggestions and fills two preview views, one transparent backdrop and one bitmap drawn with the
 * live fx orientation. canBeSaved and updateText apply the same rule to the typed name. An empty
 * name is refused, a new name is allowed only while under the limit, and an existing name is
 * allowed only if it is not standard. updateText also toggles the upgrade button and enables b1.
 */
package rennetec.ultra.cam.coloradjust;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxBitmapFXPlain;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.SpaceMath;
import rennetec.ultra.cam.ColorMatrixDialog;
import rennetec.ultra.cam.R;
import rennetec.ultra.cam.UltraCamActivity;
import rennetec.ultra.cam.bg.UltraBackgroundDrawable;
import rennetec.ultra.cam.bg.UltraBackgroundTransparent;
import rennetec.ultra.cam.db.DBColorMatrix;

public class SaveColorFilterDialog extends EnterNameDialog2
{	
	protected float[] matrix;
	/**
	 * Counted only once in the constructor, so saves made while this dialog is open do not change
	 * the limit check.
	 */
	protected int existingMatrices;
	protected int maxMatrices;
	protected DBColorMatrix existing;
	
	public SaveColorFilterDialog(Context context_, float[] matrix_)
	{
		super(context_);
		matrix = matrix_;
		
		TextView tv2 = (TextView)view.findViewById(R.id.textView2);
		tv2.setVisibility(View.GONE);

		final Button b = (Button)view.findViewById(R.id.button3);
		b.setVisibility(View.GONE);
		// The upgrade button closes this dialog before calling gotoPro.
		b.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
				UltraCamActivity.instance.gotoPro();
			}
		});
		
		this.setTitle("Save Color Effect");
		
		List<DBColorMatrix> mats = DBColorMatrix.loadUserMatrices();
		existingMatrices = mats.size();
		// With the free limit of 4 and 4 user filters already stored, any new name is refused, but
		// overwriting one of those 4 is still allowed.
		this.maxMatrices = UltraCamActivity.instance.proVersion ? 10000000 : 4;
		
		String[] names = new String[mats.size()];
		// Only user matrices are suggested; standard filters never appear in the dropdown.
		for (int i=0;i<mats.size();i++) names[i] = mats.get(i).getId();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(UltraCamActivity.instance, android.R.layout.simple_dropdown_item_1line, names);
		_editText.setAdapter(adapter);

		float size = SpaceMath.getSizeInPixels(100f, 6);
		
		// preview transparent image
		View imageView1 = (View)view.findViewById(R.id.view1);
		UltraBackgroundDrawable bgd = new UltraBackgroundDrawable(new UltraBackgroundTransparent());
		imageView1.setBackgroundDrawable(bgd);		
		
		// preview current image	
		View imageView2 = (View)view.findViewById(R.id.view2);
		FluxBitmapFXDrawable d = new FluxBitmapFXPlain();
		// The preview copies the mirroring and rotation of the live fx drawable, so its image is
		// oriented the same way.
		d.setMirrorBitmapHorizontal(FluxFX.bitmapFXDrawable.isMirrorBitmapHorizontal());
		d.setMirrorBitmapVertical(FluxFX.bitmapFXDrawable.isMirrorBitmapVertical());
		d.rotate = FluxFX.bitmapFXDrawable.rotate;
		
		// This call must come before bmpForDialogs is read on the next line, which hands that
		// bitmap to the preview drawable.
		ColorMatrixDialog.createDialogBmp(new PointF(size, size));
		d.setBmp(UltraCamActivity.instance.bmpForDialogs);
		imageView2.setBackgroundDrawable(d);
		
	}
	
	public boolean canBeSaved()
	{
		boolean res = false;

		String text = _editText.getText().toString();
		if (text==null || text.length() == 0) res = false;
		else
		{
		    DBColorMatrix m =  DBColorMatrix.load(text);
			// Example: with 3 user filters and maxMatrices 4, an unknown name gives 3 < 4 and so
			// true; with 4 stored it gives false.
			if (m==null) res = existingMatrices < maxMatrices;
			else res = m.getStatus()!=DBColorMatrix.STATUS_STANDARD;
		}

		return res;
	}	

	protected void updateText()
	{
		int color = 0xFF999999;
		String msg = "";
		boolean en = true;
		String text = _editText.getText().toString();
		Button b = (Button)view.findViewById(R.id.button3);
		
		// Every branch sets the button's visibility explicitly, because the same button stays in
		// place between keystrokes.
		if (text==null || text.length() == 0) {color = 0xFF999999;msg = "Please enter a name.";en = false;b.setVisibility(View.GONE);}
		else
		{		    
		    DBColorMatrix m =  DBColorMatrix.load(text);
		    if (m==null)
		    {			    			    	
		    	if (existingMatrices >= maxMatrices)
		    	{
		    		msg = "You can only save " + maxMatrices + " color effects with Flux Cam Free. Get the full version to remove this limitation.";
		    		color = 0xFFBB0000;		
		    		b.setVisibility(View.VISIBLE);
		    	}
		    	else
		    	{
		           msg = "Creating new color filter.";
		           color = 0xFF00BB00;
		           b.setVisibility(View.GONE);
		    	}		       	
		     }
			else
			{
				int status = m.getStatus();
				if (status==DBColorMatrix.STATUS_STANDARD) {color = 0xFFBB0000;msg = "Cannot overwrite color filter \"" + text + "\".";en = false;b.setVisibility(View.GONE);}
				else {color = 0xFFBB6600;msg = "Overwrite existing color filter.";b.setVisibility(View.GONE);}
			}
		}				

		if (_textView!=null)
		{
			_textView.setTextColor(color);
			_textView.setText(msg);
		}

		// b1 comes from the superclass; the null check skips enabling while it is not yet set.
		if (b1!=null) b1.setEnabled(en);
	}
}
