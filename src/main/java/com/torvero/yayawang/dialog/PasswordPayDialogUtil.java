/*
 * Shows a password sheet. The first showPayPasswordDialog call inflates
 * R.layout.dialog_password_pay, attaches a TextWatcher and a close handler, and wraps the view in
 * an ActionSheetDialogUtil that later calls reuse. Every show clears the field before displaying
 * it. Once the text reaches exactly six characters, validatePassword calls
 * InputTools.HideKeyboard, passes the text to the listener with isValidate set to true, and
 * dismisses the sheet.
 */
package com.torvero.yayawang.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.torvero.yayawang.R;
import com.torvero.yayawang.util.InputTools;

public class PasswordPayDialogUtil {

	private ActionSheetDialogUtil dialogUtil;
	private EditText etPassword;
	private boolean isNeedShowCrowdfunding = false;
	private OnPasswordValidateListener listener;
	private Context context;
	
	
	public PasswordPayDialogUtil(Context context, OnPasswordValidateListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	public PasswordPayDialogUtil(Context context, boolean isNeedShowCrowdfunding, OnPasswordValidateListener listener){
		this.context = context;
		this.listener = listener;
		this.isNeedShowCrowdfunding = isNeedShowCrowdfunding;
	}
	
	public void showPayPasswordDialog(){
		// etPassword and dialogUtil are created together and kept, so repeated calls reuse the
		// same view and listeners.
		if(dialogUtil == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog_password_pay, null);
			etPassword = (EditText)view.findViewById(R.id.etPassword);
			// 输入满六位密码后，交给监听器处理
			etPassword.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Only a length of exactly six triggers validation. Pasting seven characters
					// at once would not fire it.
					if (s.length() == 6) {
						validatePassword(s.toString());
					}
				}
			});
			
			view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialogUtil.dismiss();
				}
				
			});
			
			dialogUtil = new ActionSheetDialogUtil(context, view);
		}
		etPassword.setFocusable(true);
		// Clearing to length zero does not reach six, so it never re-triggers validation, and the
		// field starts empty on each show.
		etPassword.getEditableText().clear();
		dialogUtil.show();
	}
	
	// 验证交易密码
	private void validatePassword(String password){
		// 隐藏键盘
		InputTools.HideKeyboard(etPassword);

		// The listener always receives true together with the typed text.
		if(listener != null)
			listener.onPasswordValidate(true, password);
		
		dialogUtil.dismiss();
	}
	
	public interface OnPasswordValidateListener{
		void onPasswordValidate(boolean isValidate, String Password);
	}
}
