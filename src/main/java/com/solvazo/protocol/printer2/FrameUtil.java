/*
 * Byte helpers, fixed and built command frames, and lookups that turn status-reply bytes into
 * codes and English texts. Every command frame starts with 0xAA 0xBB and holds a big-endian length
 * in bytes 2-3 equal to the total frame length minus 4. Each ends with a 16-bit checksum: the
 * unsigned sum of all bytes from index 2 up to the checksum, stored high byte first. The
 * StatusMessages classes are static lookups, and PrintStatusPoller feeds them the bytes of a
 * type-17 reply.
 */
package com.solvazo.protocol.printer2;

// 帧相关的字节工具与命令帧、状态描述
public class FrameUtil {
	/**
	 * Widens a signed byte to 0-255, e.g. (byte) 0xAA, which is -86, becomes 170, so checksums add
	 * byte values rather than negatives.
	 */
	public static int toUnsigned(byte n) {
		return n & 0xff;
	}

	/**
	 * Big-endian split: 0x01020304 gives {1, 2, 3, 4}; used for frame sequence numbers and int
	 * arguments.
	 */
	public static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) ((value >> 24) & 0xFF);
		bytes[1] = (byte) ((value >> 16) & 0xFF);
		bytes[2] = (byte) ((value >> 8) & 0xFF);
		bytes[3] = (byte) (value & 0xFF);
		return bytes;
	}

	// 命令帧的实现，保存将要发送的帧，以后修改方便一些
	public static class CommandFrames {
		public static byte MODE_NONE = 0;
		public static byte MODE_ONE = 1;
		public static byte MODE_TWO = 2;

		// 固定的发送帧
		public static final byte[] cmdPrintPause = { (byte) 0xAA, (byte) 0xBB,
				0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x02, 0x00, 0x0A };
		/**
		 * Each fixed 12-byte frame has length field 8 and a last byte equal to 0x08 plus byte 9,
		 * e.g. 0x08 + 0x03 = 0x0B here, which is the checksum already worked out.
		 */
		public static final byte[] cmdContinue = { (byte) 0xAA, (byte) 0xBB,
				0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x03, 0x00, 0x0B };
		public static final byte[] cmdMaterialIn = { (byte) 0xAA, (byte) 0xBB,
				0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04, 0x00, 0x0C };
		public static final byte[] cmdMaterialOut = { (byte) 0xAA, (byte) 0xBB,
				0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x05, 0x00, 0x0D };
		public static final byte[] cmdOnePrint = { (byte) 0xAA, (byte) 0xBB,
				0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x06, 0x00, 0x0E };
		public static final byte[] cmdBreakOff = { (byte) 0xAA, (byte) 0xBB,
				0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x07, 0x00, 0x0F };
		
		/**
		 * The shorter 11-byte frames have length field 7 and a checksum of 0x07 plus byte 8, e.g.
		 * 0x07 + 0x02 = 0x09.
		 */
		public static final byte[] cmdFrameShort2 = { (byte) 0xAA, (byte) 0xBB,
				0x00, 0x07, 0x00, 0x00, 0x00, 0x00, 0x02, 0x00, 0x09 };
		
		public static final byte[] cmdFrameShort1 = { (byte) 0xAA, (byte) 0xBB,
				0x00, 0x07, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x08 };

		// 带一个字节参数的命令帧
		public static byte[] buildStopCommand(byte mode) {
			// 13 bytes: header, length 9, zero bytes 8-9, the mode in byte 10 and the checksum in
			// 11-12; e.g. mode 2 sums to 9 + 2 = 11, written as 0x00, 0x0B.
			byte[] cmdFrame = new byte[13];
			cmdFrame[0] = (byte) 0xAA;
			cmdFrame[1] = (byte) 0xBB;
			// 数据长度
			cmdFrame[2] = (byte) 0;
			cmdFrame[3] = 0x009;
			cmdFrame[4] = 0x00;
			cmdFrame[5] = 0x00;
			cmdFrame[6] = 0x00;
			cmdFrame[7] = 0x00;
			// 帧类型
			cmdFrame[8] = (byte) 0;
			cmdFrame[9] = (byte) 0;

			cmdFrame[10] = mode;
			// 累加求和计算校验位
			int sum = 0;
			for (int i = 2; i < cmdFrame.length - 2; i++) {
				// java没有unsigned类型，必须转换后验算
				sum += FrameUtil.toUnsigned(cmdFrame[i]);
			}

			// 校验位
			cmdFrame[11] = (byte) ((sum >> 8) & 0xFF);
			cmdFrame[12] = (byte) (sum & 0xFF);
			return cmdFrame;
		}

		// 带一个 int 参数的命令帧
		public static byte[] buildIntCommand(int arg) {
			// 16 bytes with length 12; the int goes big-endian into bytes 10-13, so the checksum
			// is 12 + 1 plus the four unsigned argument bytes, e.g. arg 300 (0x0000012C) gives 13
			// + 0x01 + 0x2C = 58.
			byte[] cmdFrame = new byte[16];
			cmdFrame[0] = (byte) 0xAA;
			cmdFrame[1] = (byte) 0xBB;
			// 数据长度
			cmdFrame[2] = (byte) 0;
			cmdFrame[3] = 0x00C;
			cmdFrame[4] = 0x00;
			cmdFrame[5] = 0x00;
			cmdFrame[6] = 0x00;
			cmdFrame[7] = 0x00;
			// 帧类型
			cmdFrame[8] = (byte) 0;
			// Byte 9 is 1 here, 0 in buildStopCommand and 8 in buildBalanceCommand; otherwise the
			// header matches.
			cmdFrame[9] = (byte) 1;

			byte[] argBytes = intToBytes(arg);

			cmdFrame[10] = argBytes[0];
			cmdFrame[11] = argBytes[1];
			cmdFrame[12] = argBytes[2];
			cmdFrame[13] = argBytes[3];
			// 累加求和计算校验位
			int sum = 0;
			for (int i = 2; i < cmdFrame.length - 2; i++) {
				// java没有unsigned类型，必须转换后验算
				sum += FrameUtil.toUnsigned(cmdFrame[i]);
			}

			// 校验位
			cmdFrame[14] = (byte) ((sum >> 8) & 0xFF);
			cmdFrame[15] = (byte) (sum & 0xFF);
			return cmdFrame;
		}

		/**
		 * Same 13-byte layout and checksum as buildStopCommand, differing only in byte 9.
		 */
		public static byte[] buildBalanceCommand(byte value) {
			byte[] cmdFrame = new byte[13];
			cmdFrame[0] = (byte) 0xAA;
			cmdFrame[1] = (byte) 0xBB;
			// 数据长度
			cmdFrame[2] = (byte) 0;
			cmdFrame[3] = 0x009;
			cmdFrame[4] = 0x00;
			cmdFrame[5] = 0x00;
			cmdFrame[6] = 0x00;
			cmdFrame[7] = 0x00;
			// 帧类型
			cmdFrame[8] = 0;
			cmdFrame[9] = (byte) 8;

			// The checksum is 9 + 8 plus the unsigned value, e.g. value 5 gives 22, written as
			// 0x00, 0x16.
			cmdFrame[10] = value;
			// 累加求和计算校验位
			int sum = 0;
			for (int i = 2; i < cmdFrame.length - 2; i++) {
				// java没有unsigned类型，必须转换后验算
				sum += FrameUtil.toUnsigned(cmdFrame[i]);
			}

			// 校验位
			cmdFrame[11] = (byte) ((sum >> 8) & 0xFF);
			cmdFrame[12] = (byte) (sum & 0xFF);
			return cmdFrame;
		}
	}

	public static class StatusMessages {
		public static class PrinterStatus {
			public static int toUnsigned(byte n) {
				return FrameUtil.toUnsigned(n);
			}

			/**
			 * Big-endian unsigned 16-bit value from two bytes, e.g. 0x01, 0x2C gives 300.
			 */
			public static int toUnsignedShort(byte h, byte l) {
				return FrameUtil.toUnsigned(h) * 256
						+ FrameUtil.toUnsigned(l);
			}

			// 状态字节 0 在暂停时为 9，未知状态为 -1
			public static int getStateCode(byte state, boolean paused) {
				// Codes 0-8 map to themselves, paused standby becomes 9, and any other byte,
				// including negative ones, stays -1.
				int sCode = -1;

				switch (state) {
				case 0:
					sCode = paused ?  9 : 0;
					break;
				case 1:
					sCode = 1;
					break;
				case 2:
					sCode = 2;
					break;
				case 3:
					sCode = 3;
					break;
				case 4:
					sCode = 4;
					break;
				case 5:
					sCode = 5;
					break;
				case 6:
					sCode = 6;
					break;
				case 7:
					sCode = 7;
					break;
				case 8:
					sCode = 8;
					break;
				}

				return sCode;
			}

			public static String getStateDescription(int statCode) {
				// Codes outside 0-9, such as -1 from getStateCode, fall through to "unknown".
				String statusDes = "unknown";
				
				switch (statCode) {
				case 0:
					statusDes = "Standby...";
					break;
				case 1:
					statusDes = "Printing";
					break;
				case 2:
					statusDes = "Downloading";
					break;
				case 3:
					statusDes = "Leveling";
					break;
				case 4:
					statusDes = "Feeding";
					break;
				case 5:
					statusDes = "Discharging";
					break;
				case 6:
					statusDes = "Stopping feeding";
					break;
				case 7:
					statusDes = "Stopping discharging";
					break;
				case 8:
					statusDes = "Stopping execution";
					break;
				case 9:
					statusDes = "Paused";
					break;
				}
				
				
				return statusDes;
			}

			// 当没有错误时，返回空
			public static String getErrorDescription(byte[] frame) {
				String err = null;
				// Cases match the whole byte, so a byte with two flags set, e.g. 0x03, matches no
				// case here.
				switch (frame[2]) {
				case 0x01:
					err = "SD card does not exist!"; // SD卡不存在
					break;
				case 0x02:
					err = "Fail to read the SD card!"; // 读卡失败
					break;
				case 0x04:
					err = "Fail to write in the SD card!"; // 写卡失败
					break;
				case 0x08:
					err = "SD card error (No printing file)!"; // SD卡错误(打印文件不存在)
					break;
				case 0x10:
					err = "SD card error (Empty printing file)!"; // SD卡错误(打印文件为空)
					break;
				case 0x20:
					err = "SD card error (Incomplete printing file)!"; // SD卡错误(打印文件不完整)
					break;
				case 0x40:
					err = "Limit switch error!"; // 限位开关故障
					break;
				}

				// Byte 3 is read only when byte 2 produced no text, so an error in byte 2 hides
				// one in byte 3.
				if (err == null) {
					switch (frame[3]) {
					// The cast is needed because byte values are signed and the int literal 0x80
					// is 128, outside the byte range.
					case (byte)0x80:
						err = "No Heating bed!"; // 无热床
						break;
					case 0x01:
						err = "Communication error (disconnected)!"; // 通信故障(断线)
						break;
					case 0x02:
						err = "Abnormal temperature of extruder (Overheated)!";// 挤出机的温度异常(过热)
						break;
					case 0x04:
						err = "Abnormal temperature of extruder (Heating timeout)!"; // 挤出机的温度异常(加热超时)
						break;
					case 0x08:
						err = "Abnormal temperature of extruder (Temperature sensor failure)!"; // 挤出机的温度异常(温度传感器故障)
						break;
					case 0x10:
						err = "Abnormal temperature of heating bed (Overheated)!"; // 加热床的温度异常(过热)
						break;
					case 0x20:
						err = "Abnormal temperature of heating bed (Heating timeout)!"; // 加热床的温度异常(加热超时)
						break;
					case 0x40:
						err = "Abnormal temperature of heating bed (Temperature sensor failure)!"; // 加热床的温度异常(温度传感器故障)
						break;
					}
				}
				return err;
			}

			public static String getWarningDescription(byte[] frame) {
				String warn = null;
				// Warnings come from byte 7 of the same reply; values other than 0x02 and 0x03
				// give null.
				switch (frame[7]) {
				case 0x02:
					warn = "Check whether the door is closed";
					break;
				case 0x03:
					warn = "Printing filament has used out, please replace";
					break;
				}
				return warn;
			}
		}

		public static class OperationResult {
			// 执行命令帧回复的结果码：1-4 为各失败原因，其余情况返回 0
			public static int getResultCode(byte failed,byte reason) {
				int retCode = 0;
				
				// Any failed flag other than 0x01 counts as success and returns 0 without looking
				// at the reason.
				if(failed!=0x01) {
					return retCode;
				}
				
				switch(reason) {
				case 0x01:
					retCode = 1;
					break;
				case 0x02:
					retCode = 2;
					break;
				case 0x03:
					retCode = 3;
					break;
				case 0x04:
					retCode = 4;
					break;
					default:
						retCode = 0;						
				}
				
				return retCode;
			}

			/**
			 * Code 0 and unknown codes give an empty string.
			 */
			public static String getResultDescription(int retCode) {
				String description = "";
				
				switch(retCode) {
				case 1:
					description = "Fail to execute the operation currently";					
					break;
				case 2:
					description = "Printer error, fail to execute";					
					break;
				case 3:
					description = "Check whether the door is closed";					
					break;
				case 4:
					description = "Printing filament has used out, please replace";					
					break;
				}
				
				return description;
			}
		}
		
		public static class ErrorMessages {
			public static int toErrorCode(byte reason) {
				// Reasons 1-3 keep their value; anything else becomes -1, which getErrorMessage
				// reports as a network error.
				int errCode = -1;
				
				switch(reason) {
				case 1:
					errCode = 1;
					break;
				case 2:
					errCode = 2;
					break;
				case 3:
					errCode = 3;
					break;
				}
				
				return errCode;
			}
			public static String getErrorMessage(int errCode) {
				String errMsg = "";
				
				switch(errCode) {
				case 1:
					errMsg = "Fail to execute the operation currently";
					break;	
				case 2:
					errMsg = "Fail to write-in";
					break;
				case 3:
					errMsg = "Error";
					break;	
				case -1:
					errMsg = "Network error, Please try again later";
					break;	
				}
				
				return errMsg;
			}
		}
		
		public static class ConnectMessages {
			public static String getConnectMessage(int errCode) {
				// Codes other than -1 to 2 keep this prompt.
				String errMsg = "Please connect to printer";
				
				switch(errCode) {
				case -1:
					errMsg = "Fail to connect to printer";	
					break;
				case 0:
					errMsg = "Connecting to printer succeeds";	
					break;
				case 1:
					errMsg = "Printer is busy";	
					break;
				case 2:
					errMsg = "Printer has disconnected with APP";	
					break;
				}
				
				return errMsg;				
			}
			
		}
	}
}
