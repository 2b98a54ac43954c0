/*
 * Builds a name-entry dialog for saving a color filter and gives live feedback on the typed name.
 * Each keystroke reruns updateText, which looks the name up in the colormatrix table. An empty
 * name gives a gray prompt, an unknown name a green "creating" note, an existing user filter a
 * yellow overwrite warning, and a standard filter a red refusal. canBeSaved applies the same rule
 * without touching the views, so callers can check the name in the positive-button listener. Both
 * methods read the static views, so create must run first.
 */
package rennetec.ultra.cam.coloradjust;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import rennetec.ultra.cam.R;
import rennetec.ultra.cam.UltraCamActivity;
import rennetec.ultra.cam.db.DBColorMatrix;

public class EnterNameDialog
{	
	/**
	 * Static, so every dialog shares them; each create call rebinds them to the newest dialog's
	 * views.
	 */
	private static TextView _textView;
	private static EditText _editText;
	
	public static AlertDialog create(DialogInterface.OnClickListener listenerPositive)
	{
		// The default negative button only cancels the dialog; it saves nothing.
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();			
			}
		};
		
		return create(listenerPositive, listenerNegative);
	}
	
	/**
	 * Returns false for an empty name or a name held by a STATUS_STANDARD matrix; both new names
	 * and user-owned names give true. Each call runs one database lookup.
	 */
	public static boolean canBeSaved()
	{
		boolean res = true;

		String text = _editText.getText().toString();
		if (text==null || text.length() == 0) res = false;
		else
		{
			
		    DBColorMatrix m =  DBColorMatrix.load(text);
			if (m!=null)
			{
				int status = m.getStatus();
				// A user-status match stays true, so saving replaces that filter.
				if (status==DBColorMatrix.STATUS_STANDARD) res = false;
			}
		}

		return res;
	}	

	private static void updateText()
	{
		int color = Color.LTGRAY;
		String msg = "";

		String text = _editText.getText().toString();
		if (text==null || text.length() == 0) {color = Color.LTGRAY;msg = "Please enter a name.";}
		else
		{
		    msg = "Creating new color filter.";
		    color = Color.GREEN;
		    
		    DBColorMatrix m =  DBColorMatrix.load(text);
			if (m!=null)
			{
				int status = m.getStatus();
				if (status==DBColorMatrix.STATUS_STANDARD) {color = Color.RED;msg = "Cannot overwrite color filter \"" + text + "\".";}
				else {color = Color.YELLOW;msg = "Overwrite existing color filter.";}
			}
		}				

		// The null guard covers the case where the layout has no textView1; the message is then
		// simply not shown.
		if (_textView!=null)
		{
			_textView.setTextColor(color);
			_textView.setText(msg);
		}
	}
	
	public static AlertDialog create(DialogInterface.OnClickListener listenerPositive, DialogInterface.OnClickListener listenerNegative)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(UltraCamActivity.instance);
		LayoutInflater inflater = UltraCamActivity.instance.getLayoutInflater();    
		View view = inflater.inflate(R.layout.dialog_text, null);
		EnterNameDialog._textView = (TextView)view.findViewById(R.id.textView1);
		EnterNameDialog._editText = (EditText)view.findViewById(R.id.autoCompleteTextView1);
		
		EnterNameDialog._editText.addTextChangedListener(new TextWatcher()
		{
		   public void onTextChanged(CharSequence s, int start, int before, int count){}
		   public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		   public void afterTextChanged(Editable s)
		   {		
			   updateText();
		   }
		});

		
		// Runs once before the dialog is shown, so the gray prompt is visible before anything is
		// typed.
		updateText();
		
		
		builder.setView(view)
				.setPositiveButton(R.string.save, listenerPositive)
		       .setNegativeButton(R.string.cancel, listenerNegative);
		
		return builder.create();
	}
}
