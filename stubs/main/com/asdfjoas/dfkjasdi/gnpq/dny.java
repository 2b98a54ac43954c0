// Stand-in for com.asdfjoas.dfkjasdi.gnpq.dny, an obfuscated third-party SDK (not obtainable here) that
// FluxCamActivity starts with s(this). It does nothing.
package com.asdfjoas.dfkjasdi.gnpq;

import android.content.Context;

public class dny
{
	public static void s(Context context)
	{
	}
}
