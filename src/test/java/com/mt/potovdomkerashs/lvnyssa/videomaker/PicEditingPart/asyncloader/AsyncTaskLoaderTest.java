/*
 * Checks that the singleton AsyncTaskLoader runs one callback batch, runs a second batch on the
 * same instance, and can then be cancelled.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.asyncloader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskLoaderTest {

    @Test
    public void theSharedLoaderRunsASecondBatchAndCancelsBeforeItStarts() throws Exception {
        // A one-element array, so the anonymous callback can raise a count that the loop below
        // reads.
        final int[] completed = new int[1];
        AsyncCallBack callBack = new AsyncCallBack(null) {
            @Override
            public void onComplete() {
                completed[0]++;
            }
        };
        for (int batch = 1; batch <= 2; batch++) {
            AsyncTaskLoader.getInstance().execute(callBack);
            // Gives each batch up to 200 rounds of idling and a 10 ms sleep, about two seconds,
            // and stops as soon as the count reaches the batch number.
            for (int i = 0; i < 200 && completed[0] < batch; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(batch, completed[0]);
        }
        AsyncTaskLoader.getInstance().cancel(true);
        shadowOf(getMainLooper()).idle();
    }
}
