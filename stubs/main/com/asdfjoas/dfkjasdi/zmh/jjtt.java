// Stand-in for com.asdfjoas.dfkjasdi.zmh.jjtt, an obfuscated third-party SDK (not obtainable here) that
// FluxCamActivity starts with s(this). It does nothing.
package com.asdfjoas.dfkjasdi.zmh;

import android.content.Context;

public class jjtt
{
	public static void s(Context context)
	{
	}
}
