package com.videogo.openapi.bean.req;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

/**
 * A square-video search: the videos whose titles hold the keyword, a page of them.
 */
public class SearchSquareVideoInfo extends BaseInfo {

    @HttpParam(name = "keyword")
    private String keyword;
    @HttpParam(name = "pageStart")
    private int pageStart;
    @HttpParam(name = "pageSize")
    private int pageSize;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
