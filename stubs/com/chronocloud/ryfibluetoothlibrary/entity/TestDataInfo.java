// Stand-in for the ChronoCloud RyFit scale library (com.chronocloud.ryfibluetoothlibrary, a vendor
// jar that no registry serves): one body measurement, as the texts the app reads. getTime() holds
// the date in its first 10 characters and the time after them.
package com.chronocloud.ryfibluetoothlibrary.entity;

public class TestDataInfo {
    private String time;
    private String weight;
    private String bf;
    private String watrer;
    private String muscle;
    private String bone;
    private String bmr;
    private String sfat;
    private String infat;
    private String bodyage;
    private String bmi;
    private String ryfitIndex;

    public TestDataInfo(String time, String weight, String bf, String watrer, String muscle, String bone,
            String bmr, String sfat, String infat, String bodyage, String bmi, String ryfitIndex) {
        this.time = time;
        this.weight = weight;
        this.bf = bf;
        this.watrer = watrer;
        this.muscle = muscle;
        this.bone = bone;
        this.bmr = bmr;
        this.sfat = sfat;
        this.infat = infat;
        this.bodyage = bodyage;
        this.bmi = bmi;
        this.ryfitIndex = ryfitIndex;
    }

    public String getTime() { return time; }

    public String getWeight() { return weight; }

    public String getBf() { return bf; }

    public String getWatrer() { return watrer; }

    public String getMuscle() { return muscle; }

    public String getBone() { return bone; }

    public String getBmr() { return bmr; }

    public String getSfat() { return sfat; }

    public String getInfat() { return infat; }

    public String getBodyage() { return bodyage; }

    public String getBmi() { return bmi; }

    public String getRyfitIndex() { return ryfitIndex; }
}
