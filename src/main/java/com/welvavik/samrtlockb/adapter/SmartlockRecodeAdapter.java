/*
 * Keeps its own list of unlock records for a RecyclerView. setDataList replaces the list and clear
 * empties it, each with a full refresh, while addAll appends and reports a range insert. Each row
 * shows the record's time as a local date and the user serial with a mode label.
 */
package com.welvavik.samrtlockb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.bean.UnlockRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 开锁记录列表：每行显示开锁时间、用户编号和开锁方式
 */
public class SmartlockRecodeAdapter extends RecyclerView.Adapter<SmartlockRecodeAdapter.ViewHolder> {

    /**
     * 锁上的开锁方式 1密码 2IC卡 3身份证 4指纹 5APP
     */
    private static final String[] UNLOCK_MODES = {"未知方式", "密码开锁", "IC卡开锁", "身份证开锁", "指纹开锁", "APP开锁"};

    private final LayoutInflater mInflater;
    private final List<UnlockRecord> mDataList = new ArrayList<>();
    /**
     * SimpleDateFormat is not thread-safe, and here it is used only from onBindViewHolder. getTime
     * is taken as epoch milliseconds.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public SmartlockRecodeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, so changes made through it trigger no notify call.
     */
    public List<UnlockRecord> getDataList() {
        return mDataList;
    }

    /**
     * A null collection makes addAll throw NullPointerException after the old rows have already
     * been cleared.
     */
    public void setDataList(Collection<UnlockRecord> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<UnlockRecord> list) {
        // Taken before the append: with 20 rows and 10 new ones, positions 20 to 29 are reported
        // as inserted.
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_smartlock_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UnlockRecord record = mDataList.get(position);
        int mode = record.getUnlockmode();
        holder.tvTime.setText(mFormat.format(new Date(record.getTime())));
        // Mode 3 shows "身份证开锁"; 0, negative values and 6 or more fall back to index 0, "未知方式".
        holder.tvUser.setText("用户" + record.getUserserial() + "  " + UNLOCK_MODES[mode > 0 && mode < UNLOCK_MODES.length ? mode : 0]);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvUser;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_record_time);
            tvUser = itemView.findViewById(R.id.tv_record_user);
        }
    }
}
