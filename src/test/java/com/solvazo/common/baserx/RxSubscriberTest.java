/*
 * Robolectric tests of the failure text RxSubscriber passes to onFailure. One test covers a
 * ServerException, an IOException and the no-network case directly; the other runs an unsuccessful
 * BaseResBean through RxHelper.transformer and checks that the server's message comes out.
 */
package com.solvazo.common.baserx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.solvazo.common.R;
import com.solvazo.common.base.BaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxSubscriberTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String failure;

    /**
     * onSuccess writes a marker, so a success can't be mistaken for a null failure text.
     */
    private final RxSubscriber<BaseEntity.BaseResBean> subscriber = new RxSubscriber<BaseEntity.BaseResBean>(context, false) {
        @Override
        protected void onSuccess(BaseEntity.BaseResBean res) {
            failure = "success";
        }

        @Override
        protected void onFailure(String message) {
            failure = message;
        }
    };

    @Test
    public void failureTexts() {
        // A ServerException's own message is passed through unchanged.
        subscriber.onError(new ServerException("Model not found"));
        assertEquals("Model not found", failure);

        // An IOException's message is replaced by the common network error text.
        subscriber.onError(new IOException("connect timed out"));
        assertEquals(context.getString(R.string.common_net_error), failure);

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once there is no active network, even a ServerException gives the no-network text, so
        // the network check comes before the exception type.
        shadowOf(manager).setActiveNetworkInfo(null);
        subscriber.onError(new ServerException("Model not found"));
        assertEquals(context.getString(R.string.common_no_net), failure);
    }

    @Test
    public void unsuccessfulResponseFailsWithTheServersMessage() throws InterruptedException {
        BaseEntity.BaseResBean res = new BaseEntity.BaseResBean();
        // success false with a message must end in onFailure, not onSuccess.
        res.success = false;
        res.message = "Slicing failed";
        Observable.just(res).compose(RxHelper.transformer()).subscribe(subscriber);

        // The result comes from an IO thread through the main looper.
        for (int i = 0; i < 500 && failure == null; i++) {
            // Runs at most 500 rounds of 10 ms, about five seconds, each idling the main looper so
            // a result already posted there can run; the loop ends early once failure is set.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Slicing failed", failure);
    }
}
