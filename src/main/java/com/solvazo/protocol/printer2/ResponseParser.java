/*
 * Sorts one reply frame by its first byte. 127 sets the finished flag, 20 keeps byte 1 as the
 * status, and 16-19 keep a reference to the whole frame. A null frame, a first byte of -1 or any
 * other type marks the frame invalid. Callers check isInvalid() first, then read the flag or frame
 * that matches the type.
 */
package com.solvazo.protocol.printer2;

public class ResponseParser {
	private byte[] frame16;
	private byte[] frame17;
	private byte[] frame18;
	private byte[] frame19;

	private int status;
	private boolean finished;	
	private boolean invalid;
	
	public ResponseParser(byte[] rawFrame) {
		invalid = false;
		
		if(rawFrame == null || rawFrame[0]==-1) {
			invalid = true;
			return;
		}
		
		if (rawFrame[0] == 127) {
			finished = true;
		} else if(rawFrame[0] == 20) {
			status = rawFrame[1];
		} else if(rawFrame[0] == 16) {
			frame16 = rawFrame;
		} else if(rawFrame[0] == 17) {
			// 状态回复帧，回送设备当前状态
			frame17 = rawFrame;
		} else if(rawFrame[0] == 18) {
			frame18 = rawFrame;
		} else if(rawFrame[0] == 19) {
			frame19 = rawFrame;
		} else {
			invalid = true;
		}
	}
	
	public int getStatus() {
		return status;
	}

	public byte[] getFrame16() {
		return frame16;
	}

	public byte[] getFrame17() {
		return frame17;
	}

	public byte[] getFrame19() {
		return frame19;
	}
	
	// 类型为 127 的回复帧
	public boolean isFinished() {
		return finished;
	}
	
	// 应答帧为空、首字节为 -1 或类型未知时无效
	public boolean isInvalid() {
		return invalid;
	}
}
