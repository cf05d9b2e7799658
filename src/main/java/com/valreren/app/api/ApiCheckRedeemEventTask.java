package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;

/**
 * Variante de ApiRedeemEventTask con su propia acción.
 */
public class ApiCheckRedeemEventTask extends ApiRedeemEventTask {

	public ApiCheckRedeemEventTask(ApiTaskListener listener, String code) {
		super(listener, code);
	}

	@Override
	protected Integer getAction() {
		return 36;
	}
}
