/*
 * Lets the user rename a family. The screen is filled from a serialized Family in the launching
 * intent. A tap on done sends the trimmed text to the presenter, which calls back through the
 * loading, failure and success methods. On success the updated Family goes back to the caller as
 * the activity result, and the screen closes. The presenter field is filled only through
 * setPresenter.
 */
package com.galdarix.uhome.uplus.familychat.presentation.name;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;

public class NameEditActivity extends Activity implements NameEditContract.View{
	
	private NameEditContract.Presenter presenter;
	
	private ImageView backButton;
	private ImageView cleanButton;
	private TextErrEditText nameEdit;
	private TextView doneText;

	private MProgressDialog progressDialog;
	
	@Override
	public void setPresenter(NameEditContract.Presenter presenter) {
		setEditPresenter(presenter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_name_edit);
		// Precondition: the launching intent carries a Family under "family". Without it,
		// getFamilyName below has nothing to read.
		Family family = (Family) getIntent().getSerializableExtra("family");
		nameEdit  = (TextErrEditText) this.findViewById(R.id.edit_msg);
		nameEdit.setText(family.getFamilyName());
		doneText = (TextView) this.findViewById(R.id.done);
		doneText.setOnClickListener(this::onConfirmClick);
		cleanButton = (ImageView) this.findViewById(R.id.clean_img);
		cleanButton.setOnClickListener(this::onCleanClick);
		// Puts the cursor after the prefilled name. For example, a four-character name puts it at
		// index 4.
		nameEdit.setSelection(nameEdit.length());
		backButton = (ImageView) this.findViewById(R.id.back_iocn);
		backButton.setOnClickListener(this::onBackClick);
		nameEdit.enableDefaultInputErrorHint();
		progressDialog = new MProgressDialog(this);
		// The new instance is not kept here. onConfirmClick uses whatever setPresenter stored in
		// the field.
		new NameEditPresenter(this, family, FamilyInjection.provideEditFamilyName());
	}
	
	void onConfirmClick(View view) {
		// The text is trimmed first, so a name made only of spaces reaches the presenter as an
		// empty string.
		presenter.changeName(nameEdit.getText().toString().trim());
	}
	
	void onCleanClick(View view) {
		nameEdit.setText("");
	}
	
	void onBackClick(View view) {
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManager action = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard whenever the screen leaves the foreground, including when
		// finish() closes it.
		action.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);	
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
		new MToast(this, R.string.network_none);
	}
	
	@Override
	public void showOperationFail() {
		new MToast(this, R.string.operation_failure);
	}
	
	@Override
	public void showNoEmptyFail() {
		new MToast(this, "家庭群名称不能为空");
	}
	
	@Override
	public void showFormatFail() {
		new MToast(this, R.string.content_name);
	}	
	
	@Override
	public void showInformationPage(Family data) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Uses the same "family" key that onCreate reads, so the caller gets the edited Family
		// back under the key it sent.
		bundle.putSerializable("family", data);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	public void setEditPresenter(NameEditContract.Presenter presenter) {
		this.presenter = presenter;
	}

}
