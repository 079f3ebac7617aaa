/*
 * Hosts the configuration step pages as fragments stacked in one container and shows one page at a
 * time under a presenter's direction. The presenter builds the pages through showStepsView and
 * moves between them with showNextView, showLastView and showFirstView. Each move shows one index
 * and hides the rest. The show* content calls always go to the page at pagePosition, so a move
 * must come first. The back key and the confirm dialog's result are passed to the presenter, and
 * the activity finishes whenever it stops.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galdarix.uhome.uplus.binding.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigStepsActivity extends FragmentActivity implements ConfigStepsContract.View {

    private ConfigStepsContract.Presenter presenter;
    private List<ConfigStepsFragment> fragmentList = new ArrayList<>();
    private int pagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_steps);
        // setPresenter is the only place the presenter field is assigned, so createSteps on the
        // next line depends on this constructor having called it.
        new ConfigStepsPresenter(this, this);
        presenter.createSteps();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Once the activity stops it finishes, so step progress is not kept after it leaves the
        // foreground.
        finish();
    }

    @Override
    public void showStepsView(int pageCounts) {
        for (int i = 0; i < pageCounts; i++) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Every page shares the same presenter and container, and its index in fragmentList is
            // its page number. Each page is added in its own transaction.
            ConfigStepsFragment fragment = new ConfigStepsFragment(presenter);
            transaction.add(R.id.layout_fragment, fragment);
            fragmentList.add(fragment);
            transaction.commit();
        }
    }

    @Override
    public void showNextView(int pagePosition) {
        // Setting pagePosition here redirects the later show* content calls to the new page. A
        // position outside fragmentList makes those calls throw.
        this.pagePosition = pagePosition;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Moving forward uses the steps_anim_open/close pair, while going back and returning to
        // the first page use the "1" variants.
        transaction.setCustomAnimations(R.anim.steps_anim_open,R.anim.steps_anim_close);
        for (int i = 0; i < fragmentList.size(); i++) {
            ConfigStepsFragment fragment = fragmentList.get(i);
            if (i == pagePosition) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void showLastView(int pagePosition) {
        this.pagePosition = pagePosition;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.steps_anim_open1,R.anim.steps_anim_close1);
        for (int i = 0; i < fragmentList.size(); i++) {
            ConfigStepsFragment fragment = fragmentList.get(i);
            if (i == pagePosition) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void showFirstView() {
        // Resets to page 0. For example, with 3 pages, page 0 is shown and pages 1 and 2 are
        // hidden.
        this.pagePosition = 0;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.steps_anim_open1,R.anim.steps_anim_close1);
        for (int i = 0; i < fragmentList.size(); i++) {
            ConfigStepsFragment fragment = fragmentList.get(i);
            if (i == 0) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void showImage(String image) {
        // This and the content calls below act only on the current page, chosen by pagePosition.
        fragmentList.get(pagePosition).showImage(image);
    }

    @Override
    public void showPosition(int position) {
        fragmentList.get(pagePosition).showPosition(position);
    }

    @Override
    public void showText(String text) {
        fragmentList.get(pagePosition).showText(text);
    }

    @Override
    public void showActionText(String actionText) {
        fragmentList.get(pagePosition).showActionText(actionText);
    }

    @Override
    public void showActionEnabled(boolean isActionEnabled) {
        fragmentList.get(pagePosition).showActionEnabled(isActionEnabled);
    }

    @Override
    public void jumpConfirmPage() {
        Intent intent = new Intent(this, ConfirmDialog.class);
        // The request code is 1000, but onActivityResult does not check it, so any result with
        // data is treated as the confirm answer.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void jumpConfigPage() {
        // This and jumpBindScannerPage open screens by action name, limited to the app's package,
        // rather than by class.
        Intent intent = new Intent("com.galdarix.uhome.uplus.binding.presentation.countdown.ConfigDeviceCountdownActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
    }

    @Override
    public void jumpBindScannerPage() {
        Bundle bundle = new Bundle();
        // The scanner screen receives the extra "type_scan" through the bundle.
        bundle.putInt("type_scan", 2019);
        Intent intent = new Intent("com.galdarix.uhome.uplus.binding.presentation.BindScannerActivity");
        intent.setPackage("com.galdarix.uhome.uplus");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setPresenter(ConfigStepsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismissStepsView() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data never reaches the presenter, and a missing "result" extra counts
        // as false.
        if (data != null) {
            boolean confirmState = data.getBooleanExtra("result", false);
            presenter.confirm(confirmState);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is handed to the presenter instead of super, so the default finish does not happen
        // here; the presenter decides whether to go back a page or close.
        presenter.executeLastStep();
    }
}
