/*
 * Server reply that carries banner entries as strings, alongside the BaseResBean fields.
 */
package com.solvazo.enmoiraphone.api.bean;

import com.solvazo.common.base.BaseEntity;

import java.util.List;

public class GetBannerRes extends BaseEntity.BaseResBean {
    public List<String> bannerList;
}
