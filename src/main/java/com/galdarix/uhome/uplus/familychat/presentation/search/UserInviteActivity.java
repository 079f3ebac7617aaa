/*
 * Finds a user by phone number and invites them into a family. onCreate builds UserInvitePresenter
 * with the family id from the "family" extra and four use cases: current account, phone lookup,
 * invite and member list. It then binds the views and calls start. Taps on search and add go to
 * the presenter. The presenter moves the screen between its input and result states and reports
 * failures as toasts or one-button alert dialogs. Back also goes through the presenter, so the
 * screen closes only on showInformationPage.
 */
package com.galdarix.uhome.uplus.familychat.presentation.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.familychat.presentation.FamilyImageUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The screen has two states: search input (edit bar and search button) and search result (user
 * card and add button). The presenter switches between them with showSearchUserView and showAddUserView.
 */
public class UserInviteActivity extends Activity implements UserInviteContract.View {
	
    private UserInviteContract.Presenter presenter;
	
    private View editBar;
    private EditText searchEdit;
    private ImageView cleanButton;
    private ImageView backButton;
    private TextView searchButton;
    private TextView titleText;
    private View searchResultView;
    private Button addButton;
    private ImageView userPhotoView;
    private TextView userNameText;
	private MProgressDialog progressDialog;
	private DisplayImageOptions defaultPhotoOptions;
	
	@Override
	public void setPresenter(UserInviteContract.Presenter presenter) {
		setEditPresenter(presenter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_input);
		Family family = (Family) getIntent().getSerializableExtra("family");
		// Gives UserInjection the application context before any of its providers are called. That
		// context is not tied to this activity's lifetime.
		UserInjection.injectContext(getApplicationContext());
		// Assigned here directly, so the field is set even if the presenter's constructor never
		// calls setPresenter.
		presenter = new UserInvitePresenter(this, family.getFamilyId(), UserInjection.provideGetCurrentAccount(),
				UserInjection.provideFindUserByPhone(), FamilyInjection.provideInviteUser(),
				FamilyInjection.provideGetFamilyMemberList());
		// Views are bound before start(), so any view method the presenter calls from start finds
		// its widgets already found.
		initViews();
		presenter.start();
	}
	
	@Override
	protected void onPause() {
		// Hides the soft keyboard whenever the screen leaves the foreground, for example when the
		// result is shown and the screen closes.
		InputMethodManager action = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);	   	 
		action.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initViews() {
		editBar = this.findViewById(R.id.edit_bar);
		titleText = (TextView) this.findViewById(R.id.title_msg);
		searchEdit = (EditText) this.findViewById(R.id.edit_msg);
		searchButton = (TextView) this.findViewById(R.id.search);
		searchButton.setOnClickListener(this::onSearchClick);
		cleanButton = (ImageView) this.findViewById(R.id.clean_img);
		cleanButton.setOnClickListener(this::onCleanClick);
		backButton = (ImageView) this.findViewById(R.id.back_iocn);
		backButton.setOnClickListener(this::onBackClick);
		searchResultView = this.findViewById(R.id.search_result);
		addButton = (Button) this.findViewById(R.id.add_btn);
		addButton.setOnClickListener(this::onAddClick);
		userPhotoView = (ImageView) this.findViewById(R.id.user_photo);
		userNameText = (TextView) this.findViewById(R.id.user_name);
		// Built once here and reused for every photo that showAddUserView loads.
		defaultPhotoOptions = FamilyImageUtils.getHeadImageOptions(R.drawable.ic_chat_default_photo);
		progressDialog = new MProgressDialog(this);
	}
	
	void onSearchClick(View view) {
		// The text is trimmed first, so spaces around the typed number never reach the search.
		presenter.searchUser(searchEdit.getText().toString().trim());
	}
	
	void onCleanClick(View view) {
		searchEdit.setText("");
	}
	
	void onBackClick(View view) {
		// Back goes through the presenter instead of finish(); the screen closes only when the
		// presenter calls showInformationPage.
		presenter.back();
	}
	
	void onAddClick(View view) {
		// No user is passed here; what gets added depends only on the state the presenter holds.
		presenter.addUser();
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
	public void showAddUserView(String userName, String photoUrl) {
		// Result state: the edit bar and search button are hidden and the user card is shown.
		// showSearchUserView reverses all three.
		titleText.setText(R.string.search_result);
		editBar.setVisibility(View.GONE);
		searchResultView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		userNameText.setText(userName);
		// ImageLoader loads the photo at photoUrl into userPhotoView in the background, using the
		// shared options.
		ImageLoader.getInstance().displayImage(photoUrl, userPhotoView, defaultPhotoOptions);
	}

	@Override
	public void showSearchUserView() {
		titleText.setText(R.string.add_user);
		editBar.setVisibility(View.VISIBLE);
		searchResultView.setVisibility(View.GONE);
		searchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void showNetworkFail() {
		new MToast(this, R.string.network_none);
	}
	
	@Override
	public void showInputEmptyFail() {
		new MToast(this, R.string.input_not_mobile_toast);
	}
	
	/**
	 * Shows the same message as showInputEmptyFail.
	 */
	@Override
	public void showInputNoPhoneFail() {
		new MToast(this, R.string.input_not_mobile_toast);
	}

	@Override
	public void showNoAddOwnFail() {
		// Each of the three alert methods builds a new dialog that differs only in its message.
		// Repeated failures therefore open separate dialogs, not one reused dialog.
		MAlertDialog alertDialog = new MAlertDialog(this, 1, null);
		alertDialog.show();
		alertDialog.getTitle().setText(R.string.alert_title);
		alertDialog.getMsg().setText(R.string.add_myself_alert);
		alertDialog.getRightButton().setText(R.string.ok);
	}

	@Override
	public void showNoAddExistFail() {
		MAlertDialog alertDialog = new MAlertDialog(this, 1, null);
		alertDialog.show();
		alertDialog.getTitle().setText(R.string.alert_title);
		alertDialog.getMsg().setText(R.string.already_exist);
		alertDialog.getRightButton().setText(R.string.ok);
	}

	@Override
	public void showPhoneExistFail() {
		MAlertDialog alertDialog = new MAlertDialog(this, 1, null);
		alertDialog.show();
		alertDialog.getTitle().setText(R.string.alert_title);
		alertDialog.getMsg().setText(R.string.not_exist);
		alertDialog.getRightButton().setText(R.string.ok);
	}
	
	@Override
	public void showAddUserFail() {
		new MToast(this, R.string.operation_failure);
	}
	
	@Override
	public void showInformationPage() {
		// No result is set before closing, so the caller gets the default canceled result.
		finish();
	}
	
	public void setEditPresenter(UserInviteContract.Presenter presenter) {
		this.presenter = presenter;
	}

}
