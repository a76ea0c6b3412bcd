/*
 * Server reply that holds one VersionDetail, alongside the common BaseResBean fields.
 */
package com.solvazo.enmoiraphone.api.bean;

import com.solvazo.common.base.BaseEntity;
import com.solvazo.enmoiraphone.app.VersionDetail;

public class GetVersionRes extends BaseEntity.BaseResBean {
    public VersionDetail versionDetail;
}
