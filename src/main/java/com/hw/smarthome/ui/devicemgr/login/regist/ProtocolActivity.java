/*
 * Shows the terms page in a web view and sends the user's choice back to the calling screen as an
 * activity result code. Either button closes the activity, and RegInfoActivity reads the code to
 * tick or clear its agreement checkbox.
 */
package com.hw.smarthome.ui.devicemgr.login.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.hw.smarthome.R;
import com.wg.util.Ln;

public class ProtocolActivity extends Activity {
    /**
     * These result codes are read by RegInfoActivity.onActivityResult. Leaving with the back key
     * gives RESULT_CANCELED (0), which matches neither code, so the caller's checkbox stays as it
     * was.
     */
    public static final int AGREE = 0x003;
    public static final int DISAGREE = 0x004;

    private WebView webView;
    private Button agreeBtn, disagreeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_device_login_protocol_activity);
        initView();
    }

    private void initView() {
        agreeBtn = (Button) findViewById(R.id.agreeBtn);
        agreeBtn.setOnClickListener(new ViewOnClickListener());
        disagreeBtn = (Button) findViewById(R.id.disagreeBtn);
        disagreeBtn.setOnClickListener(new ViewOnClickListener());
        webView = (WebView) findViewById(R.id.webView);
        // The page is loaded from the APK's assets folder, so it shows without network access.
        webView.loadUrl("file:///android_asset/protocol.html");
    }

    public class ViewOnClickListener implements View.OnClickListener {
        public ViewOnClickListener() {
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.agreeBtn:
                        Intent intentAgree = new Intent(ProtocolActivity.this, RegInfoActivity.class);
                        // The intent carries no extras; the caller only looks at the result code.
                        ProtocolActivity.this.setResult(AGREE, intentAgree);
                        ProtocolActivity.this.finish();
                        break;
                    case R.id.disagreeBtn:
                        Intent intentReject = new Intent(ProtocolActivity.this, RegInfoActivity.class);
                        ProtocolActivity.this.setResult(DISAGREE, intentReject);
                        ProtocolActivity.this.finish();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Ln.e(e, "点击控件异常");
            }
        }
    }
}
