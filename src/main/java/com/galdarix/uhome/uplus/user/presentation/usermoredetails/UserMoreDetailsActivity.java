/*
 * Shows the extra profile fields (second contact, education, marital status, family size,
 * household income, height, weight) and opens an editor screen when one of their rows is tapped.
 * onCreate builds the views and a UserMoreDetailsPresenter, whose constructor hands itself back
 * through setPresenter; onResume then calls start, so the presenter must exist before the first
 * resume. The presenter pushes values in through the show methods, where coded fields become text
 * by matching the code against an integer resource array and taking the string at the same index.
 * Row clicks go to the presenter, which answers with a jumpTo method that starts an editor by
 * intent action.
 */
package com.galdarix.uhome.uplus.user.presentation.usermoredetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.presentation.R;

public class UserMoreDetailsActivity extends Activity implements View.OnClickListener, UserMoreDetailsContract.View {
    /**
     * Extra key that carries the editor's title as a string resource id (an int), not as text.
     */
    private static final String TITLE_KEY = "SetTitle";
    private TextView txtSecondContact;
    private TextView txtEdu;
    private TextView txtMarital;
    private TextView txtPeoples;
    private TextView txtIncome;
    private TextView txtHeight;
    private TextView txtWeight;
    private Context mContext;

    /**
     * Set only through setPresenter, which the presenter's constructor calls during onCreate;
     * onResume and onClick rely on it being non-null by then.
     */
    private UserMoreDetailsContract.Presenter presenter;

    /**
     * Format strings read once in onCreate and filled with the numeric height or weight in
     * showHeight and showWeight.
     */
    private String mHeightFormat;
    private String mWeightFormat;

    /**
     * Label for the Haibei text, shown or hidden by setEditInfoToGetHaibeiVisibility.
     */
    private TextView txtMoreInfoIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.owner_more_info_activity);
        mHeightFormat = getString(R.string.height_show);
        mWeightFormat = getString(R.string.weight_show);


        initView();
        // Runs before the presenter exists; the presenter's start later takes its use case from
        // UserInjection.
        UserInjection.injectContext(this);
        // The instance is not stored here: its constructor calls setPresenter(this), and that is
        // how the presenter field gets set.
        new UserMoreDetailsPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user on every resume, so the fields are refreshed each time this screen
        // comes back to the front, such as after an editor closes.
        presenter.start();
    }

    /**
     * init view
     */
    public void initView() {
        // Each row bar gets this activity as click listener, and its value TextView is kept in a
        // field for the show methods to fill; the ids must exist in the layout or findViewById
        // returns null.
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.user_more_info_title));

        //第二联系方式
        View secondContactView = findViewById(R.id.secnod_contact_bar);
        secondContactView.setOnClickListener(this);
        txtSecondContact = (TextView) findViewById(R.id.secnod_contact_value);

        //学历
        View eduView = findViewById(R.id.edu_level_bar);
        eduView.setOnClickListener(this);
        txtEdu = (TextView) findViewById(R.id.edu_level_value);

        //婚姻状态
        View maritalView = findViewById(R.id.marital_status_bar);
        maritalView.setOnClickListener(this);
        txtMarital = (TextView) findViewById(R.id.marital_status_value);

        //家庭人数
        View familyView = findViewById(R.id.family_peoples_bar);
        familyView.setOnClickListener(this);
        txtPeoples = (TextView) findViewById(R.id.family_peoples_value);

        //家庭收入
        View familyIncomeView = findViewById(R.id.family_income_bar);
        familyIncomeView.setOnClickListener(this);
        txtIncome = (TextView) findViewById(R.id.family_income_value);

        View heightView = findViewById(R.id.height_bar);
        heightView.setOnClickListener(this);
        txtHeight = (TextView) findViewById(R.id.height_value);

        View weightView = findViewById(R.id.weight_bar);
        weightView.setOnClickListener(this);
        txtWeight = (TextView) findViewById(R.id.weight_value);

        // Only the label is kept; it gets no click handler.
        txtMoreInfoIntegral = (TextView) findViewById(R.id.more_detail_info_credit);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id and ignores ids not listed. Back closes the screen directly; every
        // other row goes through the presenter, which answers with the matching jumpTo call.
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.secnod_contact_bar) {
            presenter.editSecondContact();
        } else if (id == R.id.edu_level_bar) {
            presenter.editEducationLevel();
        } else if (id == R.id.marital_status_bar) {
            presenter.editMarital();
        } else if (id == R.id.family_peoples_bar) {
            presenter.editFamilySize();
        } else if (id == R.id.family_income_bar) {
            presenter.editHouseholdIncome();
        } else if (id == R.id.height_bar) {
            presenter.editHeight();
        } else if (id == R.id.weight_bar) {
            presenter.editWeight();
        }
    }

    @Override
    public void showEditInfoToGetHaibei(int haibei) {
        // Fills the amount into the format string; for a haibei of 5, the format's placeholder is
        // replaced with 5.
        txtMoreInfoIntegral.setText(String.format(getString(R.string.user_more_detail_info_integral), haibei));

    }

    @Override
    public void setEditInfoToGetHaibeiVisibility(boolean visibility) {
        // GONE rather than INVISIBLE, so the hidden label takes no space in the layout.
        if(visibility){
            txtMoreInfoIntegral.setVisibility(View.VISIBLE);
        }else{
            txtMoreInfoIntegral.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSecondContact(String secondContact) {
        // Null and empty both show an empty string, which also clears an earlier value.
        if(TextUtils.isEmpty(secondContact)){
            txtSecondContact.setText("");
        }else{
            txtSecondContact.setText(secondContact);
        }
    }

    @Override
    public void showEducationLevel(int educationLevel) {
        // The text and value arrays are parallel: the code is searched in the value array and the
        // string at the same index is shown; an unmatched code shows empty text.
        String[] entryList = getResources().getStringArray(R.array.edu_level_text);
        int[] entryValueList = getResources().getIntArray(R.array.edu_level_value);

        setTextView(txtEdu, getTextByIndex(educationLevel, entryValueList, entryList));
    }

    @Override
    public void showMarital(int marital) {
        String[] entryList = getResources().getStringArray(R.array.marital_status_text);
        int[] entryValueList = getResources().getIntArray(R.array.marital_status_value);
        setTextView(txtMarital, getTextByIndex(marital, entryValueList, entryList));
    }

    @Override
    public void showFamilySize(int familySize) {
        String[] entryList = getResources().getStringArray(R.array.family_peoples_text);
        int[] entryValueList = getResources().getIntArray(R.array.family_peoples_value);
        setTextView(txtPeoples, getTextByIndex(familySize, entryValueList, entryList));
    }

    @Override
    public void showHouseholdIncome(int householdIncome) {
        String[] entryList = getResources().getStringArray(R.array.family_income_text);
        int[] entryValueList = getResources().getIntArray(R.array.family_income_value);
        setTextView(txtIncome, getTextByIndex(householdIncome, entryValueList, entryList));
    }

    /**
     * Null or empty text clears the view instead of passing null on to setText.
     */
    public static void setTextView(TextView textView, String text) {
        if(TextUtils.isEmpty(text)){
            textView.setText("");
        }else{
            textView.setText(text);
        }
    }

    /**
     * Linear search that returns the first match's text, or null when nothing matches or valueList
     * is empty; textList needs an entry at every index valueList can match, else an
     * ArrayIndexOutOfBoundsException is thrown. For values {10, 11, 12} and value 12 it returns
     * textList[2].
     */
    public static String getTextByIndex(int value, int[] valueList, String[] textList) {
        for (int index = 0; index < valueList.length; index++) {
            if (valueList[index] == value) {
                return textList[index];
            }
        }
        return null;
    }

    @Override
    public void showHeight(int height) {
        // Zero or negative counts as not set and clears the field; a height of 170 is passed
        // through mHeightFormat.
        if(height > 0){
            txtHeight.setText(String.format(mHeightFormat, height));
        }else{
            txtHeight.setText("");
        }

    }

    @Override
    public void showWeight(int weight) {
        // Same rule as showHeight: only a positive weight is formatted, anything else clears the
        // field.
        if(weight > 0){
            txtWeight.setText(String.format(mWeightFormat, weight));
        } else {
            txtWeight.setText("");
        }

    }

    @Override
    public void jumpToSecondContact() {
        // Opens the editor by action string; this is the only jump that also sends the currently
        // shown value, under the showContent key.
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.userinfoedit.UserInfoEditActivity");
        intent.putExtra(TITLE_KEY, R.string.user_more_info_contact);
        intent.putExtra("showContent", txtSecondContact.getText().toString());
        startActivity(intent);
    }

    @Override
    public void jumpToEducationLevel() {
        // Education, marital status, family size and income share one editor action; only the
        // title resource id tells them apart.
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.usermoreinfoedit.UserMoreInfoEditActivity");
        intent.putExtra(TITLE_KEY, R.string.user_more_info_edu_level);
        startActivity(intent);
    }

    @Override
    public void jumpToMarital() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.usermoreinfoedit.UserMoreInfoEditActivity");
        intent.putExtra(TITLE_KEY, R.string.user_more_info_marital_status);
        startActivity(intent);
    }

    @Override
    public void jumpToFamilySize() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.usermoreinfoedit.UserMoreInfoEditActivity");
        intent.putExtra(TITLE_KEY, R.string.user_more_info_family_peoples);
        startActivity(intent);
    }

    @Override
    public void jumpToHouseholdIncome() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.usermoreinfoedit.UserMoreInfoEditActivity");
        intent.putExtra(TITLE_KEY, R.string.user_more_info_family_income);
        startActivity(intent);
    }

    @Override
    public void jumpToHeight() {
        // Height and weight share a second editor action, again told apart only by the title
        // resource id.
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.uservalueedit.UserValueEditActivity");
        intent.putExtra(TITLE_KEY, R.string.height);
        startActivity(intent);
    }

    @Override
    public void jumpToWeight() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.user.presentation.uservalueedit.UserValueEditActivity");
        intent.putExtra(TITLE_KEY, R.string.weight);
        startActivity(intent);
    }

    @Override
    public void setPresenter(UserMoreDetailsContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
