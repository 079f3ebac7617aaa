/*
 * Edits a member's remark inside a family. The family id, user id and current remark come from the
 * launching intent as string extras. They go to RemarkEditPresenter with the edit use case, and
 * the remark also fills the edit box. A tap on done sends the trimmed text to the presenter, which
 * calls back through the loading, failure and success methods. On success the keyboard is hidden
 * and the screen closes without setting a result. A network failure shows the same message as any
 * other failure.
 */
package com.galdarix.uhome.uplus.familychat.presentation.remark;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class RemarkEditActivity extends Activity implements RemarkEditContract.View{

	private RemarkEditContract.Presenter presenter;
	
	private TextView doneButton;
	private ImageView backButton;
	private ImageView cleanButton;
	private BanPastingEditText remarkEdit;
	private MProgressDialog progressDialog;
	
	@Override
	public void setPresenter(RemarkEditContract.Presenter presenter) {
		setEditPresenter(presenter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_remark);
		// Binds the views first, because setText and setSelection below need remarkEdit to already
		// be found.
		initViews();
		String familyId = getIntent().getStringExtra("familyId");
		String userId = getIntent().getStringExtra("userId");
		String remark = getIntent().getStringExtra("remark");
		// The new instance is not kept here. onDoneClick uses whatever setPresenter stored in the
		// field.
		new RemarkEditPresenter(this, familyId, userId, remark, FamilyInjection.provideEditRemark());
		remarkEdit.setText(remark);
		// Puts the cursor after the prefilled remark, so new typing is added to the end.
		remarkEdit.setSelection(remarkEdit.length());		
	}
	
	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.back_iocn);
		backButton.setOnClickListener(this::onBackClick);
		cleanButton = (ImageView) this.findViewById(R.id.clean_img);
		cleanButton.setOnClickListener(this::onCleanClick);
		remarkEdit = (BanPastingEditText) this.findViewById(R.id.edit_msg);
		remarkEdit.enableDefaultInputErrorHint();
		progressDialog = new MProgressDialog(this);
		doneButton = (TextView) this.findViewById(R.id.done);
		doneButton.setOnClickListener(this::onDoneClick);
	}
	
	void onBackClick(View view) {
		finish();
	}
	
	void onCleanClick(View view) {
		remarkEdit.setText("");
	}
	
	void onDoneClick(View view) {
		// The text is trimmed first, so a remark made only of spaces reaches the presenter as an
		// empty string.
		presenter.changeRemark(remarkEdit.getText().toString().trim());
	}
	
	@Override
	public void showLoadingIndicator(boolean isloading) {
		if (isloading) {
			progressDialog.show(R.string.please_wait);
		}else {
			progressDialog.dismiss();			
		}
	}
	
	@Override
	public void showNetworkFail() {
		showOperationFail();
	}

	@Override
	public void showOperationFail() {
		new MToast(this, R.string.remark_request_fail);
	}

	@Override
	public void showNoEmptyFail() {
		new MToast(this, R.string.empty_remark_toast);
	}
	
	@Override
	public void showFormatFail() {
		new MToast(this, R.string.content_name);
	}
	
	@Override
	public void showInformationPage() {
		// This screen has no onPause override, so the keyboard is hidden here on the success path
		// before finish().
		InputMethodManager action = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		action.hideSoftInputFromWindow(remarkEdit.getWindowToken(), 0);
		finish();
	}

	public void setEditPresenter(RemarkEditContract.Presenter presenter) {
		this.presenter = presenter;
	}

}
