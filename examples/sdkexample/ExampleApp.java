package sdkexample;

import android.app.Application;

import com.mivovan.android.finotescore.Fn;
import com.mivovan.android.finotescore.annotation.Observe;
import com.mivovan.android.finotescore.annotation.Server;

/**
 * The host app's part: its Application points the SDK at the backend stand-in and starts it.
 */
@Server(host = "localhost:8443")
@Observe
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fn.log();
        Fn.init(this);
    }
}
