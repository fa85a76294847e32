// Host app stand-in: the fragment class that a module names for a page, with its arguments.
package com.branelor;

import android.os.Bundle;

public class FragmentInfo {
	public final String className;
	public final Bundle arguments;

	public FragmentInfo(String className, Bundle arguments) {
		this.className = className;
		this.arguments = arguments;
	}
}
