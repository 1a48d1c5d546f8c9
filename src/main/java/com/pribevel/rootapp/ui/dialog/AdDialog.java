/*
 * Prompt dialog with a title, a message, confirm and optional cancel buttons, and a native ad
 * area. The setters only store values; onStart copies them into the views, so they must be set
 * before show, or before the next start, to appear. Confirm dismisses the dialog and then calls
 * the listener, cancel only dismisses, and the ad loads once in onCreate. With auto-close on, a
 * pending dismiss is posted in onStart and removed in onStop.
 */
package com.pribevel.rootapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.ad.AdManager;
import com.pribevel.rootapp.R;

/**
 * 提示框：标题、消息、确定与取消按钮，以及一块广告区。
 */
public class AdDialog extends Dialog {

    /**
     * How long an auto-closing dialog stays up.
     */
    private static final long AUTO_CLOSE_MILLIS = 3000;

    private CharSequence title = "提示";
    private CharSequence message = "";
    private String confirmText = "确定";
    /**
     * When true, onStart hides the cancel button.
     */
    private boolean singleButton;
    private boolean autoClose;
    private OnWatchedListener onWatchedListener;
    /**
     * Created with the dialog; showNativeAd fills the ad container once the layout exists.
     */
    private AdManager adManager = new AdManager();

    /**
     * Kept in a field so onStop can remove exactly this posted callback.
     */
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public AdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView; after the content is set, a window feature can no
        // longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so a listener that opens another screen does not leave this
                // dialog on top.
                dismiss();
                if (onWatchedListener != null) {
                    onWatchedListener.onConfirm();
                }
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adManager.showNativeAd((LinearLayout) findViewById(R.id.dialog_ad), getContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        ((Button) findViewById(R.id.dialog_confirm)).setText(confirmText);
        // GONE rather than INVISIBLE, so the hidden button also gives up its space.
        findViewById(R.id.dialog_cancel).setVisibility(singleButton ? View.GONE : View.VISIBLE);
        if (autoClose) {
            // Posted on the decor view, so it runs on the UI thread 3000 ms after each start.
            getWindow().getDecorView().postDelayed(closer, AUTO_CLOSE_MILLIS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this, a dialog closed early could still have a pending dismiss. A dialog shown
        // again gets a fresh 3000 ms.
        getWindow().getDecorView().removeCallbacks(closer);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle to only store the text; the window title is turned off, and
        // the text appears through dialog_title in onStart.
        this.title = title;
    }

    public void setTitleText(String title) {
        // Same as setTitle, for callers that pass a String.
        setTitle(title);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmText(String text) {
        confirmText = text;
    }

    public void setPositiveButton(String text) {
        // Same as setConfirmText.
        setConfirmText(text);
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    /**
     * When set, the dialog closes itself a few seconds after it is shown.
     */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void setOnWatchedListener(OnWatchedListener listener) {
        onWatchedListener = listener;
    }

    /**
     * Called after the confirm button has closed the dialog.
     */
    public interface OnWatchedListener {
        void onConfirm();
    }
}
