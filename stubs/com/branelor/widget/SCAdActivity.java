// Stands in for the host app, which is not served: the host's base activity. The host adds its ad
// banner in onContentViewSet(); ads are not rebuilt, so this adds none.
package com.branelor.widget;

import android.support.v7.app.AppCompatActivity;

public class SCAdActivity extends AppCompatActivity {
	protected void onContentViewSet() {
	}
}
