/*
 * Builds a face search request from an image url, with limits on returned faces and persons, a
 * minimum face size, a person-info switch and a group id list. The only constructor takes the url
 * and fills groupIds, so every instance starts with one group.
 */
package com.belnoro.network.bean;

import java.util.ArrayList;
import java.util.List;

public class FaceFindRequest {
    private int maxFaceNum = 1;//返回人脸搜索结果的脸的最大个数
    private int maxPersonNum = 1;//返回人员搜索结果的人员的最大个数
    private List<String> groupIds ;//fixed值固定为1
    private int minFaceSize = 1;//fixed值固定为1
    /**
     * The setter accepts any int, including values other than 0 and 1.
     */
    private int needPersonInfo = 1;//是否需要返回人员信息，1为需要,0为不需要。
    private String url;


    /**
     * groupIds starts as a one-element list holding "1"; url is stored without any null or format
     * check.
     */
    public FaceFindRequest(String url) {
        this.groupIds = new ArrayList<>(1);
        this.groupIds.add("1");
        this.url = url;
    }

    public int getMaxFaceNum() {
        return maxFaceNum;
    }

    public void setMaxFaceNum(int maxFaceNum) {
        this.maxFaceNum = maxFaceNum;
    }

    public int getMaxPersonNum() {
        return maxPersonNum;
    }

    public void setMaxPersonNum(int maxPersonNum) {
        this.maxPersonNum = maxPersonNum;
    }

    public int getMinFaceSize() {
        return minFaceSize;
    }

    public void setMinFaceSize(int minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    public int getNeedPersonInfo() {
        return needPersonInfo;
    }

    public void setNeedPersonInfo(int needPersonInfo) {
        this.needPersonInfo = needPersonInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    /**
     * Replacing the list drops the "1" entry set in the constructor.
     */
    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }
}
