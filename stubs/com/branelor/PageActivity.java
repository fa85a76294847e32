// Host app stand-in: the page screen, showing the module's fragment for the intent's booking_id and PAGE_ID.
package com.branelor;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.branelor.modules.scbooking.ModuleDelegate;
import com.branelor.widget.SCAdActivity;

import java.util.HashMap;

public class PageActivity extends SCAdActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onContentViewSet();
		if (savedInstanceState == null) {
			HashMap<String, Object> customInfo = new HashMap<>();
			customInfo.put("booking_id", getIntent().getStringExtra("booking_id"));
			PageInfo page = new PageInfo(getIntent().getStringExtra("PAGE_ID"), customInfo);
			FragmentInfo info = new ModuleDelegate().getPageFragmentInfo(this, page);
			Fragment fragment = Fragment.instantiate(this, info.className, info.arguments);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
