/*
 * Pairs one device attribute command with a list of dependent attribute entries, each holding an
 * attribute name, a default value and a set of refused values. It stores this data and answers
 * refused-value lookups, but sends and checks nothing itself. The list given to the two-argument
 * constructor or setmDependentCmd is stored by reference, and getDependentCmd returns that same
 * list, so changes on either side are shared.
 */
package com.galdarix.uhome.uplus.device;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.ArrayList;

public class GroupCmdDependent {
    private uSDKDeviceAttribute mCmd;
    private ArrayList<DependentCmd> mDependentCmd;

    /**
     * One dependent attribute: its name, the default value exposed as getDefValue, and the values
     * that isRefusedValue rejects.
     */
    public static class DependentCmd {
        public DependentCmd(String attrName,
                            String attrValue,
                            String[] mRefusedAttrValues) {
            this.mAttrName = attrName;
            this.mAttrDefValue = attrValue;
            this.mRefusedAttrValues = mRefusedAttrValues;
        }

        private String mAttrName;
        private String mAttrDefValue;
        private String[] mRefusedAttrValues;

        public String getAttrName() {
            return mAttrName;
        }

        public void setAttrName(String mAttrName) {
            this.mAttrName = mAttrName;
        }

        public String getDefValue() {
            return mAttrDefValue;
        }

        public void setDefValue(String attrValue) {
            this.mAttrDefValue = attrValue;
        }

        /**
         * Tests membership ignoring case, and returns false for a null value or a null or empty
         * refused array. Example: with refused values {"30B001"}, the input "30b001" returns true.
         */
        public boolean isRefusedValue(String attrValue){
            if(attrValue == null || mRefusedAttrValues == null
                    || mRefusedAttrValues.length < 1){
                return false;
            }
            for(String refused :mRefusedAttrValues){
                if(attrValue.equalsIgnoreCase(refused)){
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * Starts with an empty list so that addDependent can be called straight away.
     */
    public GroupCmdDependent(uSDKDeviceAttribute cmd) {
        mCmd = cmd;
        mDependentCmd = new ArrayList<DependentCmd>();
    }

    /**
     * Keeps onCmd exactly as given; if it is null, later addDependent calls throw
     * NullPointerException.
     */
    public GroupCmdDependent(uSDKDeviceAttribute forbidCmd,
                             ArrayList<DependentCmd> onCmd) {
        mCmd = forbidCmd;
        mDependentCmd = onCmd;
    }

    /**
     * Calling with no refusedValues yields an empty varargs array, so isRefusedValue returns false
     * for every value of that entry.
     */
    public void addDependent(String dependentAttrName,
                             String defAttrValue,
                             String... refusedValues){
        mDependentCmd.add(
                new DependentCmd(
                        dependentAttrName,
                        defAttrValue,
                        refusedValues)
        );
    }

    public uSDKDeviceAttribute getCmd() {
        return mCmd;
    }

    public void setCmd(uSDKDeviceAttribute cmd) {
        this.mCmd = cmd;
    }

    public ArrayList<DependentCmd> getDependentCmd() {
        return mDependentCmd;
    }

    public void setmDependentCmd(ArrayList<DependentCmd> onCmd) {
        this.mDependentCmd = onCmd;
    }

}
