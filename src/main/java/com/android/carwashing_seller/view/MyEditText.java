/*
 * A five-box digit input built from an inflated layout whose five EditTexts are held in order in
 * mEdits. A text watcher on each box moves focus forward when the box gets text, and reports the
 * joined digits to the listener after every change. A key listener on each box sends the delete
 * key back to the previous box when the current one is empty. getEditNumber joins the trimmed
 * contents of all boxes.
 */
package com.android.carwashing_seller.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.carwashing_seller.R;

/**
 * 五格的金额输入框，每格一位数字。输入一位后跳到下一格，空格里按删除键回到上一格。
 */
public class MyEditText extends LinearLayout {

	private EditText[] mEdits;
	private OnEditTextListener mOnEditTextListener;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.cus_edit, this, true);
		mEdits = new EditText[] {
				(EditText) findViewById(R.id.mEdt_parking_one),
				(EditText) findViewById(R.id.mEdt_parking_two),
				(EditText) findViewById(R.id.mEdt_parking_three),
				(EditText) findViewById(R.id.mEdt_parking_four),
				(EditText) findViewById(R.id.mEdt_parking_five) };
		for (int i = 0; i < mEdits.length; i++) {
			final int index = i;
			mEdits[i].addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The last box has no next box, so focus stays there.
					if (s.length() > 0 && index < mEdits.length - 1) {
						mEdits[index + 1].requestFocus();
					}
					if (mOnEditTextListener != null) {
						String number = getEditNumber();
						// The state is 1 only when the joined text is five characters long, e.g.
						// "12345" gives 1 and "123" gives 0.
						mOnEditTextListener.inputComplete(
								number.length() == mEdits.length ? 1 : 0,
								number);
					}
				}
			});
			mEdits[i].setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Acts only on key-down, and only in an empty box that is not the first.
					// Otherwise it returns false, so the EditText handles deletion as usual.
					if (keyCode == KeyEvent.KEYCODE_DEL
							&& event.getAction() == KeyEvent.ACTION_DOWN
							&& mEdits[index].length() == 0 && index > 0) {
						// Clearing the previous box fires that box's watcher, so the listener is
						// told of the shorter number.
						mEdits[index - 1].setText("");
						mEdits[index - 1].requestFocus();
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * @return 各格数字依次连起来，没输入时为 ""
	 */
	public String getEditNumber() {
		StringBuilder number = new StringBuilder();
		for (EditText edit : mEdits) {
			number.append(edit.getText().toString().trim());
		}
		return number.toString();
	}

	public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
		mOnEditTextListener = onEditTextListener;
	}

	public interface OnEditTextListener {
		/**
		 * 每次输入或删除后回调
		 * 
		 * @param state
		 *            1 五格都已填满，0 未填满
		 * @param str
		 *            当前输入的数字
		 */
		public void inputComplete(int state, String str);
	}
}
