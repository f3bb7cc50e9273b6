/*
 * Shows a one-button alert when an answer could not be read or stored and hands the failed Request
 * back to the listener on OK. It is built through the static show, with request and listener kept
 * in fields of a retained instance.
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
 * Tells of a data error (an answer that could not be read or stored).
 */
public class DataErrorDialogFragment extends DialogFragment {

	/**
	 * ContentTest looks the dialog up by this tag to check that a broken list answer raised it.
	 */
	public static final String TAG = "DataErrorDialogFragment";

	/**
	 * Receives the Request the dialog was shown for once the user confirms; unlike the connection
	 * dialog there is no retry choice.
	 */
	public interface DataErrorDialogListener {
		void dataErrorDialogOk(Request request);
	}

	private Request mRequest;
	private DataErrorDialogListener mListener;

	public static void show(FragmentActivity activity, Request request, DataErrorDialogListener listener) {
		DataErrorDialogFragment f = new DataErrorDialogFragment();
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
				.setTitle(R.string.error_data_title)
				.setMessage(R.string.error_data_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.dataErrorDialogOk(mRequest);
					}
				})
				.create();
	}
}
