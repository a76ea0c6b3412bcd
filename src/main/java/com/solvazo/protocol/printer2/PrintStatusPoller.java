/*
 * Watches a printer's status replies on the shared socket client and reports each one as a
 * PrintState through the result callback under the given key. run() calls poll(), which installs a
 * read listener and starts the watchdog timer. Each type-17 reply resets the counters and the
 * timer, while type-127 replies count as idle. When the timer expires, handleRetry(true) restarts
 * the socket in a ReadyCheckTask and polls again on success. A failure ends with one report of
 * state -1, and a disconnect ends with -2.
 */
package com.solvazo.protocol.printer2;

import android.os.AsyncTask;

import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.common.util.BitUtil;
import com.solvazo.common.util.CountdownTimer;
import com.solvazo.protocol.socket.SelectorReader;
import com.solvazo.protocol.socket.SocketClient;

import java.util.concurrent.Executors;

public class PrintStatusPoller extends Thread {
	/**
	 * Static, so it is shared by every poller, and the constructor clears it. While it is set,
	 * socket errors and disconnects are ignored and incoming data is dropped.
	 */
	private static boolean finishing = false;
	private static final String TAG = PrintStatusPoller.class.getName();

	private ResultCallback listener;
	private String key;
	private CountdownTimer watchdog;
	private boolean stopped;
	private int retryCount; // 可以重试次数
	private int idleCount; // 空闲等待次数
	private AsyncTask<Void, Void, Boolean> readyTask;

	public PrintStatusPoller(ResultCallback l, String k, long interval) {
		listener = l;
		key = k;

		watchdog = new CountdownTimer(interval);
		watchdog.setCallback(PollListener.create(this));

		retryCount = 0;
		idleCount = 0;
		stopped = false;
		finishing = false;		
	}
	
	private void finish(int statusCode) {
		if (readyTask != null
				&& readyTask.getStatus() == AsyncTask.Status.RUNNING) {
			readyTask.cancel(true);
		}

		if (watchdog != null)
			watchdog.cancel();

		// Once stopped is set, later calls only cancel the task and the timer and report nothing.
		if (!stopped) {
			PrintState state = new PrintState();
			state.state = statusCode;
			
			listener.onResult(key, state);
			stopped = true;
			finishing = true;
		}
	}
	
	// 每隔一段时间，重试当前操作 
	final void handleRetry(boolean timedOut) {
		if (timedOut) {
			retryCount++;

			// The fourth timeout with no type-17 reply in between ends polling with -1.
			if (retryCount > 3) {
				fail();
				return;
			}

			// Set while reconnecting so the listener's callbacks ignore errors, disconnects and
			// data until onPostExecute clears it.
			finishing = true;

			// 先停止监控
			watchdog.cancel();
			// 确认连接状态
			if (SocketClient.getInstance() != null) {
				SocketClient.getInstance().setListener(null);
				readyTask = new ReadyCheckTask();
				readyTask.executeOnExecutor(Executors.newCachedThreadPool());
			} else {
				fail();
			}
		} else {
			idleCount++;
			// 当超过连续10次空闲时，上报失败
			if(idleCount > 10) {
				fail();
			} else { // 重新开始计时，之后仍无回送时超时重试
				watchdog.cancel();
				watchdog.start();
			}
		}
	}

	// 注册状态回送的监听并开始计时
	private void poll() {
		if (SocketClient.getInstance() == null) {
			fail();
			return;
		}

		// 状态回送
		SocketClient.getInstance().setListener(new SelectorReader.ReadListener() {

					@Override
					public void onDisconnected() {
						if (!finishing) { // 不是正常完成时报错
							abort();
						}
					}

					@Override
					public void onError(Exception e) {
						if (!finishing) { // 不是正常完成时报错
							fail();
						}
					}

					@Override
					public void onData(byte[] rawFrame) {

						if (stopped || finishing) {
							return;
						}

						PrintState state = null;
						ResponseParser rParser = new ResponseParser(rawFrame);

						// 无效帧
						if (rParser.isInvalid()) {
							return;
						}

						// 127 帧计入空闲次数
						if (rParser.isFinished()) {
							handleRetry(false);
						} else { // 可能是正常回送状态的帧
							if (rawFrame[0] == 17) {
								//收到有效数据后，清空重试和空闲次数
								retryCount = idleCount=0;
								
								if (watchdog != null) { // 重新开始计时
									watchdog.cancel();
									watchdog.start();
								}

								byte[] b17 = rParser.getFrame17();
								
								// 读取status的返回值，判断当前状态
								boolean isPaused=false;
							
								int stat;
								int progress = 0;
								int balanceVal = 0;
								
								//如果已经发生停止事件，则不再上报
								if(!stopped) {
									// In standby or pause (state byte 0) the balance value comes
									// from byte 8; progress is read only when paused, so standby
									// reports 0%.
									if (b17[1] == 0) {// 待机或暂停状态
										// 第6字节的0号位用来区分暂停与待机
										isPaused = BitUtil.toBits(b17[6])[0] == 1;
										if (isPaused) {
											// 第4、5字节：完成量，除100即为进度值
											progress = FrameUtil.StatusMessages.PrinterStatus
													.toUnsignedShort(b17[4],
															b17[5]) / 100;
										}
										balanceVal = FrameUtil.StatusMessages.PrinterStatus
													.toUnsigned(b17[8]);
									} else if (b17[1] == 1) {// 打印中
										// E.g. bytes 0x13, 0x88 are 5000, which integer division
										// turns into 50; 5099 would also give 50.
										progress = FrameUtil.StatusMessages.PrinterStatus
												.toUnsignedShort(b17[4],
														b17[5]) / 100;
									}


									stat = FrameUtil.StatusMessages.PrinterStatus.getStateCode(
											b17[1], isPaused);

									state = new PrintState();
									state.state = stat;
									state.percent = progress;
									state.balanceVal = balanceVal;
									state.warnMsg = FrameUtil.StatusMessages.PrinterStatus
											.getWarningDescription(b17);
									state.errorMsg = FrameUtil.StatusMessages.PrinterStatus
											.getErrorDescription(b17);
									
									listener.onResult(key, state);
								}
							}
						}
					}
				});

		// The timer starts after the listener is in place, so a silent printer leads to
		// handleRetry(true) one interval later.
		watchdog.start();
	}

	// 检查连接能否恢复，成功则重新开始轮询，否则上报失败
	private class ReadyCheckTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Stays null when the task is cancelled, the poller is stopped or there is no socket
			// client; a null result that reaches onPostExecute's check fails the poll just like
			// false.
			Boolean connected = null;

			if (isCancelled() || stopped) {
				return connected;
			}

			if (SocketClient.getInstance() != null) {
				connected = SocketClient.getInstance().restart();
			}

			return connected;
		}

		@Override
		protected void onPostExecute(Boolean connected) {
			if (isCancelled() || stopped) {
				return;
			}

			if (connected != null && connected) {
				// 如果准备好了，则继续重试
				finishing = false;
				poll();
			} else {
				fail();
			}
		}
	}

	private void fail() {
		finish(-1);
	}

	private void abort() {
		finish(-2);
	}

	public void shutdown() {
		if (readyTask != null
				&& readyTask.getStatus() == AsyncTask.Status.RUNNING) {
			readyTask.cancel(true);
		}

		// Unlike finish(), this sends no result to the callback; it sets both flags so the
		// listener and a pending ReadyCheckTask do nothing further.
		stopped = true;
		finishing = true;
		if (watchdog != null) {
			watchdog.cancel();
			watchdog = null;
		}

		if (isAlive()) {
			interrupt();
		}
	}

	@Override
	public synchronized void start() {
		super.start();
	}

	@Override
	public void run() {
		poll();
	}	
}
