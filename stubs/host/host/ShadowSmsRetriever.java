package host;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for Play services' SMS retriever on the device: it starts as on a phone with Play services (here none answer, and its task would never complete). */
@Implements(SmsRetriever.class)
public class ShadowSmsRetriever {
    @Implementation
    protected static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context.getApplicationContext()) {
            @Override
            public Task<Void> startSmsRetriever() {
                // Completes at once, but no SMS_RETRIEVED broadcast follows, not even Play
                // services' five-minute timeout.
                return Tasks.forResult(null);
            }
        };
    }

    @Implementation
    protected static SmsRetrieverClient getClient(Activity activity) {
        return getClient((Context) activity);
    }
}
