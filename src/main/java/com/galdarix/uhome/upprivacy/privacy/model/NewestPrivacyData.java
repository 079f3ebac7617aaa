/*
 * Server-sent description of the newest privacy policy, carried as a Parcelable together with its
 * nested AgreementLink and BottomButton lists. A Parcel has no field names, so the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. A new field goes
 * into both methods at the same position. There are no setters, and the no-argument constructor
 * leaves every field null or 0.
 */
package com.galdarix.uhome.upprivacy.privacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 服务端下发的最新隐私政策：弹窗方式（1为弹窗）、标题、内容、版本时间、协议链接和底部按钮。
 * 以Parcelable传给NewestPrivacyActivity。
 */
public class NewestPrivacyData implements Parcelable {
    private int popUpMode;

    private String title;

    private String content;

    private String linkLocation;

    private String versionUpdateTime;

    private String versionEffectiveTime;

    private List<AgreementLink> agreementList;

    private List<BottomButton> bottomButton;

    public NewestPrivacyData() {
    }

    protected NewestPrivacyData(Parcel in) {
        popUpMode = in.readInt();
        title = in.readString();
        content = in.readString();
        linkLocation = in.readString();
        versionUpdateTime = in.readString();
        versionEffectiveTime = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // survives the round trip instead of becoming empty.
        agreementList = in.createTypedArrayList(AgreementLink.CREATOR);
        bottomButton = in.createTypedArrayList(BottomButton.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(popUpMode);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(linkLocation);
        dest.writeString(versionUpdateTime);
        dest.writeString(versionEffectiveTime);
        // The lists go last and in this order, and each element is written through its own
        // writeToParcel.
        dest.writeTypedList(agreementList);
        dest.writeTypedList(bottomButton);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android rebuilds the object from a Parcel, including one inside an Intent, only through a
     * public static field named CREATOR.
     */
    public static final Creator<NewestPrivacyData> CREATOR = new Creator<NewestPrivacyData>() {
        @Override
        public NewestPrivacyData createFromParcel(Parcel in) {
            return new NewestPrivacyData(in);
        }

        @Override
        public NewestPrivacyData[] newArray(int size) {
            // Used when unparcelling arrays of this type.
            return new NewestPrivacyData[size];
        }
    };

    public int getPopUpMode() {
        return popUpMode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLinkLocation() {
        return linkLocation;
    }

    public String getVersionUpdateTime() {
        return versionUpdateTime;
    }

    public String getVersionEffectiveTime() {
        return versionEffectiveTime;
    }

    /**
     * Returns the stored list itself, not a copy, and may return null.
     */
    public List<AgreementLink> getAgreementList() {
        return agreementList;
    }

    public List<BottomButton> getBottomButton() {
        return bottomButton;
    }

    @Override
    public String toString() {
        // Prints only popUpMode, title and versionUpdateTime; the content and the lists are left
        // out.
        return "NewestPrivacyData{" + "popUpMode=" + popUpMode + ", title='" + title + '\'' + ", versionUpdateTime='" + versionUpdateTime + '\'' + '}';
    }

    /**
     * 协议链接：名称和地址
     */
    public static class AgreementLink implements Parcelable {
        private String agreementLinkName;

        private String agreementLinkUrl;

        public AgreementLink() {
        }

        /**
         * Reads the name and then the URL, the order in which writeToParcel writes them.
         */
        protected AgreementLink(Parcel in) {
            agreementLinkName = in.readString();
            agreementLinkUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(agreementLinkName);
            dest.writeString(agreementLinkUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Nested CREATOR that the outer Parcel constructor needs for createTypedArrayList.
         */
        public static final Creator<AgreementLink> CREATOR = new Creator<AgreementLink>() {
            @Override
            public AgreementLink createFromParcel(Parcel in) {
                return new AgreementLink(in);
            }

            @Override
            public AgreementLink[] newArray(int size) {
                return new AgreementLink[size];
            }
        };

        public String getAgreementLinkName() {
            return agreementLinkName;
        }

        public String getAgreementLinkUrl() {
            return agreementLinkUrl;
        }
    }

    /**
     * 底部按钮：文字和颜色（#RRGGBB）
     */
    public static class BottomButton implements Parcelable {
        private String buttonStatus;

        private String color;

        public BottomButton() {
        }

        /**
         * Reads the status and then the color in write order; the color stays a raw string and is
         * not parsed.
         */
        protected BottomButton(Parcel in) {
            buttonStatus = in.readString();
            color = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(buttonStatus);
            dest.writeString(color);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer class's createTypedArrayList.
         */
        public static final Creator<BottomButton> CREATOR = new Creator<BottomButton>() {
            @Override
            public BottomButton createFromParcel(Parcel in) {
                return new BottomButton(in);
            }

            @Override
            public BottomButton[] newArray(int size) {
                return new BottomButton[size];
            }
        };

        public String getButtonStatus() {
            return buttonStatus;
        }

        public String getColor() {
            return color;
        }
    }
}
