/*
 * Builds the fragment description for a booking page: the booking_id from the page's custom info
 * and the page id become BookingScheduleFragment arguments, and the shared request queue is first
 * initialised with the application context.
 */
package com.branelor.modules.scbooking;

import android.content.Context;
import android.os.Bundle;

import com.branelor.BaseModuleDelegate;
import com.branelor.FragmentInfo;
import com.branelor.PageInfo;

import java.util.HashMap;

public class ModuleDelegate extends BaseModuleDelegate {
	@Override
	public FragmentInfo getPageFragmentInfo(Context context, PageInfo page) {
		Bundle arguments = new Bundle();
		HashMap<String, Object> customInfo = page.getCustomInfo();
		arguments.putString("booking_id", (String)customInfo.get("booking_id"));
		arguments.putString("PAGE_ID", page.getId());

		BookingRequestQueue.getInstance().init(context.getApplicationContext());

		return new FragmentInfo(BookingScheduleFragment.class.getName(), arguments);
	}
}
