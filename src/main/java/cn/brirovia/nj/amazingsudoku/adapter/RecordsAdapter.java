/*
 * Adapts the list of Cell records to history rows. It builds a RecordsView for each record, using
 * the record's row as index, its value as score and its column as time.
 */
package cn.brirovia.nj.amazingsudoku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.brirovia.nj.amazingsudoku.model.Cell;
import cn.brirovia.nj.amazingsudoku.views.RecordsView;

import java.util.ArrayList;

public class RecordsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Cell> records = new ArrayList<Cell>();

    public RecordsAdapter(Context context, ArrayList<Cell> data) {
        this.context = context;
        // Keeps the caller's list, so the caller's later additions appear after
        // notifyDataSetChanged.
        records = data;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed: getItem returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call; convertView is not reused.
        RecordsView recordsView = new RecordsView(context);
        recordsView.setIndex(records.get(position).getRow());
        recordsView.setScore(records.get(position).getValue());
        recordsView.setTime(records.get(position).getColumn());
        return recordsView;
    }
}
