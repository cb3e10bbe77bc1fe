package sdkexample;

import com.mivovan.android.finotescore.Fn;
import com.mivovan.android.finotescore.Severity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs ExampleApp under Robolectric (the Android host here) and raises a reported issue, a handled
 * exception and a crash on a thread. Start the backend stand-in first (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Fn.reportIssue(this, "Checkout button did nothing", "Tapped twice, no order was placed", Severity.MAJOR);
        Fn.reportException(this, new IllegalStateException("Cart total was negative"), Severity.MINOR);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalArgumentException("Crash on a worker thread");
            }
        });
        worker.start();
        worker.join();
        // The tickets go out as soon as the device is registered; the ping follows 10 s later.
        Thread.sleep(12000);
    }
}
