/*
 * Progress indicator shown while at least one string key is registered: registering a key shows
 * it, deleting a key hides it once no keys remain, and forceHide hides it and drops all keys. Keys
 * are a set, so a key registered twice still needs only one delete; for example, register a and b,
 * delete a keeps it shown, and delete b hides it.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pridalio.comico.R;

import java.util.HashSet;
import java.util.Set;

public class CustomProgressBar extends LinearLayout {
    private View progressView;
    private Context context;
    /**
     * 同期キー
     */
    private Set<String> syncKeys = new HashSet<>();

    public CustomProgressBar(Context context) {
        super(context);
        this.context = context;
        inflateProgressView();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateProgressView();
    }

    private void inflateProgressView() {
        // With this bar as root, View.inflate attaches the layout and returns the root, so
        // progressView is this bar and show and hide toggle the whole bar.
        this.progressView = inflate(
                getContext(),
                R.layout.custom_progress_bar,
                this
        );
    }

    private boolean hasViews() {
        return this.progressView != null && this.syncKeys != null;
    }

    public void show() {
        if (hasViews()) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            inflateProgressView();
            show();
        }
    }

    public void hide() {
        if (hasViews()) {
            progressView.setVisibility(View.GONE);
        } else {
            inflateProgressView();
            hide();
        }
    }

    public void registerSyncKeyAndProgressShow(final String tag) {
        if (syncKeys != null) {
            try {
                this.syncKeys.add(tag);
                show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * プログレス表示中のキーのうち、指定されたキーの削除を行う
     * 全てのキーが削除された場合は、プログレスを非表示にする
     */
    public void deleteSyncKeyAndProgressHide(final String tag) {
        if (syncKeys != null) {
            try {
                syncKeys.remove(tag);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        // 登録されたタグの数が０である場合、プログレスを非表示にする
        if (syncKeys.size() == 0) {
            hide();
        }
    }

    /**
     * 全てのキーを削除し、強制的にプログレスを非表示にする
     */
    public void forceHide() {
        hide();
        syncKeys.clear();
    }

    public boolean isShow() {
        return progressView.getVisibility() == VISIBLE;
    }
}
