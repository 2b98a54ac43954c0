package rennetec.ultra.cam.coloradjust;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import rennetec.ultra.cam.R;

/**
 * EnterNameDialog as a Dialog of its own: shows R.layout.dialog_text, and updateText (the
 * subclass's rules) sets the status line, for the empty name at once and then on every change.
 * The caller sets the listeners of b1 (save) and b2 (cancel) and shows the dialog.
 */
public abstract class EnterNameDialog2 extends Dialog
{
	protected View view;
	protected TextView _textView;
	protected InstantAutoComplete _editText;
	protected Button b1;
	protected Button b2;

	public EnterNameDialog2(Context context)
	{
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
		_textView = (TextView)view.findViewById(R.id.textView1);
		_editText = (InstantAutoComplete)view.findViewById(R.id.autoCompleteTextView1);
		b1 = (Button)view.findViewById(R.id.button1);
		b2 = (Button)view.findViewById(R.id.button2);
		setContentView(view);

		_editText.addTextChangedListener(new TextWatcher()
		{
		   public void onTextChanged(CharSequence s, int start, int before, int count){}
		   public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		   public void afterTextChanged(Editable s)
		   {
			   updateText();
		   }
		});

		updateText();
	}

	protected abstract void updateText();
}
