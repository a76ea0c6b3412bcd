/*
 * Server reply that holds the categories as an ArrayList of WorkType entries.
 */
package com.solvazo.enmoiraphone.api.bean;

import com.solvazo.common.base.BaseEntity;

import java.util.ArrayList;

public class GetWorkTypeRes extends BaseEntity.BaseResBean {
    public ArrayList<WorkType> categoryList;
}
