/*
 * Backs the feedback ListView with a list of S006PO records. Each row shows Ma002 after a
 * "question" prefix and Ma003 as its date. A reply block with Ma005 and its time Ma007 appears
 * only when Ma005 is non-empty. getList hands out the live list, so a caller that changes it must
 * pass it back through setList for the view to refresh.
 */
package com.hw.smarthome.ui.func.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.S006PO;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表
 * 
 */
public class FeedbackListAdapter extends BaseAdapter
{
    private static final String TAG = FeedbackListAdapter.class.getSimpleName();
    
    List<S006PO> list = new ArrayList<S006PO>();
    
    Context mContext;
    
    public FeedbackListAdapter(Context context) 
    {
        mContext = context;
    }
    
    @Override
    public int getCount()
    {
        return list.size();
    }
    
    /**
     * 
     *获取集合
     *
     * @return List<S006PO>
     */
    public List<S006PO> getList()
    {
        return list;
    }
    
    /**
     * 
     *设置集合
     *
     * @param list void
     */
    public void setList(List<S006PO> list)
    {
        // Stores the caller's list itself rather than a copy, then notifies the view to redraw
        // every row.
        this.list = list;
        notifyDataSetChanged();
    }
    
    @Override
    public S006PO getItem(int position)
    {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        // Inflates a new row on every call and does not reuse convertView, so the reply block's
        // visibility is set fresh each time.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ui_func_feedback_item, null);
        TextView themeView = (TextView)view.findViewById(R.id.inputEdt);
        final S006PO item = getItem(position);
        themeView.setText(mContext.getString(R.string.ui_func_feedback_questinon) + item.getMa002());
        //回复布局
        TextView replyView = (TextView)view.findViewById(R.id.reply);
        TextView replyTimeView = (TextView)view.findViewById(R.id.date_reply);
        View replyLayout = view.findViewById(R.id.layout_reply);
        // TextUtils.isEmpty treats null as empty, so a missing reply and an empty reply both hide
        // the block.
        if(TextUtils.isEmpty(item.getMa005())){
        	replyLayout.setVisibility(View.GONE);
        }else{
        	replyLayout.setVisibility(View.VISIBLE);
        	replyView.setText(mContext.getString(R.string.ui_func_feedback_reply) + item.getMa005());
        	replyTimeView.setText(item.getMa007());
        }
        
        TextView dateView = (TextView)view.findViewById(R.id.date);
        dateView.setText(item.getMa003());
        dateView.setVisibility(View.VISIBLE);
        return view;
    }
    
}
