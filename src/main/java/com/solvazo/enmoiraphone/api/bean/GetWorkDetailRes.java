/*
 * Server reply for one work. Its Data holds imgs as a single string, the list of ModelDetail
 * entries, and the name, type, date, author and praise fields, all as text.
 */
package com.solvazo.enmoiraphone.api.bean;

import com.solvazo.common.base.BaseEntity;

import java.util.List;

public class GetWorkDetailRes extends BaseEntity.BaseResBean {
    public Data data;

    public static class Data {
        public String imgs;
        public List<ModelDetail> models;
        public String modelName;
        public String typeName;
        public String uploadDate;
        public String avatar;
        public String author;
        public String praiseCnt;
        public String summary;
    }
}
