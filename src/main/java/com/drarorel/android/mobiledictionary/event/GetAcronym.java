/*
 * Carries one ProjectsBean in its final message field. The constructor sets it and accepts
 * whatever reference it is given.
 */
package com.drarorel.android.mobiledictionary.event;

import com.drarorel.android.mobiledictionary.odatabean.ProjectsBean;

/**
 * 根据权重值获取对应的项目名称和缩写
 */
public class GetAcronym {
    public final ProjectsBean message;

    public GetAcronym(ProjectsBean message) {
        this.message = message;
    }
}
