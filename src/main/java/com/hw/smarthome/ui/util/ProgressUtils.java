/*
 * Holds a cancel listener that dismisses the ProgressHUD it was given when the dialog is
 * cancelled, and does nothing if that HUD is null.
 */
package com.hw.smarthome.ui.util;

import android.content.DialogInterface;

import com.belbezo.android.ProgressHUD;

public class ProgressUtils {
	
	/**
	 * 
	 * @Описание Прогресс-бар слушатель
	 */
	private class LoadingListener implements DialogInterface.OnCancelListener{
		
		private ProgressHUD progressHUD;
		
		public LoadingListener(ProgressHUD progressHUD) {
			this.progressHUD=progressHUD;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (progressHUD!=null) {
				progressHUD.dismiss();
			}
		}
		
	}

}
