/*
 * Holds one discovered printer. The discovery reply fills ip, mac, name and type; the connection
 * state, model details and run state are filled later through the public fields and setters. The
 * type is kept as either DF3 or DF2, and getTypeNameInt maps it to 2 or 1.
 */
package com.solvazo.protocol.printer;

import java.io.Serializable;

public class SolvazoPrinterInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable; changing it makes earlier serialized data
     * fail to load.
     */
    private static final long serialVersionUID = -7694146368583278680L;

    public static final int PRINTER_STATE_DEFAULT = 0;
    public static final int PRINTER_STATE_CONNECTING = 1;
    public static final int PRINTER_STATE_CONNECTED = 2;

    public String ip;
    public String mac;
    public String name;
    private  String typeName;
    /**
     * Takes one of the PRINTER_STATE_* values above.
     */
    public int printerConnectState; //状态：0-无连接，1-连接中，2-已连接

    public Integer modelId;
    public String modelName;
    public String modelImageUrl;

    public Integer runType;
    public String printerWarnMsg;
    public String printerErrorMsg;

    public String getTypeName() {
        return typeName;
    }

    /**
     * Returns 2 for DF3 and 1 for anything else, including a type that was never set (null).
     */
    public int getTypeNameInt() {
        return "DF3".equals(typeName) ? 2 : 1;
    }

    /**
     * Fills the model fields together; any of them may be passed as null.
     */
    public void setModelInfo(Integer modelId, String modelImageUrl, String modelName) {
        this.modelId = modelId;
        this.modelImageUrl = modelImageUrl;
        this.modelName = modelName;
    }

    public void setPrinterRunState(Integer runType, String printerWarnMsg, String printerErrorMsg) {
        this.runType = runType;
        this.printerWarnMsg = printerWarnMsg;
        this.printerErrorMsg = printerErrorMsg;
    }

    public void setTypeName(String typeName) {
        // Example: "DF3" stays "DF3", while "DF2", "X1" or null all become "DF2".
        this.typeName = "DF3".equals(typeName) ? typeName : "DF2"; //非DF3的类型均按DF2处理
    }
}
