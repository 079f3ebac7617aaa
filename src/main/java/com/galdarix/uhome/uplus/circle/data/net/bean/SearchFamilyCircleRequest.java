/*
 * Holds the values of a family circle search: a count, a keyword, last and limit times, a load
 * flag and a search type, all set once by the constructor.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

public class SearchFamilyCircleRequest {

    private int count;
    private String keyWord;
    private String lastTime;
    private String limitTime;
    private String loadFlag;
    private int searchType;

    public SearchFamilyCircleRequest(int count, String keyWord, String lastTime, String limitTime, String loadFlag, int searchType) {
        this.count = count;
        this.keyWord = keyWord;
        this.lastTime = lastTime;
        this.limitTime = limitTime;
        this.loadFlag = loadFlag;
        this.searchType = searchType;
    }
}
