// Host app stand-in: the module entry point that the host asks for a page's fragment.
package com.branelor;

import android.content.Context;

public abstract class BaseModuleDelegate {
	public abstract FragmentInfo getPageFragmentInfo(Context context, PageInfo page);
}
