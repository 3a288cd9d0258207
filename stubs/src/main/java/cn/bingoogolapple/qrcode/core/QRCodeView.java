/*
 * Stand-in for BGA QRCode's QRCodeView (cn.bingoogolapple.qrcode), which no registry serves: only the
 * members the app calls. A camera scanner is a device: the camera and spot methods do nothing, and a
 * scan result reaches the app only through the Delegate it set (a test calls it).
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    protected Delegate mDelegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startSpot() {
    }

    public void stopSpot() {
    }

    public void onDestroy() {
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
