/*
 * A dialog with a title, one text field and cancel and confirm buttons, whose settings can be
 * given before or after it is shown. Each setter stores its value in a field and applies it at
 * once if the views already exist. onCreate finds the views and then replays every stored value,
 * so calls made before show() still take effect. A click on either button goes to its
 * OnSweetClickListener, or dismisses the dialog when no listener is set.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.smarthome.R;

/**
 * 带输入框的确认对话框（标题、输入框、取消和确认按钮），用法同SweetAlertDialog
 * 
 */
public class SweetInputDialog extends Dialog implements View.OnClickListener {

	private TextView mTitleTextView;
	private EditText mInputEditText;
	private Button mConfirmButton;
	private Button mCancelButton;

	private String mTitleText;
	private String mCancelText;
	private String mConfirmText;
	private String mInputText;
	private boolean mShowCancel;
	/**
	 * Starts true, so the field is enabled unless editable(false) is called.
	 */
	private boolean mEditable = true;
	private OnSweetClickListener mCancelClickListener;
	private OnSweetClickListener mConfirmClickListener;

	/**
	 * Receives the dialog itself, so a handler can read getInputEditText() and decide when to
	 * dismiss.
	 */
	public interface OnSweetClickListener {
		void onClick(SweetInputDialog sweetInputDialog);
	}

	public SweetInputDialog(Context context) {
		super(context);
		// The back key cancels the dialog, but taps outside the window do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_sweet_input_dialog);
		mTitleTextView = (TextView) findViewById(R.id.sweet_input_title);
		mInputEditText = (EditText) findViewById(R.id.sweet_input_edit);
		mConfirmButton = (Button) findViewById(R.id.sweet_input_confirm);
		mCancelButton = (Button) findViewById(R.id.sweet_input_cancel);
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		// The views were null during any earlier setter call, so the stored values are applied
		// again now that the views exist.
		setTitleText(mTitleText);
		setCancelText(mCancelText);
		setConfirmText(mConfirmText);
		showCancelButton(mShowCancel);
		setInputEditText(mInputText);
		editable(mEditable);
	}

	public SweetInputDialog setTitleText(String text) {
		mTitleText = text;
		// A null title is stored but leaves the layout's own text in place.
		if (mTitleTextView != null && mTitleText != null) {
			mTitleTextView.setText(mTitleText);
		}
		return this;
	}

	public SweetInputDialog setCancelText(String text) {
		mCancelText = text;
		if (mCancelButton != null && mCancelText != null) {
			mCancelButton.setText(mCancelText);
		}
		return this;
	}

	public SweetInputDialog setConfirmText(String text) {
		mConfirmText = text;
		if (mConfirmButton != null && mConfirmText != null) {
			mConfirmButton.setText(mConfirmText);
		}
		return this;
	}

	public SweetInputDialog showCancelButton(boolean isShow) {
		mShowCancel = isShow;
		if (mCancelButton != null) {
			// GONE, so the hidden button gives up its space in the layout.
			mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public SweetInputDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public SweetInputDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	/**
	 * 输入框能否编辑
	 */
	public void editable(boolean editable) {
		mEditable = editable;
		if (mInputEditText != null) {
			mInputEditText.setEnabled(mEditable);
		}
	}

	public void setInputEditText(String text) {
		mInputText = text;
		if (mInputEditText != null && mInputText != null) {
			mInputEditText.setText(mInputText);
			// Puts the cursor at the end of the text; for example, "abc" leaves the caret at index
			// 3.
			mInputEditText.setSelection(mInputText.length());
		}
	}

	/**
	 * Null until onCreate has run.
	 */
	public EditText getInputEditText() {
		return mInputEditText;
	}

	@Override
	public void onClick(View v) {
		// A listener that is set replaces the default dismiss, so it must call dismiss() itself to
		// close the dialog.
		if (v == mCancelButton) {
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick(this);
			} else {
				dismiss();
			}
		} else if (v == mConfirmButton) {
			if (mConfirmClickListener != null) {
				mConfirmClickListener.onClick(this);
			} else {
				dismiss();
			}
		}
	}
}
