// Route page of the AMap navigation stand-in, written for this app: a plain screen naming the end
// point and its coordinates; no route is planned.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RouteActivity extends Activity {

    static final String EXTRA_END_NAME = "end_name";
    static final String EXTRA_END_LATITUDE = "end_latitude";
    static final String EXTRA_END_LONGITUDE = "end_longitude";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView endText = new TextView(this);
        endText.setText("终点：" + getIntent().getStringExtra(EXTRA_END_NAME) + "\n"
                + getIntent().getDoubleExtra(EXTRA_END_LATITUDE, 0) + ", "
                + getIntent().getDoubleExtra(EXTRA_END_LONGITUDE, 0));
        setContentView(endText);
    }
}
