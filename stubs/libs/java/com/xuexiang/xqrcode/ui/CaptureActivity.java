/*
 * Small stand-in for XQRCode (com.xuexiang.xqrcode), written for this project because no registry
 * serves the library. No camera preview is run here (the camera is a device): the screen is a plain
 * layout built in code, and subclasses add the actions that produce an image to read. Reading is
 * handed on to XQRCode (zxing core), and results go back as XQRCode.RESULT_TYPE / RESULT_DATA.
 */
package com.xuexiang.xqrcode.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xqrcode.XQRCode;

/**
 * Base scan screen. Started for a result; it ends with RESULT_OK and the extras
 * XQRCode.RESULT_TYPE (RESULT_SUCCESS / RESULT_FAILED) and XQRCode.RESULT_DATA (the text), or with
 * RESULT_CANCELED when the user leaves it.
 */
public class CaptureActivity extends Activity {

    /** Intent extra (int style resource) applied as the screen's theme before it is built. */
    public static final String KEY_CAPTURE_THEME = "key_capture_theme";

    private TextView mHintView = null;
    private LinearLayout mActionLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent != null ? intent.getIntExtra(KEY_CAPTURE_THEME, 0) : 0;
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
    }

    /**
     * Column of: title, hint, the actions added by addAction, and a cancel button.
     */
    private View createContentView() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("扫一扫");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mHintView = new TextView(this);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setPadding(0, pad, 0, pad);
        root.addView(mHintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mActionLayout = new LinearLayout(this);
        mActionLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(mActionLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Text shown under the title.
     */
    protected void setHint(CharSequence hint) {
        mHintView.setText(hint);
    }

    /**
     * Adds a full-width button above "取消". Call after super.onCreate.
     */
    protected Button addAction(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        mActionLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * A code was read: RESULT_OK with result_type 1 and result_data = the text, then finish.
     */
    protected void onAnalyzeSuccess(Bitmap bitmap, String result) {
        Intent data = new Intent();
        data.putExtra(XQRCode.RESULT_TYPE, XQRCode.RESULT_SUCCESS);
        data.putExtra(XQRCode.RESULT_DATA, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * No code could be read: RESULT_OK with result_type 2 and an empty result_data, then finish.
     */
    protected void onAnalyzeFailed() {
        Intent data = new Intent();
        data.putExtra(XQRCode.RESULT_TYPE, XQRCode.RESULT_FAILED);
        data.putExtra(XQRCode.RESULT_DATA, "");
        setResult(RESULT_OK, data);
        finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
