package app.realname;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valnonix.fusion_anti_addiction_sdk.core.FusionWebActivity;

/**
 * WebChromeClient whose file-chooser override only defers to the default behaviour; the
 * constructor ignores its activity argument.
 */
public class FileChooserChromeClient extends WebChromeClient {
    public FileChooserChromeClient(FusionWebActivity fusionWebActivity) {
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The base WebChromeClient returns false here, meaning no chooser is shown.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
