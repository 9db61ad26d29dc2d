/*
 * Builds a full-width dialog pinned to the bottom of the window from an inflated layout, then
 * fills its item column with one TextView per added option when it is shown. builder() inflates
 * the view and creates the Dialog, so it has to run before setTitle, setCancelable,
 * setCanceledOnTouchOutside or show, which all use the fields it sets. addSheetItem only collects
 * options; their views are built in show, and a tap on one runs its listener and then dismisses
 * the dialog.
 */
package com.calritia.neimenggu.view;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritia.neimenggu.R;

/**
 * 底部弹出的选项菜单：标题、若干选项和“取消”。选项序号 which 从 1 开始，选中后菜单关闭。
 * 用法：new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    /**
     * Options in the order they were added; position i in this list is reported to its listener as
     * which i + 1.
     */
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        // The cancel row only dismisses the dialog; no item listener runs.
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // With MATCH_PARENT width and WRAP_CONTENT height, the sheet spans the screen's width and
        // is only as tall as its rows, and it sits at the bottom edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
            OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Each row is 45 dp converted to pixels, for example 90 px at a density of 2.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                context.getResources().getDisplayMetrics());
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem item = sheetItemList.get(i - 1);
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            // The colour enum holds a hex string that Color.parseColor turns into the text colour;
            // an item's color and listener must be non-null, or setting up the row or clicking it
            // throws a NullPointerException.
            textView.setTextColor(Color.parseColor(item.color.getName()));
            textView.setBackgroundColor(Color.WHITE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismissal, while the dialog is still showing.
                    item.itemClickListener.onClick(index);
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            // 选项之间(以及标题下)留 1px 分隔线
            if (i > 1 || txt_title.getVisibility() == View.VISIBLE) {
                // The first row gets the gap only when a title is visible above it; every later
                // row always gets it.
                lp.topMargin = 1;
            }
            lLayout_content.addView(textView, lp);
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Text colours offered for rows; the single constant carries the hex code that show passes to
     * Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
