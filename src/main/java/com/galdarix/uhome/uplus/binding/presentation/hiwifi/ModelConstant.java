/*
 * Holds a fixed table of HiwifiModelItem entries, each built from three strings and gathered into
 * one public static list that is filled once, when the class is first initialized. Nothing here
 * reads the table. Entries keep the order of the add calls below, so index order matches that
 * order.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import com.galdarix.uhome.uplus.binding.domain.model.HiwifiModelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a holder for the static table and has no instance state.
 */
public class ModelConstant {

    /**
     * Built as an anonymous ArrayList subclass whose instance initializer runs the add calls, so
     * the list is complete before any caller can see it. final fixes only the reference; any code
     * that reaches the list can still change its contents with add or remove.
     */
    public static final List<HiwifiModelItem> modelConstant = new ArrayList<HiwifiModelItem>() {
        {
            // Every entry passes its three strings to the HiwifiModelItem constructor in the same
            // order, so keep that order when adding rows.
            add(new HiwifiModelItem("01c12002400081034080000000100000", "RFUT28MXS-K", "AA9E8CM00"));
            add(new HiwifiModelItem("101c120024000810220100000046373035573030303000000000000000000000", "HRO1008-5E", "F708V1000"));
            add(new HiwifiModelItem("111c120024000810050100218000984a00000400000000000000000000000000", "G100678BX14SU1", "CEAAH500E"));
            // Some second values contain non-ASCII characters, so this file must be compiled with
            // the same source encoding it was saved in, or those names will change.
            add(new HiwifiModelItem("111c120024000810061200418003720000000000000000000000000000000000", "ES40H-SMART5(U1)槟", "GA0R13U05"));
            add(new HiwifiModelItem("111c120024000810080100718000850000000000010074090928000000000100", "JC-316BPU1", "B407F206M"));
            add(new HiwifiModelItem("111c120024000810090302318001030000000000000000000000000000000000", "CXW-200-T892", "FC510RV0M"));
            add(new HiwifiModelItem("111c1200240008100b0102440001070000000000000000000000000000000000", "ZQD100F-19HU1", "FD02S0M5M"));
            add(new HiwifiModelItem("111c120024000810181300418002484300000200000000000000000000000000", "JSQ31-16T1S(12T)拉丝", "GD0RA0U0W"));
            add(new HiwifiModelItem("111c1200240008101d0102208006020000000000000000000000000000000000", "QHA906U1", "FB28SBV18"));
            add(new HiwifiModelItem("2000e00b04e1001016020071800090410000000000000000071800132a0100c0", "LC-172WBU1", "B5088001G"));
            add(new HiwifiModelItem("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0", "OBT600-8HGU1", "FY0018M5L"));
            add(new HiwifiModelItem("2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0", "RC-HP0501GTU1", "AP123456998"));
            add(new HiwifiModelItem("201870850432010027011234567890414141000f0012345678901234560f0040", "TAB-T710L", "J902FB00Y"));
            add(new HiwifiModelItem("201872470460c27414106fdfe61f88a1bb9dcfc564062d3d48b3a25ce58e9240", "YM60P-XFH15S4C2", "JK00Y400W"));
            add(new HiwifiModelItem("201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840", "WQP14-6082U1", "FA08H0015"));
            add(new HiwifiModelItem("201c120024000810021200000000000000000000010000000000000000000040", "KFR-35GW/A3RAA21AU1套机", "AAABW606N"));
            add(new HiwifiModelItem("201c120024000810031200000000000000000000020000000000000000000040", "KFR-72LW/18RAA21AU1套机", "AB91SS06N"));
            add(new HiwifiModelItem("201c120024000810140200000000000000000000000000000000000000000040", "HK-60DB", "UPA123002"));
            // These five entries share the same first and third strings and differ only in the
            // second, so the first string alone does not pick out one entry. A search by it that
            // stops at the first match returns this entry.
            add(new HiwifiModelItem("201c80c70c50031c110177e6b76efe191c949dae22773d6e103ec20932874340", "GAS-EYE-102A", "UP1234027"));
            add(new HiwifiModelItem("201c80c70c50031c110177e6b76efe191c949dae22773d6e103ec20932874340", "JA-A", "UP1234027"));
            add(new HiwifiModelItem("201c80c70c50031c110177e6b76efe191c949dae22773d6e103ec20932874340", "GSV-102T", "UP1234027"));
            add(new HiwifiModelItem("201c80c70c50031c110177e6b76efe191c949dae22773d6e103ec20932874340", "HR-03KJ", "UP1234027"));
            add(new HiwifiModelItem("201c80c70c50031c110177e6b76efe191c949dae22773d6e103ec20932874340", "HS-21ZR", "UP1234027"));
            add(new HiwifiModelItem("201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640", "HS-21ZJ", "UP1234027"));
            add(new HiwifiModelItem("201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740", "HL-33PF3-U", "540000001"));
            add(new HiwifiModelItem("201c80c70c50031c1103b97394238d1ac923e15a0db9a11d976d3775516c3d40", "HS-21ZD", "UP1234008"));
            add(new HiwifiModelItem("201c80c70c50031c1104d45452eead494cad45f4e9906b4d4f1760061d15fc40", "HS-21ZH", "UP1234006"));
            add(new HiwifiModelItem("201c80c70c50031c1105b97394238d8e5770f6543e69d03db13c3e7a7442f740", "HS-21ZY", "UP1234011"));
            add(new HiwifiModelItem("201c80c70c50031c1106b97394238d2808d79185eeb603aa27b4e13947107d40", "HS-21ZW", "UH1230000"));
            add(new HiwifiModelItem("201c80c70c50031c1107d45452eead73945be91a4b9d71650b13112ac2163a40", "HS-21ZA", "UP1234010"));
            add(new HiwifiModelItem("201c80c70c50031c11085acc13a3ab8b482c9a7ed0fc789dbdc32a827b2e5140", "HS-60FY", "UP1234026"));
            add(new HiwifiModelItem("201c80c70c50031c1413c2d16d477900000054ac72f37e4d6f9021f55322f140", "HK-60KW30", "UP1234025"));
            // This is the last of 33 entries, so the list's size is 33 and valid indexes run from
            // 0 to 32.
            add(new HiwifiModelItem("202042c63c50c5382805d03c857d59144359c1a1171b098dfa9023ebc6fe9dc0", "HB2711", "QG0020006"));
        } };

}
