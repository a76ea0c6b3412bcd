/*
 * Declares the MVP contract for the slicing and G-code download screen. The View receives download
 * progress, slice results and printer transfer status codes. The Model wraps the slice request,
 * and the Presenter exposes the download and slice actions.
 */
package com.solvazo.enmoiraphone.ui.work.contract;

import com.solvazo.common.base.BaseEntity;
import com.solvazo.common.base.BaseModel;
import com.solvazo.common.base.BasePresenter;
import com.solvazo.enmoiraphone.entity.DownloadGcodeRes;
import com.solvazo.enmoiraphone.entity.ToDownloadGcodePa;

import okhttp3.RequestBody;

import rx.Observable;

public interface DataContract {
	interface View {

		/**
		 * Receives an empty string when the download starts, then labels like "read/total".
		 */
		void updateDownloadProgress(String progress);
		void downloadGCodeRes(DownloadGcodeRes downloadGcodeRes);
		void sliceRes(BaseEntity.BaseResBean baseResBean);

		void readyToDownloadGCode(ToDownloadGcodePa pa);

		/**
		 * These callbacks are driven by bus events that DataPresenter subscribes to in onStart,
		 * and their ints pass through unchanged.
		 */
		void toControlPrinterDownload();
		void controlPrinterDownloadResponse(int result);
		void updatePrinterDownloadProgress(int progress);
		void printerDownloadResponse(int result);
		void controlPrinterWaitResponse(int result);
		void controlPrinterPrintResponse(int result);
		void controlPrinterCancelResponse(int result);
	}

	interface Model extends BaseModel {
		Observable<BaseEntity.BaseResBean> slice(RequestBody body);
	}

	abstract class Presenter extends BasePresenter<View, Model> {
		public abstract void loadGCodeFile(String localFile, ToDownloadGcodePa pa);
		public abstract void slice(RequestBody body);
	}
}
