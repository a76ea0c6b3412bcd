/*
 * Drives the slicing and G-code download screen. loadGCodeFile downloads a G-code file through
 * DownApi and reports progress and DownloadGcodeRes outcomes to the view. slice posts a request
 * through the model and answers the view with a BaseResBean, building one itself on failure.
 * onStart must run before loadGCodeFile, because it fetches the DownApi instance the download
 * uses. It also forwards bus events about printer transfers to the matching view methods.
 */
package com.solvazo.enmoiraphone.ui.work.presenter;

import com.solvazo.common.base.BaseEntity;
import com.solvazo.common.baserx.RxSubscriber;
import com.solvazo.common.util.StringUtil;
import com.solvazo.enmoiraphone.api.download.DownApi;
import com.solvazo.enmoiraphone.api.download.DownInfo;
import com.solvazo.enmoiraphone.api.download.listener.HttpProgressOnNextListener;
import com.solvazo.enmoiraphone.entity.DownloadGcodeRes;
import com.solvazo.enmoiraphone.entity.ToDownloadGcodePa;
import com.solvazo.enmoiraphone.ui.work.contract.DataContract;
import com.solvazo.enmoiraphone.util.MoiraFileUtil;
import com.solvazo.enmoiraphone.util.SDcardUtil;

import okhttp3.RequestBody;

public class DataPresenter extends DataContract.Presenter {

	private static final String TAG = DataPresenter.class.getName();

	private DownApi downApi;
	private DownInfo downInfo;
	/**
	 * Returns the DownInfo of the latest download started, or null before any download has
	 * started.
	 */
	public DownInfo getDownInfo() {
		return downInfo;
	}

	@Override
	public void loadGCodeFile(String localFile, ToDownloadGcodePa pa) {
		// pa must not be null. A missing local file or file name fails at once, before the cache is
		// touched.
		if (StringUtil.isEmpty(localFile) || StringUtil.isEmpty(pa.filename)) {
			DownloadGcodeRes downloadGcodeRes = new DownloadGcodeRes();
			downloadGcodeRes.isSuccess = false;
			downloadGcodeRes.msg = "模型下载出错了";
			mView.downloadGCodeRes(downloadGcodeRes);
			return;
		}

		// The G-code cache is cleared before each new download, and again on an error or an empty
		// total length.
		SDcardUtil.clearGCodeCache();
		downInfo = new DownInfo(pa.filename);
		// The file name from pa is fetched relative to this fixed service base URL.
		downInfo.setBaseUrl("http://printer-service.example:80/service/");
		// The save location is derived from the local model file path.
		downInfo.setSavePath(MoiraFileUtil.getLocalModelGcodePath(localFile));

		HttpProgressOnNextListener progressOnNextListener = new HttpProgressOnNextListener() {
			@Override
			public void onError(String msg) {
				super.onError(msg);
				SDcardUtil.clearGCodeCache();
				DownloadGcodeRes downloadGcodeRes = new DownloadGcodeRes();
				downloadGcodeRes.isSuccess = false;
				downloadGcodeRes.msg = msg;
				mView.downloadGCodeRes(downloadGcodeRes);
			}

			@Override
			public void onNext(Object o) {
				// handleDownInfo is empty, so per-item results do nothing here; completion is
				// reported only through onComplete.
				handleDownInfo((DownInfo) o);
			}

			@Override
			public void onStart() {
				// An empty string tells the view that the download has begun and no byte counts
				// exist yet.
				mView.updateDownloadProgress("");
			}

			public void handleDownInfo(DownInfo downInfo) {

			}

			@Override
			public void onComplete() {
				DownloadGcodeRes downloadGcodeRes = new DownloadGcodeRes();
				// pa is passed back so the view knows which file finished downloading.
				downloadGcodeRes.pa = pa;
				downloadGcodeRes.isSuccess = true;
				downloadGcodeRes.msg = "下载完成";
				mView.downloadGCodeRes(downloadGcodeRes);
			}

			@Override
			public void onPause() {
				super.onPause();
			}

			@Override
			public void onStop() {
				super.onStop();
			}

			@Override
			public void updateProgress(long readLength, long countLength) {

				// A zero total length is treated as a failed download: the cache is cleared and a
				// failure is reported instead of a "x/0" label. The download itself is not stopped
				// here.
				if (countLength == 0) {
					DownloadGcodeRes downloadGcodeRes = new DownloadGcodeRes();
					downloadGcodeRes.isSuccess = false;
					downloadGcodeRes.msg = "模型下载出错了";
					SDcardUtil.clearGCodeCache();
					mView.downloadGCodeRes(downloadGcodeRes);
					return;
				}
				mView.updateDownloadProgress(new StringBuffer(MoiraFileUtil.formatFileSize(readLength)).append("/").append(MoiraFileUtil.formatFileSize(countLength)).toString());
			}
		};
		//设置监听
		downInfo.setListener(progressOnNextListener);

		// downApi is null unless onStart has run.
		downApi.startDown(downInfo);
	}

	@Override
	public void onStart() {
		downApi = DownApi.getInstance();

		// Each payload is cast to the type its view method expects, so a payload of another type
		// throws ClassCastException inside the handler.
		mRxManager.on("todownloadgcode", data -> {
			mView.readyToDownloadGCode((ToDownloadGcodePa) data);
		});
		mRxManager.on("EVENT_TO_CONTROL_PRINTER_DOWNLOAD", data -> {
			mView.toControlPrinterDownload();
		});
		mRxManager.on("EVENT_CONTROL_PRINTER_DOWNLOAD_STATUS", data -> {
			mView.controlPrinterDownloadResponse((Integer) data);
		});
		mRxManager.on("EVENT_PRINTER_DATA_TRANSFER_PROGRESS", data -> {
			mView.updatePrinterDownloadProgress((Integer) data);
		});
		mRxManager.on("EVENT_PRINTER_DATA_TRANSFER_STATUS", data -> {
			mView.printerDownloadResponse((Integer) data);
		});
		mRxManager.on("EVENT_CONTROL_PRINTER_WAIT_STATUS", data -> {
			mView.controlPrinterWaitResponse((Integer) data);
		});
		mRxManager.on("EVENT_CONTROL_PRINTER_PRINT_STATUS", data -> {
			mView.controlPrinterPrintResponse((Integer) data);
		});
		mRxManager.on("EVENT_CONTROL_PRINTER_CANCEL_TRANSFER_STATUS", data -> {
			mView.controlPrinterCancelResponse((Integer) data);
		});
	}

	@Override
	public void slice(RequestBody body) {
		// The subscription is registered with mRxManager alongside the event subscriptions.
		mRxManager.add(mModel.slice(body).subscribe(new RxSubscriber<BaseEntity.BaseResBean>(mContext, false) {
			@Override
			protected void onSuccess(BaseEntity.BaseResBean baseResBean) {
				mView.sliceRes(baseResBean);
			}

			@Override
			protected void onFailure(String s) {
				// A failure is turned into a BaseResBean with success false, so the view handles
				// success and failure through one callback.
				BaseEntity.BaseResBean baseResBean = new BaseEntity.BaseResBean();
				baseResBean.success = false;
				baseResBean.message = s;
				mView.sliceRes(baseResBean);
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		}));
	}
}
