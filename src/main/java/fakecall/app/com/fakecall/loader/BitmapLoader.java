/*
 * Loads an image file as a bitmap scaled with a limit of 300 off the main thread. The result goes
 * to an optional listener on the main thread. A progress dialog is shown only for avatar loads,
 * not for attachments. The listener must be set before execute, because it is read only when the
 * result is delivered.
 */
package fakecall.app.com.fakecall.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import fakecall.app.com.fakecall.utils.BitmapUtils;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.v2.R;

public class BitmapLoader extends AsyncTask<Void, Integer, Bitmap> {

    public static final String TYPE_FILE_AVATAR = "type_file_avatar";
    public static final String TYPE_FILE_ATTACH = "type_file_attach";

    private String path;
    private ProgressDialog progressDialog;
    private OnBitmapLoadedListener listener = null;
    private String type;

    public BitmapLoader(Context context, String path, String type) {
        this.path = path;
        // The dialog is created for every load, but it is shown and dismissed only when the type
        // is TYPE_FILE_AVATAR.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.please_wait));
        this.type = type;
        DebugLog.log("ASYNTASKFILEIMAGE " + progressDialog);
    }

    public void setListener(OnBitmapLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // type must be non-null, since equals is called on it.
        if (type.equals(TYPE_FILE_AVATAR)) {
            progressDialog.show();
        }
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap();
    }

    protected Bitmap loadBitmap() {
        // Protected so that a subclass can change how the bitmap is produced. It may return null,
        // and the listener then receives null.
        return BitmapUtils.loadScaledBitmap(path, 300);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

    /**
     * The dialog is dismissed before the listener runs. A null listener means the bitmap is
     * silently dropped.
     */
    protected void deliverBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (type.equals(TYPE_FILE_AVATAR)) {
            progressDialog.dismiss();
        }
        if (listener != null) {
            listener.onBitmapLoaded(bitmap);
        }
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
