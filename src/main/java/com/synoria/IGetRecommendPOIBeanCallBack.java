/*
 * Callback interface that receives a single RecommendPOIBean result.
 */
package com.synoria;

import com.common.jnibean.RecommendPOIBean;

public interface IGetRecommendPOIBeanCallBack {
    void getRecommendPOIBean(RecommendPOIBean recommendPOIBean);
}
