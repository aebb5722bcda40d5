/*
 * Shows a permission guide screen that closes when the user taps either its background layout or
 * its confirm button.
 */
package com.pridalio.comico.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pridalio.comico.R;

public class PermissionGuideActivity extends com.pridalio.android.paycoid.base.BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_guide_activity);

        findViewById(R.id.permission_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.permission_confirm).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Finishes the activity; on API level 10 and below it also passes zero for both animations,
     * which turns off the closing transition.
     */
    private void dismiss(){
        finish();

        if (Build.VERSION.SDK_INT <= 10) {
            overridePendingTransition(0, 0);
        }
    }
}
