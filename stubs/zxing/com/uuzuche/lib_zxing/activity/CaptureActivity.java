// Stand-in for lib_zxing's CaptureActivity, written for this app. It only lets the app's code run:
// the camera scanner is not rebuilt. The user types or pastes the code and confirms; the result is
// what a scan gives: RESULT_OK with int "result_type" (1 decoded, 2 failed; an empty entry counts as
// failed) and String "result_string". Back cancels, as leaving the scanner does.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText codeText = new EditText(this);
        codeText.setHint("输入或粘贴二维码内容");
        Button confirmButton = new Button(this);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeText.getText().toString().trim();
                Intent data = new Intent();
                if (code.isEmpty()) {
                    data.putExtra("result_type", 2);
                    data.putExtra("result_string", "");
                } else {
                    data.putExtra("result_type", 1);
                    data.putExtra("result_string", code);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(codeText);
        layout.addView(confirmButton);
        setContentView(layout);
    }
}
