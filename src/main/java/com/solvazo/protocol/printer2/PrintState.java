package com.solvazo.protocol.printer2;

public class PrintState {
	public int state;	// 打印机状态码
	public int percent;	// 完成百分比
	public int balanceVal;	// 调平值，没有时为0
	/**
	 * The poller fills this from getWarningDescription, and errorMsg from getErrorDescription.
	 */
	public String warnMsg; // 报警的描述信息，例如“门未关闭”
	public String errorMsg;	// 错误的描述信息
}
