/*
 * Splits an input stream into numbered data frames on a background thread and puts them on a
 * blocking queue for another thread to send. The constructor sizes the transfer from available(),
 * and run() calls produceFrame() until stopped is set. Each frame carries a 13-byte header, up to
 * 4096 data bytes read into the shared buffer, and a two-byte checksum. shutdown() sets the flag,
 * interrupts and waits for the thread, then closes the stream and drops the buffer.
 */
package com.solvazo.protocol.printer2;

import com.log.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;

/**
 * 文件传送数据帧生成线程，用于读取文件并生成传送帧放入队列中 由外部中止它的执行
 */
public class FrameProducer extends Thread {
	private static final String TAG = FrameProducer.class.getName();
	/**
	 * Volatile so the loop in run() sees the flag that shutdown() sets from another thread.
	 */
	private volatile boolean stopped;
	private InputStream    input; // 输入流
	private int available; // 输入流的大小
	private int frameCount; // 发送帧数
	private int frameIndex; // 发送帧序列号
	private byte[] buffer;
	private BlockingQueue<byte[]>	queue;	// 下载队列
	
	public FrameProducer(InputStream in, BlockingQueue<byte[]> q) {
		input = in;
		queue = q;
		try {
			available = in.available();
			// One frame per 4096 bytes plus one more for the remainder, e.g. 10000 bytes gives 3
			// frames of 4096, 4096 and 1808 bytes.
			frameCount = available / 4096 + 1; // 每次只发送 4096 字节
			LogUtil.d(TAG, "发送总行数: " + frameCount);
			
			stopped = false;
			frameIndex = 0;
		} catch (IOException e) {
			LogUtil.e(TAG, "available 传输文件异常", e);
		}
	}

	// 构建指定大小帧的数据内容，包括帧头，数据头部，校验码之类的
	private byte[] buildFrame(int dataSize, int index) {
		// 13 字节头部 + 数据 + 2 字节校验
		byte[] cmdFrame = new byte[dataSize + 13 + 2];

		try {
			int n = 0, r;
			// 一次读取可能不满，读到本帧的字节数或流尾为止
			while (n < dataSize && (r = input.read(buffer, n, dataSize - n)) > 0) {
				n += r;
			}
		} catch (IOException e) {
			LogUtil.e(TAG, "produceDataFrame 异常 : ", e);
		}

		// 帧头
		cmdFrame[0] = (byte) 0xAA;
		cmdFrame[1] = (byte) 0xBB;
		// 数据长度
		cmdFrame[2] = (byte) ((dataSize + 11) / 0x100);
		cmdFrame[3] = (byte) ((dataSize + 11) % 0x100);
		cmdFrame[4] = 0;
		cmdFrame[5] = 0;
		cmdFrame[6] = 0;
		cmdFrame[7] = 0;
		// 帧类型
		cmdFrame[8] = 3;
		// 帧序列号
		byte[] byteSequence = FrameUtil.intToBytes(index+1);
		cmdFrame[9] = byteSequence[0];
		cmdFrame[10] = byteSequence[1];
		cmdFrame[11] = byteSequence[2];
		cmdFrame[12] = byteSequence[3];

		System.arraycopy(buffer, 0, cmdFrame, 13, dataSize);
		// 累加求和计算校验位
		int sum = 0;
		for (int i = 2; i < cmdFrame.length - 2; i++) {
			// java没有unsigned类型，必须转换后验算
			sum += FrameUtil.toUnsigned(cmdFrame[i]);
		}

		// 校验位
		cmdFrame[dataSize + 13] = (byte) ((sum >> 8) & 0xFF);
		cmdFrame[dataSize + 13 + 1] = (byte) (sum & 0xFF);
		
		return cmdFrame;
	}

	private void produceFrame() {
		// 最后一帧数据，不足4096字节的
		int lastLineBytes = available % 4096;
		
		buffer = new byte[4096];
		// 发数据帧
		byte[] cmdFrame = (frameIndex == frameCount - 1) ? buildFrame(
				lastLineBytes, frameIndex) : buildFrame(
				4096, frameIndex);
		
		try {
			frameIndex++;
			queue.put(cmdFrame);
		} catch (InterruptedException e) {
			LogUtil.e(TAG,"做成数据  阻塞异常");
		}		
	}
	
	public int getFrameCount() {
		return frameCount;
	}

	@Override
	public synchronized void start() {
		super.start();
	}
	
	public synchronized void shutdown() {
		stopped = true;
		
		synchronized(this) {
		if(isAlive())
			interrupt();
		}
		// 等生成线程退出后再释放缓冲区，并关闭交给本线程的输入流；传送结束时与调用方各调用一次
		try {
			join();
			if (input != null)
				input.close();
		} catch (InterruptedException | IOException e) {
		}
		
		buffer = null;
		input = null;
	}
	
	@Override
	public void run() {
		while (!stopped) {
			produceFrame();
		}
	}	
}
