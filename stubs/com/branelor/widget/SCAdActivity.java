// Host app stand-in: its base activity, without the ad banner that the host adds in onContentViewSet().
package com.branelor.widget;

import android.support.v7.app.AppCompatActivity;

public class SCAdActivity extends AppCompatActivity {
	protected void onContentViewSet() {
	}
}
