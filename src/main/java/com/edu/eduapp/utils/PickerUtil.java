/*
 * Shows a list of IPickerViewData items as a single-choice AlertDialog and keeps the dialog so
 * dismiss can close it later.
 */
package com.edu.eduapp.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 单选列表：标题、默认选中项，选中后回调所选位置
 */
public class PickerUtil<T extends IPickerViewData> {

    private final List<T> list;
    private final Context context;
    private AlertDialog dialog;

    public PickerUtil(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void showList(int index, String title, SelectListener listener) {
        String[] items = new String[list.size()];
        // Labels come from getPickerViewText in list order, so the position passed to select
        // indexes the same list.
        for (int i = 0; i < items.length; i++) items[i] = list.get(i).getPickerViewText();
        // index is the preselected row. Choosing a row calls select but leaves the dialog open
        // until dismiss is called.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, index, (d, which) -> listener.select(which))
                .show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public interface SelectListener {
        void select(int position);
    }
}
