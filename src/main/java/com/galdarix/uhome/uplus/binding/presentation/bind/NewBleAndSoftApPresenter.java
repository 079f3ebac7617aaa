/*
 * Finds out how a new device can be reached, then hands the whole bind to a presenter built for
 * that channel. startBind shows step 1, starts the view's countdown with 45 and polls for a BLE
 * discovery by the product's wifi name. If none appears, scanBleAndSoftApTogether polls for either
 * a BLE or a soft-AP discovery. The result picks a hotspot or plain variant of a BLE or soft-AP
 * presenter and starts it. From then on, view callbacks and errors are forwarded to that
 * presenter, and calls made before it exists are dropped.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind;

import android.content.Context;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.discovery.DiscoverChannel;
import com.galdarix.uhome.uplus.binding.domain.discovery.Discoverer;
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class NewBleAndSoftApPresenter extends NewStepPresenter {

    /**
     * Chooses between the hotspot and plain variants each time a delegate is created.
     */
    private boolean isHotspot;
    /**
     * The channel-specific presenter created after discovery. It stays null until then, and every
     * forwarding method checks it.
     */
    private BindPresenter presenter;

    NewBleAndSoftApPresenter(Context context, BindContract.NewStepView stepView, boolean isHotspot) {
        super(context, stepView);

        this.isHotspot = isHotspot;

        bindingInfo.setHotspot(isHotspot);

        // These three steps only cover the search phase; the list is cleared when a delegate takes
        // over.
        BindStepInfo connectInfo = new BindStepInfo();
        connectInfo.setStepId(1);
        connectInfo.setText(context.getString(R.string.config_step_1));
        connectInfo.setTips(context.getString(R.string.config_step_tips_1));
        stepList.add(connectInfo);

        BindStepInfo scanInfo = new BindStepInfo();
        scanInfo.setStepId(2);
        scanInfo.setText(context.getString(R.string.config_step_ble_2));
        scanInfo.setTips(context.getString(R.string.config_step_tips_2));
        stepList.add(scanInfo);

        BindStepInfo bindInfo = new BindStepInfo();
        bindInfo.setStepId(3);
        bindInfo.setText(context.getString(R.string.config_step_3));
        bindInfo.setTips(context.getString(R.string.config_step_tips_3));
        stepList.add(bindInfo);

    }

    @Override
    public void startBind() {
        super.startBind();

        Log.logger().debug("BindingDevice NewBleAndSoftApPresenter START");

        stepView.showBindConfigSubTitle(context.getString(R.string.binding_device_tips));

        stepExecute(stepList.get(0).getStepId());
        handleStepAnimation(1, 1);

        stepView.startCountdown(45L);

        // Each subscription waits one second, then looks up a BLE discovery. A null result fails
        // the map, because RxJava 2 maps may not return null, and that error leads to a retry.
        // Once the attempt limit is reached, the error callback starts scanBleAndSoftApTogether.
        Observable.timer(1, TimeUnit.SECONDS)
                .map((ignore) -> {
                    String sn = productInfo.getWifiName();
                    return Discoverer.INSTANCE.getBLEDiscoverInfoByName(sn);
                })
                .retryWhen(observable -> observable.zipWith(Observable.range(1, 15), (error, attempt) -> {
                    // retryWhen pairs each error with a number from 1 to 15. Errors 1 to 14
                    // resubscribe and the 15th throws, so the lookup runs at most 15 times, about
                    // one second apart.
                    if (attempt == 15) {
                        throw new Exception();
                    }
                    return attempt;
                }))
                .subscribe(
                        sdkDiscoverInfo -> {
                            // Drops the search steps so the new presenter's step list is the one
                            // in use.
                            stepList.clear();
                            if (isHotspot) {
                                presenter = new HotPointBlePresenter(context, stepView, sdkDiscoverInfo);
                            } else {
                                presenter = new NewBlePresenter(context, stepView, sdkDiscoverInfo);
                            }
                            presenter.startBind();
                        },
                        throwable -> scanBleAndSoftApTogether()
                );
    }

    public void scanBleAndSoftApTogether() {
        Log.logger().debug("BindingDevice NewBleAndSoftApPresenter scanBleAndSoftApTogether");

        // Uses the same polling as startBind, but with up to 30 attempts and a lookup by hotspot
        // name that may report either a BLE or a soft-AP channel.
        Observable.timer(1, TimeUnit.SECONDS)
                .map((ignore) -> {
                    String sn = productInfo.getWifiName();
                    return Discoverer.INSTANCE.getDiscoverInfoByHotName(sn);
                })
                .filter(discoverInfo -> {
                    // Each filter throws instead of returning false, so a rejected result causes a
                    // retry rather than being dropped without a trace.
                    if (discoverInfo.getSdkDiscoverInfo() == null) {
                        throw new Exception();
                    }
                    return true;
                })
                .filter(discoverInfo -> {
                    // A BLE result whose device is in the TRIGGER_CONFIG_ABLE state is rejected,
                    // and the search goes on.
                    if (discoverInfo.getDiscoverChannel() == DiscoverChannel.BLE
                            && discoverInfo.getSdkDiscoverInfo().getConfigurableDevice().getConfigStatus() == ConfigStatus.TRIGGER_CONFIG_ABLE) {
                        throw new Exception();
                    }
                    return true;
                })
                .filter(discoverInfo -> {
                    // Only the BLE and SOFT_AP channels are accepted; any other channel is
                    // retried.
                    if (discoverInfo.getDiscoverChannel() != DiscoverChannel.BLE && discoverInfo.getDiscoverChannel() != DiscoverChannel.SOFT_AP) {
                        throw new Exception();
                    }
                    return true;
                })
                .retryWhen(observable -> observable.zipWith(Observable.range(1, 30), (error, attempt) -> {
                            // Thirty attempts at one second each give roughly the 30 seconds the
                            // failure log mentions.
                            if (attempt == 30) {
                                throw new Exception();
                            }
                            return attempt;
                        })
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        discoverInfo -> {
                            // BLE delegates get the SDK discovery info; soft-AP delegates are
                            // built from the context and view alone.
                            if (discoverInfo.getDiscoverChannel() == DiscoverChannel.BLE) {
                                Log.logger().debug("BindingDevice NewBleAndSoftApPresenter scanned by BLE: " + discoverInfo.getHotSpotName());
                                stepList.clear();
                                if (isHotspot) {
                                    presenter = new HotPointBlePresenter(context, stepView, discoverInfo.getSdkDiscoverInfo());
                                } else {
                                    presenter = new NewBlePresenter(context, stepView, discoverInfo.getSdkDiscoverInfo());
                                }
                                presenter.startBind();
                            } else {
                                Log.logger().debug("BindingDevice NewBleAndSoftApPresenter scanned by SoftAp: " + discoverInfo.getHotSpotName());
                                stepList.clear();
                                if (isHotspot) {
                                    presenter = new HotPointSoftApPresenter(context, stepView);
                                } else {
                                    presenter = new NewSoftApPresenter(context, stepView);
                                }
                                presenter.startBind();
                            }
                        },
                        throwable -> {
                            // Nothing was found, so the bind falls back to the soft-AP delegate
                            // for the current hotspot setting.
                            Log.logger().debug("BindingDevice NewBleAndSoftApPresenter scanned nothing after 30s");
                            stepList.clear();
                            if (isHotspot) {
                                presenter = new HotPointSoftApPresenter(context, stepView);
                                // Shows the fallback delegate's steps first, so the AP_NOTHING
                                // error below is reported on a soft-AP step list rather than the
                                // cleared search steps.
                                stepView.showStepView(((HotPointSoftApPresenter) presenter).stepList);
                            } else {
                                presenter = new NewSoftApPresenter(context, stepView);
                                stepView.showStepView(((NewSoftApPresenter) presenter).stepList);
                            }
                            // Reports the failure through the delegate, whose own error handling
                            // decides what the user sees.
                            presenter.handleUnitException(new UnitException(UnitException.Error.AP_NOTHING));
                        }
                );
    }

    @Override
    public void restartBind() {
        // Unlike the step presenters, this does not call the base restart. It only forwards, and
        // does nothing before a delegate exists.
        if (presenter != null) {
            presenter.restartBind();
        }
    }

    @Override
    public void retryBind() {
        if (presenter != null) {
            presenter.retryBind();
        }
    }

    @Override
    public void switchAp() {
        if (presenter != null) {
            presenter.switchAp();
        }
    }

    @Override
    public void switchRouter() {
        if (presenter != null) {
            presenter.switchRouter();
        }
    }

    @Override
    protected void handleUnitException(Throwable throwable) {
        // Errors are not handled here at all; before a delegate exists they are ignored.
        if (presenter != null) {
            presenter.handleUnitException(throwable);
        }
    }

    @Override
    public void onWifiConnect(String ssid, String password) {
        if (presenter != null) {
            presenter.onWifiConnect(ssid, password);
        }
    }

    @Override
    public void onWifiDisconnect() {
        if (presenter != null) {
            presenter.onWifiDisconnect();
        }
    }

}
