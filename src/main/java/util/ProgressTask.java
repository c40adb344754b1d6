package util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * An AsyncTask that shows a progress dialog with its message while it runs, unless the dialog is
 * turned off. Subclasses that override onPreExecute or onPostExecute call super.
 */
public abstract class ProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	private final Context context;
	private ProgressDialog dialog;
	private CharSequence message;
	private boolean dialogEnabled = true;

	public ProgressTask(Context context) {
		this.context = context;
	}

	public void setMessage(int resId) {
		message = context.getString(resId);
	}

	public void setDialogEnabled(boolean enabled) {
		dialogEnabled = enabled;
	}

	@SafeVarargs
	public final void start(Params... params) {
		execute(params);
	}

	@Override
	protected void onPreExecute() {
		if (dialogEnabled && context instanceof Activity) {
			dialog = ProgressDialog.show(context, null, message);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
