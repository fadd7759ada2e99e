/*
 * Stand-in for the Facebook SDK 3.x WebDialog: a dialog for one action ("apprequests" or "feed",
 * shown as its title). Nothing completes it by itself: answer() says what the user did on it.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Bundle parameters;
	private final OnCompleteListener listener;

	WebDialog(Context context, String action, Bundle parameters, OnCompleteListener listener) {
		super(context);
		setTitle(action);
		this.parameters = parameters;
		this.listener = listener;
	}

	public Bundle getParameters() {
		return parameters;
	}

	/** What the user did: the values the dialog completed with, or else the error. */
	public void answer(Bundle values, FacebookException error) {
		dismiss();
		if (listener != null) {
			listener.onComplete(values, error);
		}
	}

	public static class BuilderBase<B extends BuilderBase<B>> {
		private final Context context;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		BuilderBase(Context context, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
		}

		@SuppressWarnings("unchecked")
		public B setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (B) this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters, listener);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "apprequests", parameters);
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "feed", parameters);
		}
	}
}
