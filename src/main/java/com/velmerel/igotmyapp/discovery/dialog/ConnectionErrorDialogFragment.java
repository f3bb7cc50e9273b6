/*
 * Shows a connection-error alert for a failed request and hands that same Request back to the
 * listener when the user picks retry or cancel. Callers use the static show, which creates the
 * fragment, sets request and listener straight into its fields and adds it under TAG. Since both
 * live only in those fields, onCreate retains the instance so they survive a configuration change.
 */
package com.velmerel.igotmyapp.discovery.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.foxykeep.datadroid.requestmanager.Request;
import com.velmerel.igotmyapp.discovery.R;

/**
 * Tells of a connection error and offers to retry the failed request or to cancel.
 */
public class ConnectionErrorDialogFragment extends DialogFragment {

	/**
	 * Tag under which show adds the dialog, so it can be found again in the activity's support
	 * fragment manager.
	 */
	public static final String TAG = "ConnectionErrorDialogFragment";

	/**
	 * Implemented by the screen that issued the request; each method receives the Request the
	 * dialog was shown for, so the caller knows which request to send again or give up.
	 */
	public interface ConnectionErrorDialogListener {
		void connectionErrorDialogRetry(Request request);

		void connectionErrorDialogCancel(Request request);
	}

	private Request mRequest;
	private ConnectionErrorDialogListener mListener;

	public static void show(FragmentActivity activity, Request request, ConnectionErrorDialogListener listener) {
		ConnectionErrorDialogFragment f = new ConnectionErrorDialogFragment();
		f.mRequest = request;
		f.mListener = listener;
		f.show(activity.getSupportFragmentManager(), TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request and listener live only in fields, so the instance is kept over rotation.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.error_connection_title)
				.setMessage(R.string.error_connection_message)
				.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.connectionErrorDialogRetry(mRequest);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.connectionErrorDialogCancel(mRequest);
					}
				})
				.create();
	}
}
