/*
 * Declares the two roles of the device list screen, along with the enums they pass between them.
 * The presenter receives the user's actions and the requests to refresh devices or families. The
 * view receives display switches, error messages, guides and jumps to other pages, plus card edits
 * that are keyed by SortType section. Room cards are handled apart from section cards: they are
 * added per location string and cleared all together.
 */
package com.galdarix.uhome.uplus.device.presentation.devicelist;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import java.util.List;

/**
 * Presenter and view roles of the device list screen.
 */
public class DeviceListContract {

    /** The list shows either every device of the family or the devices grouped by room. */
    public enum ListMode {
        HOME, ALL_DEVICE
    }

    /** The card section a device goes into. */
    public enum SortType {
        ORDER, UNBIND, NOT_SUPPORT, SMART, UN_INTELLIGENT, OTHER_DEVICE
    }

    public interface Presenter extends BasePresenter {
        void addNewDevice();

        void browseUnBindDevList();

        void learnMore();

        void changeDevListMode();

        /**
         * Two overloads switch the current family, one taking the Family object and one only its
         * id.
         */
        void changeCurFamilyTo(Family family);

        void changeCurFamilyTo(String familyId);

        void refreshDeviceList();

        void refreshFamilyList();

        void clearAccessToken();
    }

    public interface View extends BaseView<Presenter> {
        void showQueryDateError();

        void showLoadDevListError();

        void showNoNetworkError();

        void setListModeChangeable(Boolean active);

        void setFamilyList(List<Family> familyList);

        void setFamilyTitle(String title);

        void showLoadingIndicator(Boolean isVisible);

        void showDeviceExperiencePage(Boolean isVisible);

        void showNoDeviceTips(boolean isVisible);

        void changeSmartScenesCardFamilyTo(Family family);

        void showDeviceListInMode(ListMode mode);

        void showUnBindDeviceEntrance(Boolean isVisible);

        void showDeviceDevCardGuide();

        void showDeviceListGuide();

        void showFirstBindShareGuide();

        /**
         * Add and move take the whole DeviceInfo, while delete takes only an identifier string, so
         * the view must be able to find a card in a section by that key alone.
         */
        void addDevCardBy(SortType controllerType, DeviceInfo deviceInfo);

        void deleteDevCardBy(SortType controllerType, String identify);

        /**
         * Naming both sections lets the view take the card out of one and place it in the other.
         */
        void moveDevCard(SortType fromControllerType, SortType toControllerType, DeviceInfo deviceInfo);

        /**
         * Room cards are grouped by location text, and removeAllPositionCard clears every one of
         * them at once.
         */
        void addDevicesToPositionCard(String location, List<DeviceInfo> deviceList);

        void removeAllPositionCard();

        void jumpDeviceScanPage();

        void showUnBindDeviceListPage();

        void showLearnMorePage();
    }
}
