/*
 * Shows the user's feedback messages in a list and lets them post a new one. initDatas asks the
 * service for the list with action "s006!doListMessage"; the reply reaches receiverHandler, which
 * takes the S006PO list from ServerFeedbackHandler and gives it to the adapter. Posting sends the
 * input text under "MSG" with "s006!doAddMessage", and a successful reply turns the text still in
 * the input field into a new local row before the field is cleared. A counter under the input
 * shows how many of the 128 characters are left.
 */
package com.hw.smarthome.ui.func.feedback;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.smarthome.R;
import com.hw.smarthome.po.S006PO;
import com.hw.smarthome.server.handler.ServerFeedbackHandler;
import com.hw.smarthome.ui.func.feedback.adapter.FeedbackListAdapter;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.DateUtils;
import com.wg.util.Ln;
import com.wg.util.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 * 
 */
public class FeedBackFragment extends SmartHomeBaseFragment
{
    /**
     * One shared instance, created lazily by getInstance without locking.
     */
    private static FeedBackFragment instance = null;
    
    /* 是否检查通过 */
    private boolean check = false;
    
    /* 发表 */
    private Button postBtn;
    
    private ListView feedbackLv;
    
    /* 意见反馈列表适配器 */
    private FeedbackListAdapter mAdapter;
    
    private TextView countTv;
    
    private EditText inputEdt;
    
    /* 最大字数 */
    private int textNumLimit = 128;
    
    public static FeedBackFragment getInstance()
    {
        if (instance == null)
            instance = new FeedBackFragment();
        return instance;
    }
    
    /**
     * 参数
     */
    private Map<String,String> paramMap = new HashMap<String,String>();
    
    @Override
    public void initDatas()
    {
        /* 初始化请求数据 */
    	MainAcUtils.send2Service(mContext, "s006!doListMessage", 0, paramMap);
    }
    
    @Override
    public void initViews(View view)
    {
    	postBtn = (Button)view.findViewById(R.id.postBtn);
        feedbackLv = (ListView)view.findViewById(R.id.feedbackLv);
        countTv = (TextView)view.findViewById(R.id.countTv);
        inputEdt = (EditText)view.findViewById(R.id.inputEdt);
        //更新个数显示
        String strText = getString(R.string.text_num_limit_left, textNumLimit);
        countTv.setText(strText);
        //初始化适配器
        mAdapter = new FeedbackListAdapter(getActivity());
        feedbackLv.setAdapter(mAdapter);
        
        postBtn.setOnClickListener(new ViewOnClickListener());
        inputEdt.addTextChangedListener(new TextWatcherListener());
    }
    
    /**
     * 监听EdtInputText文本变化
     *
     */
    private class TextWatcherListener implements TextWatcher{

		/**
		 * Recomputes the remaining count from the whole field on every change, not from the edit
		 * arguments. For example, 5 characters give 128 - 5 = 123. The count is only displayed: at
		 * 130 characters it shows -2.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			String content = inputEdt.getText().toString();
			int strCount = content.length();
			int textNumLeft = textNumLimit - strCount;
			countTv.setText(getString(R.string.text_num_limit_left, textNumLeft));
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void afterTextChanged(Editable s) {
			
		}
    	
    }
    
    @Override
    public void startThread()
    {
    }
    
    @Override
    public View initContentView(LayoutInflater inflater)
    {
    	// Pan mode sets the whole activity window to slide up so the keyboard does not cover the
    	// input, instead of resizing the layout.
    	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    	return inflater.inflate(R.layout.ui_func_feedback_fragment, null);
    }
    
    @Override
    public int setTitleRes()
    {
        return R.string.ui_func_feedback_title;
    }
    
    @Override
    public void endThread()
    {
    }
    
    @Override
    public void forward()
    {
    }
    
    @Override
    public void receiverHandler(Intent intent, String actionName, int type, boolean result, String message)
    {
        // Any exception while handling a reply is logged with Ln.e and goes no further.
        try
        {
        	ServerFeedbackHandler handler = ServerFeedbackHandler.getInstance(mContext);
            if ("s006!doListMessage".equals(actionName))
            {
            	List<S006PO> resList = handler.getS006POs();
            	updateData(resList);
            	
            }
            else if ("s006!doAddMessage".equals(actionName))
            {
            	if(result)
            	{
            		// This has to run before the input is cleared below, because getFeedback
            		// builds the row from the text still in the field. Empty text gives null, and
            		// then no row is added.
            		S006PO feedback = getFeedback();
                	if(feedback != null){
                		// The adapter's own list is changed in place and then set back, so that
                		// setList calls notifyDataSetChanged and the new row is drawn.
                		List<S006PO> feedbackList = mAdapter.getList();
                		feedbackList.add(feedback);
                		mAdapter.setList(feedbackList);
                		// Jumps to the newest row, the one just added.
                		feedbackLv.setSelection(feedbackList.size() -1);
                	}
                	check = true;
                	Toast.makeText(getActivity(), mContext.getString(R.string.ui_func_feedback_success), Toast.LENGTH_SHORT).show();
                    // 清空
                    inputEdt.setText("");
                    inputEdt.clearFocus();
                    // 提醒键盘隐藏
                    UIUtil.hideSoftKeyboard(getActivity());
            	}

            }
        }
        catch (Exception e)
        {
            Ln.e(e);
        }
    }
    
    @Override
    public void viewClickListener(View v)
    {
        try
        {
            switch (v.getId())
            {
            case R.id.postBtn: // 发表
                
            	// The row is added and the success toast shown when the server accepts the
            	// message (receiverHandler). With empty input, post flags the error and sends nothing.
            	post();
                
                break;
            default:
                break;
            }
        }
        catch (Exception e)
        {
            Ln.e(e, "点击控件异常异常");
        }
    }
    
    /**
     * Empty input sets an error and refocuses the field. Otherwise the text is sent as MSG.
     */
    private void post(){
    	String content = inputEdt.getText().toString();
    	if (TextUtils.isEmpty(content))
		{
			inputEdt.setError(mContext.getString(R.string.ui_func_feedback_input_error));
			inputEdt.requestFocus();
		}
		else
		{
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("MSG", content);
			MainAcUtils.send2Service(getActivity(), "s006!doAddMessage", 0, map);
			check = true;
		}
    }
    
    /**
     * Builds a row that the adapter can display. Ma002 is shown as the message and Ma003 as its
     * date, and the date here is the local time when the reply arrives.
     */
    private S006PO getFeedback(){
    	S006PO feedback;
    	String content = inputEdt.getText().toString();
    	if (TextUtils.isEmpty(content))
		{
			feedback = null;
		}
		else
		{
			
			feedback = new S006PO();
			feedback.setMa002(content);
			String time = DateUtils.getCurrentTime();
			feedback.setMa003(time);
		}
		return feedback;
    }
    
    private void updateData(List<S006PO> resList){
    	// A null result leaves the rows already shown unchanged.
    	if(resList != null){
    		mAdapter.setList(resList);
    	}
    }
    
    
}
