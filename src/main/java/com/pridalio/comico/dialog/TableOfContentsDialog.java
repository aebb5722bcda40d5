package com.pridalio.comico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.activity.AbstractContentViewerActivity.ChapterInfo;
import com.pridalio.comico.activity.ContentViewerActivity;

import java.util.ArrayList;

/**
 * 목차 표시 다이얼로그.
 */
public class TableOfContentsDialog extends DialogFragment {
    /**
     * Tag under which this dialog is added to the fragment manager.
     */
    public static final String                       TAG_DIALOG_DEVICE = "toc_dialog_tag";   // 다이얼로그 태그.
    private             ArrayList<ChapterInfo>       chapters;                               // 각 화의 정보.
    private             ChapterAdapter               adapter;                                // 리스트 아이템 어댑터.
    private             ListView                     listView;
    /**
     * -1 means no chapter was chosen. onDismiss navigates only for values of 0 or more.
     */
    private             int                          selectedChapter        = -1;            // 선택한 화의 위치.
    /**
     * List position to underline. -1 underlines nothing.
     */
    private             int                          currentChapter         = -1;

    /**
     * 다이얼로그 윈도우를 생성한다.
     *
     * @param savedInstanceState 저장되었던 상태.
     * @return 다이얼로그.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Chapters come only from a ContentViewerActivity host. With any other host the list stays
        // empty.
        FragmentActivity activity = getActivity();
        if (activity instanceof ContentViewerActivity) {
            currentChapter = ((ContentViewerActivity) activity).getCurrentChapter();
            chapters       = ((ContentViewerActivity) activity).getTableOfContents();
        }

        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The fragment is its own dismiss listener, so onDismiss below runs on every close,
        // whether by button, outside tap or item choice.
        dialog.setOnDismissListener(this);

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
        // 회차 목록을 표시할 화면을 생성한다.
        View popupView = inflater.inflate(R.layout.popup_body_table_of_content, null);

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

        View closeButton = view.findViewById(R.id.popup_button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = view.findViewById(R.id.popup_body_list);
        if (listView != null) {
            adapter = new ChapterAdapter();
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem returns null for out-of-range positions, so such taps do nothing.
                    ChapterInfo info = (ChapterInfo) adapter.getItem(position);
                    if (info != null) {
                        // Navigation is deferred to onDismiss, after the dialog closes.
                        selectedChapter = info.chapterIndex;
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * 다이얼로그가 소멸될 때 처리한다.
     *
     * @param dialog 다이얼로그.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ContentViewerActivity && selectedChapter >= 0) {
            ((ContentViewerActivity) activity).moveToChapter(selectedChapter);
        }

        super.onDismiss(dialog);
    }

    /**
     * 회차 목록 아이템을 표시하기 위한 어댑터.
     */
    private class ChapterAdapter extends BaseAdapter {
        /**
         * 아이템의 수를 반환한다.
         *
         * @return 아이템의 수.
         */
        @Override
        public int getCount() {
            return chapters == null ? 0 : chapters.size();
        }

        /**
         * 아이템을 반환한다.
         *
         * @param position 아이템의 위치.
         * @return 아이템.
         */
        @Override
        public Object getItem(int position) {
            // Null when there are no chapters or the position is out of range.
            return chapters == null || position < 0 || position >= chapters.size() ? null : chapters.get(position);
        }

        /**
         * 아이템 ID를 반환한다.
         *
         * @param position 아이템의 위치.
         * @return 아이템 ID (아이템의 위치).
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 목록 아이템 뷰를 생성한다.
         *
         * @param position    아이템의 위치.
         * @param convertView 사용할 수 있는 이전 아이템 뷰.
         * @param parent      아이템 뷰의 부모.
         * @return 생성된 또는 재사용된 아이템 뷰.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.table_of_content_list_item, parent, false);
            }

            ChapterInfo chapter = (ChapterInfo) getItem(position);
            if (chapter != null) {
                // 회차 제목
                TextView chapterTitle = view.findViewById(R.id.table_of_content_title);
                chapterTitle.setText(chapter.chapterName);
                int flags = chapterTitle.getPaintFlags();
                // currentChapter is compared with the list position, so it must index the same
                // list.
                if (position == currentChapter) {
                    // 현재 회차의 경우 밑줄을 그어서 표시한다.
                    chapterTitle.setPaintFlags(flags | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    // Clears an underline a recycled view may still carry.
                    chapterTitle.setPaintFlags(flags & ~Paint.UNDERLINE_TEXT_FLAG);
                }

                View separator = view.findViewById(R.id.table_of_content_separator);
                // With one chapter the only row is also the last, so its separator is hidden.
                if (position == getCount() - 1) {
                    // 마지막 아이템의 경우 하단 구분선을 감춘다.
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                }
            }

            return view;
        }
    }
}
