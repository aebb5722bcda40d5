package com.pridalio.comico.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pridalio.comico.R;
import com.pridalio.comico.widget.AutoAlignTextView;

/**
 * 업데이트 다운로드 시 표시할 다이얼로그.
 */
public class UpdateDownloadDialog extends DialogFragment implements DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * Tag under which this dialog is added to the fragment manager.
     */
    public static final String                FRAGMENT_TAG = "update_download_dialog";   ///< 다이얼로그 태그.
    private static final String               logTag       = UpdateDownloadDialog.class.getSimpleName();

    private AutoAlignTextView                 bodyView;
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * 다이얼로그 윈도우를 생성한다.
     *
     * @param savedInstanceState 저장되었던 상태.
     * @return 다이얼로그.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registers itself as cancel listener so back press and outside taps reach onCancel.
        FragmentActivity activity = getActivity();
        Dialog  dialog   = new Dialog(activity);

        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnCancelListener(this);

        return dialog;
    }

    /**
     * 다이얼로그에 표시할 뷰를 생성한다.
     *
     * @param inflater           레이아웃 인플레이터.
     * @param container          컨테이너.
     * @param savedInstanceState 저장되었던 상태.
     * @return 다이얼로그에 표시할 뷰.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View popupView = inflater.inflate(R.layout.popup_body_update_download, null);
        return popupView;
    }

    /**
     * 뷰가 생성되었다. 부수적인 작업을 진행한다.
     *
     * @param view               생성된 뷰.
     * @param savedInstanceState 저장되었던 상태.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bodyView stays null until here, so updateText calls made earlier have no effect.
        bodyView = view.findViewById(R.id.popup_body);
    }

    /**
     * 클릭 이벤트. 아무 처리도 하지 않는다.
     *
     * @param view 클릭된 뷰.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Forwards cancellation to the listener given to setOnCancelListener. With none set,
     * cancelling only closes the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    /**
     * Replaces any earlier listener. null stops forwarding.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Ignored until the view exists, and the text is not kept for later display.
     */
    public void updateText(String text) {
        if (bodyView != null) {
            bodyView.setText(text);
        }
    }
}
